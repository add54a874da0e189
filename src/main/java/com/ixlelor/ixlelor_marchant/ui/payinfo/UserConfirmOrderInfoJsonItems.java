/*
 * Parses the createGoods reply: result and res_info are always read, and merch_key only when
 * result is 0, while a non-zero result returns false.
 */
package com.ixlelor.ixlelor_marchant.ui.payinfo;

import com.ixlelor.network.BaseJsonItem;

import org.json.JSONException;
import org.json.JSONObject;

public class UserConfirmOrderInfoJsonItems extends BaseJsonItem {
    public String merch_key;

    @Override
    public boolean parseData(JSONObject data) throws JSONException {
        result = data.getInt("result");
        res_info = data.getString("res_info");
        if (result != 0) {
            return false;
        }
        // optString yields "" when merch_key is absent.
        merch_key = data.optString("merch_key");
        return true;
    }

}
