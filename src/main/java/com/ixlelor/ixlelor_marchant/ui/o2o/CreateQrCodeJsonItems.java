/*
 * Turns the server reply to a create-payment-code or no-amount-code request into one
 * O2oQrCodeBean. The reply's result and res_info are read first. Only when result is 0 is the
 * first row of result_rows copied into a new bean. O2oMerchantActivity reads o2oQrCodeBean
 * afterwards and passes it on to the QR code screen.
 */
package com.ixlelor.ixlelor_marchant.ui.o2o;

import com.ixlelor.ixlelor_marchant.ui.o2oQrCode.O2oQrCodeBean;
import com.ixlelor.network.BaseJsonItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建付款码
 */
public class CreateQrCodeJsonItems extends BaseJsonItem
{
    public O2oQrCodeBean o2oQrCodeBean;

    @Override
    public boolean parseData(JSONObject obj) throws JSONException
    {
        boolean ret = false;
        // getInt and getString throw JSONException when the key is absent, so a reply without
        // result or res_info fails the whole parse.
        result = obj.getInt("result");
        res_info = obj.getString("res_info");
        if (result == 0)
        {
            JSONArray arr_result_rows = obj.optJSONArray("result_rows");
            // With an empty row array o2oQrCodeBean stays null, yet the method still returns true.
            if (arr_result_rows.length() > 0)
            {
                JSONObject obj_sub = arr_result_rows.optJSONObject(0);
                o2oQrCodeBean = new O2oQrCodeBean();
                o2oQrCodeBean.merch_name = obj_sub.optString("merch_name");
                o2oQrCodeBean.pay_url = obj_sub.optString("pay_url");
                o2oQrCodeBean.payment_code_amount = obj_sub.optString("payment_code_amount");
                o2oQrCodeBean.payment_code_name = obj_sub.optString("payment_code_name");
                o2oQrCodeBean.payment_code_key = obj_sub.optString("payment_code_key");
                // False marks a freshly issued code, while QueryCommonUseQrCodeJsonItems sets true
                // on saved codes.
                o2oQrCodeBean.isCommonUse = false;
            }
            ret = true;
        }
        return ret;
    }
}
