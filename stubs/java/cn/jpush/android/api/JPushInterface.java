// Stand-in for the JPush SDK's JPushInterface. There is no push service here: init and the
// notification limit are only logged (as are the alias and tags), setAliasAndTags answers the callback with 0 and the
// alias/tags given on the main looper, and getRegistrationID is a stable id derived from the
// package and device. A push message would arrive as a broadcast of ACTION_MESSAGE_RECEIVED
// carrying EXTRA_EXTRA (a test plays that).
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.util.Set;
import java.util.UUID;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	private static final String TAG = "JPushInterface";
	private static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		if (debugMode) {
			Log.d(TAG, "init, registration id " + getRegistrationID(context));
		}
	}

	public static void setLatestNotificationNumber(Context context, int maxNum) {
		if (debugMode) {
			Log.d(TAG, "latest notification number " + maxNum);
		}
	}

	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback callback) {
		if (debugMode) {
			Log.d(TAG, "alias " + alias + ", tags " + new java.util.TreeSet<String>(tags));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}

	public static String getRegistrationID(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String seed = context.getPackageName() + "/" + androidId;
		return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "").substring(0, 19);
	}
}
