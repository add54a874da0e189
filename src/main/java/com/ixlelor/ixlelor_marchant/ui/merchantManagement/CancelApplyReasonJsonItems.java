/*
 * Parses the list of cancellation reasons into CancelApplyReasonBean entries when result is 0.
 * Each entry in reason_list becomes one bean with its text and sub_type, and it starts unselected.
 */
package com.ixlelor.ixlelor_marchant.ui.merchantManagement;

import com.ixlelor.network.BaseJsonItem;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注销申请原因
 */
public class CancelApplyReasonJsonItems extends BaseJsonItem {
    /**
     * Static, so every instance adds to one shared list. This class never clears it, so each
     * successful parse adds to what earlier parses left.
     */
    public static ArrayList<CancelApplyReasonBean> cancelApplyReasonBeans = new ArrayList<CancelApplyReasonBean>();
    CancelApplyReasonBean cancelApplyReasonBean;
    @Override
    public boolean parseData(JSONObject jsonObj) throws JSONException {
        result = jsonObj.getInt("result");
        res_info = jsonObj.getString("res_info");
        if (result == 0) {
            // A missing reason list, or one sent as an empty array, gives no reasons.
            JSONObject lmObj = jsonObj.optJSONObject("reason_list");
            Iterator lmIt = lmObj == null ? new JSONObject().keys() : lmObj.keys();
            while (lmIt.hasNext()) {
                String key= lmIt.next().toString();
                // Each value is read as a string and parsed again as an object. optString gives an
                // empty string for a missing text or sub_type.
                JSONObject jsonObject = new JSONObject(lmObj.getString(key));
                cancelApplyReasonBean = new CancelApplyReasonBean();
                cancelApplyReasonBean.reason = jsonObject.optString("text");
                cancelApplyReasonBean.reasonId = jsonObject.optString("sub_type");
                cancelApplyReasonBean.isSelected = false;
                cancelApplyReasonBeans.add(cancelApplyReasonBean);
            }
            return true;
        } else {
            return false;
        }
    }
}
