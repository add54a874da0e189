// Part of the stand-in for the app's backend: the merchant's payment codes (each with its key and pay_url).
package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class PaymentCodeActions {
    static void register(ReplacementServer s) {
        s.on("paymentCode/queryPaymentCodeListInCommonUse", c -> {
            JSONObject m = c.merch();
            List<JSONObject> mine = new ArrayList<>();
            JSONArray all = c.store().list("payment_codes");
            for (int i = 0; i < all.length(); i++) {
                JSONObject p = all.getJSONObject(i);
                if (p.optString("merch_id").equals(m.optString("merch_id")) && p.optInt("common_use") == 1) mine.add(p);
            }
            mine.sort((a, b) -> b.optString("create_time").compareTo(a.optString("create_time")));
            JSONArray rows = new JSONArray();
            for (JSONObject p : mine) rows.put(row(m, p));
            return Store.json("result_rows", rows);
        });
        s.on("paymentCode/createPaymentCode", c -> {
            JSONObject m = c.merch();
            if ("1".equals(m.optString("p_merch_freeze_order"))) throw new Refusal(1, "商户交易已被冻结");
            double amount = c.money("payment_code_amount");
            if (amount <= 0) throw new Refusal(1, "请输入正确的金额");
            GoodsActions.limit(c, m, amount, "收款金额超过单笔限额" + m.optString("limit_order") + "元");
            return Store.json("result_rows", new JSONArray().put(row(m, create(c, m, String.format("%.2f", amount), c.str("payment_code_name")))));
        });
        s.on("paymentCode/getPaymentCodeForNoSetMoney", c -> {
            JSONObject m = c.merch(), p = null;
            JSONArray all = c.store().list("payment_codes");
            for (int i = 0; i < all.length() && p == null; i++)
                if (all.getJSONObject(i).optString("merch_id").equals(m.optString("merch_id")) && "0".equals(all.getJSONObject(i).optString("payment_code_amount"))) p = all.getJSONObject(i);
            return Store.json("result_rows", new JSONArray().put(row(m, p != null ? p : create(c, m, "0", ""))));
        });
        s.on("paymentCode/delPaymentCode", c -> {
            c.store().remove("payment_codes", mine(c));
            return null;
        });
        s.on("paymentCode/setPaymentCodeInCommonUse", c -> {
            JSONObject p = mine(c);
            if ("0".equals(p.optString("payment_code_amount"))) throw new Refusal(1, "无金额收款码不能保存为常用");
            p.put("common_use", 1);
            return null;
        });
        s.on("paymentCode/unsetPaymentCodeInCommonUse", c -> {
            mine(c).put("common_use", 0);
            return null;
        });
    }

    static JSONObject mine(Call c) throws Exception {
        JSONObject p = c.store().find("payment_codes", "payment_code_key", c.need("payment_code_key", "缺少收款码编号"));
        if (p == null || !p.optString("merch_id").equals(c.merch().optString("merch_id"))) throw new Refusal(1, "收款码不存在");
        return p;
    }

    static JSONObject create(Call c, JSONObject m, String amount, String name) {
        JSONObject p = Store.json("payment_code_key", "PK" + c.store().nextId(), "merch_id", m.optString("merch_id"), "payment_code_amount", amount,
                "payment_code_name", name, "common_use", 0, "create_time", Store.now());
        c.store().list("payment_codes").put(p);
        return p;
    }

    static JSONObject row(JSONObject m, JSONObject p) {
        return Store.json("payment_code_key", p.optString("payment_code_key"), "payment_code_amount", p.optString("payment_code_amount"),
                "payment_code_name", p.optString("payment_code_name"), "merch_name", m.optString("merch_name"),
                "pay_url", "http://m.store.example/app/o2o/pay.html?payment_code_key=" + p.optString("payment_code_key"));
    }
}
