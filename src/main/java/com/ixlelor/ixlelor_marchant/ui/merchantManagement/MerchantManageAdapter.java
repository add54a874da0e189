/*
 * Shows each merchant as one list row holding the company name, the person's name joined to the
 * mobile number, and a status description. getView reuses recycled rows through a ViewHolder kept
 * in the view's tag. Rows are read from the items list held by MBaseAdapter, so they change only
 * when the owning screen calls that base class's data methods.
 */
package com.ixlelor.ixlelor_marchant.ui.merchantManagement;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlelor.baseAdapter.MBaseAdapter;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.parser.NormalJsonSceneBase;

import java.util.ArrayList;

/**
 * Every element of items must be a MerchantBean, because getView casts each one without checking.
 */
public class MerchantManageAdapter extends MBaseAdapter {

    private NormalJsonSceneBase notificationIsReadScene;

    public MerchantManageAdapter(Activity context) {
        super(context);
    }

    public MerchantManageAdapter(Activity context, ArrayList<MerchantBean> toAddList) {
        super(context, toAddList);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a new row inflates the layout and looks up its three TextViews. A recycled row gets
        // the same holder back from its tag, so the lookups run once per row view.
        if (convertView == null) {
            holder = new ViewHolder();
            // The layout is inflated with a null parent, so the row is not attached here. The
            // ListView adds the returned view itself.
            convertView = inflater.inflate(R.layout.item_merchant_management_layout, null);
            holder.tv_points_merchants_company_name = (TextView) convertView.findViewById(R.id.tv_points_merchants_company_name);
            holder.tv_points_merchants_name = (TextView) convertView.findViewById(R.id.tv_points_merchants_name);
            holder.tv_operating_status = (TextView) convertView.findViewById(R.id.tv_operating_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MerchantBean merchantBean = (MerchantBean) items.get(position);

        holder.tv_points_merchants_company_name.setText(merchantBean.merch_name);
        // The spacer returned by Html.fromHtml is turned into text by string concatenation, so
        // this line shows plain text with no styled spans.
        holder.tv_points_merchants_name.setText(merchantBean.name+ Html.fromHtml("&nbsp&nbsp&nbsp&nbsp&nbsp")+merchantBean.mobile);
        holder.tv_operating_status.setText(merchantBean.approval_status_dec);

        return convertView;
    }


    /**
     * The holder caches the row's views and is stored as the row's tag.
     */
    class ViewHolder {
        TextView tv_points_merchants_company_name;
        TextView tv_points_merchants_name;
        TextView tv_operating_status;

    }
}
