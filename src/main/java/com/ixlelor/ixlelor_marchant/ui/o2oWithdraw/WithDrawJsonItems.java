/*
 * Parses an order list response into total_num and one WithDrawBean per element of result_rows,
 * appended to mlist in array order. parseData returns true only when result is 0; otherwise only
 * result and res_info are set.
 */
package com.ixlelor.ixlelor_marchant.ui.o2oWithdraw;

import com.ixlelor.network.BaseJsonItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithDrawJsonItems extends BaseJsonItem {

	public int total_num;
	/**
	 * The list is created once per instance and only appended to, so parsing twice with the same
	 * object adds the second response's rows after the first.
	 */
	public ArrayList<WithDrawBean> mlist = new ArrayList<WithDrawBean>();

	@Override
	public boolean parseData(JSONObject jsonObj) throws JSONException {
		boolean ret = false;
		result = jsonObj.getInt("result");
		res_info = jsonObj.getString("res_info");
		if (result == 0) {
			JSONObject return_result = jsonObj.optJSONObject("return_result");
			// optInt yields 0 when total_num is absent.
			this.total_num = return_result.optInt("total_num");

			JSONArray result_rows = return_result.optJSONArray("result_rows");
			for (int i = 0; i < result_rows.length(); i++) {
				JSONObject obj = result_rows.optJSONObject(i);
				WithDrawBean withDrawBean = new WithDrawBean();
				// optString yields an empty string for missing keys, so these fields hold ""
				// rather than null when the server omits them.
				withDrawBean.order_id = obj.optString("order_id");
				withDrawBean.product_info = obj.optString("product_info");
				withDrawBean.amount = obj.optString("amount");
				// A missing is_use_discount becomes 0, which WithDrawAdapter treats as no discount
				// and hides the marker.
				withDrawBean.is_use_discount = obj.optInt("is_use_discount");
				withDrawBean.pay_state = obj.optInt("pay_state");
				withDrawBean.actual_amount = obj.optString("actual_amount");
				withDrawBean.buyer_name = obj.optString("buyer_name");
				withDrawBean.receipt_mobile = obj.optString("receipt_mobile");
				withDrawBean.create_time = obj.optString("create_time");
				withDrawBean.pay_state_desc = obj.optString("pay_state_desc");
				withDrawBean.order_state_desc = obj.optString("order_state_desc");
				mlist.add(withDrawBean);
			}
			ret = true;
		}

		return ret;
	}

}
