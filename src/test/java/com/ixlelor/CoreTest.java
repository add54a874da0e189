/*
 * Sends a login through the request layer with no screen involved: NormalJsonSceneBase gets the
 * action's key and value pairs, the password's MD5 digest goes in as passwd, and the test runs the
 * main looper until one of the two callbacks fires. A good password must fill AccountManager with
 * the user and a session. A wrong one must report the server's code and message and leave no one
 * logged in.
 */
package com.ixlelor;

import static org.junit.Assert.*;

import com.ixlelor.account.AccountManager;
import com.ixlelor.ixlelor_marchant.ui.login.LoginJsonItems;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.network.OnSceneCallBack;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.tools.MD5;
import org.junit.Test;

/** The request pipeline every screen rests on: UrlFactory's body, the thread pool, the parse on the main looper. */
public class CoreTest extends AppTest {
	/**
	 * Exactly one of these is set by the callbacks; each test gets a fresh instance, so both start
	 * null.
	 */
	private BaseJsonItem ok;
	private String failed;

	private void loginRequest(String email, String passwd) {
		new NormalJsonSceneBase().doScene(new OnSceneCallBack() {
			public void OnSuccess(BaseJsonItem item, NetSceneBase scene) { ok = item; }
			public void OnFailed(int code, String msg, NetSceneBase scene) { failed = code + " " + msg; }
		}, new LoginJsonItems(), "account", "action", "login", "email", email, "passwd", MD5.getMessageDigest(passwd.getBytes()));
		waitFor("the login reply", () -> ok != null || failed != null);
	}

	@Test
	public void seededMerchantLogsIn() {
		loginRequest("group@shop.test", "group123");
		assertNull(failed);
		LoginJsonItems item = (LoginJsonItems) ok;
		assertEquals(4, item.userItem.merch_type);
		assertEquals(item.userItem.uid, AccountManager.getInstance().getUid());
		assertFalse(AccountManager.getInstance().getSessionId().isEmpty());
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersMessage() {
		loginRequest("group@shop.test", "wrong1");
		assertNull(ok);
		// failed is "code message"; the pattern needs a positive code without leading zeros.
		assertTrue(failed, failed.matches("[1-9]\\d* 邮箱或密码错误"));
		assertFalse(AccountManager.getInstance().isLogin());
	}
}
