/*
 * Reads the add-contact reply: copies result and res_info into the inherited fields and reports
 * success only when result is 0.
 */
package com.ixlelor.ixlelor_marchant.ui.uploadInfo;

import com.ixlelor.network.BaseJsonItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加联系人接口返回数据
 */
public class AddContactJsonItems extends BaseJsonItem {
    @Override
    public boolean parseData(JSONObject obj) throws JSONException {
        this.result = obj.getInt("result");
        this.res_info = obj.getString("res_info");

        return this.result == 0;
    }
}
