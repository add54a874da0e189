// Part of the stand-in for the app's backend: the common/* actions (push token, settings kept in the store).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

class CommonActions {
    static void register(ReplacementServer s) {
        s.on("common/appUserUpload", c -> {
            String token = c.str("push_token");
            JSONObject m = c.session() == null ? null : c.store().merchant(c.uid());
            if (m != null) m.put("push_token", token);
            else if (!token.isEmpty()) c.store().list("push_tokens").put(Store.json("push_token", token, "machine_code", c.system.optString("machine_code"), "time", Store.now()));
            return null;
        });
        s.on("common/customServiceTel", c -> Store.json("tel", c.store().root.optString("custom_service_tel")));
        s.on("common/getRedirectUrl", c -> {
            String url = c.store().obj("redirect_url").optString(c.str("redirect_type"));
            if (url.isEmpty()) throw new Refusal(1, "未知的跳转类型");
            return Store.json("jump_url", url);
        });
        s.on("common/withdrawAmountLimit", c -> {
            int limit = c.store().obj("withdraw_limit").optInt("per_withdraw");
            return Store.json("withdraw_amount_limit", limit, "withdraw_amount_limit_desc", limit > 0 ? "单笔转出金额不超过" + limit + "元" : "转出金额不限");
        });
        s.on("common/accountTime", c -> {
            JSONObject t = c.store().obj("account_time");
            Date d = new Date(System.currentTimeMillis() + t.optInt("days", 1) * 86400000L);
            return Store.json("account_time", new SimpleDateFormat("yyyy-MM-dd").format(d) + " " + t.optString("clock", "24:00"));
        });
        s.on("common/merchCancelReason", c -> {
            JSONObject list = new JSONObject();
            JSONArray a = c.store().list("merch_cancel_reasons");
            for (int i = 0; i < a.length(); i++) list.put(a.getJSONObject(i).optString("sub_type"), a.getJSONObject(i));
            return Store.json("reason_list", list);
        });
        s.on("common/newestVersion", c -> {
            JSONObject v = c.store().obj("newest_version");
            return Store.json("version", v.optString("version"), "update_log", v.optString("update_log"));
        });
    }
}
