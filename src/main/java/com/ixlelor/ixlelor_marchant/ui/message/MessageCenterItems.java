/*
 * Parses the notification list response into paging fields and MessageBean rows for the message
 * center.
 */
package com.ixlelor.ixlelor_marchant.ui.message;

import com.ixlelor.network.BaseJsonItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterItems extends BaseJsonItem {
    public MessageBean messageDetailBean = new MessageBean();
    public int offset;
    public int limit;
    public int total_num;
    public ArrayList<MessageBean> items;

    @Override
    public boolean parseData(JSONObject data) throws JSONException {
        int status = data.getInt("result");
        String info = data.getString("res_info");
        // result and res_info are stored before the status check so a caller can still read the
        // failure code and message when false is returned.
        result = status;
        res_info = info;

        if (status != 0) {
            return false;
        } else {
            JSONObject jsonObject = data.getJSONObject("return_result");

            limit = jsonObject.getInt("limit");
            offset = jsonObject.getInt("offset");
            // These use getInt, so a missing paging field throws JSONException instead of
            // defaulting.
            total_num = jsonObject.getInt("total_num");

            // result_rows is optional; when it is absent, items stays null rather than becoming an
            // empty list.
            JSONArray jsonArray = jsonObject.optJSONArray("result_rows");
            if (jsonArray != null) {
                items = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jobj = jsonArray.optJSONObject(i);
                    MessageBean item = new MessageBean();
                    // Index, target type, read flag and target key are required and throw if
                    // missing, while content and create time fall back to an empty string.
                    item.messageId = jobj.getString("index");
                    item.message = jobj.optString("notify_content");
                    item.notify_object_type = jobj.getString("notify_object_type");
                    item.time = jobj.optString("create_time");
                    item.isRead = jobj.getInt("notify_isread");
                    item.notify_object_pk = jobj.getString("notify_object_pk");
                    items.add(item);
                }
            }
        }
        return true;
    }
}
