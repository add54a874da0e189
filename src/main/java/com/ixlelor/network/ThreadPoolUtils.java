/*
 * Runs tasks on one shared cached thread pool, which starts threads as needed and reuses idle
 * ones.
 */
package com.ixlelor.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtils {
	private static final ExecutorService pool = Executors.newCachedThreadPool();

	public static void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
