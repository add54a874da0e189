/*
 * Unbound service that sets up JPush on each start: it enables debug mode, initializes the SDK,
 * limits kept notifications to 10, and, when a user is logged in, sets the account uid as the
 * alias with three fixed tags. The result arrives asynchronously in a callback. The callback logs
 * success or failure. On code 6002 with the network connected, it posts a delayed message carrying
 * the tags to mHandler.
 */
package com.ixlelor.ixlelor_marchant.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ixlelor.account.AccountManager;
import com.ixlelor.tools.MUtil;

import java.util.HashSet;
import java.util.Set;

public class JPushService extends Service {

	private static final String TAG = "JPushService";

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// This runs on every start command, so each start repeats the whole JPush setup.
		initJPush();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private static int MSG_SET_TAGS = 1;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SET_TAGS) {
			}
		}
	};

	private void initJPush() {
		// 调式模式
		JPushInterface.setDebugMode(true);
		// 初始化
		JPushInterface.init(this);
		JPushInterface.setLatestNotificationNumber(this, 10);
		
		String uid = AccountManager.getInstance().getUid();
		// Without a uid there is no alias, so logged-out users get neither alias nor tags.
		if(!TextUtils.isEmpty(uid)){
			// 设置标签
			Set<String> tagsSet = new HashSet<String>();
			tagsSet.add("o2o");
			tagsSet.add("fenqi");
			tagsSet.add("group");
			JPushInterface.setAliasAndTags(this, uid, tagsSet,
					new TagAliasCallback() {
						@Override
						public void gotResult(int statusCode, String alias,
								Set<String> tags) {
							switch (statusCode) {
							case 0:
								String logs = "Set tag and alias success";
								Log.i(TAG, logs);
								break;
							case 6002:
								logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
								Log.i(TAG, logs);
								if (MUtil.isConnected(getApplicationContext())) {
									// The delay is 1000 * 60 = 60000 ms. The message's obj is the
									// tag set reported back to this callback.
									mHandler.sendMessageDelayed(
											mHandler.obtainMessage(
													MSG_SET_TAGS, tags),
											1000 * 60);
								} else {
									Log.i(TAG, "No network");
								}
								break;

							default:
								logs = "Failed with errorCode = " + statusCode;
								Log.e(TAG, logs);
							}
						}
					});
		}
	}
}
