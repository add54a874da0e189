/*
 * Parses an order-tracking response into OrderTraceBean entries in mlist. A non-zero "result"
 * stops parsing and returns false after storing result and res_info. A missing "return_result"
 * array leaves mlist empty but still returns true.
 */
package com.ixlelor.ixlelor_marchant.ui.ordertrace;

import com.ixlelor.network.BaseJsonItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderTraceJsonItems extends BaseJsonItem {

    /**
     * Scratch reference only; each loop pass assigns a fresh bean.
     */
    private OrderTraceBean orderTraceBean;
    public ArrayList<OrderTraceBean> mlist = new ArrayList<OrderTraceBean>();

    @Override
    public boolean parseData(JSONObject data) throws JSONException {
        result = data.getInt("result");
        res_info = data.getString("res_info");

        if (result != 0) {
            return false;
        }

        JSONArray arr_list = data.optJSONArray("return_result");
        if (arr_list != null) {
            int length = arr_list.length();
            // Walks the array from its end, so mlist is in reverse server order: a server array
            // [a, b, c] becomes [c, b, a].
            for(int i = length - 1;i >= 0;i--){
                JSONObject obj_list = arr_list.optJSONObject(i);
                orderTraceBean = new OrderTraceBean();
                // optString turns missing fields into empty strings rather than throwing.
                orderTraceBean.content = obj_list.optString("content");
                orderTraceBean.msg_time = obj_list.optString("msg_time");
				orderTraceBean.operator = obj_list.optString("operator");
                mlist.add(orderTraceBean);
            }

        }

        return true;
    }
}
