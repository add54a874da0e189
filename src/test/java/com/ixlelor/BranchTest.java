/*
 * Drives a group merchant's branch screens through the running app against the replacement server:
 * the paged list, the detail screen picked by a branch's status, the add form's checks, the freeze
 * switches and the views of a branch's money and orders, password reset, and cancelling a pending
 * application. Each test logs in as the seeded group account and reaches the list through
 * branches(). Rows are read as text through Lists, and rowOf turns a branch name into its
 * zero-based row. Several tests change the server's store directly, to add rows or flip flags, and
 * read it back after the app acts.
 */
package com.ixlelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.*;
import android.widget.*;
import com.ixlelor.account.AccountManager;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.ui.accountManager.WithdrawRecordActivity;
import com.ixlelor.ixlelor_marchant.ui.fund.FundDetailsActivity;
import com.ixlelor.ixlelor_marchant.ui.login.*;
import com.ixlelor.ixlelor_marchant.ui.main.MainTabsActivity;
import com.ixlelor.ixlelor_marchant.ui.merchantManagement.*;
import org.json.JSONObject;
import org.junit.Test;

/** A group merchant's branches, from the home grid's 分店管理. */
public class BranchTest extends Lists {
	private static final int LIST = R.id.lv_merchant_management;

	/**
	 * Prefixes "\n" so the first row can match too, splits at "\nname " and counts the newlines
	 * before it. With rows "A x \nB y \n", "B" gives "\nA x ", which splits into two pieces, so 1.
	 * If no row starts with the name, the whole text is kept and the result is the row count.
	 */
	private int rowOf(String name) {
		return ("\n" + rows(LIST)).split("\n" + name + " ")[0].split("\n", -1).length - 1;
	}

	/**
	 * Waits for rows as well as the screen, since the list is filled by a reply that arrives after
	 * the screen opens.
	 */
	private void branches() {
		login("group@shop.test", "group123");
		clickGrid("分店管理");
		waitFor("branches", () -> top() instanceof MerchantManagementActivity && n(LIST) > 0);
	}

	/**
	 * clickItem adds the list's header count, so the zero-based row from rowOf is enough.
	 */
	private void open(String name) {
		clickItem(list(LIST), rowOf(name));
	}

	/**
	 * A switch counts as on when its background was inflated from tb_blocked_on, which
	 * Robolectric's drawable shadow records.
	 */
	private boolean on(int id) {
		return shadowOf(top().findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.tb_blocked_on;
	}

	/**
	 * Leaves the wait to the caller, because a login can end on different screens or only with a
	 * toast.
	 */
	private void relogin(String email, String password) {
		clickGrid("设置");
		click(R.id.tv_submit);
		waitFor("login screen", () -> top() instanceof LoginActivity);
		type(R.id.etUsername, email);
		type(R.id.etPassword, password);
		click(R.id.tvLoginSubmit);
	}

	@Test
	public void listShowsEachBranchPagesAndOpensTheScreenOfItsStatus() throws Exception {
		// Each copy is built from the merchant's JSON text, so changing it leaves 800014 as it
		// was. Eight are added to the seeded five, giving 13 branches.
		for (int i = 1; i <= 8; i++)
			server.store().list("merchants").put(new JSONObject(server.store().merchant("800014").toString()).put("merch_id", "9" + i).put("merch_name", "新店" + i));
		branches();
		String r = rows(LIST);
		assertTrue(r, r.startsWith("好邻居城南分店 赵一     13800000011 营业中 \n好邻居城北分店 钱二     13800000012 待提交资料 \n"));
		// (?s) lets .* run across the row breaks. The first page holds ten rows.
		assertTrue(r, r.matches("(?s).*资料被驳回 \n.*审核中 \n.*复审中 \n.*") && n(LIST) == 10);
		// The refused page must not be counted as loaded: the second pull-up asks for page 2 again
		// and gets the last three rows, with 新店8 at row 12.
		refuseOnce("user/queryChildList");
		pullUp(LIST);
		waitForToast("服务器忙");
		pullUp(LIST);
		waitFor("page 2", () -> n(LIST) == 13 && rowOf("新店8") == 12);
		open("好邻居城东分店");
		assertEquals(View.GONE, top(MerchantOtherStatusDetailActivity.class).findViewById(R.id.tvCancelRequest).getVisibility());
		back();
		open("好邻居城西分店");
		assertEquals(View.VISIBLE, top(MerchantOtherStatusDetailActivity.class).findViewById(R.id.tvCancelRequest).getVisibility());
		back();
		open("好邻居城南分店");
		top(MerchantInoperationDetailActivity.class);
	}

	/**
	 * An empty ID also blanks the manager and shop names, so the first call submits an empty form.
	 * A null toast means the caller waits for the success screen instead.
	 */
	private void form(String id, String email, String mobile, String toast) {
		type(R.id.etBranchManagersIDCard, id);
		type(R.id.etBranchManagersName, id.isEmpty() ? "" : "郑七");
		type(R.id.etBranchManagersEmail, email);
		type(R.id.etBranchManagersPhoneNumber, mobile);
		type(R.id.etBranchMerchantName, id.isEmpty() ? "" : "城中店");
		click(R.id.tvAddMerchant);
		if (toast != null) waitForToast(toast);
	}

	@Test
	public void addedBranchIsListedAndLogsInWithTheStatedPassword() {
		branches();
		click(R.id.tv_right);
		top(AddNewMerchantActivity.class);
		String id = "11010119950707001X", email = "new@shop.test", mobile = "13800000077";
		// The checks fire one per call in this order. The last three calls reuse a mobile, an
		// email and an ID number already in the store.
		form("", "", "", "请输入分店经营者身份证号");
		form(id, "new@shop", mobile, "邮箱格式不正确");
		form(id, email, "2380000007", "手机号码格式不正确");
		form("1101011995070700", email, mobile, "请输入正确的买家身份证号码");
		form(id, email, "13800000011", "您填写的手机号已经申请入驻，请核实后再试");
		form(id, "west@shop.test", mobile, "您填写的邮箱已经申请入驻，请核实后再试");
		form("110101198502020022", email, mobile, "您填写的身份证号已经申请入驻，请核实后再试");
		form(id, email, mobile, null);
		waitFor("success screen", () -> top() instanceof AddNewMerchantSuccessActivity);
		waitForText("该分店的登录帐号:new@shop.test,密码为身份证后六位");
		back();
		top(MerchantManagementActivity.class);
		waitFor("new branch listed", () -> rows(LIST).contains("城中店 郑七     13800000077 待提交资料"));
		back();
		// The new login's password is the ID number's last six characters, "07001X", as the
		// success screen states.
		relogin(email, "07001X");
		waitFor("its login", () -> top() instanceof FirstLoginActivity);
		assertEquals(server.store().find("merchants", "email", email).optString("merch_id"), AccountManager.getInstance().getMerch_id());
	}

	@Test
	public void operatingBranchFreezesAndShowsItsAccountFundsWithdrawalsAndOrders() throws Exception {
		branches();
		open("好邻居城南分店");
		waitFor("switches", () -> top().findViewById(R.id.tbBlockedTransactions).isShown() && !on(R.id.tbBlockedTransactions) && !on(R.id.tbBlockedWithdrawal));
		click(R.id.tbBlockedTransactions);
		waitForToast("冻结交易成功");
		// Withdrawal is frozen, unfrozen and frozen again, so both flags end as "1" and
		// concatenate to "11".
		for (String t : new String[]{"冻结提现成功", "解冻提现成功", "冻结提现成功"}) {
			click(R.id.tbBlockedWithdrawal);
			waitForToast(t);
		}
		JSONObject b = server.store().merchant("800011");
		assertEquals("11", b.optString("p_merch_freeze_order") + b.optString("p_merch_freeze_withdraw"));
		back();
		// Cleared in the store only, so the reopened detail must show the server's state, not the
		// switch's last position.
		b.put("p_merch_freeze_withdraw", "0");
		open("好邻居城南分店");
		waitFor("switches after a reload", () -> top().findViewById(R.id.rlAccountInfo).isShown() && on(R.id.tbBlockedTransactions) && !on(R.id.tbBlockedWithdrawal));

		click(R.id.rlAccountInfo);
		top(MerchantAccountInfoActivity.class);
		waitFor("its account info", () -> screen(top()).matches("(?s).*账户余额:3200.00元.*待到帐金额:0.00元.*银行开户名:好邻居城南分店.*银行类型:中国建设银行.*")
				&& screen(top()).contains("银行卡号:6217000010001234567"));
		back();
		click(R.id.rlViewMoneyDetail);
		top(FundDetailsActivity.class);
		waitFor("its fund entries", () -> n(R.id.lvFundDetails) == 2 && rows(R.id.lvFundDetails).contains("-800.00元"));
		back();
		click(R.id.rlViewWithdrawalDetail);
		top(WithdrawRecordActivity.class);
		waitFor("its withdrawals", () -> n(R.id.lvWithdrawRecord) == 1 && rows(R.id.lvWithdrawRecord).contains("-800.00元"));
		back();
		click(R.id.rlViewOrder);
		top(MainTabsActivity.class);
		// The two lookaheads require both names in either order.
		waitFor("its orders", () -> n(R.id.lvOrderList) == 2 && rows(R.id.lvOrderList).matches("(?s)(?=.*吴昊)(?=.*郑爽).*"));
		click(R.id.tvTabMain);
		relogin("personal@shop.test", "person123");
		waitFor("personal's home", () -> top() instanceof MainTabsActivity && "800031".equals(AccountManager.getInstance().getMerch_id()));
		click(R.id.tvTabOrder);
		waitFor("personal's own orders", () -> rows(R.id.lvOrderList).matches("(?s)(?=.*冯雪)(?=.*蒋勤).*") && n(R.id.lvOrderList) == 2);
		// Checks that the personal account's order list does not fail because of the branch filter
		// used before.
		assertNotEquals("分店不存在", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetPasswordIsTheManagersMobile() {
		branches();
		open("好邻居城南分店");
		click(R.id.tvResetPassword);
		assertTrue(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_ok).performClick());
		waitForToast("重置密码成功");
		back();
		// Two backs leave the detail and then the list, returning to the home grid.
		back();
		relogin("branch@shop.test", "branch123");
		waitForToast("邮箱或密码错误");
		type(R.id.etPassword, "13800000011");
		click(R.id.tvLoginSubmit);
		waitFor("branch's login", () -> "800011".equals(AccountManager.getInstance().getMerch_id()));
	}

	@Test
	public void pendingBranchCancelledWithAReasonLeavesTheList() throws Exception {
		// The reason list is static and outlives a test, so it is emptied here so that reasons
		// come from the server in this test.
		CancelApplyReasonJsonItems.cancelApplyReasonBeans.clear();
		branches();
		open("好邻居城北分店");
		refuseOnce("common/merchCancelReason");
		click(R.id.tvCancelRequest);
		waitForToast("服务器忙");
		// A refused reason request must also take down the progress display.
		assertFalse(((com.ixlelor.ixlelor_base.BaseActivity) top()).isProgressShowing());
		once("common/merchCancelReason", c -> new JSONObject().put("reason_list", new org.json.JSONArray()));
		click(R.id.tvCancelRequest);
		waitFor("no reasons", () -> shadowOf(app()).getLatestPopupWindow() != null);
		PopupWindow none = shadowOf(app()).getLatestPopupWindow();
		assertEquals(0, ((ListView) none.getContentView().findViewById(R.id.lv_cancel_order_reason)).getAdapter().getCount());
		none.dismiss();
		click(R.id.tvCancelRequest);
		waitFor("reasons", () -> shadowOf(app()).getLatestPopupWindow().isShowing());
		View pop = shadowOf(app()).getLatestPopupWindow().getContentView(), submit = pop.findViewById(R.id.tv_submit_dialog);
		ListView reasons = pop.findViewById(R.id.lv_cancel_order_reason);
		// Lists.text joins the rows' texts, so the three reasons appear in the server's order.
		assertTrue(text(reasons).matches("信息填写错误 .*暂不需要开通分店 .*其他原因 .*"));
		submit.performClick();
		waitForToast("请选择取消原因");
		// Row 1 is "暂不需要开通分店", which the store holds after the cancel.
		reasons.getAdapter().getView(1, null, reasons).performClick();
		submit.performClick();
		waitForToast("取消申请 成功");
		top(MerchantManagementActivity.class);
		waitFor("list without it", () -> n(LIST) == 4 && !rows(LIST).contains("城北"));
		assertEquals("暂不需要开通分店", server.store().find("merchants", "merch_id", "800012").optString("cancel_reason"));
		open("好邻居城西分店");
		click(R.id.tvCancelRequest);
		View again = shadowOf(app()).getLatestPopupWindow().getContentView();
		// Each tap builds a new popup, so no choice is carried over from the cancel above.
		// Submitting without a reason leaves 800013's status as it was.
		assertNotSame(pop, again);
		again.findViewById(R.id.tv_submit_dialog).performClick();
		waitForToast("请选择取消原因");
		assertEquals("210", server.store().find("merchants", "merch_id", "800013").optString("approval_status"));
	}
}
