/*
 * Reads the rebut-update reply: fills the inherited result and res_info and returns true only when
 * result is 0.
 */
package com.ixlelor.ixlelor_marchant.ui.uploadInfo;

import com.ixlelor.network.BaseJsonItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 驳回修改更新接口
 */
public class OrderRebutUpdateJsonItems extends BaseJsonItem {
    @Override
    public boolean parseData(JSONObject obj) throws JSONException {
        this.result = obj.getInt("result");
        this.res_info = obj.getString("res_info");

        return this.result == 0;
    }
}
