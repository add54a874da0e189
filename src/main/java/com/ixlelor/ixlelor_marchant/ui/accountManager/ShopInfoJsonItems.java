/*
 * Turns the merchant-info reply into the ShopInfoBean it creates on construction. parseData stores
 * the inherited result and res_info first and stops when result is nonzero. Otherwise it copies
 * fields from merch_info, its optional delivery_info, and the top-level bank_pre_url and
 * bank_list.
 */
package com.ixlelor.ixlelor_marchant.ui.accountManager;

import com.ixlelor.network.BaseJsonItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfoJsonItems extends BaseJsonItem {
	public ShopInfoBean shopInfoBean;

	public ShopInfoJsonItems() {
		shopInfoBean = new ShopInfoBean();
	}

	@Override
	public boolean parseData(JSONObject data) throws JSONException {
		result = data.getInt("result");
		res_info = data.getString("res_info");
		// Any nonzero result returns false before the bean is touched, so its fields stay null.
		if (result != 0) {
			return false;
		}
		JSONObject obj_merch_info = data.optJSONObject("merch_info");
		shopInfoBean.name = obj_merch_info.optString("name");
		shopInfoBean.mobile = obj_merch_info.optString("mobile");
		shopInfoBean.email = obj_merch_info.optString("email");

		shopInfoBean.clear_account_period = obj_merch_info.optString("clear_account_period");
		shopInfoBean.limit_day = obj_merch_info.optString("limit_day");
		shopInfoBean.limit_month = obj_merch_info.optString("limit_month");
		shopInfoBean.limit_order = obj_merch_info.optString("limit_order");
		shopInfoBean.bank_type = obj_merch_info.optString("bank_type");
		shopInfoBean.card_no = obj_merch_info.optString("card_no");
		
		shopInfoBean.merch_name = obj_merch_info.optString("merch_name");
        shopInfoBean.approval_status = obj_merch_info.optString("approval_status");
		
		shopInfoBean.p_merch_freeze_order = obj_merch_info.optString("p_merch_freeze_order");
		shopInfoBean.p_merch_freeze_withdraw = obj_merch_info.optString("p_merch_freeze_withdraw");
		
		//客服信息
		JSONObject obj_delivery_info = obj_merch_info.optJSONObject("delivery_info");
		// A missing delivery_info gives empty strings rather than nulls for both contact fields.
		if(obj_delivery_info != null) {
			shopInfoBean.delivery_name = obj_delivery_info.optString("user_name");
			shopInfoBean.delivery_mobile = obj_delivery_info.optString("user_mobile");
		}else {
			shopInfoBean.delivery_name = "";
			shopInfoBean.delivery_mobile = "";
		}

		//银行类型
		JSONObject obj_bank_list = data.optJSONObject("bank_list");
		// Read from the top-level reply, not from merch_info.
		shopInfoBean.bank_pre_url = data.optString("bank_pre_url");

		// An empty bank_type blanks the bank name and image. Otherwise bank_type is the key into
		// bank_list, and that entry's name and img_url are copied.
		if(obj_merch_info.optString("bank_type").equals("")) {
			shopInfoBean.bank_name = "";
			shopInfoBean.bank_img_url = "";
		}else {
			JSONObject obj_bank = obj_bank_list.optJSONObject(obj_merch_info.optString("bank_type"));
			shopInfoBean.bank_name = obj_bank.optString("name");
			shopInfoBean.bank_img_url = obj_bank.optString("img_url");
		}

		return true;
	}
}
