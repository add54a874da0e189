/*
 * Parses an order detail response into the raw amount plus ten display strings taken from the
 * first result row. Index i of content holds the value of the field named key[i].
 */
package com.ixlelor.ixlelor_marchant.ui.o2oWithdraw;

import com.ixlelor.network.BaseJsonItem;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithDrawDetailsJsonItems extends BaseJsonItem {

	public String amount;

	public String[] content = new String[10];
	/**
	 * key must have at least as many entries as content, because the loop runs over content.length
	 * and indexes key with the same i.
	 */
	public String[] key = new String[] { "product_info", "buyer_name", "pay_state_desc", "create_time", "pay_time", "trade_id", "merch_name", "merch_id", "amount", "bill_amount" };

	DecimalFormat fnum = new DecimalFormat("##0.00");
	@Override
	public boolean parseData(JSONObject jsonObj) throws JSONException {
		boolean ret = false;
		result = jsonObj.getInt("result");
		res_info = jsonObj.getString("res_info");
		if (result == 0) {
			JSONObject return_result = jsonObj.optJSONObject("return_result");
			JSONArray result_rows = return_result.optJSONArray("result_rows");
			// With an empty result_rows, amount and every content entry stay null, yet parse still
			// returns true.
			if (result_rows.length() > 0) {
				JSONObject obj = result_rows.optJSONObject(0);
				amount = obj.optString("amount");

				for (int i = 0; i < content.length; i++) {
					if (key[i].equals("amount") || key[i].equals("bill_amount")) {
						// Money fields get two decimals and a currency suffix, e.g. "8" becomes
						// "8.00元"; a blank value throws NumberFormatException here.
						content[i] = fnum.format(Double.valueOf(obj.optString(key[i]))) + "元";
					} else {
						content[i] = obj.optString(key[i]);
					}
				}
			}
			ret = true;
		}

		return ret;
	}
}
