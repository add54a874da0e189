/*
 * Parses the cancel-reason list response: it reads the result code and message, and on result 0
 * copies every key and string value of the lm_reason_list object into one static map shared by all
 * instances.
 */
package com.ixlelor.ixlelor_marchant.ui.nodeal;

import com.ixlelor.network.BaseJsonItem;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 获取撤消申请理由列表
 */
public class CancelReasonJsonItems extends BaseJsonItem{

    /**
     * Static, so every parse writes into the same map; nothing here removes entries, so a later
     * response only adds keys or overwrites duplicates.
     */
    public static HashMap<String, String> cancelNoDealMap = new HashMap<String, String>();

    @Override
    public boolean parseData(JSONObject obj) throws JSONException {
        result = obj.getInt("result");
        res_info = obj.getString("res_info");

        // Any non-zero result leaves the map untouched and returns false.
        if(result == 0){
            JSONObject obj_lm_reason = obj.optJSONObject("lm_reason_list");

            Iterator<?> cancleDealIterator = obj_lm_reason.keys();

            while(cancleDealIterator.hasNext()){
                String key = cancleDealIterator.next().toString();
                cancelNoDealMap.put(key, obj_lm_reason.getString(key));
            }

            return true;
        }
        return false;
    }
}
