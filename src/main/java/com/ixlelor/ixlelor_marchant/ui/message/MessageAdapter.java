/*
 * Binds message-center rows from MessageBean items and turns a row tap into navigation plus a
 * mark-as-read request. getView reuses rows through a ViewHolder stored as the view tag. On each
 * bind it copies the bean's target type, target key and read flag into that holder and sets a
 * fresh click listener. The listener picks an activity from the target type. For an unread row it
 * then updates the bean, the holder and the background before sending a readNotify request keyed
 * by the message id.
 */
package com.ixlelor.ixlelor_marchant.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelor.baseAdapter.MBaseAdapter;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseJsonItems;
import com.ixlelor.ixlelor_marchant.ui.accountManager.WithdrawRecordActivity;
import com.ixlelor.ixlelor_marchant.ui.fund.FundDetailsActivity;
import com.ixlelor.ixlelor_marchant.ui.o2oWithdraw.O2oWithDrawDetailsActivity;
import com.ixlelor.ixlelor_marchant.ui.orderinfo.OrderDetailsInfoActivity;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.network.OnSceneCallBack;
import com.ixlelor.parser.NormalJsonSceneBase;

import java.util.ArrayList;

public class MessageAdapter extends MBaseAdapter {

	public MessageAdapter(Activity pContext, ArrayList<MessageBean> pItems) {
		super(pContext, pItems);
	}

	public MessageAdapter(Activity pContext) {
		super(pContext);
	}

	/**
	 * Per-row cache of child views plus the bean fields the click listener needs; it is refilled
	 * on every bind, so a recycled row does not keep the previous item's target.
	 */
	class ViewHolder {
		TextView tvMessage;
		TextView tvTime;
		RelativeLayout rlBg;
		String notify_object_type;
		String notify_object_pk;
		int isRead;
	}

	/**
	 * Holds the most recent read request; each tap on an unread row replaces it with a new scene.
	 */
	private NormalJsonSceneBase notificationIsReadScene;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the root's layout parameters from the item layout
			// are not applied against the list.
			convertView = inflater.inflate(R.layout.item_message_center, null);
			holder.tvMessage = (TextView) convertView.findViewById(R.id.tvMessage);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.rlBg = (RelativeLayout) convertView.findViewById(R.id.rlBg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MessageBean messageBean = (MessageBean) items.get(position);
		holder.tvMessage.setText(messageBean.message);
		holder.tvTime.setText(messageBean.time);
		holder.notify_object_type = messageBean.notify_object_type;
		holder.notify_object_pk = messageBean.notify_object_pk;
		holder.isRead = messageBean.isRead;
		// A read flag of 0 means unread and gets the highlight colour; any other value shows
		// white.
		if (holder.isRead == 0) {
			holder.rlBg.setBackgroundResource(R.color.bg_message_center);
		} else {
			holder.rlBg.setBackgroundResource(R.color.white);
		}

		final ViewHolder clickHolder = holder;
		// The listener is replaced on every bind, so it reads the holder and bean of the item
		// currently shown in this row.
		holder.rlBg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (clickHolder.notify_object_type.equals("ORDER")) {
					Intent intent = new Intent(context, OrderDetailsInfoActivity.class);
					intent.putExtra("order_id", clickHolder.notify_object_pk);
					// All four targets are started for a result with the same request code, so the
					// hosting activity gets one code whichever screen was opened.
					context.startActivityForResult(intent, 25);
				} else if (clickHolder.notify_object_type.equals("DETAIL")) {
					Intent intent = new Intent(context, FundDetailsActivity.class);
					context.startActivityForResult(intent, 25);
				} else if (clickHolder.notify_object_type.equals("WITHDRAW")) {
					Intent intent = new Intent(context, WithdrawRecordActivity.class);
					context.startActivityForResult(intent, 25);
				} else if (clickHolder.notify_object_type.equals("PAYMENTCODE_ORDER")) {
					Intent intent = new Intent(context, O2oWithDrawDetailsActivity.class);
					intent.putExtra("order_id", clickHolder.notify_object_pk);
					context.startActivityForResult(intent, 25);
				} else {
					// An unknown target type only shows a short toast; the read handling below
					// still runs for it.
					Toast.makeText(context, "没有更多信息了", Toast.LENGTH_SHORT).show();
				}
				// The local state is switched to read before the server call, and both callbacks
				// are empty, so the row stays white whatever the server answers.
				if (clickHolder.isRead == 0) {
					clickHolder.rlBg.setBackgroundResource(R.color.white);
					messageBean.isRead = 1;
					clickHolder.isRead = 1;
					notificationIsReadScene = new NormalJsonSceneBase();
					notificationIsReadScene.doScene(new OnSceneCallBack() {
						@Override
						public void OnFailed(int status, String info, NetSceneBase netScene) {

						}

						@Override
						public void OnSuccess(BaseJsonItem data, NetSceneBase netScene) {

						}
					}, new BaseJsonItems(), "notify", "action", "readNotify", "index", messageBean.messageId);
				}
			}
		});
		return convertView;
	}

}
