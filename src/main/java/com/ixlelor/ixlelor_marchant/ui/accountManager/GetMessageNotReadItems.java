/*
 * Parses the unread-message reply. After storing result and res_info, a zero result leads to
 * reading unread_num from the nested return_result object.
 */
package com.ixlelor.ixlelor_marchant.ui.accountManager;

import com.ixlelor.network.BaseJsonItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 是否有未读消息
 */
public class GetMessageNotReadItems extends BaseJsonItem {

	public int unread_num;
	
	@Override
	public boolean parseData(JSONObject json) throws JSONException {
		result = json.getInt("result"); // 错误码
		res_info = json.getString("res_info"); // 错误信息

		if (result != 0) { // fail
			return false;
		}


		// Because get is used rather than opt, a missing return_result or unread_num throws
		// JSONException.
		JSONObject returnJson = json.getJSONObject("return_result");

		unread_num = returnJson.getInt("unread_num");
		
		return true;
	}

}
