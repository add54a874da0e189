/*
 * Adapter that shows each product of the order as a read-only row, using the items that the
 * confirm screen passes to AddItems. Every row is inflated from item_product_layout, with its
 * delete button hidden and its bottom divider hidden on the last row. The picture is loaded
 * through ImageLoader, and the name, unit price and quantity are shown as text.
 */
package com.ixlelor.ixlelor_marchant.ui.payinfo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelor.baseAdapter.MBaseAdapter;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.ui.product.ProductBean;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 核对订单信息适配器
 *
 *
 */
public class UserConfirmOrderInfoAdapter extends MBaseAdapter {
    public UserConfirmOrderInfoAdapter(Activity context) {
        super(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on each call and convertView is ignored, so rows are never
        // recycled.
        View view = inflater.inflate(R.layout.item_product_layout, null);
//显示横线
        View lineBottom = view.findViewById(R.id.lineBottom);
        // Only the last row drops its divider, so no line is left under the end of the list.
        if (position == items.size() - 1) {
            lineBottom.setVisibility(View.GONE);
        }
//屏蔽掉删除按钮
        ImageView imgDelete = (ImageView) view.findViewById(R.id.imgDelete);
        imgDelete.setVisibility(View.GONE);
//商品图片
        ImageView imgProduct = (ImageView) view.findViewById(R.id.imgProduct);
//商品名字
        TextView tvProductName = (TextView) view.findViewById(R.id.tvProductName);
//商品价格
        TextView tvProductPrice = (TextView) view.findViewById(R.id.tvProductPrice);
//商品数量
        TextView tvProductCount = (TextView) view.findViewById(R.id.tvProductCount);
//得到商品
        ProductBean productBean = (ProductBean) items.get(position);
        // A URL that already contains the static host is used as is; any other value is treated as
        // a path and prefixed, so "/a.jpg" becomes the host plus "/a.jpg".
        if (productBean.picUrl.contains("http://static.store.example")) {
            ImageLoader.getInstance().displayImage(productBean.picUrl, imgProduct);
        } else {
            ImageLoader.getInstance().displayImage("http://static.store.example" + productBean.picUrl, imgProduct);
        }

        tvProductName.setText(productBean.productName);
        tvProductPrice.setText("单价 : " + productBean.productPrice + "元");
        tvProductCount.setText("数量 : " + productBean.productNum);
        return view;
    }
}
