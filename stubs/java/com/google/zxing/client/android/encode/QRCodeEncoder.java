// Stand-in for the zxing Android app's QRCodeEncoder (not a library artifact): reads the
// ENCODE_DATA / ENCODE_FORMAT extras of an intent and encodes them into a bitmap with zxing core.
package com.google.zxing.client.android.encode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public final class QRCodeEncoder {
	private final String contents;
	private final int dimension;

	/**
	 * Context, useVCard and any ENCODE_TYPE extra are ignored, and formats other than QR_CODE
	 * throw, unlike the zxing app's encoder, which also encodes contacts and one-dimensional
	 * barcodes.
	 */
	public QRCodeEncoder(Context context, Intent intent, int dimension, boolean useVCard) throws WriterException {
		String format = intent.getStringExtra("ENCODE_FORMAT");
		if (format != null && BarcodeFormat.valueOf(format) != BarcodeFormat.QR_CODE) {
			throw new WriterException("Only QR_CODE is supported: " + format);
		}
		this.contents = intent.getStringExtra("ENCODE_DATA");
		if (contents == null || contents.length() == 0) {
			throw new WriterException("No contents to encode");
		}
		this.dimension = dimension;
	}

	public String getDisplayContents() {
		return contents;
	}

	public Bitmap encodeAsBitmap() throws WriterException {
		BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, dimension, dimension);
		int w = matrix.getWidth(), h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
