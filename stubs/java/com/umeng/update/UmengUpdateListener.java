// Stand-in for the Umeng update SDK's UmengUpdateListener: status 0 = newer version,
// 1 = no update, 2 = not on Wi-Fi, 3 = time-out or error.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
