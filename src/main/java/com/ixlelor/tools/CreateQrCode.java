package com.ixlelor.tools;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.google.zxing.client.android.encode.QRCodeEncoder;

public class CreateQrCode {

	/**
	 * Encodes the intent's ENCODE_DATA as a QR code into imageView (7/8 of the smaller screen side)
	 * and shows the encoded text in textView when one is given.
	 */
	public static void setQrCode(Activity activity, Intent intent, ImageView imageView, TextView textView) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int dimension = Math.min(dm.widthPixels, dm.heightPixels) * 7 / 8;
		try {
			QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(activity, intent, dimension, false);
			imageView.setImageBitmap(qrCodeEncoder.encodeAsBitmap());
			if (textView != null) {
				textView.setText(qrCodeEncoder.getDisplayContents());
			}
		} catch (WriterException e) {
			Log.e("CreateQrCode", "Could not encode barcode", e);
		}
	}
}
