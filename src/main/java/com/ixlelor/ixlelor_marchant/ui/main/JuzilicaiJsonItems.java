/*
 * Parses a redirect reply: result and res_info are always read, and jump_url only when result is
 * 0, which is also the only case that returns true.
 */
package com.ixlelor.ixlelor_marchant.ui.main;

import com.ixlelor.network.BaseJsonItem;

import org.json.JSONException;
import org.json.JSONObject;

public class JuzilicaiJsonItems extends BaseJsonItem{

	public String jump_url = "";

	@Override
	public boolean parseData(JSONObject response) throws JSONException {
		result = response.getInt("result");
		res_info = response.getString("res_info");
		if(result == 0){
			jump_url = response.getString("jump_url");
			return true;
		}
		return false;
	}
}
