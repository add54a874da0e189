/*
 * Parses the shop-info response into an OpenShopInfoBean and records whether the merchant has no
 * shop yet. parseData reads result and res_info first, and only a result of 0 counts as success.
 * On success, the merch_shop_info object fills the bean, or its absence sets isNewOpenShop.
 */
package com.ixlelor.ixlelor_marchant.ui.openShop;

import com.ixlelor.network.BaseJsonItem;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenShopInfoJsonItems extends BaseJsonItem {

	/**
	 * Created up front so callers always get a non-null bean; when the response has no shop info,
	 * its fields stay null.
	 */
	public OpenShopInfoBean openShopInfoBean = new OpenShopInfoBean();
	public boolean isNewOpenShop = false;

	@Override
	public boolean parseData(JSONObject data) throws JSONException {
		// getInt and getString throw JSONException when their key is missing, so both keys are
		// required even on failure.
		result = data.getInt("result");
		res_info = data.getString("res_info");

		if (result == 0) {
			JSONObject obj_merch_info = data.optJSONObject("merch_shop_info");
			if (obj_merch_info != null) {
				isNewOpenShop = false;
				// optString returns an empty string for absent keys, so missing fields arrive as
				// "" rather than null.
				openShopInfoBean.merch_id = obj_merch_info.optString("merch_id");
				openShopInfoBean.merch_short_name = obj_merch_info
						.optString("merch_short_name");
				openShopInfoBean.merch_logo = obj_merch_info.optString("merch_logo");
				openShopInfoBean.merch_background_pic = obj_merch_info
						.optString("merch_background_pic");
				openShopInfoBean.business_time = obj_merch_info.optString("business_time");
				openShopInfoBean.merch_intro = obj_merch_info.optString("merch_intro");
				openShopInfoBean.mobile1 = obj_merch_info.optString("mobile1");
				openShopInfoBean.mobile2 = obj_merch_info.optString("mobile2");
				openShopInfoBean.mobile3 = obj_merch_info.optString("mobile3");
				openShopInfoBean.mobile4 = obj_merch_info.optString("mobile4");
				openShopInfoBean.mobile5 = obj_merch_info.optString("mobile5");
				
				openShopInfoBean.latitude = obj_merch_info.optString("latitude");
				openShopInfoBean.longitude = obj_merch_info.optString("longitude");
				openShopInfoBean.shop_state = obj_merch_info.optString("shop_state");
			} else {
				// A successful response with no shop object means no shop exists yet.
				isNewOpenShop = true;
			}
			return true;
		}
		// Any non-zero result leaves the bean untouched and returns false; res_info has still been
		// set.
		return false;
	}
}
