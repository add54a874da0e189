/*
 * Binds the scanning-customer rows. Each row shows the customer's name and payment status and
 * reuses its views through a ViewHolder tag. The first time a bean is bound, it reports a Baidu
 * StatService event for the status "支付中", "支付成功" or "支付失败". The row at position 0 fades in while
 * sliding in from the left.
 */
package com.ixlelor.ixlelor_marchant.ui.o2oQrCode;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.ixlelor.baseAdapter.MBaseAdapter;
import com.ixlelor.ixlelor_marchant.R;

import java.util.ArrayList;

public class O2oQrCodeShowAdapter extends MBaseAdapter {
	private O2oQrCodeShowBean mO2oQrCodeShowBean;

	public O2oQrCodeShowAdapter(Activity context) {
		super(context);
	}

	public O2oQrCodeShowAdapter(Activity context, ArrayList<O2oQrCodeShowBean> items) {
		super(context, items);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_o2o_show_list, null);
			viewHolder.customerName = (TextView) convertView
					.findViewById(R.id.itemO2oShowName);
			viewHolder.payStatue = (TextView) convertView
					.findViewById(R.id.itemO2oPayType);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// items is the adapter's list, filled by AddItems; the cast assumes it holds only
		// O2oQrCodeShowBean entries.
		O2oQrCodeShowBean o2oQrCodeShowBean = (O2oQrCodeShowBean) items
				.get(position);

		viewHolder.customerName.setText(o2oQrCodeShowBean.customerName);
		viewHolder.payStatue.setText(o2oQrCodeShowBean.payStatue);

		// Each payment notice is counted once, not on every bind of its row.
		if (!o2oQrCodeShowBean.counted) {
			// The flag lives on the bean, and the activity replaces a customer's row with a new
			// bean, so a new status for the same uid is counted again.
			o2oQrCodeShowBean.counted = true;
			// payStatue must be non-null here; any other status text sends no event but is still
			// marked counted.
			if (o2oQrCodeShowBean.payStatue.equals("支付中")) {
				StatService.onEvent(context, "waitPayResult", "用户扫码支付中");
			} else if(o2oQrCodeShowBean.payStatue.equals("支付成功")){
				StatService.onEvent(context, "paySuccess", "用户扫码支付成功");
			} else if(o2oQrCodeShowBean.payStatue.equals("支付失败")){
				StatService.onEvent(context, "payFailed", "用户扫码支付失败");
			}
		}

		// Position 0 is the newest row because the activity inserts at index 0; the animation runs
		// on every getView call for that position.
		if(position==0){
			convertView.startAnimation(getListAnim());
		}
		return convertView;
	}

	private AnimationSet getListAnim() {
		
		// The alpha fade runs from 0 to 1 in 300 ms, while the slide moves x from minus one row
		// width to 0 over 1000 ms; y does not change.
		AnimationSet animSet = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(300);
		animSet.addAnimation(animation);
		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -1f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(1000);
		animSet.addAnimation(animation);

		return animSet;
	}
	private class ViewHolder {
		TextView customerName;
		TextView payStatue;
	}
}
