package com.ixlelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stubserver.ReplacementServer;

/** Runs the app as Android would, from its launcher, against the replacement server on this machine. */
@RunWith(AppRunner.class)
public abstract class AppTest {
	protected ReplacementServer server;

	@Before
	public void startServer() throws Exception {
		server = ReplacementServer.start(URI.create(System.getProperty("ixlelor.server")).getPort());
		// a new process each test: no one logged in, no screens left from the last test
		java.lang.reflect.Field f = com.ixlelor.account.AccountManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		com.ixlelor.ixlelor_base.BaseActivity.mStackList.clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The launcher activity of the manifest, started as Android starts it. */
	protected static Activity launch() {
		Intent i = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return open(i);
	}

	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent i) {
		try {
			Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
			return Robolectric.buildActivity(c, i).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The next activity the app started, which must be of the given class, brought up. */
	protected static <T extends Activity> T next(Class<T> expected) {
		Intent i = shadowOf(app()).getNextStartedActivity();
		assertNotNull("no activity started, expected " + expected.getSimpleName(), i);
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return open(i);
	}

	/** Runs the main looper until the condition holds: replies come from the app's thread pool. */
	protected static void waitFor(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			SystemClock.sleep(0);
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
	}

	protected static void idleFor(long ms) {
		ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	protected static void waitForText(Activity a, String text) {
		waitFor("\"" + text + "\" on " + a.getClass().getSimpleName(), () -> screen(a).contains(text));
	}

	protected static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** What a screen shows: the text of every visible TextView, one per line. */
	protected static String screen(Activity a) {
		StringBuilder b = new StringBuilder();
		collect(a.getWindow().getDecorView(), b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}
}
