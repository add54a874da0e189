/*
 * Thin wrapper that reads typed values from one JSONObject; each getter passes the key to the
 * org.json getter, which throws JSONException when the key is missing or the value can't be
 * converted.
 */
package com.ixlelor.tools;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonConvert {
	private JSONObject jobj;

	public CommonConvert(JSONObject jobj) {
		this.jobj = jobj;
	}

	public int getInt(String key) throws JSONException {
		return jobj.getInt(key);
	}

	public long getLong(String key) throws JSONException {
		return jobj.getLong(key);
	}

	public String getString(String key) throws JSONException {
		return jobj.getString(key);
	}

	public JSONObject getJSONObject(String key) throws JSONException {
		return jobj.getJSONObject(key);
	}
}
