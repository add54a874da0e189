/*
 * Parses the unfinished-items list response into OrderListBean objects, each carrying its own
 * ProductBean list. It reads the result code and message first and builds rows only when the
 * result is 0. Entries in good_list are handled in order up to a cap of 100, null entries are
 * skipped, and each remaining entry is appended to mlist. The first product's product_info becomes
 * the row's title, and every product in goods_infos becomes one ProductBean.
 */
package com.ixlelor.ixlelor_marchant.ui.nodeal;

import android.util.Log;

import com.ixlelor.ixlelor_marchant.ui.orderList.OrderListBean;
import com.ixlelor.ixlelor_marchant.ui.product.ProductBean;
import com.ixlelor.network.BaseJsonItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:未成交商品列表Json格式
 */
public class NoDealListJsonItems extends BaseJsonItem {
    public OrderListBean orderListBean;
    public int total_num;
    /**
     * Starts empty for each instance, so one parse yields exactly the rows of one response.
     */
    public  ArrayList<OrderListBean> mlist = new ArrayList<OrderListBean>();
    private ProductBean productBean;
    public ArrayList<ProductBean> productBeansList;
    @Override
    public boolean parseData(JSONObject obj) throws JSONException {
        result = obj.getInt("result");
        res_info = obj.getString("res_info");

        if (0 == result) {

            JSONArray arr_good_list = obj.optJSONArray("good_list");
            int length = arr_good_list.length();
            // Example: a response with 150 entries produces only the first 100 rows.
            if (length > 100) {
                length = 100;
            }
            Log.d("length", "length==>>" + length);
            for (int i = 0; i < length; i++) {
                Log.d("length", "i==>>" + i);
                orderListBean = new OrderListBean();
                JSONObject obj_good_list = arr_good_list.optJSONObject(i);

                // An entry that is not a JSON object is skipped without adding a row.
                if (obj_good_list != null) {
                    Log.d("obj", "obj==>>" + obj_good_list.toString());
                    // The down payment comes from the total_firstpay key, not a key named
                    // firstpay.
                    orderListBean.firstpay = obj_good_list.optString("total_firstpay");
                    Log.d("firstpay", "firstpay==>>" + orderListBean.firstpay);
                    orderListBean.load_amount = obj_good_list.optString("load_amount");
                    Log.d("load_amount", "load_amount==>>" + orderListBean.load_amount);
                    orderListBean.name = obj_good_list.optString("name");
                    orderListBean.total_amount = obj_good_list.optString("total_amount");
                    orderListBean.merch_key = obj_good_list.optString("merch_key");
                    orderListBean.merch_name = obj_good_list.optString("merch_name");
                    orderListBean.create_time = obj_good_list.optString("create_time");

                    //订单的商品列表
                    JSONArray arr_goods_infos = obj_good_list.optJSONArray("goods_infos");
                    //第一个商品
                    JSONObject obj_goods_infos = arr_goods_infos.optJSONObject(0);
                    // Only the first product's name feeds the row title that the adapter shows.
                    orderListBean.product_info = obj_goods_infos.optString("product_info");



                    // A new list for each order keeps orders from sharing one product list.
                    productBeansList = new ArrayList<ProductBean>();
                    for (int j = 0; j < arr_goods_infos.length(); j++) {
                        productBean = new ProductBean();

                        JSONObject obj_good_item = arr_goods_infos.optJSONObject(j);
                        productBean.productName = obj_good_item.optString("product_info");
                        // optInt gives 0 when amount is missing, while quantity stays a string
                        // that the adapter later parses.
                        productBean.productPrice = obj_good_item.optInt("amount");
                        productBean.productNum = obj_good_item.optString("quantity");
                        productBeansList.add(productBean);
                    }

                    orderListBean.productBeansList = productBeansList;
                    mlist.add(orderListBean);
                }
            }
            return true;
        }
        // A non-zero result returns false with mlist still empty.
        return false;
    }
}
