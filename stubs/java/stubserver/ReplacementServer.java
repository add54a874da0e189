// Part of the stand-in for the app's backend: the replacement server (JDK HttpServer on 127.0.0.1, org.json).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONObject;

public class ReplacementServer {
    public interface Handler { JSONObject handle(Call c) throws Exception; }

    static void registerAreas(ReplacementServer s) {
        // Area classes register their "controller/action" handlers here.
        AccountActions.register(s);
        CommonActions.register(s);
        NotifyActions.register(s);
        UserActions.register(s);
        OrderActions.register(s);
        GoodsActions.register(s);
        DiscountActions.register(s);
        PaymentCodeActions.register(s);
        MaterialActions.register(s);
    }

    private final Map<String, Handler> handlers = new HashMap<>();
    private final Store store;
    private final HttpServer http;
    private final AtomicInteger uploads = new AtomicInteger();

    private ReplacementServer(int port) throws Exception {
        store = new Store();
        registerAreas(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; }));
        http.start();
    }

    public static ReplacementServer start(int port) {
        try { return new ReplacementServer(port); } catch (Exception e) { throw new IllegalStateException(e); }
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public Store store() { return store; }

    public void on(String controllerSlashAction, Handler h) { handlers.put(controllerSlashAction, h); }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if ("GET".equals(ex.getRequestMethod())) {
                byte[] f = path.startsWith("/bank/") ? icon(path) : store.files.get(path);
                if (f == null) { send(ex, 404, "text/plain", "not found".getBytes()); return; }
                send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", f);
            } else if (path.endsWith("/upload4base64")) {
                send(ex, 200, "application/json; charset=utf-8", upload(new String(body, StandardCharsets.UTF_8)).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", dispatch(new String(body, StandardCharsets.UTF_8)).toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    private static byte[] icon(String path) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (path.hashCode() & 0xbfbfbf);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private JSONObject upload(String form) {
        Map<String, String> f = new HashMap<>();
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) f.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        String file = null;
        for (Map.Entry<String, String> e : f.entrySet()) if (e.getKey().startsWith("files[")) file = e.getValue();
        byte[] bytes;
        try { bytes = file == null ? null : Base64.getMimeDecoder().decode(file); } catch (IllegalArgumentException e) { bytes = null; }
        if (bytes == null || bytes.length == 0) return Store.json("retcode", 1, "retmsg", "没有收到图片", "url", new JSONObject());
        String scenes = f.getOrDefault("scenes", "img").replaceAll("[^A-Za-z0-9_-]", "");
        String path = "/upload/" + (scenes.isEmpty() ? "img" : scenes) + "/" + uploads.incrementAndGet() + ".jpg";
        store.files.put(path, bytes);
        return Store.json("retcode", 0, "retmsg", "", "url", Store.json("file", path));
    }

    JSONObject dispatch(String body) throws Exception {
        JSONObject req;
        try { req = new JSONObject(body); } catch (Exception e) { return envelope(null, new Refusal(1, "请求格式错误"), null); }
        JSONObject data = req.optJSONObject("data"), system = req.optJSONObject("system");
        synchronized (store) {
            Call c = new Call(this, data == null ? new JSONObject() : data, system == null ? new JSONObject() : system);
            Handler h = handlers.get(c.controller + "/" + c.action);
            try {
                if (h == null) throw new Refusal(1, "未知的请求: " + c.controller + "/" + c.action);
                if (!c.action.equals("newestVersion") && older(c.system.optString("new_version"), store.obj("newest_version").optString("min_version")))
                    throw new Refusal(19002072, "当前版本过低，请更新");
                JSONObject out = h.handle(c);
                return envelope(c, null, out == null ? new JSONObject() : out);
            } catch (Refusal r) {
                return envelope(c, r, null);
            } catch (Exception e) {
                e.printStackTrace();
                return envelope(c, new Refusal(1, "服务器内部错误: " + e), null);
            }
        }
    }

    static boolean older(String v, String min) {
        String[] a = v.split("\\."), b = min.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length && a[i].matches("\\d+") ? Integer.parseInt(a[i]) : 0, y = i < b.length && b[i].matches("\\d+") ? Integer.parseInt(b[i]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    private JSONObject envelope(Call c, Refusal r, JSONObject data) {
        Store.Session s = c == null ? null : c.session;
        if (s != null && store.merchant(s.uid) == null) s = null;
        int code = r == null ? 0 : r.code;
        String msg = r == null ? "" : String.valueOf(r.getMessage());
        JSONObject m = s == null ? null : store.merchant(s.uid);
        JSONObject system = Store.json("session_id", s == null ? "" : s.sessionId, "token_id", s == null ? "" : s.tokenId,
                "uid", s == null ? "" : s.uid, "email", m == null ? "" : m.optString("email"), "auth_status", m == null ? 0 : m.optInt("auth_status", 1),
                "need_login", code == 1002 ? 1 : 0, "time_stamp", System.currentTimeMillis() / 1000);
        if (data == null) data = new JSONObject();
        Store.put(data, "result", code);
        Store.put(data, "res_info", msg);
        return Store.json("result", code, "res_info", msg, "system", system, "data", data);
    }

    public static void main(String[] args) throws Exception {
        ReplacementServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.url());
    }
}
