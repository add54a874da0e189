/*
 * Reads the fee id and installment-count list for one fixed product key inside "product_list". A
 * non-zero "result" returns false before anything else is read. Entries of "fq_list" are kept as
 * strings in array order.
 */
package com.ixlelor.ixlelor_marchant.ui.payinfo;

import com.ixlelor.network.BaseJsonItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryProudchtListJsonItems extends BaseJsonItem {

    public String fee_id;
    public ArrayList<String> fq_list = new ArrayList<String>();

    @Override
    public boolean parseData(JSONObject data) throws JSONException {
        result = data.getInt("result");
        res_info = data.getString("res_info");

        if (result != 0) {
            return false;
        }
        // Only this single hard-coded product key is read from the response.
        JSONObject obj_ms = data.optJSONObject("product_list").optJSONObject("MS201501230001");
        fee_id = obj_ms.optString("fee_id");
        JSONArray arr_fq_list = obj_ms.optJSONArray("fq_list");
        for(int i= 0; i< arr_fq_list.length(); i++){
            fq_list.add(arr_fq_list.optString(i));
        }
        return true;
    }
}
