// Part of the stand-in for the app's backend: the user/* actions for the merchant, its branches, withdrawals and funds.
package stubserver;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class UserActions {
    static void register(ReplacementServer s) {
        s.on("user/merchUserIndex", c -> {
            JSONObject t = target(c, false);
            String month = Store.now().substring(0, 7);
            BigDecimal trade = BigDecimal.ZERO, wait = BigDecimal.ZERO;
            int tradeNum = 0, waitNum = 0;
            for (String list : new String[]{"orders", "collection_orders"})
                for (JSONObject o : inScope(c, list, "create_time")) {
                    if (!"500".equals(o.optString("order_state"))) continue;
                    BigDecimal a = new BigDecimal(o.optString(list.equals("orders") ? "total_amount" : "amount", "0"));
                    if (o.optString("create_time").startsWith(month)) { trade = trade.add(a); tradeNum++; }
                    if ("11".equals(o.optString("pay_state"))) { wait = wait.add(a); waitNum++; }
                }
            return Store.json("balance", t.optString("balance", "0"), "trade_num", String.valueOf(tradeNum), "trade_amount", money(trade),
                    "wait_num", String.valueOf(waitNum), "wait_pay_amount", money(wait));
        });
        s.on("user/merchInfoQuery", c -> {
            JSONObject t = target(c, false), info = new JSONObject();
            for (String k : new String[]{"name", "mobile", "email", "clear_account_period", "limit_day", "limit_month", "limit_order", "bank_type", "card_no",
                    "merch_name", "approval_status", "p_merch_freeze_order", "p_merch_freeze_withdraw"}) info.put(k, t.optString(k));
            if (t.has("delivery_info")) info.put("delivery_info", t.getJSONObject("delivery_info"));
            return Store.json("merch_info", info, "bank_list", c.store().obj("banks"), "bank_pre_url", c.server.url());
        });
        s.on("user/feedbackAdd", c -> {
            c.store().list("feedback").put(Store.json("uid", c.uid(), "type", c.str("type"), "title", c.str("title"),
                    "content", c.need("content", "请输入反馈内容"), "mobile", c.str("mobile"), "create_time", Store.now()));
            return null;
        });
        s.on("user/queryChildList", c -> {
            JSONArray rows = new JSONArray();
            for (JSONObject ch : children(c, c.merch())) {
                if ("500".equals(ch.optString("approval_status"))) continue;
                rows.put(Store.json("name", ch.optString("name"), "merch_name", ch.optString("merch_name"), "mobile", ch.optString("mobile"),
                        "merch_id", ch.optString("merch_id"), "pic", ch.optString("pic"), "approval_status", ch.optString("approval_status"), "merch_type", ch.optInt("merch_type")));
            }
            return Store.json("child_list", c.page(rows), "appr_desc", c.store().obj("appr_desc"));
        });
        s.on("user/merchAdd", c -> {
            JSONObject p = c.merch();
            int type = p.optInt("merch_type");
            if (type != 4 && type != 6) throw new Refusal(1, "只有总店可以添加分店");
            String creditId = c.need("credit_id", "请输入身份证号"), name = c.need("name", "请输入负责人姓名"), merchName = c.need("merch_name", "请输入分店名称"),
                    mobile = c.need("mobile", "请输入手机号"), email = c.need("email", "请输入邮箱");
            if (creditId.length() < 6) throw new Refusal(1, "身份证号格式不正确");
            if (used(c, "email", email)) throw new Refusal(1, "该邮箱已被使用");
            if (used(c, "mobile", mobile)) throw new Refusal(1, "该手机号已被使用");
            if (used(c, "credit_id", creditId)) throw new Refusal(1, "该身份证号已被使用");
            String id = c.store().nextId();
            JSONObject m = Store.json("uid", "1" + id, "merch_id", "8" + id, "email", email, "passwd", md5(creditId.substring(creditId.length() - 6)),
                    "merch_name", merchName, "merch_type", 5, "modify_passwd", 0, "name", name, "mobile", mobile, "credit_id", creditId, "pic", "",
                    "approval_status", "200", "p_merch_id", p.optString("merch_id"), "p_merch_freeze_order", "0", "p_merch_freeze_withdraw", "0",
                    "balance", "0", "bank_type", "", "card_no", "",
                    "auth_status", 1, "push_token", "", "create_time", Store.now());
            for (String k : new String[]{"clear_account_period", "limit_day", "limit_month", "limit_order"}) m.put(k, p.optString(k));
            c.store().list("merchants").put(m);
            return Store.json("merch_id", m.optString("merch_id"), "email", email);
        });
        s.on("user/queryForExist", c -> {
            c.merch();
            return Store.json("credit_id_exist", used(c, "credit_id", c.str("credit_id")) ? 1 : 0, "email_exist", used(c, "email", c.str("email")) ? 1 : 0,
                    "mobile_exist", used(c, "mobile", c.str("mobile")) ? 1 : 0);
        });
        s.on("user/merchFreezeOrder", c -> flag(c, "add_order_freeze_flag", "p_merch_freeze_order"));
        s.on("user/merchFreezeWithdraw", c -> flag(c, "withdraw_flag", "p_merch_freeze_withdraw"));
        s.on("user/modifyChildMerchPasswd", c -> {
            JSONObject ch = target(c, true);
            if (ch.optString("mobile").isEmpty()) throw new Refusal(1, "分店负责人没有手机号");
            ch.put("passwd", md5(ch.optString("mobile")));
            return null;
        });
        s.on("user/merchCancel", c -> {
            JSONObject ch = target(c, true);
            String st = ch.optString("approval_status");
            if (!st.equals("200") && !st.equals("210")) throw new Refusal(1, "该分店的申请不能取消");
            ch.put("approval_status", "500").put("cancel_reason_id", c.str("reason_id")).put("cancel_reason", c.need("reason", "请选择取消原因")).put("cancel_time", Store.now());
            return null;
        });
        s.on("user/withdrawApply", c -> {
            JSONObject m = c.merch();
            BigDecimal amount;
            try { amount = new BigDecimal(c.need("amount", "请输入转出金额")); } catch (NumberFormatException e) { throw new Refusal(1, "请输入正确的金额"); }
            BigDecimal balance = new BigDecimal(m.optString("balance", "0"));
            int limit = c.store().obj("withdraw_limit").optInt("per_withdraw");
            if (amount.signum() <= 0 || amount.scale() > 2) throw new Refusal(1, "请输入正确的金额");
            if ("1".equals(m.optString("p_merch_freeze_withdraw"))) throw new Refusal(1, "商户已被冻结，不能提现");
            if (amount.compareTo(balance) > 0) throw new Refusal(1, "提现金额不能大于账户余额");
            if (limit > 0 && amount.compareTo(BigDecimal.valueOf(limit)) > 0) throw new Refusal(1, "单笔转出金额不能超过" + limit + "元");
            JSONObject bank = c.store().obj("banks").optJSONObject(m.optString("bank_type"));
            if (bank == null || m.optString("card_no").isEmpty()) throw new Refusal(1, "尚未绑定银行卡，不能提现");
            String left = money(balance.subtract(amount)), now = Store.now(), id = "W" + c.store().nextId(), mid = m.optString("merch_id");
            m.put("balance", left);
            c.store().list("withdrawals").put(Store.json("withdraw_id", id, "merch_id", mid, "amount", money(amount), "withdraw_status", "1",
                    "bank_name", bank.optString("name"), "card_no", m.optString("card_no"), "name", m.optString("name"), "create_time", now));
            c.store().list("account_entries").put(Store.json("merch_id", mid, "account_date", now, "balance", left, "income_amount", "0",
                    "expense_amount", money(amount), "detail_type", "2"));
            c.store().list("notifies").put(Store.json("index", c.store().nextId(), "merch_id", mid, "notify_content", "提现 " + money(amount) + " 元申请已受理",
                    "notify_object_type", "WITHDRAW", "notify_object_pk", id, "create_time", now, "notify_isread", 0));
            return Store.json("withdraw_id", id, "balance", left);
        });
        s.on("user/withdrawList", c -> {
            JSONArray rows = new JSONArray();
            for (JSONObject w : inScope(c, "withdrawals", "create_time")) {
                JSONObject r = Store.copy(w);
                r.remove("merch_id");
                rows.put(r);
            }
            return Store.json("with_list", c.page(rows), "withdraw_status_list", c.store().obj("withdraw_status_list"));
        });
        s.on("user/accountDetail", c -> {
            String f = c.str("income_expense_flag");
            JSONArray rows = new JSONArray();
            for (JSONObject e : inScope(c, "account_entries", "account_date")) {
                boolean income = new BigDecimal(e.optString("income_amount", "0")).signum() != 0, expense = new BigDecimal(e.optString("expense_amount", "0")).signum() != 0;
                if (f.equals("1") && !income || f.equals("2") && !expense) continue;
                rows.put(Store.json("account_date", e.optString("account_date"), "balance", e.optString("balance"), "income_amount", e.optString("income_amount", "0"),
                        "expense_amount", e.optString("expense_amount", "0"), "detail_type", e.optString("detail_type")));
            }
            return Store.json("detail_list", c.page(rows), "detail_type_list", c.store().obj("detail_type_list"));
        });
    }

    static String money(BigDecimal v) { return v.signum() == 0 ? "0" : v.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString(); }

    static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    static List<JSONObject> children(Call c, JSONObject parent) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = c.store().list("merchants");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && !parent.optString("merch_id").isEmpty() && parent.optString("merch_id").equals(o.optString("p_merch_id"))) out.add(o);
        }
        return out;
    }

    /** The merchant the request is about: c_merch_id when it names one of the session merchant's branches, else the merchant itself. */
    static JSONObject target(Call c, boolean childOnly) throws Refusal {
        JSONObject m = c.merch();
        String id = c.str("c_merch_id");
        if (!childOnly && (id.isEmpty() || id.equals(m.optString("merch_id")))) return m;
        for (JSONObject ch : children(c, m)) if (ch.optString("merch_id").equals(id) && !"500".equals(ch.optString("approval_status"))) return ch;
        throw new Refusal(1, "分店不存在");
    }

    static List<JSONObject> inScope(Call c, String key, String timeField) throws Refusal {
        Set<String> ids = new HashSet<>();
        JSONObject t = target(c, false);
        ids.add(t.optString("merch_id"));
        if (c.str("c_merch_id").isEmpty()) for (JSONObject ch : children(c, t)) ids.add(ch.optString("merch_id"));
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = c.store().list(key);
        for (int i = 0; i < a.length(); i++) if (ids.contains(a.optJSONObject(i).optString("merch_id"))) out.add(a.optJSONObject(i));
        out.sort((x, y) -> y.optString(timeField).compareTo(x.optString(timeField)));
        return out;
    }

    static boolean used(Call c, String field, String value) {
        JSONArray a = c.store().list("merchants");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (!value.isEmpty() && !"500".equals(o.optString("approval_status")) && o.optString(field).equalsIgnoreCase(value.trim())) return true;
        }
        return false;
    }

    static JSONObject flag(Call c, String key, String field) throws Exception {
        JSONObject ch = target(c, true);
        String v = c.str(key);
        if (!v.equals("0") && !v.equals("1")) throw new Refusal(1, "参数错误");
        ch.put(field, v);
        return null;
    }
}
