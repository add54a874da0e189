/*
 * Tests the in-app web screen under Robolectric's shadow WebView, which fetches nothing, so
 * helpers read the last requested URL, feed titles to the chrome client and push history entries
 * by hand. The first test covers titles, the page's file chooser and closing with back. The second
 * drives each bridge call on a page whose host gets the bridge, and checks the bridge is absent on
 * other hosts. Bridge calls take JSON strings and answer by loading javascript: URLs, so their
 * callbacks are read back through url().
 */
package com.ixlelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import com.ixlelor.account.AccountManager;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.ui.accountManager.SettingActivity;
import com.ixlelor.ixlelor_marchant.ui.main.MainTabsActivity;
import com.ixlelor.ixlelor_marchant.ui.mywebview.CustomWebView;
import com.ixlelor.ixlelor_marchant.ui.mywebview.WebViewActivity;
import com.ixlelor.ixlelor_marchant.ui.mywebview.WebViewEvent;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

@org.robolectric.annotation.Config(shadows = {MaterialsTest.Places.class, ShopTest.Scanner.class})
public class WebTest extends AppTest {
	private WebView web() {
		return ((CustomWebView) top().findViewById(R.id.wb_content)).getWebView();
	}

	private WebViewEvent bridge() {
		// Returns the object registered as the page's JavaScript interface, or null when none is
		// attached.
		return (WebViewEvent) shadowOf(web()).getJavascriptInterface("FQL_JSBridge");
	}

	private String url() {
		return shadowOf(web()).getLastLoadedUrl();
	}

	private String headFor(String pageTitle) {
		// Feeds a title as if the page reported it and returns what the title bar then shows,
		// which can differ from the page's title.
		shadowOf(web()).getWebChromeClient().onReceivedTitle(web(), pageTitle);
		return ((TextView) top().findViewById(R.id.tv_head)).getText().toString();
	}

	/** The shadow WebView fetches nothing: the page last asked for enters the history as a loaded one does. */
	private void pageLoaded() {
		shadowOf(web()).pushEntryToHistory(url());
	}

	private void backKey() {
		// Only the down event of the back key is sent before settling.
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
	}

	@Test
	public void pagesShowTheirTitleAndBackCloses() throws Exception {
		// Points the store's finance redirect at a host that gets no bridge, for the second half
		// of the test.
		server.store().obj("redirect_url").put("juzilicai", "http://m.store.example/licai/index.html");
		login("personal@shop.test", "person123");
		clickGrid("设置");
		click(R.id.rlAbout);
		top(WebViewActivity.class);
		// The about page is requested with the _from=android_1.0 marker, and its title bar keeps
		// its own title instead of the page's.
		assertEquals("http://b.merchant.example/m/about/index.html?_from=android_1.0", url());
		assertEquals("关于我们", headFor("About"));
		// the page's file input: a picture from the album, then the camera left without a photo
		List<Uri[]> picked = new ArrayList<>();
		// Item 0 picks from the album and returns OK with a media Uri; item 1 opens the camera,
		// which is cancelled, so the callback gets null instead of an array.
		for (int item = 0; item < 2; item++) {
			shadowOf(web()).getWebChromeClient().onShowFileChooser(web(), picked::add, null);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
			settle();
			answer(item == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, item == 0 ? new Intent().setData(Uri.parse("content://media/1")) : null);
		}
		assertEquals("content://media/1 null", picked.get(0)[0] + " " + picked.get(1));
		assertFalse(top().findViewById(R.id.tv_right).isShown());
		// With no page history, back closes the web screen and returns to settings.
		backKey();
		top(SettingActivity.class);
		click(R.id.img_return);
		clickGrid("桔子理财");
		waitFor("the finance page", () -> top() instanceof WebViewActivity);
		assertEquals("http://m.store.example/licai/index.html", url());
		assertNull("no bridge for a foreign host", bridge());
		assertEquals("理财", headFor("理财"));
		click(R.id.img_return);
		top(MainTabsActivity.class);
	}

	@Test
	public void bridgeAnswersAPageOfAnAllowedHost() throws Exception {
		String page = "http://m.juzilicai.com/licai/index.html";
		login("branch@shop.test", "branch123");
		clickGrid("桔子理财");
		waitFor("the finance page", () -> top() instanceof WebViewActivity);
		WebViewActivity first = (WebViewActivity) top();
		assertEquals(page, url());
		// Records the page in history so a later back can step to it.
		pageLoaded();
		WebViewEvent b = bridge();
		// The bridge reports platform android, version 1.0 and a logged-in state.
		assertEquals("android 1.0 true", new JSONObject(b.getDeviceInfo()).getString("platform") + " " + b.getVersion() + " " + b.isLogin());
		assertTrue(b.getNetInfo().contains("connectState"));
		b.toast("{\"message\":\"你好\"}");
		waitForToast("你好");
		b.setTitle("{\"title\":\"理财首页\"}");
		settle();
		assertEquals("理财首页", ((TextView) top().findViewById(R.id.tv_head)).getText().toString());
		b.hideTitle();
		settle();
		assertFalse(top().findViewById(R.id.rl_title).isShown());
		b.showTitle();
		b.loadUrl("{\"url\":\"http://m.ixlelor.com/licai/list.html\"}");
		settle();
		assertEquals("http://m.ixlelor.com/licai/list.html", url());
		pageLoaded();
		assertSame(b, bridge());
		// With two pages in history, back returns to the first page within the same activity.
		backKey();
		assertSame(first, top());
		assertEquals(page, web().getUrl());
		// Once a return listener is set, back and the return button stop navigating and instead
		// call the named JavaScript function, leaving the same activity on top.
		b.setReturnClickListener("{\"listenerFlag\":1,\"callBackName\":\"onBack\"}");
		backKey();
		assertEquals("javascript:onBack()", url());
		b.setReturnClickListener("{\"listenerFlag\":1,\"callBackName\":\"onReturn\"}");
		click(R.id.img_return);
		assertEquals("javascript:onReturn()", url());
		assertSame(first, top());

		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// The callback arrives as a javascript: URL. Dropping the opening parenthesis and the next
		// character, plus the last two characters, leaves a JSON object whose data field is itself
		// a JSON string.
		b.getLBS("{\"callBackName\":\"onLoc\"}");
		waitFor("the location callback", () -> url().startsWith("javascript:onLoc("));
		String js = url();
		JSONObject loc = new JSONObject(js.substring(js.indexOf('(') + 2, js.length() - 2));
		JSONObject data = new JSONObject(loc.getString("data"));
		assertEquals("0 31.23 文三路 90号", loc.getString("retcode") + " " + data.getDouble("latitude") + " " + data.getString("street") + " " + data.getString("streetNumber"));

		// onLogIn stores the page's token in the account manager; the uid must match the logged-in
		// merchant, and the session id stays non-empty though the page sent an empty one.
		b.onLogIn("{\"token_id\":\"t-from-page\",\"session_id\":\"\"}");
		assertEquals("t-from-page", AccountManager.getInstance().getTokenId());
		assertEquals(server.store().find("merchants", "email", "branch@shop.test").getString("uid"), b.getUid());
		assertFalse(b.getSessionId().isEmpty());
		// openUrl starts a new web activity, and closing it returns to the first.
		b.openUrl("{\"url\":\"http://m.ixlelor.com/licai/detail.html\"}");
		settle();
		assertNotSame(first, top());
		assertEquals("http://m.ixlelor.com/licai/detail.html", url());
		bridge().onCloseClicked();
		settle();
		assertSame(first, top());

		// The join-success URL gets the _from marker appended with & because it already has a
		// query.
		b.submitApplyToJoinSuccess("http://m.ixlelor.com/join/ok.html?id=1");
		settle();
		assertEquals("http://m.ixlelor.com/join/ok.html?id=1&_from=android_1.0", url());
		// This URL's host gets no bridge, even though its query holds a javascript: address.
		bridge().loadUrl("{\"url\":\"http://m.store.example/go.html?next=javascript:close()\"}");
		settle();
		assertNull("no bridge for a foreign host", bridge());
		// The title bar's right button leads back to the home tabs.
		click(R.id.tv_right);
		top(MainTabsActivity.class);
	}
}
