// Part of the stand-in for the app's backend: an order's materials (groups, uploads, review rejections), the buyer's contacts and the merchant's location.
package stubserver;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MaterialActions {
    static final List<String> OWN_KEYS = Arrays.asList("action", "order_id", "uid", "memo", "order_state");

    static void register(ReplacementServer s) {
        s.on("order/orderRebutQuery", c -> {
            JSONObject o = order(c), mat = material(c, o);
            JSONArray groups = c.store().list("material_groups"), rows = new JSONArray(), modify = mat.getJSONArray("modify");
            for (int i = 0; i < groups.length(); i++) {
                JSONObject g = groups.getJSONObject(i);
                JSONArray items = new JSONArray();
                for (int j = 0; j < g.getJSONArray("group").length(); j++) {
                    JSONObject it = g.getJSONArray("group").getJSONObject(j);
                    String f = it.optString("field"), desc = it.optString("desc");
                    items.put(Store.json("field", f, "desc", desc, "is_must", it.optInt("is_must", 1), "user_can_op", it.optInt("user_can_op", 1),
                            "upload_scene", it.optString("upload_scene", "material"), "upload_pic_desc", it.optString("upload_pic_desc", "请上传清晰的" + desc + "照片"),
                            "android_example_url", "/example/" + f + ".jpg", "pic", mat.getJSONObject("values").optString(f), "modify_flag", has(modify, f) ? 1 : 0));
                }
                rows.put(Store.json("group_id", g.optInt("group_id"), "title", g.optString("title"), "require_number", g.optInt("require_number"), "group", items));
            }
            return Store.json("return_result", Store.json("rebut_type", "320".equals(o.optString("order_state")) ? 1 : 0, "result_rows", rows));
        });
        s.on("order/orderQueryCheck", c -> {
            JSONObject o = order(c), mat = material(c, o), r = Store.copy(mat.getJSONObject("values"));
            r.put("order_memo", new JSONArray().put(Store.json("memo_type", "8000", "memo", mat.optString("reason"))));
            return Store.json("return_result", new JSONArray().put(r));
        });
        s.on("order/orderAddMaterial", c -> {
            keep(c, order(c));
            return null;
        });
        s.on("order/orderSubmitMaterial", c -> {
            JSONObject o = order(c), mat = keep(c, o);
            JSONArray groups = c.store().list("material_groups");
            for (int i = 0; i < groups.length() - 1; i++) {
                JSONObject g = groups.getJSONObject(i);
                int n = 0;
                for (int j = 0; j < g.getJSONArray("group").length(); j++) if (provided(c, o, mat, g.getJSONArray("group").getJSONObject(j).optString("field"))) n++;
                if (n < g.optInt("require_number")) throw new Refusal(1, g.optString("title") + "资料不完整");
            }
            JSONArray modify = mat.getJSONArray("modify");
            for (int i = 0; i < modify.length(); i++) if (!c.data.has(modify.getString(i))) throw new Refusal(1, "请重新上传被驳回的资料");
            mat.put("modify", new JSONArray()).put("customer", new JSONArray()).put("reason", "");
            o.put("order_state", "200");
            OrderActions.trace(c, o, "商户已提交资料，等待审核");
            return null;
        });
        s.on("order/orderRebutUpdate", c -> {
            JSONObject o = order(c), mat = material(c, o);
            if (!c.str("order_state").isEmpty() && !c.str("order_state").equals(o.optString("order_state"))) throw new Refusal(1, "订单状态已变化，请刷新");
            JSONArray customer = new JSONArray();
            for (Iterator<String> it = c.data.keys(); it.hasNext(); ) {
                String k = it.next();
                if (OWN_KEYS.contains(k)) continue;
                if (!known(c, k)) throw new Refusal(1, "未知的资料项: " + k);
                if ("1".equals(c.str(k))) customer.put(k);
            }
            if (customer.length() == 0) throw new Refusal(1, "请选择由客户补充的资料");
            mat.put("customer", customer);
            if (!c.str("memo").isEmpty()) mat.put("memo", c.str("memo"));
            o.put("order_state", "110");
            OrderActions.trace(c, o, "部分资料待客户补充");
            return null;
        });
        s.on("order/orderLocationAdd", c -> {
            JSONObject o = OrderActions.find(c, "orders", c.need("order_id", "缺少订单号")), loc = Store.copy(c.data);
            loc.remove("action");
            loc.remove("order_id");
            o.put("location", loc.put("time", Store.now()));
            return null;
        });
        s.on("user/contactQueryFront", c -> {
            c.requireLogin();
            String uid = c.need("uid", "缺少用户编号"), use = c.str("use_type");
            JSONArray all = c.store().list("contacts"), rows = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject k = all.getJSONObject(i);
                if (uid.equals(k.optString("uid")) && (use.isEmpty() || use.equals(k.optString("use_type")))) rows.put(Store.copy(k));
            }
            return Store.json("type_list", c.store().list("contact_types"), "return_result", Store.json("result_rows", rows));
        });
        s.on("user/contactAdd", c -> {
            c.requireLogin();
            JSONArray list = c.data.optJSONArray("contact_list");
            if (list == null || list.length() == 0) throw new Refusal(1, "请填写联系人");
            for (int i = 0; i < list.length(); i++) {
                JSONObject r = list.getJSONObject(i);
                for (String f : new String[]{"uid", "type", "relation", "name", "info"}) if (r.optString(f).isEmpty()) throw new Refusal(1, "联系人资料不完整");
            }
            for (int i = 0; i < list.length(); i++) {
                JSONObject r = list.getJSONObject(i), k = r.optString("index").isEmpty() ? null : c.store().find("contacts", "index", r.optString("index"));
                if (k == null || !k.optString("uid").equals(r.optString("uid"))) {
                    k = Store.json("index", c.store().nextId(), "uid", r.optString("uid"), "use_type", "1");
                    c.store().list("contacts").put(k);
                }
                for (String f : new String[]{"type", "relation", "name", "info"}) k.put(f, r.optString(f));
            }
            return null;
        });
    }

    static JSONObject order(Call c) throws Exception {
        JSONObject o = OrderActions.find(c, "orders", c.need("order_id", "缺少订单号"));
        if (!OrderActions.UPLOADABLE.contains(o.optString("order_state"))) throw new Refusal(1, "该订单当前不能上传资料");
        if (!c.str("uid").isEmpty() && !c.str("uid").equals(o.optString("uid"))) throw new Refusal(1, "用户与订单不符");
        return o;
    }

    static JSONObject material(Call c, JSONObject o) throws Exception {
        JSONObject m = c.store().find("materials", "order_id", o.optString("order_id"));
        if (m == null) {
            m = Store.json("order_id", o.optString("order_id"));
            c.store().list("materials").put(m);
        }
        for (String k : new String[]{"values", "modify", "customer"}) if (!m.has(k)) m.put(k, k.equals("values") ? new JSONObject() : new JSONArray());
        return m;
    }

    static JSONObject keep(Call c, JSONObject o) throws Exception {
        JSONObject mat = material(c, o), values = mat.getJSONObject("values");
        for (Iterator<String> it = c.data.keys(); it.hasNext(); ) {
            String k = it.next();
            if (OWN_KEYS.contains(k)) continue;
            if (!known(c, k)) throw new Refusal(1, "未知的资料项: " + k);
            values.put(k, c.str(k));
        }
        if (!c.str("memo").isEmpty()) mat.put("memo", c.str("memo"));
        return mat;
    }

    static boolean known(Call c, String field) throws Exception {
        if (field.matches("assisted_pic_[1-8]")) return true;
        JSONArray groups = c.store().list("material_groups");
        for (int i = 0; i < groups.length(); i++) {
            JSONArray g = groups.getJSONObject(i).getJSONArray("group");
            for (int j = 0; j < g.length(); j++) if (field.equals(g.getJSONObject(j).optString("field"))) return true;
        }
        return false;
    }

    static boolean provided(Call c, JSONObject o, JSONObject mat, String field) throws Exception {
        if (!mat.getJSONObject("values").optString(field).isEmpty() || has(mat.getJSONArray("customer"), field)) return true;
        return field.equals("contact_info") && c.store().find("contacts", "uid", o.optString("uid")) != null;
    }

    static boolean has(JSONArray a, String v) {
        for (int i = 0; i < a.length(); i++) if (v.equals(a.optString(i))) return true;
        return false;
    }
}
