// Part of the stand-in for the app's backend: the in-memory store, a fresh copy of seed.json per server.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {
    public static class Session {
        public final String sessionId = UUID.randomUUID().toString().replace("-", ""), tokenId = UUID.randomUUID().toString().replace("-", "");
        public final String uid;
        Session(String uid) { this.uid = uid; }
    }

    public final JSONObject root;
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis() / 1000 % 1000000 * 100);

    Store() throws Exception {
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/seed.json")) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            root = new JSONObject(new String(b.toByteArray(), StandardCharsets.UTF_8));
        }
        for (Iterator<String> k = obj("files").keys(); k.hasNext(); ) {
            String path = k.next();
            files.put(path, Base64.getDecoder().decode(obj("files").getString(path)));
        }
    }

    public JSONArray list(String key) {
        JSONArray a = root.optJSONArray(key);
        if (a == null) { a = new JSONArray(); put(root, key, a); }
        return a;
    }

    public JSONObject obj(String key) {
        JSONObject o = root.optJSONObject(key);
        if (o == null) { o = new JSONObject(); put(root, key, o); }
        return o;
    }

    public JSONObject find(String key, String field, String value) {
        JSONArray a = list(key);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && o.optString(field).equals(value)) return o;
        }
        return null;
    }

    public boolean remove(String key, JSONObject item) {
        JSONArray a = list(key);
        for (int i = 0; i < a.length(); i++) if (a.opt(i) == item) { a.remove(i); return true; }
        return false;
    }

    public String nextId() { return String.valueOf(ids.incrementAndGet()); }

    public JSONObject merchant(String uid) {
        JSONObject m = find("merchants", "uid", uid);
        return m != null ? m : find("merchants", "merch_id", uid);
    }

    public Session login(JSONObject merch) {
        Session s = new Session(merch.optString("uid"));
        sessions.put(s.sessionId, s);
        return s;
    }

    public Session session(String id) { return id == null ? null : sessions.get(id); }

    public void logout(String id) { sessions.remove(id); }

    public static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    public static JSONObject put(JSONObject o, String k, Object v) {
        try { return o.put(k, v); } catch (JSONException e) { throw new IllegalArgumentException(e); }
    }

    public static JSONObject json(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    public static JSONObject copy(JSONObject o) {
        try { return new JSONObject(o.toString()); } catch (JSONException e) { throw new IllegalArgumentException(e); }
    }
}
