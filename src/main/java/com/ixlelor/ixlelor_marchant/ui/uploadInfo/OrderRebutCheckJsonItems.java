/*
 * Parses the rebut-check reply and writes picture values into the two lists given to the
 * constructor. Each bean's field names the key to look up in the first element of return_result.
 * The assist list is then shrunk to the beans that got a non-empty picture, and memo takes the
 * first order_memo entry.
 */
package com.ixlelor.ixlelor_marchant.ui.uploadInfo;

import android.util.Log;

import com.ixlelor.network.BaseJsonItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 驳回审核接口
 */
public class OrderRebutCheckJsonItems extends BaseJsonItem {
    public ArrayList<UploadBean> mlistData = new ArrayList<UploadBean>();
    public ArrayList<UploadBean> mlistAssist = new ArrayList<UploadBean>();
    public String memo = "";

    private UploadBean uploadBeanData;
    private UploadBean uploadBeanAssist;

    /**
     * Keeps the caller's lists themselves rather than copies, so parseData changes them in place.
     */
    public OrderRebutCheckJsonItems(ArrayList<UploadBean> mlistData, ArrayList<UploadBean> mlistAssist) {
        this.mlistData = mlistData;
        this.mlistAssist = mlistAssist;
    }


    @Override
    public boolean parseData(JSONObject obj) throws JSONException {
        boolean b = false;
        result = obj.getInt("result");
        res_info = obj.getString("res_info");
        if (result == 0) {
            //必传图片和按需上传图片数据
            JSONArray arr_return_result = obj.optJSONArray("return_result");
            JSONObject obj_return_result = arr_return_result.optJSONObject(0);
            JSONArray arr_order_memo = obj_return_result.optJSONArray("order_memo");
            // memo stays empty when order_memo has no entries.
            if (arr_order_memo.length() > 0) {
                JSONObject obj_order_memo = arr_order_memo.optJSONObject(0);
                memo = obj_order_memo.optString("memo");
            }

            for (int i = 0; i < mlistData.size(); i++) {
                uploadBeanData = mlistData.get(i);

                // optString gives an empty string when the key is absent, so a field missing from
                // the reply clears pic.
                uploadBeanData.pic = obj_return_result.optString(uploadBeanData.field);


            }

            for (int i = 0; i < mlistAssist.size(); i++) {
                uploadBeanAssist = mlistAssist.get(i);

                uploadBeanAssist.pic = obj_return_result.optString(uploadBeanAssist.field);
            }


            for (int i = 0; i < mlistAssist.size(); i++) {
                uploadBeanAssist = mlistAssist.get(i);

                uploadBeanAssist.pic = obj_return_result.optString(uploadBeanAssist.field);
                if (uploadBeanAssist.pic == null || uploadBeanAssist.pic.equals("")) {
                    // After a removal, i is stepped back so the element shifted into slot i is
                    // still checked. With fields a, b, c and b empty, b is removed at index 1, i
                    // drops to 0 and then rises to 1, so c is tested.
                    mlistAssist.remove(i);
                    i--;
                }
            }

            Log.d("OrderRebutCheck", "==>" + mlistAssist.size());


            b = true;
        }

        return b;
    }
}
