/*
 * Binds OrderListBean items into order rows that show the buyer, state, product summary and an
 * amount breakdown, and wires three actions per row. Upload info starts UploadInfoActivity for a
 * result, with request code 23 and the whole bean. Order trace starts OrderTraceActivity with the
 * order id. Cancel is handed to an optional OnCancelOrderListener set by the owner. Rows are
 * recycled through a ViewHolder kept in each row's tag, so every call rebinds text, visibility and
 * listeners for the current position.
 */
package com.ixlelor.ixlelor_marchant.ui.orderList;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlelor.baseAdapter.MBaseAdapter;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.ui.ordertrace.OrderTraceActivity;
import com.ixlelor.ixlelor_marchant.ui.product.ProductBean;
import com.ixlelor.ixlelor_marchant.ui.uploadInfo.UploadInfoActivity;

import java.util.ArrayList;

public class OrderListAdapter extends MBaseAdapter {

    /**
     * Optional; while it is null, taps on cancel do nothing.
     */
    private OnCancelOrderListener onCancelOrderListener;

    public OrderListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // New rows are inflated and their child views cached in a holder; recycled rows reuse the
        // holder from their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_product_list_layout, null);
            holder.tvUploadInfo = (TextView) convertView.findViewById(R.id.tvUploadInfo);
            holder.tvOrderTrace = (TextView) convertView.findViewById(R.id.tvOrderTrace);
            holder.tvNameReceiptMobile = (TextView) convertView.findViewById(R.id.tvNameReceiptMobile);
            holder.tvOrderStateDesc = (TextView) convertView.findViewById(R.id.tvOrderStateDesc);
            holder.tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
            holder.tvProductCount = (TextView) convertView.findViewById(R.id.tvProductCount);
            holder.tvCancelOrder = (TextView) convertView.findViewById(R.id.tvCancelOrder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OrderListBean orderListBean = (OrderListBean) items.get(position);
        // Listeners are replaced on each bind, so a recycled row acts on the bean at its current
        // position, not the one it showed before.
        holder.tvUploadInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UploadInfoActivity.class);
                intent.putExtra("order_list", orderListBean);
                // Request code 23 lets the host activity recognise the upload screen's result in
                // onActivityResult.
                context.startActivityForResult(intent, 23);
            }
        });
        holder.tvOrderTrace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, OrderTraceActivity.class);
                intent.putExtra("order_id", orderListBean.order_id);
                context.startActivity(intent);
            }
        });
        holder.tvCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row position and order id; the listener decides what cancelling does.
                if (onCancelOrderListener != null) {
                    onCancelOrderListener.onCancelOrderClick(position, orderListBean.order_id);
                }
            }
        });
        ArrayList<ProductBean> productBeanArrayList = orderListBean.productBeansList;
        //商品数量
        int totalNum = 0;
        // Sums quantities across all goods, so each productNum must be an integer string or
        // Integer.valueOf throws NumberFormatException. Quantities "2" and "3" give 5, shown as
        // product_info + "等5件商品".
        for (ProductBean productBean : productBeanArrayList) {
            totalNum += Integer.valueOf(productBean.productNum);
        }

        holder.tvNameReceiptMobile.setText(orderListBean.name + "   " + orderListBean.receipt_mobile);
        holder.tvOrderStateDesc.setText(orderListBean.order_state_desc);
        holder.tvProductName.setText(orderListBean.product_info + "等" + totalNum + "件" + "商品");
        // The loan figure is amount minus firstpay, both parsed as doubles; for example, "1000"
        // and "200" give "800.0元". HTML font tags colour the three values.
        holder.tvProductCount
                .setText(Html.fromHtml(String.format("总金额<font color='#6AB3FF'>%s</font> - 首付金额<font color='#6AB3FF'>%s</font> =" +
                                " 借点花<font color='#ff4444'>%s</font>",
                        orderListBean.amount + "元",
                        orderListBean.firstpay + "元",
                        Double.valueOf(orderListBean.amount) - Double.valueOf(orderListBean.firstpay) + "元")));

        // A flag of 0 hides its button and any other value shows it. Setting both on every bind
        // stops a recycled row from keeping the previous row's visibility.
        holder.tvUploadInfo.setVisibility(orderListBean.can_submit_flag==0?View.GONE:View.VISIBLE);
        holder.tvCancelOrder.setVisibility(orderListBean.is_cancel_flag==0?View.GONE:View.VISIBLE);

        return convertView;
    }

    /**
     * Caches one row's child views so findViewById runs only when the row is inflated.
     */
    class ViewHolder {
        TextView tvUploadInfo,//上传资料
                tvOrderTrace,//订单追踪
                tvNameReceiptMobile,//订单 买家
                tvOrderStateDesc,//订单状态
                tvProductName,//商品
                tvProductCount,//价格
                tvCancelOrder;//取消订单

    }

    public void setOnCancelOrderListener(OnCancelOrderListener onCancelOrderListener) {
        this.onCancelOrderListener = onCancelOrderListener;
    }

    /**
     * Implemented by the list's owner to act on cancel taps.
     */
    public interface OnCancelOrderListener {
        void onCancelOrderClick(int position, String orderId);
    }
}
