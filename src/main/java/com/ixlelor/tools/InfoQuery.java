/*
 * Looks up the active network through the system ConnectivityManager and reduces it to a connected
 * flag or a small type code; the connected and Wi-Fi checks share the same null-guarded lookup.
 */
package com.ixlelor.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InfoQuery {

	private static NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and a missing active network both come back as null, which callers
		// treat as not connected.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean GetIsConnected(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 0 = no connection, 1 = Wi-Fi, 2 = mobile data, 3 = other.
	 */
	public static int checkNetConnectTypeInt(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
	}

	public static boolean GetIsWifiOpened(Context context) {
		return checkNetConnectTypeInt(context) == 1;
	}
}
