package com.ixlelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.ixlelor.account.AccountManager;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.ui.accountManager.WithdrawRecordActivity;
import com.ixlelor.ixlelor_marchant.ui.fund.FundDetailsActivity;
import com.ixlelor.ixlelor_marchant.ui.login.FirstLoginActivity;
import com.ixlelor.ixlelor_marchant.ui.login.LoginActivity;
import com.ixlelor.ixlelor_marchant.ui.main.MainTabsActivity;
import com.ixlelor.ixlelor_marchant.ui.merchantManagement.*;
import com.ixlelor.widget.MyListView;
import org.json.JSONObject;
import org.junit.Test;

/** Issue 9: a group merchant's branches, from the home grid's 分店管理. */
public class BranchTest extends AppTest {
	private static String text(View v) {
		if (v instanceof TextView) return ((TextView) v).getText() + " ";
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	private ListView list(int id) {
		return ((MyListView) top().findViewById(id)).getMyListView().getRefreshableView();
	}

	/** The rows of a list, one a line. */
	private String rows(int id) {
		ListView lv = list(id);
		ListAdapter a = lv.getAdapter();
		StringBuilder b = new StringBuilder();
		for (int i = lv.getHeaderViewsCount(); i < a.getCount() - lv.getFooterViewsCount(); i++) b.append(text(a.getView(i, null, lv))).append('\n');
		return b.toString();
	}

	private int rowOf(String name) {
		String[] r = rows(R.id.lv_merchant_management).split("\n");
		for (int i = 0; i < r.length; i++) if (r[i].startsWith(name + " ")) return i;
		return -1;
	}

	private Activity branches() {
		login("group@shop.test", "group123");
		clickGrid("分店管理");
		Activity a = top(MerchantManagementActivity.class);
		waitFor("the branches", () -> rowOf("好邻居城南分店") >= 0);
		return a;
	}

	private void open(String name) {
		clickItem(list(R.id.lv_merchant_management), rowOf(name));
	}

	private void back() {
		click(R.id.img_return);
	}

	private int background(int id) {
		return shadowOf(top().findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** Settings → log out → the login screen, then logs in there. */
	private void relogin(String email, String password, boolean ok) {
		clickGrid("设置");
		click(R.id.tv_submit);
		waitFor("the login screen", () -> top() instanceof LoginActivity);
		type(R.id.etUsername, email);
		type(R.id.etPassword, password);
		click(R.id.tvLoginSubmit);
		if (ok) waitFor("the login", () -> AccountManager.getInstance().isLogin());
		else waitForToast("邮箱或密码错误");
	}

	@Test
	public void listShowsEachBranchPagesAndOpensTheScreenOfItsStatus() throws Exception {
		for (int i = 1; i <= 8; i++)
			server.store().list("merchants").put(new JSONObject(server.store().merchant("800014").toString()).put("merch_id", "80090" + i).put("uid", "10090" + i).put("merch_name", "新店" + i));
		MerchantManagementActivity a = (MerchantManagementActivity) branches();
		assertEquals(10, rows(R.id.lv_merchant_management).split("\n").length);
		a.onPullUpToRefresh(((MyListView) a.findViewById(R.id.lv_merchant_management)).getMyListView());
		waitFor("the second page", () -> rows(R.id.lv_merchant_management).split("\n").length == 13);
		assertTrue(rowOf("新店8") == 12);
		String r = rows(R.id.lv_merchant_management).replace('\u00a0', ' ');
		for (String t : new String[]{"好邻居城南分店 赵一     13800000011 营业中", "好邻居城北分店 钱二     13800000012 待提交资料", "好邻居城西分店 孙三     13800000013 资料被驳回",
				"好邻居城东分店 李四     13800000014 审核中", "好邻居高新分店 周五     13800000015 复审中"}) assertTrue(r, r.contains(t));
		open("好邻居城东分店");
		assertEquals(View.GONE, top(MerchantOtherStatusDetailActivity.class).findViewById(R.id.tvCancelRequest).getVisibility());
		back();
		open("好邻居城西分店");
		assertEquals(View.VISIBLE, top(MerchantOtherStatusDetailActivity.class).findViewById(R.id.tvCancelRequest).getVisibility());
		back();
		open("好邻居城南分店");
		top(MerchantInoperationDetailActivity.class);
		waitForText("营业中");
	}

	private void form(String id, String name, String email, String mobile, String shop) {
		type(R.id.etBranchManagersIDCard, id);
		type(R.id.etBranchManagersName, name);
		type(R.id.etBranchManagersEmail, email);
		type(R.id.etBranchManagersPhoneNumber, mobile);
		type(R.id.etBranchMerchantName, shop);
		click(R.id.tvAddMerchant);
	}

	@Test
	public void addedBranchIsListedAndLogsInWithTheStatedPassword() {
		branches();
		click(R.id.tv_right);
		top(AddNewMerchantActivity.class);
		form("", "", "", "", "");
		waitForToast("请输入分店经营者身份证号");
		form("11010119950707001X", "郑七", "new@shop", "13800000077", "好邻居城中分店");
		waitForToast("邮箱格式不正确");
		form("11010119950707001X", "郑七", "new@shop.test", "2380000007", "好邻居城中分店");
		waitForToast("手机号码格式不正确");
		form("1101011995070700", "郑七", "new@shop.test", "13800000077", "好邻居城中分店");
		waitForToast("请输入正确的买家身份证号码");
		form("11010119950707001X", "郑七", "new@shop.test", "13800000011", "好邻居城中分店");
		waitForToast("该手机号已被使用");
		form("11010119950707001X", "郑七", "west@shop.test", "13800000077", "好邻居城中分店");
		waitForToast("该邮箱已被使用");
		form("110101198502020022", "郑七", "new@shop.test", "13800000077", "好邻居城中分店");
		waitForToast("该身份证号已被使用");
		form("11010119950707001X", "郑七", "new@shop.test", "13800000077", "好邻居城中分店");
		waitFor("the success screen", () -> top() instanceof AddNewMerchantSuccessActivity);
		waitForText("该分店的登录帐号:new@shop.test,密码为身份证后六位");
		back();
		top(MerchantManagementActivity.class);
		waitFor("the new branch in the list", () -> rows(R.id.lv_merchant_management).contains("好邻居城中分店 郑七"));
		back();
		relogin("new@shop.test", "07001X", true);
		assertEquals(server.store().find("merchants", "email", "new@shop.test").optString("merch_id"), AccountManager.getInstance().getMerch_id());
		top(FirstLoginActivity.class);
	}

	@Test
	public void operatingBranchFreezesAndShowsItsAccountFundsWithdrawalsAndOrders() throws Exception {
		branches();
		open("好邻居城南分店");
		top(MerchantInoperationDetailActivity.class);
		waitFor("the switches", () -> background(R.id.tbBlockedTransactions) == R.drawable.tb_blocked_off && background(R.id.tbBlockedWithdrawal) == R.drawable.tb_blocked_off);
		click(R.id.tbBlockedTransactions);
		waitForToast("冻结交易成功");
		click(R.id.tbBlockedWithdrawal);
		waitForToast("冻结提现成功");
		click(R.id.tbBlockedWithdrawal);
		waitForToast("解冻提现成功");
		click(R.id.tbBlockedWithdrawal);
		waitForToast("冻结提现成功");
		JSONObject b = server.store().merchant("800011");
		assertEquals("1", b.optString("p_merch_freeze_order"));
		assertEquals("1", b.optString("p_merch_freeze_withdraw"));
		back();
		b.put("p_merch_freeze_withdraw", "0");
		open("好邻居城南分店");
		waitFor("the switches after a reload", () -> background(R.id.tbBlockedTransactions) == R.drawable.tb_blocked_on && background(R.id.tbBlockedWithdrawal) == R.drawable.tb_blocked_off);

		click(R.id.rlAccountInfo);
		top(MerchantAccountInfoActivity.class);
		waitForText("银行卡号:6217000010001234567");
		String s = screen(top());
		for (String t : new String[]{"账户余额:3200.00元", "待到帐订单量:0笔", "待到帐金额:0.00元", "银行开户名:好邻居城南分店", "银行类型:中国建设银行"})
			assertTrue(s, s.contains(t));
		back();
		click(R.id.rlViewMoneyDetail);
		top(FundDetailsActivity.class);
		waitFor("the branch's fund entries", () -> rows(R.id.lvFundDetails).split("\n").length == 2 && rows(R.id.lvFundDetails).contains("-800.00元"));
		back();
		click(R.id.rlViewWithdrawalDetail);
		top(WithdrawRecordActivity.class);
		waitFor("the branch's withdrawals", () -> rows(R.id.lvWithdrawRecord).split("\n").length == 1 && rows(R.id.lvWithdrawRecord).contains("-800.00元"));
		back();
		click(R.id.rlViewOrder);
		top(MainTabsActivity.class);
		waitFor("the branch's orders", () -> rows(R.id.lvOrderList).contains("吴昊") && rows(R.id.lvOrderList).contains("郑爽") && rows(R.id.lvOrderList).split("\n").length == 2);
	}

	@Test
	public void resetPasswordIsTheManagersMobile() {
		branches();
		open("好邻居城南分店");
		top(MerchantInoperationDetailActivity.class);
		click(R.id.tvResetPassword);
		PopupWindow p = shadowOf(app()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		assertTrue(p.getContentView().findViewById(R.id.tv_ok).performClick());
		waitForToast("重置密码成功");
		back();
		back();
		relogin("branch@shop.test", "branch123", false);
		type(R.id.etPassword, "13800000011");
		click(R.id.tvLoginSubmit);
		waitFor("the branch's login", () -> "800011".equals(AccountManager.getInstance().getMerch_id()));
	}

	@Test
	public void pendingBranchCancelledWithAReasonLeavesTheList() {
		branches();
		open("好邻居城北分店");
		top(MerchantOtherStatusDetailActivity.class);
		click(R.id.tvCancelRequest);
		waitFor("the reasons", () -> shadowOf(app()).getLatestPopupWindow() != null && shadowOf(app()).getLatestPopupWindow().isShowing());
		View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
		ListView reasons = pop.findViewById(R.id.lv_cancel_order_reason);
		assertTrue(text(reasons).matches("信息填写错误 .*暂不需要开通分店 .*其他原因 .*"));
		pop.findViewById(R.id.tv_submit_dialog).performClick();
		waitForToast("请选择取消原因");
		assertEquals("200", server.store().merchant("800012").optString("approval_status"));
		reasons.getAdapter().getView(1, null, reasons).performClick();
		pop.findViewById(R.id.tv_submit_dialog).performClick();
		waitForToast("取消申请 成功");
		top(MerchantManagementActivity.class);
		waitFor("the list without it", () -> rowOf("好邻居城南分店") >= 0 && rowOf("好邻居城北分店") < 0);
		assertEquals("暂不需要开通分店", server.store().find("merchants", "merch_id", "800012").optString("cancel_reason"));
	}
}
