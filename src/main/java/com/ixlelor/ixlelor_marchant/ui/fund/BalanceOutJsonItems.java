/*
 * Parses the withdrawal-apply reply by storing result and res_info. It returns true only when
 * result is 0 and reads no other data.
 */
package com.ixlelor.ixlelor_marchant.ui.fund;

import com.ixlelor.network.BaseJsonItem;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceOutJsonItems extends BaseJsonItem {
    @Override
    public boolean parseData(JSONObject data) throws JSONException {
        result = data.getInt("result");
        res_info = data.getString("res_info");
        if (result != 0) {
            return false;
        }
        return result == 0;
    }


}
