/*
 * Reads the location reply's result and res_info into the inherited fields and returns true only
 * when result is 0.
 */
package com.ixlelor.ixlelor_marchant.ui.uploadInfo;

import com.ixlelor.network.BaseJsonItem;

import org.json.JSONException;
import org.json.JSONObject;

public class LbsJsonItems extends BaseJsonItem {
    @Override
    public boolean parseData(JSONObject obj) throws JSONException {
        result = obj.getInt("result");
        res_info = obj.getString("res_info");
        return result == 0;
    }
}
