package com.ixlelor;

import static org.junit.Assert.*;

import com.ixlelor.account.AccountManager;
import com.ixlelor.ixlelor_marchant.ui.main.MainTabsActivity;
import org.junit.Test;

public class LoginTest extends AppTest {
	@Test
	public void loginReturnsHomeWithTheAccount() {
		login("group@shop.test", "group123");
		top(MainTabsActivity.class);
		assertEquals(4, AccountManager.getInstance().getMerch_type());
		waitFor("home's figures", () -> !screen(top()).contains("请先登录"));
	}
}
