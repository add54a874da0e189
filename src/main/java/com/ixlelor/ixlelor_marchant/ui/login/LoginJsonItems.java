/*
 * Turns a login reply into a UserItem when result is 0. Any other result returns false, and
 * userItem keeps its initial null.
 */
package com.ixlelor.ixlelor_marchant.ui.login;

import android.text.TextUtils;

import com.ixlelor.network.BaseJsonItem;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginJsonItems extends BaseJsonItem {

    public UserItem userItem;

    @Override
    public boolean parseData(JSONObject data) throws JSONException {
        result = data.getInt("result");
        res_info = data.getString("res_info");
        if (result != 0) {
            return false;
        }
        userItem = new UserItem();

        // The opt accessors fall back instead of throwing: a missing modify_passwd reads as 0 and
        // a missing string as "".
        userItem.modify_passwd = data.optInt("modify_passwd");
        userItem.uid = data.optString("uid");
        userItem.email = data.optString("email");
        userItem.merch_name = data.optString("merch_name");
        userItem.merch_id = data.optString("merch_id");
        // merch_type arrives as a string, so "4" becomes 4. An empty or missing value keeps the
        // default 0, and a non-numeric value throws NumberFormatException.
        String merch_type = data.optString("merch_type");
        if (!TextUtils.isEmpty(merch_type)) {
            userItem.merch_type = Integer.valueOf(merch_type);
        }

        return true;
    }
}
