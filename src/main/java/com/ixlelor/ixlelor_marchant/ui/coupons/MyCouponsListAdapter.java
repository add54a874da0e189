/*
 * Renders each coupon in the adapter's item list as a card. getView inflates the row layout once
 * and caches its views in a ViewHolder stored as the view's tag. It then styles and fills the card
 * from the CouponsListBean at that position. A use_status of "1" selects white backgrounds and a
 * theme-colored status label; any other value gives a fully gray card with the stopped label.
 */
package com.ixlelor.ixlelor_marchant.ui.coupons;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelor.baseAdapter.MBaseAdapter;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.widget.AlwaysMarqueeTextView;

public class MyCouponsListAdapter extends MBaseAdapter{
    public MyCouponsListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View v,ViewGroup parent) {
        // A null convertView means a fresh row, so the views are looked up once and kept in the
        // holder; a recycled row gets its holder back from the tag and skips findViewById.
        ViewHolder holder = null;
        if(v == null){
            holder = new ViewHolder();
           v = inflater.inflate(R.layout.item_coupons_list_layout, null);

            holder.tvCouponsAmount = (TextView) v.findViewById(R.id.tvCouponsAmount);

            holder.tvCouponsStateDesc = (TextView) v.findViewById(R.id.tvCouponsStateDesc);

            holder.tvCouponsTerm = (TextView) v.findViewById(R.id.tvCouponsTerm);

            holder.tvCouponsTime = (TextView) v.findViewById(R.id.tvCouponsTime);

            holder.tvCouponsExplain = (AlwaysMarqueeTextView) v.findViewById(R.id.tvCouponsExplain);

            holder.rlCouponsStatusTopOn = (RelativeLayout) v.findViewById(R.id.rlCouponsStatusTopOn);

            holder.rlCouponsStatusBottomOn = (LinearLayout) v.findViewById(R.id.rlCouponsStatusBottomOn);

            holder.tvCouponsTip = (TextView) v.findViewById(R.id.tvCouponsTip);
            holder.tvCouponsTermTip = (TextView) v.findViewById(R.id.tvCouponsTermTip);
            holder.tvCouponsTimeTip = (TextView) v.findViewById(R.id.tvCouponsTimeTip);
            holder.tvCouponsExplainTip = (TextView) v.findViewById(R.id.tvCouponsExplainTip);

            v.setTag(holder);
        }else{
            holder = (ViewHolder) v.getTag();
        }

        // items, context and inflater come from MBaseAdapter, and the cast expects every entry in
        // items to be a CouponsListBean.
        CouponsListBean couponsListBean = (CouponsListBean) items.get(position);
        // Both branches set the same nine text colors and both backgrounds because a recycled row
        // still carries the styling of the coupon it showed before. Leaving one out in either
        // branch would let that old color show. An empty use_status, which optString gives for a
        // missing key, falls to the gray branch.
        if(couponsListBean.use_status.equals("1")){
            holder.rlCouponsStatusTopOn.setBackgroundResource(R.drawable.coupons_item_white_bg_top);
            holder.rlCouponsStatusBottomOn.setBackgroundResource(R.drawable.coupons_item_white_bg_bottom);

            holder.tvCouponsAmount.setTextColor(context.getResources().getColor(R.color.translucency));
            holder.tvCouponsTerm.setTextColor(context.getResources().getColor(R.color.tv_bg));
            holder.tvCouponsTime.setTextColor(context.getResources().getColor(R.color.tv_bg));
            holder.tvCouponsExplain.setTextColor(context.getResources().getColor(R.color.tv_bg));

            holder.tvCouponsStateDesc.setTextColor(context.getResources().getColor(R.color.theme_tv_color));

            holder.tvCouponsTip.setTextColor(context.getResources().getColor(R.color.tv_bg));
            holder.tvCouponsTermTip.setTextColor(context.getResources().getColor(R.color.tv_bg));
            holder.tvCouponsTimeTip.setTextColor(context.getResources().getColor(R.color.tv_bg));
            holder.tvCouponsExplainTip.setTextColor(context.getResources().getColor(R.color.tv_bg));
            holder.tvCouponsStateDesc.setText("发放中");

        }else{
            holder.rlCouponsStatusTopOn.setBackgroundResource(R.drawable.coupons_item_gray_bg_top);
            holder.rlCouponsStatusBottomOn.setBackgroundResource(R.drawable.coupons_item_gray_bg_bottom);
            holder.tvCouponsAmount.setTextColor(context.getResources().getColor(R.color.gray));
            holder.tvCouponsTerm.setTextColor(context.getResources().getColor(R.color.gray));
            holder.tvCouponsTime.setTextColor(context.getResources().getColor(R.color.gray));
            holder.tvCouponsExplain.setTextColor(context.getResources().getColor(R.color.gray));

            holder.tvCouponsStateDesc.setTextColor(context.getResources().getColor(R.color.gray));

            holder.tvCouponsTip.setTextColor(context.getResources().getColor(R.color.gray));
            holder.tvCouponsTermTip.setTextColor(context.getResources().getColor(R.color.gray));
            holder.tvCouponsTimeTip.setTextColor(context.getResources().getColor(R.color.gray));
            holder.tvCouponsExplainTip.setTextColor(context.getResources().getColor(R.color.gray));
            holder.tvCouponsStateDesc.setText("已停发");
        }


        // Example: amount "50" becomes <font><big><strong>￥50</strong></big>&nbsp&nbsp&nbsp</font>
        // followed by the coupon word, so Html.fromHtml draws a large bold ￥50, three spaces, then
        // the plain label.
        holder.tvCouponsAmount.setText(Html.fromHtml(String.format("<font><big><strong>%s</strong></big>&nbsp&nbsp&nbsp</font>优惠券", "￥"+couponsListBean.amount)));
        // With use_limit_amount "100" this reads 满 ￥100, and with valid_days "7" the next line
        // reads 自领取后7天内有效. Only valid_days is shown whatever valid_type holds, and start_valid and
        // end_valid are not used here.
        holder.tvCouponsTerm.setText("满 ￥"+couponsListBean.use_limit_amount);
        holder.tvCouponsTime.setText("自领取后"+couponsListBean.valid_days+"天内有效");
        // The instruction goes into the always-marquee view, so long text scrolls instead of being
        // cut off.
        holder.tvCouponsExplain.setText(couponsListBean.instruction);

        return v;
    }


    /**
     * Caches the row's views so a recycled row needs no lookups; the four Tip views are only
     * recolored here, never given text.
     */
    class ViewHolder{
        TextView tvCouponsAmount;
        TextView tvCouponsStateDesc;
        TextView tvCouponsTerm;
        TextView tvCouponsTime;
        AlwaysMarqueeTextView tvCouponsExplain;
        RelativeLayout rlCouponsStatusTopOn;
        LinearLayout rlCouponsStatusBottomOn;
        TextView tvCouponsTip;
        TextView tvCouponsTermTip;
        TextView tvCouponsTimeTip;
        TextView tvCouponsExplainTip;
    }
}
