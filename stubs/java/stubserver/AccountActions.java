// Part of the stand-in for the app's backend: the account/* actions (login, passwords, logout).
package stubserver;

import org.json.JSONObject;

class AccountActions {
    static void register(ReplacementServer s) {
        s.on("account/login", c -> {
            String email = c.need("email", "账户不能为空"), passwd = c.need("passwd", "密码不能为空");
            JSONObject m = null;
            for (int i = 0; i < c.store().list("merchants").length(); i++) {
                JSONObject o = c.store().list("merchants").getJSONObject(i);
                if (o.optString("email").equalsIgnoreCase(email)) m = o;
            }
            if (m == null || !m.optString("passwd").equalsIgnoreCase(passwd)) throw new Refusal(1, "邮箱或密码错误");
            if ("500".equals(m.optString("approval_status"))) throw new Refusal(1, "该账户的入驻申请已取消");
            c.setSession(c.store().login(m));
            return Store.json("modify_passwd", m.optInt("modify_passwd"), "uid", m.optString("uid"), "email", m.optString("email"),
                    "merch_name", m.optString("merch_name"), "merch_id", m.optString("merch_id"), "merch_type", String.valueOf(m.optInt("merch_type")));
        });
        s.on("account/firstModifyPasswd", c -> {
            JSONObject m = c.merch();
            m.put("passwd", c.need("new_passwd", "请设置登录密码").toLowerCase());
            m.put("modify_passwd", 1);
            return null;
        });
        s.on("account/modifyPasswd", c -> {
            JSONObject m = c.merch();
            if (!m.optString("passwd").equalsIgnoreCase(c.need("old_passwd", "请输入原密码"))) throw new Refusal(1, "原密码不正确");
            m.put("passwd", c.need("new_passwd", "请输入新密码").toLowerCase());
            m.put("modify_passwd", 1);
            return null;
        });
        s.on("account/logout", c -> {
            if (c.session() != null) c.store().logout(c.session().sessionId);
            c.setSession(null);
            return null;
        });
    }
}
