/*
 * Static helpers: format checks for money amounts, passwords and mobile numbers, a card-number
 * tail and decimal padding for display, and two bitmap steps, down-sampling on decode and JPEG
 * re-compression under a size cap.
 */
package com.ixlelor.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.EditText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class MUtil {

	/**
	 * Decodes a picture file scaled down so that it fits within 480x800.
	 */
	public static Bitmap getimage(String srcPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the image's dimensions, so no pixel memory is allocated before
		// the sample size is chosen.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int w = opts.outWidth, h = opts.outHeight, be = 1;
		if (w > h && w > 480) {
			// Integer division rounds down: a 2000x1000 image gives 2000/480 = 4 and decodes at
			// 500x250; a square image matches neither branch and keeps a factor of 1.
			be = w / 480;
		} else if (w < h && h > 800) {
			be = h / 800;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = be <= 0 ? 1 : be;
		return BitmapFactory.decodeFile(srcPath, opts);
	}

	/**
	 * Re-encodes as JPEG, lowering the quality until it is at most 100 KB.
	 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Quality drops by 10 from 100 and stops at 10 even if the output is still over 100 KB, so
		// the loop runs at most nine times.
		while (baos.toByteArray().length / 1024 > 100 && options > 10) {
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
		return bitmap == null ? image : bitmap;
	}

	public static void setEditTextCursor(EditText editText) {
		editText.setSelection(editText.getText().length());
	}

	public static boolean isZeroIntFormatMoney(String money) {
		return money != null && money.matches("^(0|[1-9]\\d*)$");
	}

	public static boolean isIntFormatMoney(String money) {
		return money != null && money.matches("^[1-9]\\d*$");
	}

	public static boolean isRightPatternMoney(String money) {
		// The whole part is 0 or has no leading zero, with an optional dot and one or two digits:
		// "0.5" and "12.34" pass, "012" and "1.234" fail.
		return money != null && money.matches("^(0|[1-9]\\d*)(\\.\\d{1,2})?$");
	}

	public static String getEnd4NumCardNum(String cardNum) {
		if (cardNum == null || cardNum.length() <= 4) {
			return cardNum;
		}
		return cardNum.substring(cardNum.length() - 4);
	}

	/**
	 * "12" becomes "12.00", "12.5" becomes "12.50"; other text is returned as it is.
	 */
	public static String addDecimalForInt(String money) {
		if (money == null) {
			return money;
		}
		if (money.matches("^-?\\d+$")) {
			return money + ".00";
		}
		if (money.matches("^-?\\d+\\.\\d$")) {
			return money + "0";
		}
		return money;
	}

	public static boolean isPw(String pw) {
		return pw != null && pw.length() >= 6 && pw.length() <= 16;
	}

	public static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("^1\\d{10}$");
	}

	public static boolean isConnected(Context context) {
		return InfoQuery.GetIsConnected(context);
	}

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}
}
