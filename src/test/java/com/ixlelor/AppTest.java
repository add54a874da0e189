package com.ixlelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import com.ixlelor.uiwidget.EmailTextView;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stubserver.ReplacementServer;

/**
 * Runs the app as Android would, from its launcher, against the replacement server on this machine:
 * the activities the app starts are brought up on a stack, a finished one hands its result to the one
 * below, which then resumes. Intents for other apps (dial, camera, album) are kept in {@link #outside}.
 */
@RunWith(AppRunner.class)
public abstract class AppTest {
	protected ReplacementServer server;
	protected final List<Intent> outside = new ArrayList<>();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		server = ReplacementServer.start(URI.create(System.getProperty("ixlelor.server")).getPort());
		// a new process each test: no one logged in, no screens left from the last test
		java.lang.reflect.Field f = com.ixlelor.account.AccountManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		com.ixlelor.ixlelor_base.BaseActivity.mStackList.clear();
		com.ixlelor.ixlelor_marchant.base.BaseActivity.mStack.clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The next request of this action gets h's answer, later ones the server's own. */
	@SuppressWarnings("unchecked")
	protected void once(String action, ReplacementServer.Handler h) throws Exception {
		java.lang.reflect.Field f = ReplacementServer.class.getDeclaredField("handlers");
		f.setAccessible(true);
		ReplacementServer.Handler own = ((java.util.Map<String, ReplacementServer.Handler>) f.get(server)).get(action);
		server.on(action, c -> { server.on(action, own); return h.handle(c); });
	}

	/** The next request of this action is refused with "服务器忙". */
	protected void refuseOnce(String action) throws Exception {
		once(action, c -> { throw new stubserver.Refusal(1, "服务器忙"); });
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the launcher activity of the manifest as Android starts it. */
	protected Activity launch() {
		push(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
		return top();
	}

	/** The app's start, the splash's 1.5 s, and the main tabs. */
	protected Activity launchToTabs() {
		launch();
		idleFor(1600);
		settle();
		return top();
	}

	/** From the app's start: home's need-login state, the login screen, and back home logged in. */
	protected Activity login(String email, String password) {
		Activity tabs = launchToTabs();
		int loader = id("mFragmentLoaderHelper");
		waitFor("home's need-login state", () -> tabs.findViewById(loader).getVisibility() == View.VISIBLE && screen(tabs).contains("登录"));
		click(loader);
		Activity login = top();
		type(id("etUsername"), email);
		type(id("etPassword"), password);
		click(id("tvLoginSubmit"));
		waitFor("login to finish", () -> login.isFinishing() || top() != login);
		settle();
		return top();
	}

	protected Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	/** The screen now on top, after everything pending has run; it must be of the given class. */
	protected <T extends Activity> T top(Class<T> expected) {
		settle();
		assertEquals(expected, top().getClass());
		return expected.cast(top());
	}

	/** Runs what is pending on the main looper, pops finished screens and brings up started ones, until nothing changes. */
	protected void settle() {
		for (int round = 0; round < 100; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean changed = false;
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					pop(i);
					changed = true;
				}
			}
			Intent next = shadowOf(app()).getNextStartedActivity();
			if (next != null) {
				push(next);
				changed = true;
			}
			if (!changed) return;
		}
	}

	private void push(Intent i) {
		if (i.getComponent() == null) {
			outside.add(i);
			return;
		}
		try {
			Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityInfo info = app().getPackageManager().getActivityInfo(i.getComponent(), PackageManager.GET_META_DATA);
			boolean single = info.launchMode == ActivityInfo.LAUNCH_MULTIPLE ? (i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 : true;
			for (int k = stack.size() - 1; single && k >= 0; k--) {
				if (stack.get(k).get().getClass() == c) {
					while (stack.size() > k + 1) pop(stack.size() - 1);
					stack.get(k).pause().newIntent(i).resume();
					return;
				}
			}
			if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
			stack.add(Robolectric.buildActivity(c, i).setup());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private void pop(int i) {
		ActivityController<? extends Activity> c = stack.remove(i);
		Activity child = c.get();
		boolean wasTop = i == stack.size();
		if (wasTop) c.pause();
		c.stop().destroy();
		if (!wasTop || stack.isEmpty()) return;
		ActivityController<? extends Activity> parent = stack.get(stack.size() - 1);
		parent.restart();
		try {
			shadowOf(parent.get()).receiveResult(c.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		} catch (RuntimeException notForResult) {
			// started without a request code
		}
		parent.resume();
	}

	/** Answers the last intent for another app (camera, album, contacts) as that app would. */
	protected void answer(int resultCode, Intent data) {
		shadowOf(top()).receiveResult(outside.get(outside.size() - 1), resultCode, data);
		settle();
	}

	/** Runs the main looper until the condition holds: replies come from the app's thread pool. */
	protected void waitFor(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			settle();
			if (cond.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what + "; on screen:\n" + screen(top()));
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
	}

	protected static void idleFor(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	protected void waitForText(String text) {
		waitFor("\"" + text + "\"", () -> screen(top()).contains(text));
	}

	protected void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static int id(String name) {
		return app().getResources().getIdentifier(name, "id", app().getPackageName());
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

	protected void click(int id) {
		View v = top().findViewById(id);
		assertNotNull("no view " + app().getResources().getResourceEntryName(id) + " on " + top().getClass().getSimpleName(), v);
		assertTrue(v.performClick());
		settle();
	}

	/** A tap on row `position` of a list or grid (list headers not counted). */
	protected void clickItem(AdapterView<?> v, int position) {
		int p = position + (v instanceof ListView ? ((ListView) v).getHeaderViewsCount() : 0);
		v.performItemClick(v.getAdapter().getView(p, null, v), p, v.getAdapter().getItemId(p));
		settle();
	}

	/** A tap on the home grid's cell with this label. */
	protected void clickGrid(String label) {
		GridView g = top().findViewById(id("mainBtnGv"));
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			View cell = g.getAdapter().getView(i, null, g);
			StringBuilder b = new StringBuilder();
			collect(cell, b);
			if (b.toString().contains(label)) {
				clickItem(g, i);
				return;
			}
		}
		fail("no grid cell " + label);
	}

	protected void type(int id, String text) {
		View v = top().findViewById(id);
		if (v instanceof EmailTextView) ((EmailTextView) v).setText(text);
		else ((TextView) v).setText(text);
	}
}
