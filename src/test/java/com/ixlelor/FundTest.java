package com.ixlelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.ui.accountManager.WithdrawRecordActivity;
import com.ixlelor.ixlelor_marchant.ui.accountManager.WithdrawRecordDetailsActivity;
import com.ixlelor.ixlelor_marchant.ui.fund.BalanceOutActivity;
import com.ixlelor.ixlelor_marchant.ui.fund.FundDetailsActivity;
import com.ixlelor.widget.MyListView;
import org.json.JSONObject;
import org.junit.Test;

/** Issue 7: withdrawing, withdrawal records and fund details, from the home grid. */
public class FundTest extends AppTest {
	/** Each row's text, joined by " | ", rows one a line. */
	private String rows(int listId) {
		ListView lv = ((MyListView) top().findViewById(listId)).getMyListView().getRefreshableView();
		ListAdapter a = lv.getAdapter();
		StringBuilder b = new StringBuilder();
		for (int i = lv.getHeaderViewsCount(); i < a.getCount() - lv.getFooterViewsCount(); i++) {
			View row = a.getView(i, null, lv);
			for (int id : new int[]{R.id.tvCreateTime, R.id.tvHintFund, R.id.tvFund, R.id.tvBalance}) b.append(((TextView) row.findViewById(id)).getText()).append(" | ");
			b.append('\n');
		}
		return b.toString();
	}

	private int count(String s, String part) {
		return s.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	/** Picks the entry with this label in the picker popup now showing. */
	private void pick(String label) {
		PopupWindow p = shadowOf(app()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		ListView lv = p.getContentView().findViewById(R.id.lvSelectContent);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i).toString().contains(label)) {
				lv.performItemClick(null, i, i);
				settle();
				return;
			}
		}
		fail("no entry " + label);
	}

	/** What the pull-to-refresh list calls on a pull-up at its end. */
	private void pullUp(int listId) {
		((MyListView.OnRefreshListener) top()).onPullUpToRefresh(((MyListView) top().findViewById(listId)).getMyListView());
		settle();
	}

	private void submit(String amount) {
		type(R.id.etInputWithdrawApply, amount);
		click(R.id.tv_submit);
	}

	@Test
	public void withdrawLowersTheBalanceAndShowsInRecordsAndFunds() throws Exception {
		login("group@shop.test", "group123");
		clickGrid("余额转出");
		BalanceOutActivity out = top(BalanceOutActivity.class);
		EditText et = out.findViewById(R.id.etInputWithdrawApply);
		waitFor("the balance", () -> et.getHint().toString().equals("当前可提现余额:25680.50元"));
		waitForText("中国工商银行 (尾号3445)");
		waitForText("单笔转出金额不超过50000元");
		assertTrue(screen(out).matches("(?s).*预计 \\d{4}-\\d\\d-\\d\\d 24:00 前到账.*"));

		submit("");
		waitForToast("请输入转出金额");
		submit("0");
		waitForToast("提现金额不能为0");
		for (String bad : new String[]{"12.345", "abc", "00.5"}) {
			submit(bad);
			waitForToast("请输入正确的金额");
		}
		submit("25680.51");
		waitForToast("提现金额不能大于账户余额");
		assertEquals(4, server.store().list("withdrawals").length());

		submit("680.5");
		waitForToast("提现申请已提交");
		top(WithdrawRecordActivity.class);
		String time = server.store().list("withdrawals").getJSONObject(4).getString("create_time");
		waitFor("the new record", () -> rows(R.id.lvWithdrawRecord).startsWith(time + " | 账户提现 | -680.50元 | 处理中"));
		assertEquals("25000.00", server.store().merchant("100001").getString("balance"));
		click(R.id.img_return);
		clickGrid("资金明细");
		top(FundDetailsActivity.class);
		waitFor("the expense in the fund details", () -> rows(R.id.lvFundDetails).startsWith(time + " | 提现 | -680.50元 | 余额25000.00元"));
	}

	@Test
	public void recordsNarrowToOneShopPageAndOpenARecord() throws Exception {
		login("group@shop.test", "group123");
		clickGrid("提现记录");
		top(WithdrawRecordActivity.class);
		waitFor("all shops' records", () -> rows(R.id.lvWithdrawRecord).split("\n").length == 3);
		assertTrue(rows(R.id.lvWithdrawRecord).contains("-800.00元 | 已到账"));
		click(R.id.tvMerchantChoose);
		pick("好邻居城南分店");
		waitFor("one shop's records", () -> rows(R.id.lvWithdrawRecord).equals("2024-05-10 09:05:00 | 账户提现 | -800.00元 | 已到账 | \n"));
		click(R.id.tvMerchantChoose);
		pick("(主店)");
		waitFor("the main shop's records", () -> !rows(R.id.lvWithdrawRecord).contains("800.00元") && count(rows(R.id.lvWithdrawRecord), "\n") == 2);

		clickItem(((MyListView) top().findViewById(R.id.lvWithdrawRecord)).getMyListView().getRefreshableView(), 1);
		top(WithdrawRecordDetailsActivity.class);
		String s = screen(top());
		for (String t : new String[]{"5000.00元", "王建国", "中国工商银行", "6222020200112233445", "2024-05-02 10:12:30", "W20001"}) assertTrue(s, s.contains(t));

		click(R.id.img_return);
		for (int i = 1; i <= 9; i++)
			server.store().list("withdrawals").put(new JSONObject().put("withdraw_id", "W3000" + i).put("merch_id", "800001").put("amount", "1.00").put("withdraw_status", "1").put("create_time", "2024-04-0" + i));
		click(R.id.tvMerchantChoose);
		pick("全部");
		waitFor("the first page", () -> count(rows(R.id.lvWithdrawRecord), "\n") == 10);
		pullUp(R.id.lvWithdrawRecord);
		waitFor("the second page", () -> count(rows(R.id.lvWithdrawRecord), "\n") == 12 && rows(R.id.lvWithdrawRecord).endsWith("2024-04-01 | 账户提现 | -1.00元 | 处理中 | \n"));
	}

	@Test
	public void fundDetailsFilterByKindAndShopPageAndOpenTheWithdrawal() throws Exception {
		login("group@shop.test", "group123");
		clickGrid("资金明细");
		top(FundDetailsActivity.class);
		waitFor("all entries", () -> count(rows(R.id.lvFundDetails), "\n") == 6);
		click(R.id.tvStatusChoose);
		pick("支出");
		waitFor("expenses only", () -> count(rows(R.id.lvFundDetails), "\n") == 3 && count(rows(R.id.lvFundDetails), "| -") == 3);
		click(R.id.tvMerchantChoose);
		pick("好邻居城南分店");
		waitFor("one shop's expenses", () -> rows(R.id.lvFundDetails).equals("2024-05-10 09:05:00 | 提现 | -800.00元 | 余额3200.00元 | \n"));
		click(R.id.tvStatusChoose);
		pick("收入");
		waitFor("one shop's income", () -> rows(R.id.lvFundDetails).equals("2024-05-08 12:00:00 | 订单收入 | +600.00元 | 余额4000.00元 | \n"));
		for (int i = 1; i <= 10; i++)
			server.store().list("account_entries").put(new JSONObject().put("merch_id", "800011").put("account_date", "2024-04-" + (10 + i)).put("balance", "1").put("income_amount", "1.00").put("expense_amount", "0").put("detail_type", "1"));
		click(R.id.tvStatusChoose);
		pick("收入");
		waitFor("the first page", () -> count(rows(R.id.lvFundDetails), "\n") == 10);
		pullUp(R.id.lvFundDetails);
		waitFor("the second page", () -> count(rows(R.id.lvFundDetails), "\n") == 11 && rows(R.id.lvFundDetails).startsWith("2024-05-08"));
		click(R.id.tv_submit);
		top(BalanceOutActivity.class);
	}

	@Test
	public void aFrozenBranchIsRefusedTheWithdrawal() throws Exception {
		server.store().merchant("100011").put("p_merch_freeze_withdraw", "1");
		login("branch@shop.test", "branch123");
		clickGrid("余额转出");
		waitForToast("商户已被冻结，不能提现");
		clickGrid("资金明细");
		FundDetailsActivity fund = top(FundDetailsActivity.class);
		assertEquals(View.GONE, fund.findViewById(R.id.llOrderListMerchantChoose).getVisibility());
		waitFor("the branch's entries", () -> count(rows(R.id.lvFundDetails), "\n") == 2);
		click(R.id.tv_submit);
		waitForToast("商户已被冻结，不能提现");
		assertSame(fund, top(FundDetailsActivity.class));
		server.store().merchant("100011").put("p_merch_freeze_withdraw", "0");
		click(R.id.tv_submit);
		top(BalanceOutActivity.class);
	}
}
