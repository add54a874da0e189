package com.ixlelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.*;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.ui.accountManager.*;
import com.ixlelor.ixlelor_marchant.ui.fund.*;
import com.ixlelor.widget.MyListView;
import org.json.JSONObject;
import org.junit.Test;

/** Issue 7: withdrawing, withdrawal records and fund details. */
public class FundTest extends AppTest {
	private static final int REC = R.id.lvWithdrawRecord, FUND = R.id.lvFundDetails;

	private ListView list(int id) {
		return ((MyListView) top().findViewById(id)).getMyListView().getRefreshableView();
	}

	/** One line a row: date | kind | amount | balance or status | */
	private String rows(int id) {
		ListView lv = list(id);
		String s = "";
		for (int i = 1; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++, s += "\n")
			for (int t : new int[]{R.id.tvCreateTime, R.id.tvHintFund, R.id.tvFund, R.id.tvBalance})
				s += ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(t)).getText() + " | ";
		return s;
	}

	private int n(int id) {
		return rows(id).split("\n", -1).length - 1;
	}

	private void pick(int chooser, String label) {
		click(chooser);
		ListView lv = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lvSelectContent);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) if (lv.getAdapter().getItem(i).toString().contains(label)) lv.performItemClick(null, i, i);
		settle();
	}

	/** What the list calls on a pull-up at its end. */
	private void pullUp(int id) {
		((MyListView.OnRefreshListener) top()).onPullUpToRefresh(((MyListView) top().findViewById(id)).getMyListView());
		settle();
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
		assertTrue(screen(top()).matches("(?s).*预计 \\d{4}-\\d\\d-\\d\\d 24:00 前到账.*"));
		submit("", "请输入转出金额");
		submit("0", "提现金额不能为0");
		for (String bad : new String[]{"12.345", "abc", "00.5"}) submit(bad, "请输入正确的金额");
		submit("25680.51", "提现金额不能大于账户余额");
		assertEquals(4, server.store().list("withdrawals").length());

		submit("680.5", "提现申请已提交");
		top(WithdrawRecordActivity.class);
		String time = server.store().list("withdrawals").getJSONObject(4).getString("create_time");
		waitFor("record", () -> rows(REC).startsWith(time + " | 账户提现 | -680.50元 | 处理中"));
		assertEquals("25000.00", server.store().merchant("100001").getString("balance"));
		click(R.id.img_return);
		clickGrid("资金明细");
		top(FundDetailsActivity.class);
		waitFor("expense", () -> rows(FUND).startsWith(time + " | 提现 | -680.50元 | 余额25000.00元"));
	}

	@Test
	public void recordsNarrowToOneShopPageAndOpenARecord() throws Exception {
		login("group@shop.test", "group123");
		clickGrid("提现记录");
		top(WithdrawRecordActivity.class);
		waitFor("all shops", () -> n(REC) == 3);
		pick(R.id.tvMerchantChoose, "好邻居城南分店");
		waitFor("one shop", () -> rows(REC).equals("2024-05-10 09:05:00 | 账户提现 | -800.00元 | 已到账 | \n"));
		pick(R.id.tvMerchantChoose, "(主店)");
		waitFor("main shop", () -> n(REC) == 2 && !rows(REC).contains("800.00元"));
		clickItem(list(REC), 1);
		top(WithdrawRecordDetailsActivity.class);
		assertTrue(screen(top()).matches("(?s).*5000.00元.*王建国.*中国工商银行.*6222020200112233445.*2024-05-02 10:12:30.*W20001.*"));

		click(R.id.img_return);
		for (int i = 1; i <= 9; i++)
			server.store().list("withdrawals").put(new JSONObject().put("merch_id", "800001").put("amount", "1").put("withdraw_status", "1").put("create_time", "2024-04-0" + i));
		pick(R.id.tvMerchantChoose, "全部");
		waitFor("page 1", () -> n(REC) == 10);
		pullUp(REC);
		waitFor("page 2", () -> n(REC) == 12 && rows(REC).endsWith("2024-04-01 | 账户提现 | -1.00元 | 处理中 | \n"));
	}

	@Test
	public void fundDetailsFilterByKindAndShopPageAndOpenTheWithdrawal() throws Exception {
		login("group@shop.test", "group123");
		clickGrid("资金明细");
		top(FundDetailsActivity.class);
		waitFor("all", () -> n(FUND) == 6);
		pick(R.id.tvStatusChoose, "支出");
		waitFor("expenses", () -> n(FUND) == 3 && rows(FUND).split("\\| -").length == 4);
		pick(R.id.tvMerchantChoose, "好邻居城南分店");
		waitFor("one shop's expenses", () -> rows(FUND).equals("2024-05-10 09:05:00 | 提现 | -800.00元 | 余额3200.00元 | \n"));
		pick(R.id.tvStatusChoose, "收入");
		waitFor("one shop's income", () -> rows(FUND).equals("2024-05-08 12:00:00 | 订单收入 | +600.00元 | 余额4000.00元 | \n"));
		for (int i = 1; i <= 10; i++)
			server.store().list("account_entries").put(new JSONObject().put("merch_id", "800011").put("account_date", "2024-04-" + (10 + i))
					.put("balance", "1").put("income_amount", "1").put("expense_amount", "0").put("detail_type", "1"));
		pick(R.id.tvStatusChoose, "收入");
		waitFor("page 1", () -> n(FUND) == 10);
		pullUp(FUND);
		waitFor("page 2", () -> n(FUND) == 11 && rows(FUND).startsWith("2024-05-08"));
		click(R.id.tv_submit);
		top(BalanceOutActivity.class);
	}

	@Test
	public void aFrozenBranchIsRefusedTheWithdrawal() throws Exception {
		JSONObject b = server.store().merchant("100011").put("p_merch_freeze_withdraw", "1");
		login("branch@shop.test", "branch123");
		clickGrid("余额转出");
		waitForToast("商户已被冻结，不能提现");
		clickGrid("资金明细");
		FundDetailsActivity fund = top(FundDetailsActivity.class);
		assertEquals(View.GONE, fund.findViewById(R.id.llOrderListMerchantChoose).getVisibility());
		waitFor("entries", () -> n(FUND) == 2);
		click(R.id.tv_submit);
		waitForToast("商户已被冻结，不能提现");
		assertSame(fund, top(FundDetailsActivity.class));
		b.put("p_merch_freeze_withdraw", "0");
		click(R.id.tv_submit);
		waitFor("withdraw screen", () -> top() instanceof BalanceOutActivity);
	}
}
