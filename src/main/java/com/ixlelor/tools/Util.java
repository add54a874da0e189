/*
 * Static helpers with no shared state: field type checks, dp-to-pixel conversion, regex checks for
 * email, phone and ID formats, network and GPS state, a device identifier, and sizing a ListView
 * to all its rows.
 */
package com.ixlelor.tools;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.UUID;

public class Util {

	public static boolean isBasicType(Field field) {
		Class<?> type = field.getType();
		// True for primitives, String, any Number subclass such as Integer or BigDecimal, Boolean
		// and Character.
		return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type)
				|| type == Boolean.class || type == Character.class;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5, and
		// adding 0.5 gives 5 rather than 4.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isEmail(String email) {
		return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	public static boolean isPhone(String phone) {
		return phone != null && phone.matches("^1\\d{10}$");
	}

	/**
	 * A mobile number, or a landline with an optional area code and extension.
	 */
	public static boolean isPhoneMore(String phone) {
		return isPhone(phone) || (phone != null && phone.matches("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$"));
	}

	/**
	 * A 15-digit or 18-digit ID number; the last of 18 may be 'x'.
	 */
	public static boolean isIdentifyId(String id) {
		return id != null && id.matches("^(\\d{15}|\\d{17}[\\dx])$");
	}

	public static boolean isNetWorkConnected(Context context) {
		return InfoQuery.GetIsConnected(context);
	}

	public static boolean isGpsEnabled(LocationManager locationManager) {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id)) {
			// When the secure ID is empty, a name-based UUID from the package name and build
			// fingerprint gives the same value on every call on the same build.
			id = UUID.nameUUIDFromBytes((context.getPackageName() + Build.FINGERPRINT).getBytes()).toString();
		}
		return id;
	}

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// Measuring with 0, 0 (unspecified) lets each row report its natural height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, so n rows add n-1 divider heights; with an empty adapter
		// the max keeps that at zero.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}
}
