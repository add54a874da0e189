/*
 * Binds saved payment codes (O2oQrCodeBean) to rows of the collection list shown in
 * O2oMerchantActivity. A new row view is inflated only when no recycled one is passed in, and its
 * ViewHolder stores itself as the view's tag. Each bind then fills the text with the amount,
 * adding the code name in parentheses when one exists.
 */
package com.ixlelor.ixlelor_marchant.ui.o2o;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelor.baseAdapter.MBaseAdapter;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.ui.o2oQrCode.O2oQrCodeBean;

public class O2oGatherCodeAdapter extends MBaseAdapter<O2oQrCodeBean>
{

    public O2oGatherCodeAdapter(Activity context)
    {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // Inflating with a null parent means the item layout's root layout params are not
            // applied against the list.
            convertView = inflater.inflate(R.layout.activity_gather_code_item, null);
            // the holder attaches itself to the view as its tag
            new ViewHolder(convertView);

        }

        // The cast holds because the ViewHolder constructor is the only place that sets this tag.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The two views are looked up again on every bind and overwrite the fields the holder
        // already filled.
        holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
        holder.imgArrow = (ImageView) convertView.findViewById(R.id.imgArrow);
        O2oQrCodeBean gatherCodeBean = items.get(position);

        // Example: amount "10.00" with name "tea" shows "10.00(tea)"; with an empty or null name
        // it shows "10.00".
        if (TextUtils.isEmpty(gatherCodeBean.payment_code_name))
            holder.tvContent.setText(gatherCodeBean.payment_code_amount);
        else
            holder.tvContent.setText(gatherCodeBean.payment_code_amount + "(" + gatherCodeBean.payment_code_name + ")");

        return convertView;
    }

    class ViewHolder
    {
        TextView tvContent;
        ImageView imgArrow;

        /**
         * Looks up both child views once and attaches the holder to the row view through setTag.
         */
        public ViewHolder(View view)
        {
            imgArrow = (ImageView) view.findViewById(R.id.imgArrow);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            view.setTag(this);
        }
    }

}
