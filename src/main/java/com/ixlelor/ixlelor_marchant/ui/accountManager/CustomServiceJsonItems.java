/*
 * Parses the customer-service phone reply. It stores result and res_info, returns false for any
 * non-zero result, and otherwise reads tel, which is empty when the key is absent.
 */
package com.ixlelor.ixlelor_marchant.ui.accountManager;

import com.ixlelor.network.BaseJsonItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户电话
 */
public class CustomServiceJsonItems extends BaseJsonItem {

	public String tel;
	
	@Override
	public boolean parseData(JSONObject json) throws JSONException {
		result = json.getInt("result"); // 错误码
		res_info = json.getString("res_info"); // 错误信息

		if (result != 0) { // fail
			return false;
		}

		tel = json.optString("tel");

		return true;
	}

}
