/*
 * Parses a paged merchant list reply into MerchantBean items, taking each row's status description
 * from the reply's appr_desc table. parseData returns false and leaves items null when result is
 * not 0; items also stays null when result_rows is missing.
 */
package com.ixlelor.ixlelor_marchant.ui.merchantManagement;

import com.ixlelor.network.BaseJsonItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantItems extends BaseJsonItem {
	public MerchantBean messageDetailBean = new MerchantBean();
	public ArrayList<MerchantBean> items;
	public int limit;
	public int offset;
	public int total_num;

	@Override
	public boolean parseData(JSONObject data) throws JSONException {
		boolean ret = true;
		result = data.getInt("result");
		res_info = data.getString("res_info");
		if (result != 0) {
			ret = false;
		} else {
			JSONObject child_list = data.getJSONObject("child_list");
			JSONObject appr_desc = data.getJSONObject("appr_desc");
			limit = child_list.getInt("limit");
			offset = child_list.getInt("offset");
			total_num = child_list.getInt("total_num");

			// optJSONArray gives null for a missing array, unlike the getJSONObject calls above,
			// which throw JSONException.
			JSONArray jsonArray = child_list.optJSONArray("result_rows");
			if (jsonArray != null) {
				items = new ArrayList<MerchantBean>();
				for (int index = 0; index < jsonArray.length(); index++) {
					JSONObject jobj = jsonArray.optJSONObject(index);
					MerchantBean item = new MerchantBean();

					item.name = jobj.optString("name");
					item.merch_name = jobj.optString("merch_name");
					item.mobile = jobj.optString("mobile");
					item.merch_id = jobj.optString("merch_id");
					item.merchUrl = jobj.optString("pic");

					// The status text looks up appr_desc by the row's status and takes element 1:
					// status "2" with appr_desc {"2":["a","b"]} gives "b". A status absent from
					// appr_desc throws JSONException, which ends parsing.
					String approval_status = jobj.optString("approval_status");
					item.approval_status = approval_status;
					JSONArray status = appr_desc.getJSONArray(approval_status);
					String description = status.getString(1);
					item.approval_status_dec = description;// 审批状态

					item.merch_type = jobj.optInt("merch_type");
					items.add(item);

				}

			}
		}
		return ret;
	}

}
