/*
 * Covers the login screen and what follows it: reaching login from home's need-login state, and
 * the order in which the screen's own checks and then the server refuse input. It also covers
 * first-login password setting, the sign-progress query popup, and a successful login. That login
 * fills the account singleton, uploads the push registration id to the stub server and starts the
 * push service. The service is created by hand from the intent the app started, and its effect is
 * read from the log.
 */
package com.ixlelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import cn.jpush.android.api.JPushInterface;
import com.ixlelor.account.AccountManager;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.service.JPushService;
import com.ixlelor.ixlelor_marchant.ui.login.FirstLoginActivity;
import com.ixlelor.ixlelor_marchant.ui.login.LoginActivity;
import com.ixlelor.ixlelor_marchant.ui.main.MainTabsActivity;
import com.ixlelor.ixlelor_marchant.ui.mywebview.WebViewActivity;
import com.ixlelor.staticvariable.StaticVariable;
import com.ixlelor.tools.MD5;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {
	/**
	 * Only a launch with nobody logged in shows home's loader in its need-login state; tapping it
	 * is the way into login here.
	 */
	private Activity toLogin() {
		Activity tabs = launchToTabs();
		waitFor("home's need-login state", () -> tabs.findViewById(id("mFragmentLoaderHelper")).getVisibility() == View.VISIBLE);
		click(id("mFragmentLoaderHelper"));
		return top(LoginActivity.class);
	}

	private void submit(String email, String password, String toast) {
		// Toasts are reset first because two submits in a row give the same length toast, and
		// without the reset the second wait would pass on the first toast.
		ShadowToast.reset();
		type(R.id.etUsername, email);
		type(R.id.etPassword, password);
		click(R.id.tvLoginSubmit);
		waitForToast(toast);
	}

	private static boolean logged(String tag, String text) {
		// True when any log line under this tag contains the text.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
	}

	@Test
	public void loginReturnsHomeStartsPushAndUploadsItsId() {
		login("group@shop.test", "group123");
		top(MainTabsActivity.class);
		AccountManager am = AccountManager.getInstance();
		// The group account comes back as merchant type 4 with its uid, merchant id and name.
		assertEquals(4, am.getMerch_type());
		assertEquals("100001", am.getUid());
		assertEquals("800001", am.getMerch_id());
		assertEquals("好邻居连锁总店", am.getMerchName());
		waitFor("home's figures", () -> !screen(top()).contains("请先登录"));
		String token = JPushInterface.getRegistrationID(app());
		waitFor("the push id kept", () -> token.equals(server.store().merchant("100001").optString("push_token")));
		// The app asked to start the push service; it is resolved against the manifest and then
		// created and started by hand, since Robolectric records started services without running
		// them.
		Intent push = shadowOf(app()).getNextStartedService();
		assertEquals(JPushService.class.getName(), push.getComponent().getClassName());
		assertNotNull(app().getPackageManager().resolveService(push, 0));
		Robolectric.buildService(JPushService.class, push).create().startCommand(0, 1);
		settle();
		// The push alias set by the service is the account's uid, 100001.
		assertTrue(logged("JPushInterface", "alias 100001, tags [fenqi, group, o2o]"));
		assertTrue(logged("JPushService", "Set tag and alias success"));
	}

	@Test
	public void loginRefusedByTheScreensChecksAndByTheServer() {
		Activity login = toLogin();
		// Each submit adds one problem in turn: empty account, empty password, an address without
		// a full domain, then 5 and 17 characters on either side of the 6 to 16 range, and last a
		// wrong password that only the server can refuse.
		submit("", "group123", "账户不能为空");
		submit("group@shop.test", "", "密码不能为空");
		submit("group@shop", "group123", "邮箱格式不正确");
		submit("group@shop.test", "12345", "请输入6-16位的密码");
		submit("group@shop.test", "12345678901234567", "请输入6-16位的密码");
		submit("group@shop.test", "group124", "邮箱或密码错误");
		assertFalse(AccountManager.getInstance().isLogin());
		assertSame(login, top(LoginActivity.class));
		// The eye toggle switches the password field to visible text.
		login.findViewById(R.id.tbShowPsStatus).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) login.findViewById(R.id.etPassword)).getInputType());
	}

	private void firstLogin(String one, String two, String error) {
		type(R.id.etFirstPassword, one);
		type(R.id.etSecondPassword, two);
		click(R.id.tvFirstLoginSubmit);
		// The error is read right after the tap with no wait, so these checks run on the screen
		// before any request.
		assertEquals(error, ((TextView) top().findViewById(R.id.tvShowError)).getText().toString());
	}

	@Test
	public void firstLoginSetsThePasswordThenOpensTheMainTabs() {
		login("newbie@shop.test", "newbie123");
		top(FirstLoginActivity.class);
		assertTrue(AccountManager.getInstance().getisFirstLogin());
		firstLogin("", "", "请设置登录密码");
		firstLogin("newpass1", "", "请再次输入登录密码");
		firstLogin("new", "newpass1", "请输入6-16位的登录密码");
		firstLogin("newpass1", "new", "请再次输入6-16位的登录密码");
		firstLogin("newpass1", "newpass2", "2次输入的登录密码不一致，请修改");
		// Each call above leaves the first field as typed, so only the second field needs retyping
		// to match.
		type(R.id.etSecondPassword, "newpass1");
		click(R.id.tvFirstLoginSubmit);
		waitFor("the main tabs", () -> top() instanceof MainTabsActivity);
		JSONObject m = server.store().merchant("100051");
		// The server keeps the new password as the lowercase MD5 hex of its bytes and marks it as
		// modified.
		assertEquals(MD5.getMessageDigest("newpass1".getBytes()).toLowerCase(), m.optString("passwd"));
		assertEquals(1, m.optInt("modify_passwd"));
		assertFalse(AccountManager.getInstance().getisFirstLogin());
	}

	@Test
	public void signProgressQueryOpensTheProgressPage() {
		toLogin();
		click(R.id.tvCheckSignProgress);
		View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.tv_ok).performClick();
		// An empty query code is refused with a toast and login stays on top.
		waitForToast("查询码不能为空");
		top(LoginActivity.class);
		((EditText) popup.findViewById(R.id.et_sign_code)).setText("Q2024");
		// The popup view found before the first tap is reused, so the code typed into it is what
		// gets submitted now.
		popup.findViewById(R.id.tv_ok).performClick();
		WebViewActivity web = top(WebViewActivity.class);
		// The expected URL is the progress page with the query code, followed by the app's fixed
		// suffix.
		String url = "http://b.merchant.example/m/progress/index.html?query_code=Q2024" + StaticVariable.SUFFIX_STRING2;
		WebView view = web.findViewById(R.id.wbCustomWebViewContent);
		waitFor("the progress page", () -> url.equals(shadowOf(view).getLastLoadedUrl()));
		assertEquals(View.VISIBLE, web.findViewById(R.id.tv_right).getVisibility());
	}
}
