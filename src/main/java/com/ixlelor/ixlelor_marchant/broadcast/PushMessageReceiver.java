package com.ixlelor.ixlelor_marchant.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/** A push message's extras go on to the open payment QR screen as QRCODE_RECEIVE_ACTION. */
public class PushMessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			context.sendBroadcast(new Intent(QRCodeReceiver.QRCODE_RECEIVE_ACTION).setPackage(context.getPackageName())
					.putExtra(QRCodeReceiver.KEY_EXTRAS, intent.getStringExtra(JPushInterface.EXTRA_EXTRA)));
		}
	}
}
