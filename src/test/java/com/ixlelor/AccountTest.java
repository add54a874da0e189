/*
 * Drives the account screens end to end under Robolectric against the test server: settings
 * actions, update checks, logout, password change, feedback and shop details. Each test logs in
 * through helpers inherited from AppTest, moves between screens by view id or grid label, and
 * checks both what the UI shows and what the server store recorded. Validation is tested by
 * sending one form at a time and waiting for the expected toast.
 */
package com.ixlelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;
import cn.jpush.android.api.JPushInterface;
import com.ixlelor.account.AccountManager;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.ui.accountManager.FeedBackActivity;
import com.ixlelor.ixlelor_marchant.ui.accountManager.SettingActivity;
import com.ixlelor.ixlelor_marchant.ui.accountManager.ShopInfoActivity;
import com.ixlelor.ixlelor_marchant.ui.accountManager.UpdatePwActivity;
import com.ixlelor.ixlelor_marchant.ui.login.LoginActivity;
import com.ixlelor.ixlelor_marchant.ui.main.MainTabsActivity;
import com.ixlelor.ixlelor_marchant.ui.mywebview.WebViewActivity;
import com.ixlelor.staticvariable.StaticVariable;
import com.ixlelor.tools.SPUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {
	/**
	 * Logs in, opens the settings tile on the home grid and returns the settings activity once it
	 * is on top.
	 */
	private SettingActivity settings(String email, String password) {
		login(email, password);
		clickGrid("设置");
		return top(SettingActivity.class);
	}

	/** Types each text into its field, taps the button and waits for the toast (if one is named). */
	private void form(int button, String toast, Object... idText) {
		// Resetting toasts first ensures the wait matches a toast raised by this submission, not
		// one left over from an earlier step.
		ShadowToast.reset();
		// idText alternates view id and text and is read two at a time; an odd length throws on
		// the last index.
		for (int i = 0; i < idText.length; i += 2) type((Integer) idText[i], (String) idText[i + 1]);
		click(button);
		if (toast != null) waitForToast(toast);
	}

	private Intent lastOutside() {
		// Settling first lets any pending start of an outside intent be recorded before the last
		// entry of the outside list is read.
		settle();
		return outside.get(outside.size() - 1);
	}

	@Test
	public void settingsDialServiceOpenAboutAndKeepTheVoiceSwitch() {
		SettingActivity s = settings("small@shop.test", "small123");
		click(R.id.rlContactService);
		waitFor("the call popup", () -> shadowOf(app()).getLatestPopupWindow() != null);
		PopupWindow p = shadowOf(app()).getLatestPopupWindow();
		assertEquals("联系客服 400-800-1234", ((TextView) p.getContentView().findViewById(R.id.tv_content)).getText().toString());
		// Nothing may leave the app until the popup is confirmed, which ties the dial intent to
		// the OK tap.
		assertTrue(outside.isEmpty());
		p.getContentView().findViewById(R.id.tv_pop_ok).performClick();
		assertEquals(Intent.ACTION_DIAL, lastOutside().getAction());
		assertEquals("tel://400-800-1234", lastOutside().getDataString());
		click(R.id.rlAbout);
		WebViewActivity web = top(WebViewActivity.class);
		WebView view = web.findViewById(R.id.wbCustomWebViewContent);
		waitFor("the about page", () -> StaticVariable.ABOUT_URL.equals(shadowOf(view).getLastLoadedUrl()));
		web.finish();
		top(SettingActivity.class).findViewById(R.id.tbVoiceStatus).performClick();
		waitForToast("打开语音播报");
		// The switch state is stored under sp_voice_flag as a Boolean, and reopening settings must
		// still show it on.
		assertEquals(true, SPUtils.get(app(), "sp_voice_flag", false));
		s.finish();
		top(MainTabsActivity.class);
		clickGrid("设置");
		assertTrue(((ToggleButton) top(SettingActivity.class).findViewById(R.id.tbVoiceStatus)).isChecked());
	}

	@Test
	public void updateCheckAnsweredByTheServersNewestVersion() throws Exception {
		settings("small@shop.test", "small123");
		click(R.id.rlCheckUpdate);
		waitForToast("已经是最新版本了！");
		// Raising the server's newest version turns the same check from the up-to-date toast into
		// an update dialog.
		server.store().obj("newest_version").put("version", "1.1").put("update_log", "新增语音播报");
		click(R.id.rlCheckUpdate);
		waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("新增语音播报", shadowOf(d).getMessage().toString());
		// Exactly one showing alert dialog is allowed, so a second dialog from the same check
		// fails here.
		assertEquals("one update dialog", 1, ShadowDialog.getShownDialogs().stream().filter(x -> x instanceof AlertDialog && x.isShowing()).count());
		// on Wi-Fi a log marked **** updates silently, with no dialog
		d.dismiss();
		// Reset clears the latest dialog, so the null check at the end proves the silent path
		// opened none.
		ShadowAlertDialog.reset();
		// Switching the shadow's active network to connected Wi-Fi meets the Wi-Fi condition of
		// the silent path.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		server.store().obj("newest_version").put("update_log", "****静默更新");
		click(R.id.rlCheckUpdate);
		waitFor("the silent update", () -> ShadowLog.getLogsForTag("UmengUpdateAgent").stream().anyMatch(l -> l.msg.startsWith("silent")));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void logoutEndsTheSessionAndTheNextLoginOpensHome() {
		settings("group@shop.test", "group123");
		String session = AccountManager.getInstance().getSessionId();
		assertNotNull(server.store().session(session));
		assertEquals("退出登录", ((TextView) top().findViewById(R.id.tv_submit)).getText().toString());
		click(R.id.tv_submit);
		waitFor("the login screen", () -> top() instanceof LoginActivity);
		assertTrue(top().getIntent().getBooleanExtra("login_out", false));
		// Logout must delete the server-side session and clear the local uid.
		assertNull(server.store().session(session));
		assertEquals("", AccountManager.getInstance().getUid());
		String token = JPushInterface.getRegistrationID(app());
		// After logout, the push registration id is expected back in the server's token list.
		waitFor("the push id sent again", () -> server.store().list("push_tokens").toString().contains(token));
		form(R.id.tvLoginSubmit, null, R.id.etUsername, "group@shop.test", R.id.etPassword, "group123");
		waitFor("home", () -> top() instanceof MainTabsActivity);
		assertEquals("100001", AccountManager.getInstance().getUid());
	}

	private void changePw(String old, String one, String two, String toast) {
		form(R.id.tv_submit, toast, R.id.etOldPw, old, R.id.etNewPwOne, one, R.id.etNewPwTwo, two);
	}

	@Test
	public void changedPasswordIsTheOneTheNextLoginChecks() {
		login("small@shop.test", "small123");
		clickGrid("修改密码");
		top(UpdatePwActivity.class);
		// Each row sends one bad form and waits for its message: empty old password, too short,
		// same as old, mismatched repeat, wrong old password; the last row succeeds.
		changePw("", "newpass1", "newpass1", "请输入原始密码");
		changePw("small123", "new", "new", "请输入6-16位密码");
		changePw("small123", "small123", "small123", "新密码不能和旧密码一致");
		changePw("small123", "newpass1", "newpass2", "二次输入密码不一致");
		changePw("small999", "newpass1", "newpass1", "原密码不正确");
		changePw("small123", "newpass1", "newpass1", "修改成功");
		top(MainTabsActivity.class);
		clickGrid("设置");
		click(R.id.tv_submit);
		waitFor("the login screen", () -> top() instanceof LoginActivity);
		form(R.id.tvLoginSubmit, "邮箱或密码错误", R.id.etUsername, "small@shop.test", R.id.etPassword, "small123");
		// Only the password field is retyped; the username from the failed attempt stays in place.
		form(R.id.tvLoginSubmit, null, R.id.etPassword, "newpass1");
		waitFor("home", () -> top() instanceof MainTabsActivity);
		assertEquals("100021", AccountManager.getInstance().getUid());
	}

	@Test
	public void feedbackCheckedThenKeptByTheServer() throws Exception {
		settings("small@shop.test", "small123");
		click(R.id.rlFeedback);
		top(FeedBackActivity.class);
		form(R.id.tv_submit, "请输入反馈标题", R.id.etTitle, "", R.id.etContent, "到账慢", R.id.etMobile, "13800000021");
		form(R.id.tv_submit, "请输入反馈内容", R.id.etTitle, "提现", R.id.etContent, "");
		form(R.id.tv_submit, "请输入正确的手机号码", R.id.etContent, "到账慢", R.id.etMobile, "1380000002");
		// Quotes in the content check that the text reaches the server store unchanged.
		form(R.id.tv_submit, "提交成功，感谢您的支持", R.id.etContent, "到账慢\"三天\"", R.id.etMobile, "13800000021");
		top(SettingActivity.class);
		JSONObject f = server.store().list("feedback").getJSONObject(0);
		// Joining the fields into one string makes a failure show all five stored fields at once;
		// type 1 is the value the form is expected to send.
		assertEquals("100021 1 提现 到账慢\"三天\" 13800000021", String.join(" ", f.optString("uid"), f.optString("type"),
				f.optString("title"), f.optString("content"), f.optString("mobile")));
	}

	@Test
	public void shopInfoShowsTheMerchantsFields() {
		login("group@shop.test", "group123");
		clickGrid("店铺信息");
		Activity s = top(ShopInfoActivity.class);
		waitForText("王建国");
		String rmb = app().getString(R.string.rmb), shown = screen(s);
		// Each expected value must appear somewhere in the screen text, and the failure message
		// includes the whole screen.
		for (String t : new String[]{"13800000001", "group@shop.test", "1天", "50000" + rmb, "1000000" + rmb, "20000" + rmb,
				"中国工商银行", "6222020200112233445", "李市场", "13900000009"}) assertTrue(t + " in\n" + shown, shown.contains(t));
		click(R.id.llMobile);
		// Tapping the mobile row must dial the listed contact number.
		assertEquals("tel://13900000009", lastOutside().getDataString());
	}
}
