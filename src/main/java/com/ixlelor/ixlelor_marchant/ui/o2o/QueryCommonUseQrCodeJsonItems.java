/*
 * Parses the list of the merchant's saved payment codes. On result 0 each row of result_rows
 * becomes a new O2oQrCodeBean marked as common use and is appended to mlist in server order.
 * O2oMerchantActivity uses mlist as its list contents.
 */
package com.ixlelor.ixlelor_marchant.ui.o2o;

import com.ixlelor.ixlelor_marchant.ui.o2oQrCode.O2oQrCodeBean;
import com.ixlelor.network.BaseJsonItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询常用付款码
 */
public class QueryCommonUseQrCodeJsonItems extends BaseJsonItem
{
    /**
     * Reused as a scratch reference; each row still gets its own new instance, so list entries are
     * distinct.
     */
    private O2oQrCodeBean o2oQrCodeBean;
    public ArrayList<O2oQrCodeBean> mlist = new ArrayList<O2oQrCodeBean>();

    @Override
    public boolean parseData(JSONObject obj) throws JSONException
    {
        boolean ret = false;
        result = obj.getInt("result");
        res_info = obj.getString("res_info");
        if (result == 0)
        {
            // Set before the loop, so a zero-length row array still counts as success and leaves
            // mlist empty.
            ret = true;
            JSONArray arr_result_rows = obj.optJSONArray("result_rows");
            // Example: two rows give mlist two beans, with index 0 taken from the first row.
            for (int i = 0; i < arr_result_rows.length(); i++)
            {
                JSONObject obj_sub = arr_result_rows.optJSONObject(i);
                o2oQrCodeBean = new O2oQrCodeBean();
                o2oQrCodeBean.payment_code_amount = obj_sub.optString("payment_code_amount");
                o2oQrCodeBean.payment_code_key = obj_sub.optString("payment_code_key");
                o2oQrCodeBean.payment_code_name = obj_sub.optString("payment_code_name");
                o2oQrCodeBean.pay_url = obj_sub.optString("pay_url");
                o2oQrCodeBean.merch_name = obj_sub.optString("merch_name");
                // True separates saved codes from the fresh ones that CreateQrCodeJsonItems marks
                // false.
                o2oQrCodeBean.isCommonUse = true;
                mlist.add(o2oQrCodeBean);
            }
        }
        return ret;
    }
}
