// Part of the stand-in for the app's backend: the notify/* actions (the merchant's messages).
package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class NotifyActions {
    static void register(ReplacementServer s) {
        s.on("notify/notifyList", c -> {
            String mid = c.merch().optString("merch_id");
            JSONArray all = c.store().list("notifies");
            List<JSONObject> mine = new ArrayList<>();
            for (int i = 0; i < all.length(); i++) if (mid.equals(all.getJSONObject(i).optString("merch_id"))) mine.add(all.getJSONObject(i));
            mine.sort((a, b) -> b.optString("create_time").compareTo(a.optString("create_time")));
            JSONArray rows = new JSONArray();
            for (JSONObject n : mine) rows.put(Store.json("index", n.optString("index"), "notify_content", n.optString("notify_content"),
                    "notify_object_type", n.optString("notify_object_type"), "create_time", n.optString("create_time"),
                    "notify_isread", n.optInt("notify_isread"), "notify_object_pk", n.optString("notify_object_pk")));
            return Store.json("return_result", c.page(rows));
        });
        s.on("notify/readNotify", c -> {
            JSONObject n = c.store().find("notifies", "index", c.need("index", "缺少消息编号"));
            if (n == null || !n.optString("merch_id").equals(c.merch().optString("merch_id"))) throw new Refusal(1, "消息不存在");
            n.put("notify_isread", 1);
            return null;
        });
    }
}
