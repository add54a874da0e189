/*
 * Parses the reply to the queryForExist request into three flags. AddNewMerchantActivity uses them
 * to decide whether the ID card, email or phone is already registered.
 */
package com.ixlelor.ixlelor_marchant.ui.merchantManagement;

import com.ixlelor.network.BaseJsonItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经营者是否存在的MODEL
 */
public class CheckParamExistJsonItems extends BaseJsonItem {
    /**
     * -1 until a successful parse. After one, optInt gives 0 for a missing flag, and a 0 counts as
     * not already registered.
     */
    public int credit_id_exist = -1, email_exist = -1, mobile_exist = -1;

    @Override
    public boolean parseData(JSONObject jsonObj) throws JSONException {
        result = jsonObj.getInt("result");
        res_info = jsonObj.getString("res_info");
        if (result != 0) {
            return false;
        } else {
            credit_id_exist = jsonObj.optInt("credit_id_exist");
            email_exist = jsonObj.optInt("email_exist");
            mobile_exist = jsonObj.optInt("mobile_exist");
            return true;
        }
    }
}
