// Part of the stand-in for the app's backend: one request (controller, action, data, system) and its session.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

public class Call {
    public final String controller, action;
    public final JSONObject data, system;
    final ReplacementServer server;
    Store.Session session;

    Call(ReplacementServer server, JSONObject data, JSONObject system) {
        this.server = server;
        this.data = data;
        this.system = system;
        this.controller = system.optString("controller");
        this.action = data.optString("action");
        this.session = server.store().session(system.optString("session_id", null));
    }

    public Store store() { return server.store(); }

    public String str(String key) { return data.optString(key, ""); }

    public int num(String key, int def) {
        try { return Integer.parseInt(str(key).trim()); } catch (NumberFormatException e) { return def; }
    }

    public double money(String key) throws Refusal {
        try { return Double.parseDouble(str(key).trim()); } catch (NumberFormatException e) { throw new Refusal(1, "金额格式不正确"); }
    }

    public String need(String key, String msg) throws Refusal {
        String v = str(key).trim();
        if (v.isEmpty()) throw new Refusal(1, msg);
        return v;
    }

    public Store.Session session() { return session; }

    public void setSession(Store.Session s) { session = s; }

    public void requireLogin() throws Refusal {
        if (session == null || store().merchant(session.uid) == null) throw new Refusal(1002, "请先登录");
    }

    public JSONObject merch() throws Refusal {
        requireLogin();
        return store().merchant(session.uid);
    }

    public String uid() { return session == null ? "" : session.uid; }

    public JSONObject page(JSONArray all) {
        int offset = Math.max(0, num("offset", 0)), limit = Math.max(1, num("limit", 10));
        JSONArray rows = new JSONArray();
        for (int i = offset; i < all.length() && i < offset + limit; i++) rows.put(all.opt(i));
        return Store.json("total_num", all.length(), "offset", offset, "limit", limit, "result_rows", rows);
    }
}
