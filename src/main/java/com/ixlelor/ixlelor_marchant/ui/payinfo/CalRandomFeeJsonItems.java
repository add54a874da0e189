/*
 * Parses a single-payment fee response into calRandomFeeBean; its fields sit at the top level of
 * the JSON, beside "result" and "res_info".
 */
package com.ixlelor.ixlelor_marchant.ui.payinfo;

import com.ixlelor.network.BaseJsonItem;

import org.json.JSONException;
import org.json.JSONObject;

public class CalRandomFeeJsonItems extends BaseJsonItem {

    /**
     * Created eagerly, so it is non-null even when parsing stops on a non-zero result; its fields
     * then stay null.
     */
    public CalRandomFeeBean calRandomFeeBean = new CalRandomFeeBean();

    @Override
    public boolean parseData(JSONObject data) throws JSONException {
        result = data.getInt("result");
        res_info = data.getString("res_info");

        if (result != 0) {
            return false;
        }
        calRandomFeeBean.amount = data.optString("amount");
        calRandomFeeBean.load_amount = data.optString("load_amount");
        calRandomFeeBean.random_fee = data.optString("random_fee");
        calRandomFeeBean.discount_fee = data.optString("discount_fee");
        calRandomFeeBean.random_day_fee = data.optString("random_day_fee");
        calRandomFeeBean.day_num = data.optString("day_num");

        return true;
    }
}
