// Part of the stand-in for the app's backend: the merchant's instalment orders, their tracking and the collection (payment-code) orders.
package stubserver;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class OrderActions {
    static final List<String> CANCELLABLE = Arrays.asList("100", "110", "200", "310", "320"), UPLOADABLE = Arrays.asList("100", "110", "310", "320");

    static void register(ReplacementServer s) {
        s.on("order/orderQueryByMerch", c -> {
            JSONArray rows = new JSONArray();
            for (JSONObject o : UserActions.inScope(c, "orders", "create_time")) if (matches(c, o)) rows.put(row(o));
            return Store.json("return_result", c.page(rows));
        });
        s.on("order/cancelReason", c -> {
            c.requireLogin();
            JSONObject list = new JSONObject();
            JSONArray a = c.store().list("cancel_reasons");
            for (int i = 0; i < a.length(); i++) list.put(a.getJSONObject(i).optString("code"), a.getJSONObject(i).optString("text"));
            return Store.json("lm_reason_list", list);
        });
        s.on("order/orderClose", c -> {
            JSONObject o = find(c, "orders", c.need("order_id", "缺少订单号"));
            if (!CANCELLABLE.contains(o.optString("order_state"))) throw new Refusal(1, "该订单不能取消");
            String memo = c.need("memo", "请选择取消订单的原因");
            o.put("order_state", "400").put("pay_state", "").put("memo_type", c.str("memo_type")).put("memo", memo);
            trace(c, o, "商户取消订单: " + memo);
            return null;
        });
        s.on("order/orderQueryById", c -> {
            JSONObject o = find(c, "orders", c.need("order_id", "缺少订单号")), r = row(o);
            int fq = o.optInt("fq_num"), total = o.optInt("total_amount"), borrow = total - o.optInt("total_firstpay");
            JSONObject g = Store.json("load_amount", String.valueOf(borrow), "total_amount", String.valueOf(total), "total_firstpay", o.optString("total_firstpay"), "result_rows", r.get("merch_goods"));
            JSONObject fee = GoodsActions.fee(c, o.optString("fee_id"), borrow, fq);
            for (String k : new String[]{"school", "area", "dorm", "credit_id", "email"}) r.put(k, o.optString(k));
            r.put("repay_type", o.optInt("repay_type", 10)).put("max_fq_num", fq).put("total_capital", fee.getInt("capital"))
                    .put("total_mon_fee", fee.getString("fee")).put("total_mon_pay", fee.getString("mon_pay")).put("day_num", 30).put("day_fee", fee.getString("day_pay"))
                    .put("mon_repay_day", o.optString("mon_repay_day", "15")).put("next_repay_day", o.optString("next_repay_day", "")).put("create_time", o.optString("create_time"))
                    .put("total_amount", o.optInt("total_amount")).put("total_firstpay", o.optInt("total_firstpay")).put("merch_goods", g);
            return Store.json("return_result", new JSONArray().put(r));
        });
        s.on("order/orderTrack", c -> {
            String id = c.need("order_id", "缺少订单号");
            JSONObject o = c.store().find("orders", "order_id", id);
            if (o == null) {
                JSONObject p = find(c, "collection_orders", id);
                JSONArray t = new JSONArray().put(Store.json("content", "买家扫码下单", "msg_time", p.optString("create_time"), "operator", p.optString("buyer_name")));
                if (!p.optString("pay_time").isEmpty()) t.put(Store.json("content", "买家已支付 " + p.optString("amount") + " 元", "msg_time", p.optString("pay_time"), "operator", p.optString("buyer_name")));
                if ("21".equals(p.optString("pay_state"))) t.put(Store.json("content", "货款已到账", "msg_time", p.optString("pay_time"), "operator", "系统"));
                return Store.json("return_result", t);
            }
            o = find(c, "orders", id);
            return Store.json("return_result", o.has("trace") ? o.getJSONArray("trace") : new JSONArray());
        });
        s.on("paymentCodeOrder/orderList", c -> {
            JSONArray rows = new JSONArray();
            for (JSONObject p : UserActions.inScope(c, "collection_orders", "create_time")) {
                if (!matches(c, p)) continue;
                JSONObject r = collection(c, p);
                for (String k : new String[]{"pay_time", "trade_id", "merch_name", "merch_id", "bill_amount"}) r.remove(k);
                rows.put(r);
            }
            return Store.json("return_result", c.page(rows));
        });
        s.on("paymentCodeOrder/orderDetail", c -> Store.json("return_result",
                Store.json("result_rows", new JSONArray().put(collection(c, find(c, "collection_orders", c.need("order_id", "缺少订单号")))))));
    }

    /** Ids of the session merchant and its branches: the orders it may see. */
    static Set<String> scope(Call c) throws Exception {
        Set<String> ids = new HashSet<>();
        JSONObject m = c.merch();
        ids.add(m.optString("merch_id"));
        for (JSONObject ch : UserActions.children(c, m)) ids.add(ch.optString("merch_id"));
        return ids;
    }

    static JSONObject find(Call c, String key, String id) throws Exception {
        JSONObject o = c.store().find(key, "order_id", id);
        if (o == null || !scope(c).contains(o.optString("merch_id"))) throw new Refusal(1, "订单不存在");
        return o;
    }

    static boolean matches(Call c, JSONObject o) {
        String st = o.optString("order_state"), pay = c.str("pay_state");
        Set<String> states = new HashSet<>();
        if (c.str("wait_submit_flag").equals("1")) states.addAll(Arrays.asList("100", "110"));
        if (c.str("approval_order_flag").equals("1")) states.add("200");
        if (c.str("approval_again_flag").equals("1")) states.addAll(Arrays.asList("310", "320"));
        if (c.str("close_order_flag").equals("1")) states.add("400");
        if (c.str("trace_suc_flag").equals("1")) states.add("500");
        return (states.isEmpty() || states.contains(st)) && (pay.isEmpty() || pay.equals(o.optString("pay_state")));
    }

    static String desc(JSONObject o) {
        switch (o.optString("order_state")) {
            case "100": return "待提交";
            case "110": return "待客户补充资料";
            case "200": return "审核中";
            case "310": return "已驳回";
            case "320": return "二审驳回";
            case "400": return "已失败";
            case "500": return "21".equals(o.optString("pay_state")) ? "交易成功,已到账" : "交易成功,待到账";
            default: return "处理中";
        }
    }

    static JSONObject row(JSONObject o) throws Exception {
        JSONArray goods = new JSONArray(), src = o.optJSONArray("goods");
        for (int i = 0; src != null && i < src.length(); i++) {
            goods.put(Store.copy(src.getJSONObject(i)));
        }
        int total = o.optInt("total_amount"), first = o.optInt("total_firstpay");
        String st = o.optString("order_state");
        return Store.json("order_id", o.optString("order_id"), "amount", String.valueOf(total), "firstpay", String.valueOf(first), "total_amount", String.valueOf(total),
                "can_submit_flag", UPLOADABLE.contains(st) ? 1 : 0, "is_cancel_flag", CANCELLABLE.contains(st) ? 1 : 0, "name", o.optString("name"),
                "order_state", st, "order_state_desc", desc(o), "receipt_mobile", o.optString("receipt_mobile"), "uid", o.optString("uid"),
                "order_type", o.optInt("order_type", 1), "user_type", o.optInt("user_type", 1), "merch_goods", goods);
    }

    static JSONObject collection(Call c, JSONObject p) {
        double amount = Double.parseDouble(p.optString("amount", "0")), discount = Double.parseDouble(p.optString("discount", "0"));
        JSONObject m = c.store().find("merchants", "merch_id", p.optString("merch_id"));
        String paid = String.format("%.2f", amount - discount), pay = p.optString("pay_state");
        return Store.json("order_id", p.optString("order_id"), "product_info", p.optString("product_info"), "amount", String.format("%.2f", amount),
                "is_use_discount", discount > 0 ? 1 : 0, "pay_state", pay.isEmpty() ? 0 : Integer.parseInt(pay), "actual_amount", paid, "bill_amount", paid,
                "buyer_name", p.optString("buyer_name"), "receipt_mobile", p.optString("receipt_mobile"), "create_time", p.optString("create_time"),
                "pay_time", p.optString("pay_time"), "trade_id", p.optString("trade_id"), "merch_name", m == null ? "" : m.optString("merch_name"),
                "merch_id", p.optString("merch_id"), "order_state", p.optString("order_state"), "order_state_desc", desc(p),
                "pay_state_desc", "21".equals(pay) ? "已到账" : "11".equals(pay) ? "已支付,待到账" : "400".equals(p.optString("order_state")) ? "支付失败" : "未支付");
    }

    static void trace(Call c, JSONObject o, String content) throws Exception {
        if (!o.has("trace")) o.put("trace", new JSONArray());
        o.getJSONArray("trace").put(Store.json("content", content, "msg_time", Store.now(), "operator", c.merch().optString("name")));
    }
}
