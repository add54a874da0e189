/*
 * Parses the order-query response. result and res_info are always read, and the details are read
 * only when result is 0 and return_result holds at least one element. In that case only the first
 * element is used: JsonUtil maps it onto an OrderDetailsBean, and explicit reads then overwrite
 * the key fields and add the order state, type and uid that the activity copies. Goods rows under
 * merch_goods become ProductBeans in the bean's list.
 */
package com.ixlelor.ixlelor_marchant.ui.orderinfo;

import android.util.Log;

import com.ixlelor.ixlelor_marchant.ui.product.ProductBean;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.tools.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsJsonItems extends BaseJsonItem {
    /**
     * A new instance is made for each row, so every list entry is a separate object.
     */
    private ProductBean productBean;
    public String order_state;
    public int order_type;
    /**
     * The default bean is what the caller gets when return_result is empty or the mapping step
     * throws.
     */
    public OrderDetailsBean orderDetailsBean = new OrderDetailsBean();
    public String uid;

    @Override
    public boolean parseData(JSONObject data) throws JSONException {

        result = data.getInt("result");
        res_info = data.getString("res_info");
        if (result == 0) {
            JSONArray arr_return_result = data.optJSONArray("return_result");
            if (arr_return_result.length() > 0) {
                JSONObject obj_return_result = arr_return_result.optJSONObject(0);
                JsonUtil jsonUtil = new JsonUtil(obj_return_result);
                try {
                    // A mapping failure is only printed, and the default bean is kept; the
                    // explicit assignments below still run on it.
                    orderDetailsBean = (OrderDetailsBean) jsonUtil.getObject(OrderDetailsBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // getString and getInt throw JSONException when a key is missing, and that
                // exception leaves parseData uncaught.
                order_state = obj_return_result.getString("order_state");
                order_type = obj_return_result.getInt("order_type");
                uid = obj_return_result.getString("uid");
                Log.e("------order_type---", "---------" + order_type);
                Log.e("-----order_state-----", "---------------" + order_state);
                Log.e("-----uid-----", "---------------" + uid);

                // These reads run after the reflective mapping, so their values replace anything
                // it set for the same fields.
                orderDetailsBean.order_state_desc = obj_return_result.getString("order_state_desc"); //订单状态描述
                orderDetailsBean.create_time = obj_return_result.getString("create_time"); //下单时间
                orderDetailsBean.name = obj_return_result.getString("name"); //姓名
                orderDetailsBean.receipt_mobile = obj_return_result.getString("receipt_mobile");//手机号
                orderDetailsBean.school = obj_return_result.getString("school");//学校
                orderDetailsBean.area = obj_return_result.getString("area");
                orderDetailsBean.dorm = obj_return_result.getString("dorm");// 宿舍信息
                orderDetailsBean.credit_id = obj_return_result.getString("credit_id"); //身份证号
                orderDetailsBean.email = obj_return_result.getString("email"); //邮箱
                orderDetailsBean.repay_type = obj_return_result.getInt("repay_type"); //还款类型
                orderDetailsBean.max_fq_num = obj_return_result.getInt("max_fq_num"); // 分期数

                // 可以上传资质
                orderDetailsBean.can_submit_flag = obj_return_result.getInt("can_submit_flag");

                // Read as an int, while the fee and the per-period payment are kept as strings.
                orderDetailsBean.total_capital = obj_return_result.getInt("total_capital");//每期本金
                orderDetailsBean.total_mon_fee = obj_return_result.getString("total_mon_fee");// 服务费
                orderDetailsBean.total_mon_pay = obj_return_result.getString("total_mon_pay");//每期还款



                // merch_goods
                JSONObject obj_merch_goods = obj_return_result.optJSONObject("merch_goods");

                //  借款金额-string
                orderDetailsBean.load_amount = obj_merch_goods.optString("load_amount");
                // 总金额- string
                orderDetailsBean.load_total_amount = obj_merch_goods.optString("total_amount");
                //  首付金额- string
                orderDetailsBean.load_total_firstpay = obj_merch_goods.optString("total_firstpay");


                // Each row gives a name from product_info, an int price from amount, quantity as
                // text, and the first sku_pic entry when that array exists.
                JSONArray arr_result_row = obj_merch_goods.optJSONArray("result_rows");
                for (int i = 0; i < arr_result_row.length(); i++) {
                    productBean = new ProductBean();
                    JSONObject obj_merch = arr_result_row.optJSONObject(i);
                    productBean.productName = obj_merch.optString("product_info");
                    productBean.productPrice = obj_merch.optInt("amount");
                    productBean.productNum = obj_merch.optString("quantity");
                    JSONArray arr_pic = obj_merch.optJSONArray("sku_pic");
                    if (arr_pic != null) {
                        // optString on an empty array yields "", so picUrl becomes empty rather
                        // than null in that case.
                        productBean.picUrl = arr_pic.optString(0);
                    }
                    orderDetailsBean.productBeansList.add(productBean);

                }
            }
            // Returns true for result 0 even when return_result was empty and nothing else was
            // parsed.
            return true;
        } else {
            // Any nonzero result returns false, with only result and res_info set.
            return false;
        }
    }
}
