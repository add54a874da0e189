/*
 * Parses a "fee_list" object whose members are keyed by arbitrary strings into hashMap, with one
 * CalDivideFeeBean per key. Each bean gets its six fee fields read as strings. A non-zero "result"
 * returns false after result and res_info are recorded.
 */
package com.ixlelor.ixlelor_marchant.ui.payinfo;

import com.ixlelor.network.BaseJsonItem;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CalDivideFeeJsonItems extends BaseJsonItem {

    private CalDivideFeeBean calDivideFeeBean;
    /**
     * Keys are the "fee_list" member names as sent. Neither JSONObject keys nor HashMap keep an
     * order, so callers look values up by key.
     */
    public HashMap<String, CalDivideFeeBean> hashMap = new HashMap<>();

    @Override
    public boolean parseData(JSONObject data) throws JSONException {
        result = data.getInt("result");
        res_info = data.getString("res_info");

        if (result != 0) {
            return false;
        }
        JSONObject obj_fee_list = data.optJSONObject("fee_list");
        Iterator it = obj_fee_list.keys();
        while(it.hasNext()){
            String keys = it.next().toString();
            calDivideFeeBean = new CalDivideFeeBean();
            // Each member's value is read as an object, and its missing fields become empty
            // strings.
            JSONObject obj = obj_fee_list.optJSONObject(keys);
            calDivideFeeBean.firstpay = obj.optString("firstpay");
            calDivideFeeBean.capital = obj.optString("capital");
            calDivideFeeBean.fee = obj.optString("fee");
            calDivideFeeBean.mon_pay = obj.optString("mon_pay");
            calDivideFeeBean.day_pay = obj.optString("day_pay");
            calDivideFeeBean.fee_reduce_amount = obj.optString("fee_reduce_amount");
            hashMap.put(keys,calDivideFeeBean);
        }
        return true;
    }
}
