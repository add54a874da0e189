/*
 * Tests withdrawing balance, the withdrawal records, the fund details and a frozen branch's
 * refusal, all through the running app against the replacement server. Records and fund details
 * are narrowed with shop and kind choosers that load their entries from replies, so pick retries
 * until the entry is there. Extra records are seeded by copying store rows, and the store's
 * balance and lists are read back after a withdrawal. Lists, below, holds the row reading and
 * pull-up helpers that this class and BranchTest share.
 */
package com.ixlelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.*;
import android.widget.*;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.ui.accountManager.*;
import com.ixlelor.ixlelor_marchant.ui.fund.*;
import com.ixlelor.widget.MyListView;
import org.json.JSONObject;
import org.junit.Test;

/** Withdrawing, withdrawal records and fund details. */
public class FundTest extends Lists {
	private static final int REC = R.id.lvWithdrawRecord, FUND = R.id.lvFundDetails;

	/** Taps the chooser's entry (again while the shops load). */
	private void pick(int chooser, String label) {
		// One try opens the chooser and taps the first entry whose text contains the label.
		// Without one it closes the popup and returns false, so waitFor settles and tries again.
		waitFor(label, () -> {
			click(chooser);
			PopupWindow p = shadowOf(app()).getLatestPopupWindow();
			ListView lv = p.getContentView().findViewById(R.id.lvSelectContent);
			for (int i = 0; i < lv.getAdapter().getCount(); i++) if (lv.getAdapter().getItem(i).toString().contains(label)) return lv.performItemClick(null, i, i);
			p.dismiss();
			return false;
		});
	}

	private void copy(String list, int i, String key, String value) throws Exception {
		// Appends a copy of row i with one key changed; the copy is rebuilt from JSON text, so row
		// i stays as it was.
		server.store().list(list).put(new JSONObject(server.store().list(list).getJSONObject(i).toString()).put(key, value));
	}

	private void submit(String amount, String toast) {
		type(R.id.etInputWithdrawApply, amount);
		click(R.id.tv_submit);
		waitForToast(toast);
	}

	@Test
	public void withdrawLowersTheBalanceAndShowsInRecordsAndFunds() throws Exception {
		login("group@shop.test", "group123");
		clickGrid("余额转出");
		EditText et = top(BalanceOutActivity.class).findViewById(R.id.etInputWithdrawApply);
		waitFor("balance", () -> et.getHint().toString().equals("当前可提现余额:25680.50元"));
		waitForText("中国工商银行 (尾号3445)");
		waitForText("单笔转出金额不超过50000元");
		waitFor("arrival time", () -> screen(top()).matches("(?s).*预计 \\d{4}-\\d\\d-\\d\\d 24:00 前到账.*"));
		submit("", "请输入转出金额");
		submit("0", "提现金额不能为0");
		// Three decimals, letters and a leading zero are each refused the same way. 25680.51 is
		// one cent over the balance.
		for (String bad : new String[]{"12.345", "abc", "00.5"}) submit(bad, "请输入正确的金额");
		submit("25680.51", "提现金额不能大于账户余额");
		// No refused amount may create a withdrawal record.
		assertEquals(4, server.store().list("withdrawals").length());

		// The new record is the fifth in the store, and the balance falls from 25680.50 by 680.50
		// to 25000.00.
		submit("680.5", "提现申请已提交");
		top(WithdrawRecordActivity.class);
		String time = server.store().list("withdrawals").getJSONObject(4).getString("create_time");
		waitFor("record", () -> rows(REC).startsWith("账户提现 " + time + " -680.50元 处理中 \n"));
		assertEquals("25000.00", server.store().merchant("100001").getString("balance"));
		back();
		clickGrid("资金明细");
		top(FundDetailsActivity.class);
		waitFor("expense", () -> rows(FUND).startsWith("提现 " + time + " -680.50元 余额25000.00元 \n"));
	}

	@Test
	public void recordsNarrowToOneShopPageAndOpenARecord() throws Exception {
		login("group@shop.test", "group123");
		clickGrid("提现记录");
		top(WithdrawRecordActivity.class);
		waitFor("all shops", () -> n(REC) == 3);
		pick(R.id.tvMerchantChoose, "好邻居城南分店");
		waitFor("one shop", () -> rows(REC).equals("账户提现 2024-05-10 09:05:00 -800.00元 已到账 \n"));
		pick(R.id.tvMerchantChoose, "(主店)");
		waitFor("main shop", () -> n(REC) == 2 && !rows(REC).contains("800.00元"));
		clickItem(list(REC), 1);
		top(WithdrawRecordDetailsActivity.class);
		assertTrue(screen(top()).matches("(?s).*5000.00元.*王建国.*中国工商银行.*6222020200112233445.*2024-05-02 10:12:30.*W20001.*"));

		back();
		// Nine copies of record 0 dated 2024-04-01 to 04-09 make twelve records for all shops.
		// Page 1 shows ten, and page 2 ends with the oldest.
		for (int i = 1; i <= 9; i++) copy("withdrawals", 0, "create_time", "2024-04-0" + i);
		pick(R.id.tvMerchantChoose, "全部");
		waitFor("page 1", () -> n(REC) == 10);
		refuseOnce("user/withdrawList");
		pullUp(REC);
		waitForToast("服务器忙");
		// A refused page must leave the list showing.
		assertTrue(list(REC).isShown());
		pullUp(REC);
		waitFor("page 2", () -> n(REC) == 12 && rows(REC).endsWith("账户提现 2024-04-01 -5000.00元 已到账 \n"));
	}

	@Test
	public void fundDetailsFilterByKindAndShopPageAndOpenTheWithdrawal() throws Exception {
		login("group@shop.test", "group123");
		clickGrid("资金明细");
		top(FundDetailsActivity.class);
		waitFor("all", () -> n(FUND) == 6);
		pick(R.id.tvStatusChoose, "支出");
		// Splitting at " -" yields one more piece than there are negative amounts, so 4 pieces
		// means three expenses.
		waitFor("expenses", () -> n(FUND) == 3 && rows(FUND).split(" -").length == 4);
		pick(R.id.tvMerchantChoose, "好邻居城南分店");
		waitFor("one shop's expenses", () -> rows(FUND).equals("提现 2024-05-10 09:05:00 -800.00元 余额3200.00元 \n"));
		pick(R.id.tvStatusChoose, "收入");
		waitFor("one shop's income", () -> rows(FUND).equals("订单收入 2024-05-08 12:00:00 +600.00元 余额4000.00元 \n"));
		server.store().list("account_entries").getJSONObject(4).put("expense_amount", "0.00");
		// Ten copies of entry 4, dated 2024-04-11 to 04-20, plus the entry itself give the branch
		// eleven income rows. Picking "收入" again reloads so they are fetched.
		for (int i = 1; i <= 10; i++) copy("account_entries", 4, "account_date", "2024-04-" + (10 + i));
		pick(R.id.tvStatusChoose, "收入");
		waitFor("page 1", () -> n(FUND) == 10);
		refuseOnce("user/accountDetail");
		pullUp(FUND);
		waitForToast("服务器忙");
		assertTrue(list(FUND).isShown());
		pullUp(FUND);
		waitFor("page 2", () -> n(FUND) == 11 && rows(FUND).endsWith("订单收入 2024-04-11 +600.00元 余额4000.00元 \n"));
		click(R.id.tv_submit);
		top(BalanceOutActivity.class);
	}

	@Test
	public void aFrozenBranchIsRefusedTheWithdrawal() throws Exception {
		// The flag is set in the store before login, and later cleared there; the next tap is
		// expected to see the change.
		JSONObject b = server.store().merchant("100011").put("p_merch_freeze_withdraw", "1");
		login("branch@shop.test", "branch123");
		clickGrid("余额转出");
		waitForToast("商户已被冻结，不能提现");
		clickGrid("资金明细");
		FundDetailsActivity fund = top(FundDetailsActivity.class);
		// A single-shop account has no shop chooser.
		assertEquals(View.GONE, fund.findViewById(R.id.llOrderListMerchantChoose).getVisibility());
		waitFor("entries", () -> n(FUND) == 2);
		click(R.id.tv_submit);
		waitForToast("商户已被冻结，不能提现");
		// A refused withdrawal keeps the same fund screen on top.
		assertSame(fund, top(FundDetailsActivity.class));
		b.put("p_merch_freeze_withdraw", "0");
		click(R.id.tv_submit);
		waitFor("withdraw screen", () -> top() instanceof BalanceOutActivity);
	}
}

/** FundTest's and BranchTest's reading of the app's lists. */
abstract class Lists extends AppTest {
	/**
	 * Joins each TextView's text plus a space, depth-first, with no-break spaces made plain. A row
	 * with "提现" and "-800.00元" reads "提现 -800.00元 ".
	 */
	static String text(View v) {
		String s = v instanceof TextView ? ((TextView) v).getText().toString().replace('\u00a0', ' ') + " " : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += text(((ViewGroup) v).getChildAt(i));
		return s;
	}

	ListView list(int id) {
		return ((MyListView) top().findViewById(id)).getMyListView().getRefreshableView();
	}

	/** Rows' text, one a line (item 0 is the pull header). */
	String rows(int id) {
		ListView lv = list(id);
		String s = "";
		// Starts at 1 to skip the pull header and stops before the footers.
		for (int i = 1; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) s += text(lv.getAdapter().getView(i, null, lv)) + "\n";
		return s;
	}

	int n(int id) {
		// The limit -1 keeps the trailing empty piece, so "a\nb\n" gives 3 pieces and 2 rows; an
		// empty list gives 1 piece and 0.
		return rows(id).split("\n", -1).length - 1;
	}

	/** What the list calls on a pull-up at its end. */
	void pullUp(int id) {
		((MyListView.OnRefreshListener) top()).onPullUpToRefresh(((MyListView) top().findViewById(id)).getMyListView());
		// Runs only what is already pending; the page itself arrives from the thread pool, so
		// callers wait for it.
		settle();
	}

	void back() {
		// The title bar's return button is expected to finish the screen, and click's settle pops
		// it, so the screen below gets its result and resumes.
		click(R.id.img_return);
	}
}
