/*
 * Parses an account-detail reply. A result code of 0 fills mlist with one FundDetailBean per row
 * and sets total_num; any other code stops without rows. Each row's type code is turned into a
 * display name through the reply's detail_type_list object.
 */
package com.ixlelor.ixlelor_marchant.ui.fund;

import com.ixlelor.network.BaseJsonItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundDetailsJsonItems extends BaseJsonItem {
    private FundDetailBean fundDetailBean;
    public ArrayList<FundDetailBean> mlist = new ArrayList<FundDetailBean>();
    public int total_num;

    @Override
    public boolean parseData(JSONObject data) throws JSONException {
        result = data.getInt("result");
        res_info = data.getString("res_info");
        // A nonzero result returns false after storing result and res_info, so mlist stays empty
        // and total_num stays 0.
        if (result != 0) {//如果 result 不为0
            return false;
        } else {
            JSONObject obj_detail_list = data.optJSONObject("detail_list");
            JSONArray arr_detail_list = obj_detail_list.optJSONArray("result_rows");
            // total_num is the count over all pages, used by the activity for the empty view and
            // the end-of-list check.
            total_num = obj_detail_list.optInt("total_num");
            JSONObject obj_type_list = data.optJSONObject("detail_type_list");
            for (int i = 0; i < arr_detail_list.length(); i++) {
                JSONObject obj_detail = arr_detail_list.optJSONObject(i);
                fundDetailBean = new FundDetailBean();
                fundDetailBean.account_date = obj_detail.optString("account_date");
                fundDetailBean.balance = obj_detail.optString("balance");
                fundDetailBean.expense_amount = obj_detail.optString("expense_amount");
                fundDetailBean.income_amount = obj_detail.optString("income_amount");
                // The raw code is kept in detail_type_code, while detail_type gets its display
                // name from the lookup below.
                fundDetailBean.detail_type_code = obj_detail.optString("detail_type");
                // optString returns an empty string for a code that is missing from
                // detail_type_list, so such a row shows a blank type.
                fundDetailBean.detail_type = obj_type_list.optString(fundDetailBean.detail_type_code);
                mlist.add(fundDetailBean);
            }
            return true;
        }
    }
}
