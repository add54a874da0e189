/*
 * Lists orders as rows. Each row shows the buyer name with the receipt phone, the order state, the
 * consumption and actual income amounts with two decimals, a discount marker, and a trace link
 * that opens OrderTraceActivity for that row's order_id. Recycled row views are reused, and their
 * child views are kept in a ViewHolder stored as the row's tag.
 */
package com.ixlelor.ixlelor_marchant.ui.o2oWithdraw;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlelor.baseAdapter.MBaseAdapter;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.ui.ordertrace.OrderTraceActivity;

import java.text.DecimalFormat;

public class WithDrawAdapter extends MBaseAdapter {

	public WithDrawAdapter(Activity context) {
		super(context);
	}

	/**
	 * Looks up the six text views once and tags the row with itself, so a recycled row can get
	 * them back through getTag without repeating findViewById.
	 */
	class ViewHolder {
		TextView tvNameAndMobile;
		TextView tvWithdrawStateDesc;
		TextView tvWithdrawActualConsumption;
		TextView tvWithdrawRealIncome;
		TextView tvWithdrawTrace;
		TextView tvWithdrawUsedDiscount;

		ViewHolder(View item) {

			tvNameAndMobile = (TextView) item.findViewById(R.id.tvNameAndMobile);

			tvWithdrawStateDesc = (TextView) item.findViewById(R.id.tvWithdrawStateDesc);

			tvWithdrawActualConsumption = (TextView) item.findViewById(R.id.tvWithdrawActualConsumption);

			tvWithdrawRealIncome = (TextView) item.findViewById(R.id.tvWithdrawRealIncome);

			tvWithdrawTrace = (TextView) item.findViewById(R.id.tvWithdrawTrace);

			tvWithdrawUsedDiscount = (TextView) item.findViewById(R.id.tvWithdrawUsedDiscount);

			item.setTag(this);

		}

	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_o2o_withdraw_layout, null);
			holder = new ViewHolder(convertView);
		}
		// The holder is always read from the tag, which covers both a newly inflated row (tagged
		// in the ViewHolder constructor) and a recycled one.
		holder = (ViewHolder) convertView.getTag();
		final WithDrawBean withDrawBean = (WithDrawBean) items.get(position);
		holder.tvNameAndMobile.setText(withDrawBean.buyer_name + "  " + withDrawBean.receipt_mobile);
		holder.tvWithdrawStateDesc.setText(withDrawBean.order_state_desc);

		DecimalFormat fnum = new DecimalFormat("##0.00");
		// Both amounts go through Double.valueOf, so an empty or non-numeric string throws
		// NumberFormatException; "12" is shown as "12.00元".
		holder.tvWithdrawActualConsumption.setText(fnum.format(Double.valueOf(withDrawBean.amount)) + "元");
		holder.tvWithdrawRealIncome.setText(fnum.format(Double.valueOf(withDrawBean.actual_amount)) + "元");

		// Visibility is set on every bind because a recycled row keeps the previous item's state;
		// a value other than 0 or 1 leaves the marker as the recycled row had it.
		if (withDrawBean.is_use_discount == 1) {
			holder.tvWithdrawUsedDiscount.setVisibility(View.VISIBLE);
		} else if (withDrawBean.is_use_discount == 0) {
			holder.tvWithdrawUsedDiscount.setVisibility(View.GONE);
		}

		// A new listener replaces the recycled row's listener on each bind, and it captures the
		// final bean, so a click always traces the order shown in the row.
		holder.tvWithdrawTrace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OrderTraceActivity.class);
				intent.putExtra("order_id", withDrawBean.order_id);
				context.startActivity(intent);
			}
		});

		return convertView;

	}

}
