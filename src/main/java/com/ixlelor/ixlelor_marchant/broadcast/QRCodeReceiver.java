/*
 * Receives broadcasts with the QR-code action and hands the string extra stored under KEY_EXTRAS
 * to the listener given at construction. Intents with any other action are ignored.
 */
package com.ixlelor.ixlelor_marchant.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixlelor.tools.MUtil;

public class QRCodeReceiver extends BroadcastReceiver {

	/**
	 * Set once in the constructor. A null listener is allowed and just means nothing is delivered.
	 */
	private OnQRCodeReceiverListener mOnQRCodeReceiverListener;
	
	public static final String QRCODE_RECEIVE_ACTION = "com.ixlelor.ixlelor_marchant.QRCODE_RECEIVE_ACTION";
	public static final String KEY_EXTRAS = "extras";
	
	public QRCodeReceiver(OnQRCodeReceiverListener listener){
		mOnQRCodeReceiverListener = listener;
		Log.e("@@@@@", "@@TestReceiver");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (QRCODE_RECEIVE_ACTION.equals(intent.getAction())) {
            String extras = intent.getStringExtra(KEY_EXTRAS);
            // When MUtil.isEmpty reports the extra as empty, nothing is delivered, so the listener
            // is not called with an empty value.
            if (!MUtil.isEmpty(extras) && mOnQRCodeReceiverListener != null) {
            	mOnQRCodeReceiverListener.OnQRCodeReceiverListener(extras);
            }
        }
	}

	public interface OnQRCodeReceiverListener{
		void OnQRCodeReceiverListener(String extras);
	}
}
