/*
 * Parses an upload reply into retcode, retmsg and the uploaded file's address, which is read from
 * the "file" field of the nested "url" object.
 */
package com.ixlelor.parser;

import android.util.Log;

import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.tools.CommonConvert;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImgItems extends BaseJsonItem {
	public String imgUrl;
	@Override
	public boolean CreateFromJson(JSONObject jResult, boolean hasJsonCache,
			long jsonNetId) {
		boolean result = false;
		Log.i("tag","result---"+jResult);
		try {
			// Set to true before the reads, so a missing or mistyped field flips it back to false
			// in the catch, while fields read before that point keep their values.
			result = true;
			this.result = jResult.getInt("retcode");
			res_info = jResult.getString("retmsg");
			CommonConvert convert = new CommonConvert(jResult.getJSONObject("url"));
			imgUrl = convert.getString("file");
		}catch (JSONException e) {
			result = false;
			e.printStackTrace();
		}
	
		return result;
	}

	@Override
	public boolean parseData(JSONObject data) throws JSONException {
		return false;
	}

}
