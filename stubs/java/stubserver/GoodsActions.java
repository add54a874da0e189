// Part of the stand-in for the app's backend: goods made for a buyer (not yet dealt), instalment products and fees, amount limits, discounts.
package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class GoodsActions {
    static void register(ReplacementServer s) {
        s.on("user/getGoods", c -> {
            JSONObject m = c.merch();
            List<JSONObject> mine = new ArrayList<>();
            JSONArray all = c.store().list("goods");
            for (int i = 0; i < all.length(); i++) if (m.optString("merch_id").equals(all.getJSONObject(i).optString("merch_id"))) mine.add(all.getJSONObject(i));
            mine.sort((a, b) -> b.optString("create_time").compareTo(a.optString("create_time")));
            JSONArray rows = new JSONArray();
            for (JSONObject g : mine) rows.put(Store.json("merch_key", g.optString("merch_key"), "merch_name", m.optString("merch_name"), "name", g.optString("name"),
                    "total_amount", g.optString("total_amount"), "total_firstpay", g.optString("total_firstpay"), "create_time", g.optString("create_time"),
                    "load_amount", String.valueOf(g.optInt("total_amount") - g.optInt("total_firstpay")), "goods_infos", g.getJSONArray("goods_infos")));
            JSONObject page = c.page(rows);
            return Store.json("good_list", page.getJSONArray("result_rows"), "total_num", rows.length());
        });
        s.on("user/delGoods", c -> {
            JSONObject g = c.store().find("goods", "merch_key", c.need("merch_key", "缺少商品编号"));
            if (g == null || !g.optString("merch_id").equals(c.merch().optString("merch_id"))) throw new Refusal(1, "该商品不存在");
            c.store().remove("goods", g);
            return null;
        });
        s.on("user/createGoods", c -> {
            JSONObject m = c.merch();
            if ("1".equals(m.optString("p_merch_freeze_order"))) throw new Refusal(1, "商户交易已被冻结");
            JSONArray infos = c.data.optJSONArray("goods_infos");
            if (infos == null || infos.length() == 0) throw new Refusal(1, "请添加商品");
            int total = c.num("total_amount", -1), first = c.num("total_firstpay", 0), fq = c.num("fq_num", 0);
            String repay = c.str("repay_type");
            if (total < 100 || first < 0 || total - first < 100) throw new Refusal(1, "借款金额不能低于100元");
            if (!repay.equals("10") && !repay.equals("20")) throw new Refusal(1, "请选择还款方式");
            limit(c, m, total - first, "超过最大额度");
            String key = "MK" + c.store().nextId();
            c.store().list("goods").put(Store.json("merch_key", key, "merch_id", m.optString("merch_id"), "name", c.need("name", "请输入买家姓名"),
                    "credit_id", c.need("credit_id", "请输入买家身份证号"), "total_amount", String.valueOf(total), "total_firstpay", String.valueOf(first),
                    "repay_type", repay, "fq_num", String.valueOf(fq), "create_time", Store.now(), "goods_infos", infos));
            return Store.json("merch_key", key);
        });
        s.on("user/discount", c -> {
            String key = c.str("merch_key"), mid = null;
            JSONObject code = c.store().find("payment_codes", "payment_code_key", key), goods = c.store().find("goods", "merch_key", key);
            if (!key.isEmpty() && code != null) mid = code.optString("merch_id");
            else if (!key.isEmpty() && goods != null) mid = goods.optString("merch_id");
            JSONObject d = mid == null ? null : c.store().find("discounts", "merch_id", mid);
            if (d == null) return Store.json("discount", Store.json("img", "", "text", ""));
            String path = "/discount/" + mid + ".png";
            c.store().files.put(path, Base64.getDecoder().decode(d.optString("img_png")));
            return Store.json("discount", Store.json("img", c.server.url() + path, "text", d.optString("text")));
        });
        s.on("product/queryProductList", c -> {
            c.requireLogin();
            JSONObject p = product(c, null, c.num("amount", 0));
            JSONArray fq = p == null ? new JSONArray() : p.getJSONArray("fq_list");
            return Store.json("product_list", Store.json("MS201501230001", Store.json("fee_id", p == null ? "" : p.optString("fee_id"), "fq_list", fq)));
        });
        s.on("product/feeBatchCal", c -> {
            c.requireLogin();
            JSONArray amounts = c.data.optJSONArray("amount_list"), months = c.data.optJSONArray("fq_num_list");
            if (amounts == null || months == null) throw new Refusal(1, "缺少计算参数");
            JSONObject list = new JSONObject();
            for (int i = 0; i < amounts.length(); i++)
                for (int j = 0; j < months.length(); j++) {
                    int a = amounts.getInt(i), n = months.getInt(j);
                    list.put(a + "_0_" + n, fee(c, c.str("fee_id"), a, n));
                }
            return Store.json("fee_list", list);
        });
        s.on("order/orderAmountLimit", c -> {
            JSONObject m = c.merch();
            if ("1".equals(m.optString("p_merch_freeze_order"))) throw new Refusal(1, "商户交易已被冻结");
            int amount = c.num("amount", -1);
            if (amount < 100) throw new Refusal(1, "借款金额不能低于100元");
            limit(c, m, amount, "超过最大额度");
            return null;
        });
        s.on("order/orderAmountLimitForPaymentCode", c -> {
            double amount = c.money("amount");
            if (amount <= 0) throw new Refusal(1, "请输入正确的金额");
            limit(c, c.merch(), amount, "收款金额超过单笔限额" + c.merch().optString("limit_order") + "元");
            return null;
        });
    }

    static void limit(Call c, JSONObject m, double amount, String msg) throws Refusal {
        double max = Double.parseDouble(m.optString("limit_order", "0").isEmpty() ? "0" : m.optString("limit_order"));
        if (max > 0 && amount > max) throw new Refusal(1, msg);
    }

    /** The instalment product for a fee id, or else the one whose amount range holds the amount. */
    static JSONObject product(Call c, String feeId, int amount) {
        JSONArray a = c.store().list("products");
        for (int i = 0; i < a.length(); i++) {
            JSONObject p = a.optJSONObject(i);
            if (feeId != null && !feeId.isEmpty() ? feeId.equals(p.optString("fee_id")) : amount >= p.optInt("min_amount") && amount <= p.optInt("max_amount")) return p;
        }
        return null;
    }

    /** One instalment plan: whole-yuan capital and fee a month, the monthly and daily payment. */
    static JSONObject fee(Call c, String feeId, int amount, int months) {
        JSONObject p = product(c, feeId, amount);
        if (p == null) p = product(c, null, amount);
        double rate = p == null ? 0 : p.optDouble("month_rate", 0);
        long capital = months <= 0 ? amount : Math.round((double) amount / months), fee = months <= 0 ? 0 : Math.round(amount * rate);
        return Store.json("firstpay", "0", "capital", String.valueOf(capital), "fee", String.valueOf(fee), "mon_pay", String.valueOf(capital + fee),
                "day_pay", String.format("%.2f", (capital + fee) / 30.0));
    }
}
