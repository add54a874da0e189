/*
 * Parses the coupon configuration response into two option lists. Send ways come from
 * receive_type_list, each with display text and a type code. Validity periods come from
 * valid_time, each with a day count and display text. A non-zero result returns false before
 * either list is created.
 */
package com.ixlelor.ixlelor_marchant.ui.coupons;

import com.ixlelor.network.BaseJsonItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：后台请求优惠券配置
 */
public class CouPonConfigItems extends BaseJsonItem {

    /**
     * Stays null when the response has no receive_type_list array. An array that is present but
     * empty gives an empty list instead.
     */
    public ArrayList<SendWayItem> sendWayList;
    /**
     * Follows the same null-versus-empty rule as sendWayList, keyed on valid_time.
     */
    public ArrayList<ValidDateItem> validDateList;

    @Override
    public boolean parseData(JSONObject jsonObject) throws JSONException {
        result = jsonObject.getInt("result");
        res_info = jsonObject.getString("res_info");

        if (result != 0) {
            return false;
        }

        JSONArray sendWayArr = jsonObject.optJSONArray("receive_type_list");
        if (sendWayArr != null) {
            sendWayList = new ArrayList<>();

            for (int i = 0; i < sendWayArr.length(); i++) {

                // Missing text or type keys come back from optString as empty strings rather than
                // failing.
                JSONObject jobj = sendWayArr.optJSONObject(i);
                SendWayItem item = new SendWayItem();
                item.sendWayText = jobj.optString("text");
                item.sendWayType = jobj.optString("type");
                sendWayList.add(item);
            }
        }

        // valid_time is read whether or not receive_type_list came with it.
        JSONArray validDateArr = jsonObject.optJSONArray("valid_time");

        if (validDateArr != null) {
            validDateList = new ArrayList<>();

            for (int i = 0; i < validDateArr.length(); i++) {

                JSONObject jsonObject1 = validDateArr.optJSONObject(i);

                ValidDateItem validDateItem = new ValidDateItem();
                validDateItem.validDateDays = jsonObject1.optString("days");
                validDateItem.validDateText = jsonObject1.optString("text");

                validDateList.add(validDateItem);
            }
        }
        return true;
    }

}
