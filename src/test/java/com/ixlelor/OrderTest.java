/*
 * Exercises the orders tab, order detail and tracking, the collection tab and the goods-not-dealt
 * screen against orders seeded in the stub server. A tab call stores the chosen fragment's root
 * view, and the helpers read list rows from it. Each row is flattened into the visible text of its
 * views, and the tests wait until that text has the expected rows and prefixes. Paging calls the
 * pull-to-refresh library's own pull-up callback, and popups are driven through the latest popup
 * window.
 */
package com.ixlelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.ui.main.O2oWithdrawFragment;
import com.ixlelor.ixlelor_marchant.ui.main.OrderFragment;
import com.ixlelor.ixlelor_marchant.ui.nodeal.NoDealListActivity;
import com.ixlelor.ixlelor_marchant.ui.o2oWithdraw.O2oWithDrawDetailsActivity;
import com.ixlelor.ixlelor_marchant.ui.orderinfo.OrderDetailsInfoActivity;
import com.ixlelor.ixlelor_marchant.ui.ordertrace.OrderTraceActivity;
import com.ixlelor.ixlelor_marchant.ui.payinfo.UserTakeQrCodeActivity;
import com.ixlelor.widget.MyListView;
import org.json.JSONObject;
import org.junit.Test;
import stubserver.Store;

/** The orders tab, order detail and tracking, the collection tab and the goods not yet dealt. */
public class OrderTest extends AppTest {
	/**
	 * Root view of the fragment chosen by the last tab call; pick taps its choosers, so tab must
	 * run first, and a tab with no matching fragment leaves the previous view in place.
	 */
	private View frag;

	private void tab(int tabId, Class<? extends Fragment> c) {
		click(tabId);
		// The view is taken from whichever fragment the activity currently holds with the matching
		// class.
		for (Fragment f : ((FragmentActivity) top()).getSupportFragmentManager().getFragments()) if (c.isInstance(f)) frag = f.getView();
	}

	private ListView list(View root, int id) {
		// MyListView wraps a pull-to-refresh list whose refreshable view is the plain ListView.
		return ((MyListView) root.findViewById(id)).getMyListView().getRefreshableView();
	}

	private View row(ListView lv, int i) {
		// i counts data rows, so header views are added to reach the adapter position.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	private static void text(View v, StringBuilder b) {
		// Gone or invisible views are skipped with all their children, so rows read as the user
		// sees them; each non-empty text is followed by a space.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append(' ');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) text(((ViewGroup) v).getChildAt(i), b);
	}

	/** What each row shows, one row a line. */
	private String rows(ListView lv) {
		StringBuilder b = new StringBuilder();
		ListAdapter a = lv.getAdapter();
		// Headers and footers are left out, and each row ends with a newline.
		for (int i = 0; i < a.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount(); i++) {
			text(row(lv, i), b);
			b.append('\n');
		}
		return b.toString();
	}

	private void waitRows(ListView lv, String... starts) {
		waitFor(String.join(",", starts), () -> {
			String[] r = rows(lv).split("\n");
			// Passes only when the row count matches exactly and each row starts with its expected
			// text, in order.
			if (r.length != starts.length) return false;
			for (int i = 0; i < r.length; i++) if (!r[i].startsWith(starts[i])) return false;
			return true;
		});
	}

	private void waitCount(ListView lv, int n) {
		// The -1 limit keeps the trailing empty piece, so the piece count less one is the number
		// of newlines, one per row: "a \nb \n" gives three pieces and 2 rows, and an empty list
		// gives one piece and 0.
		waitFor(n + " rows", () -> rows(lv).split("\n", -1).length - 1 == n);
	}

	/** The list's pull-up, as the pull-to-refresh library reports it. */
	@SuppressWarnings("unchecked")
	private void pullUp(ListView lv) throws Exception {
		// The ListView sits two levels below the PullToRefreshBase; its private refresh listener
		// is read by reflection and its pull-up callback called directly instead of a touch
		// gesture.
		PullToRefreshBase<ListView> p = (PullToRefreshBase<ListView>) lv.getParent().getParent();
		java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(p)).onPullUpToRefresh(p);
		settle();
	}

	private PopupWindow popup() {
		PopupWindow p = shadowOf(app()).getLatestPopupWindow();
		// The latest popup must be showing, otherwise the helper fails.
		assertTrue(p.isShowing());
		return p;
	}

	private void pick(int chooser, String label) {
		frag.findViewById(chooser).performClick();
		ListView lv = popup().getContentView().findViewById(R.id.lvSelectContent);
		// Picks the first entry whose text contains the label, so a label that is part of an
		// earlier entry would pick that one.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (lv.getAdapter().getItem(i).toString().contains(label)) {
				lv.performItemClick(null, i, i);
				settle();
				return;
			}
		fail("no entry " + label);
	}

	/** Taps the cancel button of a row and waits for the reason popup. */
	private View cancel(ListView lv, int i) {
		row(lv, i).findViewById(R.id.tvCancelOrder).performClick();
		// Waits until a popup shows after the tap.
		waitFor("the reason popup", () -> shadowOf(app()).getLatestPopupWindow() != null && shadowOf(app()).getLatestPopupWindow().isShowing());
		return popup().getContentView();
	}

	private void reason(View dialog, String text) {
		ListView lv = dialog.findViewById(R.id.lv_cancel_order_reason);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View r = lv.getAdapter().getView(i, null, lv);
			// Every reason row with exactly this text is clicked.
			if (((TextView) r.findViewById(R.id.tv_cancel_order_reason_item)).getText().toString().equals(text)) r.performClick();
		}
	}

	private JSONObject order(String id) {
		return server.store().find("orders", "order_id", id);
	}

	@Test
	public void ordersPageAndCancelWithAReason() throws Exception {
		login("group@shop.test", "group123");
		tab(R.id.tvTabOrder, OrderFragment.class);
		ListView lv = list(frag, R.id.lvOrderList);
		// The first page has 10 rows, the newest order first.
		waitCount(lv, 10);
		assertTrue(rows(lv), rows(lv).startsWith("黄磊   13600000008 待提交 电动牙刷等3件商品 总金额1500元 - 首付金额300元 = 借点花1200.0元"));
		// The next order-list request is refused, so the first pull-up only toasts and the second
		// loads the eleventh row.
		refuseOnce("order/orderQueryByMerch");
		pullUp(lv);
		waitForToast("服务器忙");
		pullUp(lv);
		waitCount(lv, 11);
		assertTrue(rows(lv).split("\n")[10].startsWith("王小明"));
		// the detail reports a change (as after an upload there): the list comes again from its first row
		clickItem(lv, 0);
		// The order changes in the store while the detail is open, and the detail reports
		// RESULT_OK, so the list is fetched again and shows the new state.
		order("O10008").put("order_state", "200");
		top(OrderDetailsInfoActivity.class).setResult(Activity.RESULT_OK);
		click(R.id.img_return);
		waitFor("the refreshed list", () -> rows(lv).startsWith("黄磊   13600000008 审核中") && rows(lv).split("\n").length == 11);
		View dialog = cancel(lv, 0);
		reason(dialog, "商品缺货");
		// Cancelling with a reason closes the order as state 400, with memo type 2 and the reason
		// as memo; the refreshed list is back to 10 rows.
		dialog.findViewById(R.id.tv_submit_dialog).performClick();
		waitForToast("取消成功");
		waitFor("the closed order", () -> rows(lv).startsWith("黄磊   13600000008 已失败") && rows(lv).split("\n").length == 10);
		assertEquals("400", order("O10008").optString("order_state"));
		assertEquals("2 商品缺货", order("O10008").optString("memo_type") + " " + order("O10008").optString("memo"));
	}

	@Test
	public void statusAndShopFiltersNarrowTheList() {
		login("group@shop.test", "group123");
		tab(R.id.tvTabOrder, OrderFragment.class);
		ListView lv = list(frag, R.id.lvOrderList);
		waitCount(lv, 10);
		// Each status pick narrows the list by itself; a shop pick combines with the status in
		// force.
		pick(R.id.orderLlOrderStatusChoose, "已失败");
		waitRows(lv, "杨帆");
		pick(R.id.orderLlOrderStatusChoose, "交易成功,待到账");
		waitRows(lv, "赵敏");
		pick(R.id.orderLlOrderStatusChoose, "待提交");
		waitRows(lv, "黄磊", "李华", "吴昊");
		pick(R.id.orderLlOrderListMerchantChoose, "好邻居城南分店");
		waitRows(lv, "吴昊");
		pick(R.id.orderLlOrderListMerchantChoose, "好邻居连锁总店(主店)");
		waitRows(lv, "黄磊", "李华");
		pick(R.id.orderLlOrderStatusChoose, "全部");
		// Back on all statuses, the main-shop filter still holds, giving 9 rows instead of 10.
		waitCount(lv, 9);
	}

	@Test
	public void cancelStillWorksAfterTheGoodsScreenAndAsksForAReasonEachTime() {
		login("group@shop.test", "group123");
		tab(R.id.tvTabOrder, OrderFragment.class);
		// Visiting the goods screen between tabs must leave cancelling working.
		click(R.id.tvTabMain);
		clickGrid("未成交商品");
		top(NoDealListActivity.class);
		click(R.id.img_return);
		tab(R.id.tvTabOrder, OrderFragment.class);
		ListView lv = list(frag, R.id.lvOrderList);
		waitCount(lv, 10);
		View dialog = cancel(lv, 0);
		// Submit without a reason is refused, and the same popup still takes a reason and cancels.
		dialog.findViewById(R.id.tv_submit_dialog).performClick();
		waitForToast("请选择取消原因");
		reason(dialog, "客户不想买了");
		dialog.findViewById(R.id.tv_submit_dialog).performClick();
		waitForToast("取消成功");
		waitFor("the closed order", () -> rows(lv).startsWith("黄磊   13600000008 已失败"));
		dialog = cancel(lv, 1);
		dialog.findViewById(R.id.tv_submit_dialog).performClick();
		waitForToast("请选择取消原因");
		// A second cancel again needs a reason: the popup stays and O10002 keeps state 100.
		assertTrue(popup().isShowing());
		assertEquals("100", order("O10002").optString("order_state"));
	}

	@Test
	public void orderDetailShowsBuyerGoodsAmountsAndTrackingNewestFirst() {
		login("group@shop.test", "group123");
		tab(R.id.tvTabOrder, OrderFragment.class);
		ListView lv = list(frag, R.id.lvOrderList);
		waitCount(lv, 10);
		// Row 5 is O10004.
		clickItem(lv, 5);
		OrderDetailsInfoActivity d = top(OrderDetailsInfoActivity.class);
		waitForText("姓名: 刘洋");
		// Non-breaking spaces in the screen text become plain spaces before matching.
		String s = screen(d).replace('\u00a0', ' ');
		for (String part : new String[]{"订单号: O10004\n已驳回", "手机号码: 13600000004", "身份证号: 110101199800040004", "平板电脑\n单价 : 2000元\n数量 : 1",
				"总金额 2000元 - 首付金额 0元 = 借款金额 2000元", "分期数: 6个月", "每期本金: 333元", "每期服务费: 20元", "上传资料"}) assertTrue(part + " in\n" + s, s.contains(part));
		click(R.id.tv_submit);
		OrderTraceActivity t = top(OrderTraceActivity.class);
		waitForText("订单号:O10004");
		// Tracking steps are listed newest first, each with its time.
		waitFor("the steps", () -> screen(t).contains("资料审核驳回: 请补充学籍证明\n2024-05-17 09:00:00\n商户已提交资料，等待审核\n2024-05-16 10:00:00\n商户提交订单\n"));
	}

	@Test
	public void closedOrderHasNoUploadAndAnEmptyTraceSaysSo() {
		login("group@shop.test", "group123");
		tab(R.id.tvTabOrder, OrderFragment.class);
		ListView lv = list(frag, R.id.lvOrderList);
		waitCount(lv, 10);
		// Row 8 is a closed order without instalments, whose detail hides the upload button.
		clickItem(lv, 8);
		OrderDetailsInfoActivity d = top(OrderDetailsInfoActivity.class);
		waitForText("分期数: 不分期");
		assertTrue(screen(d).contains("姓名: 杨帆"));
		assertEquals(View.GONE, d.findViewById(R.id.tvUploadInfo).getVisibility());
		click(R.id.img_return);
		top(com.ixlelor.ixlelor_marchant.ui.main.MainTabsActivity.class);
		// Row 1's trace button opens tracking for O10002, which has no steps.
		row(lv, 1).findViewById(R.id.tvOrderTrace).performClick();
		assertEquals("O10002", top(OrderTraceActivity.class).getIntent().getStringExtra("order_id"));
		waitForText("暂无物流信息");
	}

	@Test
	public void collectionOrdersFilterPageAndDetail() throws Exception {
		login("small@shop.test", "small123");
		tab(R.id.tvTabOrder, OrderFragment.class);
		// A small merchant has no shop filter.
		assertEquals(View.GONE, frag.findViewById(R.id.orderLlOrderListMerchantChoose).getVisibility());
		// Nine paid collection orders, P31001 to P31009, are added; the list runs newest first, so
		// the oldest of them, 顾客1, ends the second page.
		for (int i = 1; i <= 9; i++)
			server.store().list("collection_orders").put(Store.json("order_id", "P3100" + i, "merch_id", "800021", "order_state", "500", "pay_state", "21", "product_info", "牛奶",
					"amount", "10.00", "buyer_name", "顾客" + i, "receipt_mobile", "1370000010" + i, "create_time", "2024-04-0" + i + " 08:00:00", "pay_time", "2024-04-0" + i + " 08:01:00", "trade_id", "T" + i));
		tab(R.id.tvTabO2o, O2oWithdrawFragment.class);
		ListView lv = list(frag, R.id.lvWithdrawRecord);
		waitCount(lv, 10);
		assertTrue(rows(lv), rows(lv).startsWith("钱多多  13700000002 "));
		pullUp(lv);
		// After one pull-up the list holds 12 rows.
		waitCount(lv, 12);
		assertTrue(rows(lv), rows(lv).split("\n")[11].startsWith("顾客1 "));
		pick(R.id.orderLlOrderStatusChoose, "已失败");
		waitRows(lv, "周大福");
		pick(R.id.orderLlOrderStatusChoose, "交易成功,待到账");
		waitRows(lv, "钱多多");
		// The row shows the spend and, after the coupon, the actual income.
		assertTrue(rows(lv), rows(lv).startsWith("钱多多  13700000002 交易成功,待到账 实际消费 58.00元 已使用优惠 实际收入 55.00元"));
		clickItem(lv, 0);
		top(O2oWithDrawDetailsActivity.class);
		waitForText("58.00元\n商品信息\n早餐套餐\n付款人\n钱多多\n付款状态\n已支付,待到账\n创建时间\n2024-05-18 12:08:00\n付款时间\n2024-05-18 12:10:00\n"
				+ "交易号\nT9000002\n商户名称\n小梅便利店\n商户编号\n800021\n");
	}

	@Test
	public void goodsNotDealtDeleteAndQr() {
		login("group@shop.test", "group123");
		clickGrid("未成交商品");
		NoDealListActivity a = top(NoDealListActivity.class);
		ListView lv = list(a.getWindow().getDecorView(), R.id.xlvNoDealProduct);
		// Goods not yet dealt are listed newest first.
		waitRows(lv, "钱程 2024-05-22 11:00:00 蓝牙耳机等3件商品 总金额1500元 - 首付金额0元 = 借点花1500元", "孙莉 2024-05-21 10:00:00 智能手表等2件商品");
		row(lv, 1).findViewById(R.id.tvCancelOrder).performClick();
		// Cancel asks for confirmation; after ok the goods record MK5001 is gone from the store.
		popup().getContentView().findViewById(R.id.tv_pop_ok).performClick();
		waitForToast("取消成功");
		waitRows(lv, "钱程");
		assertNull(server.store().find("goods", "merch_key", "MK5001"));
		row(lv, 0).findViewById(R.id.tvCheckQrcode).performClick();
		UserTakeQrCodeActivity q = top(UserTakeQrCodeActivity.class);
		// The QR screen encodes the remaining goods' merchant key.
		assertTrue(q.getIntent().getStringExtra("ENCODE_DATA").endsWith("?merch_key=MK5002"));
		waitForText("请买家(钱程)拿起手机扫一扫,并按提示完成交易");
	}
}
