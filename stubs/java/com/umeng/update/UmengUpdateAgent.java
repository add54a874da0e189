// Stand-in for the Umeng update SDK's UmengUpdateAgent. update() asks the app's own server
// (TargetUrl.rootUrl, controller "common", action "newestVersion") on a background thread,
// compares the answer's data.version with the app's version name and reports to the
// UmengUpdateListener on the main looper: 0 newer (UpdateResponse), 1 none, 2 not on Wi-Fi
// (only-Wi-Fi set), 3 time-out/error. showUpdateDialog shows the log in an AlertDialog whose
// buttons report 6 (update now) / 7 (not now) to the UmengDialogButtonListener. There is no
// package to download, so silentUpdate only logs.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixlelor.network.TargetUrl;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UmengUpdateAgent {
	private static final String TAG = "UmengUpdateAgent";
	private static boolean updateOnlyWifi;
	private static boolean updateAutoPopup = true;
	private static boolean richNotification;
	private static UmengUpdateListener updateListener;
	private static UmengDialogButtonListener dialogListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setRichNotification(boolean rich) {
		richNotification = rich;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		dialogListener = listener;
	}

	public static void update(final Context context) {
		final Context app = context.getApplicationContext();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				UpdateResponse response = null;
				int status;
				try {
					response = query(app);
					status = newer(response.version, currentVersion(app)) ? 0 : 1;
				} catch (Exception e) {
					Log.w(TAG, "update check failed", e);
					status = 3;
				}
				final int result = status;
				final UpdateResponse info = response;
				main.post(new Runnable() {
					@Override
					public void run() {
						int s = result;
						if (updateOnlyWifi && !onWifi(app)) {
							s = 2;
						}
						if (s == 0 && updateAutoPopup) {
							showUpdateDialog(context, info);
						}
						if (updateListener != null) {
							updateListener.onUpdateReturned(s, s == 0 ? info : null);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * The buttons only report 6 or 7 to the dialog listener. Unlike the dialog in Umeng's SDK,
	 * choosing update now downloads nothing here.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse info) {
		new AlertDialog.Builder(context).setTitle("发现新版本 " + info.version).setMessage(info.updateLog)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dialogListener != null) {
							dialogListener.onClick(6);
						}
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dialogListener != null) {
							dialogListener.onClick(7);
						}
					}
				}).show();
	}

	/**
	 * Umeng's silentUpdate checks for a newer version and downloads it in the background without a
	 * prompt. Here nothing is checked or fetched, and no listener is told.
	 */
	public static void silentUpdate(Context context) {
		Log.i(TAG, "silent update requested (no package to download here), rich notification " + richNotification);
	}

	private static UpdateResponse query(Context context) throws Exception {
		JSONObject body = new JSONObject().put("data", new JSONObject().put("action", "newestVersion"))
				.put("system", new JSONObject().put("controller", "common"));
		HttpURLConnection conn = (HttpURLConnection) new URL(TargetUrl.rootUrl).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		try {
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != 200) {
				throw new IllegalStateException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
			JSONObject data = new JSONObject(buf.toString("UTF-8")).getJSONObject("data");
			UpdateResponse response = new UpdateResponse();
			response.version = data.getString("version");
			response.updateLog = data.optString("update_log");
			return response;
		} finally {
			conn.disconnect();
		}
	}

	private static String currentVersion(Context context) throws Exception {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	/**
	 * Compares dotted version names part by part, numerically where both parts are numbers.
	 */
	static boolean newer(String remote, String local) {
		String[] r = remote.split("\\."), l = (local == null ? "" : local).split("\\.");
		for (int i = 0; i < Math.max(r.length, l.length); i++) {
			String a = i < r.length ? r[i] : "0", b = i < l.length ? l[i] : "0";
			int c = a.matches("\\d+") && b.matches("\\d+") ? Long.compare(Long.parseLong(a), Long.parseLong(b)) : a.compareTo(b);
			if (c != 0) {
				return c > 0;
			}
		}
		return false;
	}

	private static boolean onWifi(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
