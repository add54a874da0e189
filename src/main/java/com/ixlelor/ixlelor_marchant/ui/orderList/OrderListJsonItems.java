/*
 * Parses an order-list response into OrderListBean entries appended to mlist, and takes total_num
 * from the same response. For result 0 it walks return_result.result_rows, copying each row's
 * scalar fields and then building that order's ProductBean list from merch_goods. The first
 * merch_goods entry also supplies the order's product_info and first SKU picture. orderListBean,
 * productBeansList and productBean are reused across iterations and end up pointing at the last
 * items parsed. mlist is not cleared here, so repeated parses on one instance add to the same
 * list.
 */
package com.ixlelor.ixlelor_marchant.ui.orderList;

import com.ixlelor.ixlelor_marchant.ui.product.ProductBean;
import com.ixlelor.network.BaseJsonItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListJsonItems extends BaseJsonItem {

    //订单列表集合
    public ArrayList<OrderListBean> mlist = new ArrayList<>();

    /**
     * After parseData this holds the order parsed last.
     */
    public OrderListBean orderListBean;
    /**
     * Read from return_result, separately from how many rows are parsed.
     */
    public int total_num;

    private ArrayList productBeansList;
    private ProductBean productBean;

    @Override
    public boolean parseData(JSONObject data) throws JSONException {
        // result and res_info are required; everything else is read only on success.
        result = data.getInt("result");
        res_info = data.getString("res_info");
        if (result == 0) {
            JSONObject obj_return_result = data.optJSONObject("return_result");
            // On success the response must contain return_result with a result_rows array, because
            // the values returned by optJSONObject and optJSONArray are used directly.
            JSONArray arr_result_rows = obj_return_result.optJSONArray("result_rows");
            total_num = obj_return_result.optInt("total_num");
            for (int i = 0; i < arr_result_rows.length(); i++) {
                orderListBean = new OrderListBean();
                JSONObject obj = arr_result_rows.optJSONObject(i);
                // optString and optInt default to "" and 0 for absent keys, so missing flags leave
                // the buttons hidden.
                orderListBean.amount = obj.optString("amount");
                orderListBean.can_submit_flag = obj.optInt("can_submit_flag");
                orderListBean.is_cancel_flag = obj.optInt("is_cancel_flag");
                orderListBean.firstpay = obj.optString("firstpay");
                orderListBean.name = obj.optString("name");
                orderListBean.order_id = obj.optString("order_id");
                orderListBean.order_state_desc = obj.optString("order_state_desc");
                orderListBean.order_state = obj.optString("order_state");
                orderListBean.receipt_mobile = obj.optString("receipt_mobile");
                orderListBean.total_amount = obj.optString("total_amount");
                orderListBean.uid = obj.optString("uid");
                orderListBean.order_type = obj.optInt("order_type");
                orderListBean.user_type = obj.optInt("user_type");

                JSONArray arr_merch_goods = obj.optJSONArray("merch_goods");
                // An order with no merch_goods, or an empty array, keeps an empty product list and
                // null product_info and sku_pic.
                if (arr_merch_goods != null) {
                    if (arr_merch_goods.length() > 0) {
                        // Only the first goods entry supplies product_info and the picture, which
                        // the adapter shows in its "等N件商品" summary.
                        JSONObject obj_merch_goods = arr_merch_goods.optJSONObject(0);
                        orderListBean.product_info = obj_merch_goods.optString("product_info");
                        JSONArray arr_sku_pic = obj_merch_goods.optJSONArray("sku_pic");
                        if (arr_sku_pic != null) {
                            orderListBean.sku_pic = arr_sku_pic.optString(0);
                        }

                        // A fresh list for each order, so orders never share one list.
                        productBeansList = new ArrayList();
                        for (int j = 0; j < arr_merch_goods.length(); j++) {
                            productBean = new ProductBean();
                            JSONObject obj_good_item = arr_merch_goods.optJSONObject(j);
                            productBean.productName = obj_good_item.optString("product_info");
                            // The price comes from each entry's amount as an int, while quantity
                            // stays a string that the adapter parses later.
                            productBean.productPrice = obj_good_item.optInt("amount");
                            productBean.productNum = obj_good_item.optString("quantity");
                            productBeansList.add(productBean);
                        }
                        orderListBean.productBeansList = productBeansList;
                    }
                }
                // Every row is added, including orders without goods.
                mlist.add(orderListBean);
            }
            return true;
        }
        return false;
    }
}
