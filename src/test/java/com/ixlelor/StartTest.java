/*
 * Launches the app at its splash screen and checks it reaches the home tabs, which show a login
 * prompt whose helper view opens the login screen.
 */
package com.ixlelor;

import static org.junit.Assert.*;

import android.os.Process;
import android.view.View;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.ui.login.LoginActivity;
import com.ixlelor.ixlelor_marchant.ui.main.MainTabsActivity;
import com.ixlelor.ixlelor_marchant.ui.main.StartActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

public class StartTest extends AppTest {
	@Test
	public void splashOpensHomeWhichAsksForLogin() {
		assertTrue(launch() instanceof StartActivity);
		// Idles 1600 ms so the splash delay passes; the app's signature check must not kill the
		// process.
		idleFor(1600);
		assertFalse("the signature check passes for the app itself", ShadowProcess.wasKilled(Process.myPid()));
		MainTabsActivity tabs = top(MainTabsActivity.class);
		waitForText("请先登录");
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.mFragmentLoaderHelper).getVisibility());
		click(R.id.mFragmentLoaderHelper);
		top(LoginActivity.class);
	}
}
