/*
 * Parses the reply to the request that adds a branch merchant. The reply succeeds only when result
 * is 0, and res_info keeps the server's message.
 */
package com.ixlelor.ixlelor_marchant.ui.merchantManagement;

import com.ixlelor.network.BaseJsonItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增分店
 */
public class AddNewMerchJsonItems extends BaseJsonItem {

    @Override
    public boolean parseData(JSONObject jsonObj) throws JSONException {
        // getInt and getString throw JSONException when the key is missing, so both fields must be
        // in every reply.
        result = jsonObj.getInt("result");
        res_info = jsonObj.getString("res_info");
        if (result == 0) {
            return true;
        } else {
            return false;
        }
    }
}
