/*
 * Draws withdrawal records into the fund-details row layout, reusing row views through ViewHolder
 * tags. The items and inflater come from MBaseAdapter, and WithdrawRecordActivity fills the items
 * through AddItems.
 */
package com.ixlelor.ixlelor_marchant.ui.accountManager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlelor.baseAdapter.MBaseAdapter;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.tools.MUtil;

public class WithdrawRecordAdapter extends MBaseAdapter {

	public WithdrawRecordAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is offered. Otherwise the holder stored in
		// the view's tag is reused.
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = inflater.inflate(R.layout.item_fund_details_layout, null);
			viewHolder.tvHintFund = (TextView) contentView.findViewById(R.id.tvHintFund);
			viewHolder.tvCreateTime = (TextView) contentView.findViewById(R.id.tvCreateTime);
			viewHolder.tvFund = (TextView) contentView.findViewById(R.id.tvFund);
			viewHolder.tvBalance = (TextView) contentView.findViewById(R.id.tvBalance);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}

		WithdrawRecordBean item;
		// Every item is expected to be a WithdrawRecordBean, because that is the only type the
		// activity adds.
		item = (WithdrawRecordBean) items.get(position);

		viewHolder.tvCreateTime.setText(item.create_time);
		viewHolder.tvHintFund.setText("账户提现");
		// The balance view shows the status text, not a balance.
		viewHolder.tvBalance.setText(item.withdraw_status);
		// The amount is formatted by MUtil.addDecimalForInt, then prefixed with "-" and suffixed
		// with 元 to show money leaving the account.
		viewHolder.tvFund.setText("-" + MUtil.addDecimalForInt(item.amount) + "元");

		return contentView;
	}

	class ViewHolder {
		TextView tvHintFund;
		TextView tvCreateTime;
		TextView tvFund;
		TextView tvBalance;
	}
}
