/*
 * Renders each OrderListBean in the base adapter's items as one row, reusing row views through a
 * ViewHolder. Every bind attaches fresh click handlers that capture that row's bean and position.
 * The QR button opens UserTakeQrCodeActivity with the row's merch_key built into the text to
 * encode, and the cancel button passes the position and merch_key to the listener that the hosting
 * activity installs. The product line adds up the quantities of every product in the order.
 */
package com.ixlelor.ixlelor_marchant.ui.nodeal;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlelor.baseAdapter.MBaseAdapter;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.ui.orderList.OrderListBean;
import com.ixlelor.ixlelor_marchant.ui.payinfo.UserTakeQrCodeActivity;
import com.ixlelor.ixlelor_marchant.ui.product.ProductBean;
import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;

public class NoDealListAdapter extends MBaseAdapter {



    private OnCancelOrderListener onCancelOrderListener;

    public NoDealListAdapter(Activity context) {
        super(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A recycled view already carries its holder as a tag, so lookups by id happen only when a
        // row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_no_deal_list_layout, null);
            holder.tvCheckQrcode = (TextView) convertView.findViewById(R.id.tvCheckQrcode);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvOrderCreateTime = (TextView) convertView.findViewById(R.id.tvOrderCreateTime);
            holder.tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
            holder.tvProductCount = (TextView) convertView.findViewById(R.id.tvProductCount);
            holder.tvCancelOrder = (TextView) convertView.findViewById(R.id.tvCancelOrder);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //填充数据
        final OrderListBean orderListBean = (OrderListBean) items.get(position);

        //查看二维码
        holder.tvCheckQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserTakeQrCodeActivity.class);
                intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
                // The encoded text is a login page address with the row's merch_key appended as
                // the query value.
                intent.putExtra("ENCODE_DATA", "http://m.merchant-shop.example/app/merch/login.html?merch_key=" +orderListBean.merch_key);
                intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
                // Putting the bean into the intent compiles only because OrderListBean is
                // Serializable or Parcelable.
                intent.putExtra("order_list",orderListBean);
                // Request code 23 returns to the hosting activity's onActivityResult, which in
                // NoDealListActivity reloads only for result code 2.
                context.startActivityForResult(intent,23);
            }
        });

        //取消订单
        holder.tvCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no listener set, tapping cancel does nothing.
                if(onCancelOrderListener!=null){
                    onCancelOrderListener.onCancelOrderClick(position,orderListBean.merch_key);
                }
            }
        });

        //姓名
        holder.tvName.setText(orderListBean.name);
        //创建时间
        holder.tvOrderCreateTime.setText(orderListBean.create_time);

        ArrayList<ProductBean> productBeanArrayList = orderListBean.productBeansList;

        //商品个数
        int totalNum = 0;
        // Quantities are strings, and Integer.valueOf throws NumberFormatException on a
        // non-numeric or empty value; with quantities 2 and 3 the row reads as the first product
        // followed by 5 items.
        for(ProductBean productBean:productBeanArrayList){
            totalNum += Integer.valueOf(productBean.productNum);
        }
        //商品数量
        holder.tvProductName.setText(orderListBean.product_info + "等" + totalNum + "件商品");

        // Shows total, down payment and loan amount as one HTML line, with only the loan part
        // colored red.
        holder.tvProductCount.setText(
                Html.fromHtml(
                        String.format("总金额<font>%s</font>元 - 首付金额<font>%s</font>元 = <font color='#ff4444'>%s</font>",
                                orderListBean.total_amount,
                                orderListBean.firstpay,
                                "借点花"+ orderListBean.load_amount+"元")

                ));

        return convertView;
    }

    public void setOnCancelOrderListener(OnCancelOrderListener onCancelOrderListener) {
        this.onCancelOrderListener = onCancelOrderListener;
    }

    public interface OnCancelOrderListener{
        public void onCancelOrderClick(int poi,String merch_key);

    }

    /**
     * Caches the row's text views so getView skips findViewById on recycled rows.
     */
    class ViewHolder {
        TextView tvCheckQrcode;//查看二维码
        TextView tvName;
        TextView tvOrderCreateTime;
        TextView tvProductName;
        TextView tvProductCount;
        TextView tvCancelOrder;
    }
}
