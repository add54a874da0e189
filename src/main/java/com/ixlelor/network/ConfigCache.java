/*
 * Stores response text as files in the app cache directory and reads it back. Each file is named
 * after the request JSON: system.controller joined with the data field, with punctuation removed.
 * getUrlCache returns the file's text unless the file is missing, forceFlush is set, the file is
 * dated in the future while connected, or it is older than the timeout for the current network
 * type; setUrlCache overwrites the file.
 */
package com.ixlelor.network;

import android.util.Log;

import com.ixlelor.ixlelor_base.BaseApp;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigCache {
	/**
	 * Age limits in milliseconds: 5 minutes on Wi-Fi and 60 minutes on a mobile network.
	 */
	public static final int CONFIG_CACHE_WIFI_TIMEOUT = 5 * 60 * 1000;
	public static final int CONFIG_CACHE_MOBILE_TIMEOUT = 60 * 60 * 1000;

	private static final  String TAG = ConfigCache.class.getName();

	public static final String SD_PATH = BaseApp.getInstance().getCacheDir()
			+ File.separator;

	public static String getUrlCache(String url, boolean forceFlush) {
		String res;
		if (url == null) {
			res = null;
		} else {
			File f = getCacheFile(url);
			if (f.exists() && f.isFile()) {
				long interval = System.currentTimeMillis() - f.lastModified();
				Log.d(TAG, f.getAbsolutePath() + " expiredTime:" + interval / 60000
						+ "min");
				if (BaseApp.getInstance().GetIsConnected() && interval < 0) {
					/* 缓存文件时间晚于当前时间 */
					res = null;
				} else if (BaseApp.getInstance().isWifi()
						&& interval > CONFIG_CACHE_WIFI_TIMEOUT || forceFlush) {
					res = null;
				} else if (BaseApp.getInstance().is3rd()
						&& interval > CONFIG_CACHE_MOBILE_TIMEOUT || forceFlush) {
					res = null;
				} else {
					res = Str2FileUtils.readTextFile(f);
				}

			} else {
				res = null;
			}
		}
		return res;
	}

	public static File getCacheFile(String url) {
		File f = new File(SD_PATH + getCacheDecodeString(url));
		if (!f.getParentFile().exists()) {
			f.getParentFile().mkdir();
		}
		return f;
	}

	public static void setUrlCache(String jsonStr, String url) {
		File f = getCacheFile(url);
		try {
			Str2FileUtils.writeTextFile(f, jsonStr);
		} catch (IOException e) {
			Log.d(TAG, "write " + f.getAbsolutePath() + " data failed!");
			e.printStackTrace();
		}

	}

	public static String getCacheDecodeString(String url) {
		String res = null;
		if (url != null) {
			// 文件名中去掉这些特殊字符
			try {
				JSONObject obj = new JSONObject(url);
				String controller = obj.getJSONObject("system").getString("controller");
				String data = obj.getString("data");
				// For example, controller "user" with data {"id":1} gives "user{"id":1}", each
				// listed character turns into +, and removing every + leaves "userid1".
				res = (controller + data).replaceAll("[{}\"/[/].:/,%?&=]", "+")
						.replaceAll("[+]+", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return res;
	}

}
