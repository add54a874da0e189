// Part of the stand-in for the app's backend: the merchant's coupon batches and its shop.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class DiscountActions {
    static final String[] SHOP = {"merch_short_name", "merch_logo", "merch_background_pic", "business_time", "merch_intro", "mobile1", "mobile2", "mobile3",
            "mobile4", "mobile5", "latitude", "longitude", "shop_state"};

    static void register(ReplacementServer s) {
        s.on("discount/merchDiscountInfoQueryByMerchId", c -> {
            String mid = c.merch().optString("merch_id"), index = c.str("index"), status = c.str("use_status");
            List<JSONObject> mine = new ArrayList<>();
            JSONArray all = c.store().list("coupons");
            for (int i = 0; i < all.length(); i++) {
                JSONObject o = all.getJSONObject(i);
                if (mid.equals(o.optString("merch_id")) && (index.isEmpty() || index.equals(o.optString("index"))) && (status.isEmpty() || status.equals(o.optString("use_status")))) mine.add(o);
            }
            if (!index.isEmpty() && mine.isEmpty()) throw new Refusal(1, "优惠券不存在");
            mine.sort((a, b) -> Long.compare(Long.parseLong(b.optString("index")), Long.parseLong(a.optString("index"))));
            JSONArray rows = new JSONArray();
            for (JSONObject o : mine) rows.put(Store.copy(o));
            return Store.json("return_result", c.page(rows));
        });
        s.on("discount/merchDiscountInfoDel", c -> status(c, "0"));
        s.on("discount/merchDiscountInfoActive", c -> status(c, "1"));
        s.on("discount/merchDiscountAddConfig", c -> {
            c.requireLogin();
            JSONObject cfg = c.store().obj("coupon_config");
            return Store.json("receive_type_list", cfg.getJSONArray("receive_type_list"), "valid_time", cfg.getJSONArray("valid_time"));
        });
        s.on("discount/merchAddDiscountInfo", c -> {
            JSONObject m = c.merch(), cfg = c.store().obj("coupon_config");
            if (c.store().find("shops", "merch_id", m.optString("merch_id")) == null) throw new Refusal(1, "请先开店");
            double amount = c.money("amount"), use = c.money("use_limit_amount");
            int total = c.num("total_number", 0), per = c.num("receive_number_limit", 0);
            String days = c.need("valid_days", "请选择有效期"), type = c.need("receive_type", "请选择发送方式");
            if (amount <= 0 || amount > 1000) throw new Refusal(1, "优惠券面额须在1-1000元之间");
            if (use <= amount) throw new Refusal(1, "使用条件须大于优惠券面额");
            if (total <= 0) throw new Refusal(1, "请输入发放数量");
            if (per <= 0 || per > total) throw new Refusal(1, "每人限领张数须在1到发放数量之间");
            if (!listed(cfg.getJSONArray("valid_time"), "days", days)) throw new Refusal(1, "有效期不正确");
            if (!listed(cfg.getJSONArray("receive_type_list"), "type", type)) throw new Refusal(1, "发送方式不正确");
            if (type.equals("2") && c.money("receive_amount_limit") <= 0) throw new Refusal(1, "请输入发送条件");
            String index = c.store().nextId();
            c.store().list("coupons").put(Store.json("index", index, "merch_id", m.optString("merch_id"), "batch_no", "B" + index, "use_status", "1", "inner_flag", "0",
                    "amount", c.str("amount"), "total_number", String.valueOf(total), "receive_number", "0", "use_number", "0", "valid_type", c.str("valid_type"),
                    "valid_days", days, "start_valid", "", "end_valid", "", "use_limit_amount", c.str("use_limit_amount"), "receive_number_limit", String.valueOf(per),
                    "receive_type", type, "receive_amount_limit", type.equals("2") ? c.str("receive_amount_limit") : "", "instruction", c.str("instruction"),
                    "discount_type", c.str("discount_type")));
            return Store.json("index", index);
        });
        s.on("user/merchShopInfoQuery", c -> {
            JSONObject shop = c.store().find("shops", "merch_id", c.merch().optString("merch_id"));
            return shop == null ? new JSONObject() : Store.json("merch_shop_info", Store.copy(shop));
        });
        s.on("user/merchShopInfoModify", c -> {
            String mid = c.merch().optString("merch_id");
            JSONObject shop = c.store().find("shops", "merch_id", mid);
            if (shop == null) {
                c.need("merch_short_name", "请输入店铺名称");
                c.need("mobile1", "请输入联系电话");
                shop = Store.json("merch_id", mid, "shop_state", "1");
                for (String k : SHOP) if (!shop.has(k)) shop.put(k, "");
                c.store().list("shops").put(shop);
            }
            for (String k : SHOP) if (!c.str(k).isEmpty()) shop.put(k, c.str(k));
            return Store.json("merch_shop_info", Store.copy(shop));
        });
    }

    static JSONObject status(Call c, String use) throws Exception {
        JSONObject o = c.store().find("coupons", "index", c.need("index", "缺少优惠券编号"));
        if (o == null || !o.optString("merch_id").equals(c.merch().optString("merch_id"))) throw new Refusal(1, "优惠券不存在");
        o.put("use_status", use);
        return null;
    }

    static boolean listed(JSONArray a, String field, String value) {
        for (int i = 0; i < a.length(); i++) if (value.equals(a.optJSONObject(i).optString(field))) return true;
        return false;
    }
}
