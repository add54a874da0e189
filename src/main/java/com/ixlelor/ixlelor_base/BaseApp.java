/*
 * Sets up process-wide state when the application starts. It keeps itself in a static field so the
 * static helpers can reach a Context, and it initialises the shared ImageLoader once. When the
 * system property ixlelor.server is set and non-empty, TargetUrl.rootUrl, the upload address and
 * every image download are pointed at that server. The remaining methods pass this application as
 * the Context to Util and InfoQuery.
 */
package com.ixlelor.ixlelor_base;

import android.app.Application;

import com.ixlelor.network.TargetUrl;
import com.ixlelor.network.UploadUtils;
import com.ixlelor.tools.InfoQuery;
import com.ixlelor.tools.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

public class BaseApp extends Application {
	private static BaseApp instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before the static getters run, because they dereference instance without a
		// null check.
		instance = this;
		final String server = System.getProperty("ixlelor.server");
		ImageLoaderConfiguration.Builder images = new ImageLoaderConfiguration.Builder(this);
		if (server != null && server.length() > 0) {
			TargetUrl.rootUrl = server + "/";
			UploadUtils.TARGET_UPLOAD_URL = server + "/upload4base64";
			// every http picture comes from the replacement server, under its own path
			images.imageDownloader(new BaseImageDownloader(this) {
				@Override
				protected HttpURLConnection createConnection(String url) throws IOException {
					return super.createConnection(url.replaceFirst("^https?://[^/]*", server));
				}
			});
		}
		ImageLoader.getInstance().init(images.build());
	}

	public static BaseApp getInstance() {
		return instance;
	}

	public static String getVersionStr() {
		try {
			String v = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
			// Falls back to "1.0" when the package has no versionName or the lookup throws.
			return v == null ? "1.0" : v;
		} catch (Exception e) {
			return "1.0";
		}
	}

	public String getDevicesId() {
		return Util.getDeviceId(this);
	}

	public boolean GetIsConnected() {
		return InfoQuery.GetIsConnected(this);
	}

	public boolean isWifi() {
		return InfoQuery.GetIsWifiOpened(this);
	}

	public boolean is3rd() {
		return InfoQuery.checkNetConnectTypeInt(this) == 2;
	}

	public static int getScreenWidth() {
		return instance.getResources().getDisplayMetrics().widthPixels;
	}
}
