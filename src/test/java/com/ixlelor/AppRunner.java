package com.ixlelor;

import java.net.ServerSocket;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/** Robolectric, with the server setting given before the app starts: a free port on this machine. */
public class AppRunner extends RobolectricTestRunner {
	static {
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("ixlelor.server", "http://127.0.0.1:" + s.getLocalPort());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public AppRunner(Class<?> test) throws InitializationError {
		super(test);
	}
}
