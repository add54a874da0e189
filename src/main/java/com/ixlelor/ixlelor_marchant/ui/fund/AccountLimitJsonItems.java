/*
 * Parses a withdrawal-limit reply. It fills the inherited result and res_info fields and returns
 * false for any nonzero result; otherwise it copies the limit text and number.
 */
package com.ixlelor.ixlelor_marchant.ui.fund;

import com.ixlelor.network.BaseJsonItem;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLimitJsonItems extends BaseJsonItem  {

	public int withdraw_amount_limit_num ;
	public String withdraw_amount_limit_desc ;
	@Override
	public boolean parseData(JSONObject obj) throws JSONException {
		// getInt and getString throw JSONException when a key is absent, so a reply without a
		// status fails outright rather than defaulting.
		result = obj.getInt("result");
		res_info = obj.getString("res_info");
		if(result != 0){
			return false;
		}
		withdraw_amount_limit_desc=obj.optString("withdraw_amount_limit_desc");
		// The JSON key withdraw_amount_limit lands in the _num field. optInt yields 0 if the key
		// is missing.
		withdraw_amount_limit_num=obj.optInt("withdraw_amount_limit");
		return true;
	}


}
