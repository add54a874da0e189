/*
 * Parses an arrival-time reply and returns false on a nonzero result. Otherwise it stores
 * account_time, which optString sets to empty text when the key is absent.
 */
package com.ixlelor.ixlelor_marchant.ui.fund;

import com.ixlelor.network.BaseJsonItem;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountTimeJsonItems extends BaseJsonItem {

	 public String account_time ;

	@Override
	public boolean parseData(JSONObject obj) throws JSONException {
		result = obj.getInt("result");
		res_info = obj.getString("res_info");
		if(result != 0){
			return false;
		}

		account_time=obj.optString("account_time");
		return true;
	}


}
