/*
 * Parses only the reply header. A missing result reads as 0, so a reply without one counts as
 * success.
 */
package com.ixlelor.ixlelor_marchant.base;

import com.ixlelor.network.BaseJsonItem;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseJsonItems extends BaseJsonItem {

	@Override
	public boolean parseData(JSONObject jobj) throws JSONException {
        result = jobj.optInt("result");
        res_info = jobj.optString("res_info");
        return result == 0;
		
	}

}
