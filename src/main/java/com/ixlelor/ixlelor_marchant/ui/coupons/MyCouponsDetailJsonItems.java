/*
 * Parses a coupon query response into a status and a single CouponsListBean. It reads the status
 * code and message first. Only a zero result goes on to read return_result, its total_num and each
 * row of result_rows. The caller reads total_num and couponsListBean after parseData returns true.
 */
package com.ixlelor.ixlelor_marchant.ui.coupons;

import com.ixlelor.network.BaseJsonItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponsDetailJsonItems extends BaseJsonItem {

    public  int total_num;
    public CouponsListBean couponsListBean;


    @Override
    public boolean parseData(JSONObject data) throws JSONException {
        boolean isDone = true;
        // getInt and getString throw JSONException when the key is absent or cannot be converted,
        // so a response without result or res_info fails before any row is read.
        result = data.getInt("result");
        res_info = data.getString("res_info");

        // Any nonzero result, such as 1 or -1, returns false and leaves total_num and
        // couponsListBean as they were.
        if(result !=0){//访问失败
            isDone = false;
        }else{//访问成功
            JSONObject obj_return_result = data.optJSONObject("return_result");
            JSONArray arr_result_rows = obj_return_result.optJSONArray("result_rows");
            // optInt yields 0 when total_num is missing.
            total_num = obj_return_result.optInt("total_num");

            for(int i=0;i<arr_result_rows.length();i++){
                // Each pass replaces the field with a new bean, so after the loop it holds the
                // bean for the final row; an empty array leaves it unchanged.
                couponsListBean = new CouponsListBean();
                JSONObject obj = arr_result_rows.optJSONObject(i);
                // optString gives an empty string for a missing key, so none of these bean fields
                // ends up null.
                couponsListBean.index = obj.optString("index");
                couponsListBean.merch_id  = obj.optString("merch_id");
                couponsListBean.batch_no  = obj.optString("batch_no");
                couponsListBean.use_status  = obj.optString("use_status");
                couponsListBean.inner_flag  = obj.optString("inner_flag");
                couponsListBean.amount  = obj.optString("amount");
                couponsListBean.total_number  = obj.optString("total_number");
                couponsListBean.receive_number  = obj.optString("receive_number");
                couponsListBean.use_number  = obj.optString("use_number");
                couponsListBean.valid_type  = obj.optString("valid_type");
                couponsListBean.valid_days  = obj.optString("valid_days");
                couponsListBean.start_valid  = obj.optString("start_valid");
                couponsListBean.end_valid  = obj.optString("end_valid");
                couponsListBean.use_limit_amount  = obj.optString("use_limit_amount");
                couponsListBean.receive_number_limit  = obj.optString("receive_number_limit");
                couponsListBean.receive_type  = obj.optString("receive_type");
                couponsListBean.receive_amount_limit  = obj.optString("receive_amount_limit");
                couponsListBean.instruction  = obj.optString("instruction");


            }

        }
        return isDone;
    }
}
