/*
 * Reads the reply header and, only when result is 0, copies the five figures into merchIndexBean.
 * getInt and getString throw JSONException when a key is missing, so both the header and a success
 * reply's five figures must be present.
 */
package com.ixlelor.ixlelor_marchant.ui.main;

import com.ixlelor.network.BaseJsonItem;

import org.json.JSONException;
import org.json.JSONObject;

/** Reply of user/merchUserIndex. */
public class MerchIndexJsonItems extends BaseJsonItem {

	public MerchIndexBean merchIndexBean = new MerchIndexBean();

	@Override
	public boolean parseData(JSONObject json) throws JSONException {
		result = json.getInt("result");
		res_info = json.getString("res_info");
		if (result != 0) {
			return false;
		}
		merchIndexBean.balance = json.getString("balance");
		merchIndexBean.trade_amount = json.getString("trade_amount");
		merchIndexBean.wait_pay_amount = json.getString("wait_pay_amount");
		merchIndexBean.trade_num = json.getString("trade_num");
		merchIndexBean.wait_num = json.getString("wait_num");
		return true;
	}
}
