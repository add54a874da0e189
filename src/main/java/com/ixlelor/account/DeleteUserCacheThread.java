package com.ixlelor.account;

import android.util.Log;

import com.ixlelor.network.ConfigCache;

import java.io.File;

/**
 * Deletes, off the UI thread, the cached responses (ConfigCache files) kept for the previous
 * session, so nothing cached under it is shown after a new login.
 */
public class DeleteUserCacheThread extends Thread {
	private String kind;

	public DeleteUserCacheThread(String kind) {
		this.kind = kind;
	}

	public void execute() {
		start();
	}

	@Override
	public void run() {
		File[] files = new File(ConfigCache.SD_PATH).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					f.delete();
				}
			}
		}
		Log.d("DeleteUserCacheThread", "cleared " + kind + " cache");
	}
}
