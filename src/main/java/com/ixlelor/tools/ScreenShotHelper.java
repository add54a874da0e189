/*
 * Captures the activity's whole window by drawing its decor view onto an ARGB_8888 bitmap, then
 * writes it as a PNG into an app-specific screenshot folder and reports success or failure with a
 * toast.
 */
package com.ixlelor.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenShotHelper {

	/**
	 * Saves the activity's window as a PNG named after the amount and name (characters a file name
	 * can't hold become "_"), and toasts the path.
	 */
	public static void GetandSaveCurrentImage(Activity activity, String amount, String name) {
		View decorView = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
		decorView.draw(new Canvas(bitmap));
		File dir = activity.getExternalFilesDir("screenshot");
		// External app storage can be unavailable, so the cache directory serves as the fallback.
		if (dir == null) {
			dir = new File(activity.getCacheDir(), "screenshot");
		}
		dir.mkdirs();
		String label = (amount + "_" + name).replaceAll("[\\\\/:*?\"<>|]", "_");
		// The millisecond timestamp keeps repeated captures with the same amount and name from
		// overwriting each other.
		File file = new File(dir, "qrcode_" + label + "_" + System.currentTimeMillis() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			Toast.makeText(activity, "截图已保存到" + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(activity, "截图保存失败", Toast.LENGTH_SHORT).show();
		}
	}
}
