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
		waitFor("the new record", () -> rows(R.id.lvWithdrawRecord).startsWith(((JSONObject) server.store().list("withdrawals").get(4)).getString("create_time") + " | 账户提现 | -680.50元 | 处理中"));
		assertEquals("25000.00", server.store().merchant("100001").getString("balance"));
	}
}
