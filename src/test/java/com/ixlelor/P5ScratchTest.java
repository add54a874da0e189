package com.ixlelor;

import android.app.Activity;
import android.widget.GridView;
import com.ixlelor.ixlelor_marchant.ui.main.MainTabsActivity;
import org.junit.Test;

public class P5ScratchTest extends AppTest {
	void all(String e, String p) {
		login(e, p);
		GridView g = top().findViewById(id("mainBtnGv"));
		int n = g.getAdapter().getCount();
		for (int i = 0; i < n; i++) {
			Activity tabs = top();
			g = tabs.findViewById(id("mainBtnGv"));
			clickItem(g, i);
			try { waitFor("cell " + i, () -> top() != tabs); } catch (AssertionError x) { System.err.println("P5 " + e + " cell " + i + " stayed"); continue; }
			System.err.println("P5 " + e + " cell " + i + " -> " + top().getClass().getSimpleName());
			while (top() != tabs) { top().finish(); settle(); }
		}
	}
	@Test public void group() { all("group@shop.test", "group123"); }
	@Test public void small() { all("small@shop.test", "small123"); }
	@Test public void personal() { all("personal@shop.test", "person123"); }
	@Test public void platform() { all("platform@shop.test", "platform123"); }
	@Test public void branch() { all("branch@shop.test", "branch123"); }
}
