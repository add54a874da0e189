/*
 * Reads the application-data reply: stores result and res_info in the inherited fields and returns
 * true only when result is 0.
 */
package com.ixlelor.ixlelor_marchant.ui.uploadInfo;

import com.ixlelor.network.BaseJsonItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请资料接口
 */
public class UploadApprJsonItems extends BaseJsonItem {
    @Override
    public boolean parseData(JSONObject obj) throws JSONException {
        this.result = obj.getInt("result");
        this.res_info = obj.getString("res_info");

        return this.result == 0;
    }
}
