/*
 * Renders each tracking entry as a row. The first row (position 0) inflates its own marker stub
 * and uses the theme text color; every later row inflates the other stub and color. Each row is
 * inflated fresh on every call, and each new view's ViewStub is inflated exactly once.
 */
package com.ixlelor.ixlelor_marchant.ui.ordertrace;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.ixlelor.baseAdapter.MBaseAdapter;
import com.ixlelor.ixlelor_marchant.R;

public class OrderTraceAdapter extends MBaseAdapter {

    public OrderTraceAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_order_trace_layout, null);
        ViewStub viewstubTop = (ViewStub) view.findViewById(R.id.viewstubTop);
        ViewStub viewstubOther = (ViewStub) view.findViewById(R.id.viewstubOther);
        TextView tvTraceInfo = (TextView) view.findViewById(R.id.tvTraceInfo);
        TextView tvHintCreateTime = (TextView) view.findViewById(R.id.tvHintCreateTime);
        // items comes from MBaseAdapter and is filled by AddItems. Because OrderTraceJsonItems
        // reverses the server array, position 0 holds the last entry the server sent.
        OrderTraceBean orderTraceBean = (OrderTraceBean) items.get(position);
        if (position == 0) {
            viewstubTop.inflate();
            tvTraceInfo.setTextColor(context.getResources().getColor(R.color.theme_tv_color));
        } else {
            viewstubOther.inflate();
            tvTraceInfo.setTextColor(context.getResources().getColor(R.color.tv_bg));
        }

        tvTraceInfo.setText(orderTraceBean.content);
        tvHintCreateTime.setText(orderTraceBean.msg_time);

        return view;
    }

}
