/*
 * Parses the reply to the first password change. result and res_info are always read, and a
 * nonzero result makes parseData return false. On success the payload is passed to a new
 * CommonConvert that is not kept.
 */
package com.ixlelor.ixlelor_marchant.ui.login;

import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.tools.CommonConvert;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstLoginJsonItems extends BaseJsonItem {
    @Override
    public boolean parseData(JSONObject data) throws JSONException {
        result = data.getInt("result");
        res_info = data.getString("res_info");
        if (result != 0) {
            return false;
        }
        new CommonConvert(data);
        return true;
    }
}
