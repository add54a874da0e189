/*
 * Checks the message center against notices seeded in the stub server. It covers paging by touch
 * gestures on the pull-to-refresh list, the unread background, which screen each notice opens and
 * with which order id, and the read mark sent back to the server. The helpers find rows by their
 * shown text among the list's laid-out children.
 */
package com.ixlelor;

import static org.junit.Assert.*;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.ui.accountManager.WithdrawRecordActivity;
import com.ixlelor.ixlelor_marchant.ui.fund.FundDetailsActivity;
import com.ixlelor.ixlelor_marchant.ui.message.MessageCenterActivity;
import com.ixlelor.ixlelor_marchant.ui.o2oWithdraw.O2oWithDrawDetailsActivity;
import com.ixlelor.ixlelor_marchant.ui.orderinfo.OrderDetailsInfoActivity;
import com.ixlelor.widget.MyListView;
import org.junit.Test;
import stubserver.Store;

public class MessageTest extends AppTest {
	private PullToRefreshListView pull() {
		return ((MyListView) top().findViewById(R.id.lvMessage)).getMyListView();
	}

	/** A finger drags the list to its top (or end) and on, and lets go. */
	private void drag(boolean up) {
		// Each gesture is a down, five moves 60 apart, and an up where the last move ended, 20
		// apart in time. With up the finger goes from 400 to 100, pulling at the list's end;
		// otherwise it goes from 50 to 350, pulling at its top. The gesture repeats four times
		// with 20 idled between.
		for (int k = 0; k < 4; k++, idleFor(20))
			for (int i = 0, t = (int) SystemClock.uptimeMillis(); i <= 6; i++)
				pull().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, (up ? 400 : 50) + (up ? -60 : 60) * Math.min(i, 5), 0));
	}

	private void waitRows(int n, String text) {
		ListView l = pull().getRefreshableView();
		waitFor(n + " rows", () -> {
			idleFor(20);
			// Data rows are the list count less header and footer views.
			return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == n && screen(top()).contains(text);
		});
	}

	private View row(String text) {
		ListView l = pull().getRefreshableView();
		// Only rows currently laid out as children are searched.
		for (int i = 0; i < l.getChildCount(); i++) {
			TextView tv = l.getChildAt(i).findViewById(R.id.tvMessage);
			if (tv != null && tv.getText().toString().equals(text)) return l.getChildAt(i);
		}
		throw new AssertionError("no row " + text);
	}

	private boolean unread(String text) {
		// An unread row has the message center's background color.
		return ((ColorDrawable) row(text).getBackground()).getColor() == app().getResources().getColor(R.color.bg_message_center);
	}

	/** Taps the row, returns the order_id its screen got, and comes back. */
	private String open(String text, Class<?> screen) {
		row(text).performClick();
		waitFor(screen.getSimpleName(), () -> top().getClass() == screen);
		// The order id is read from the opened screen's intent before going back.
		String id = top().getIntent().getStringExtra("order_id");
		click(R.id.img_return);
		top(MessageCenterActivity.class);
		return id;
	}

	@Test
	public void messagesPageAndEachOpensItsScreen() throws Exception {
		// Eleven notices, indexes 9510 to 9520, all already read, are added for the group
		// merchant.
		for (int i = 10; i < 21; i++)
			server.store().list("notifies").put(Store.json("index", "95" + i, "merch_id", "800001", "notify_content", "通知 " + i, "notify_object_type", "DETAIL",
					"notify_object_pk", "", "create_time", "2024-04-" + i + " 08:00:00", "notify_isread", 1));
		login("group@shop.test", "group123");
		clickGrid("消息中心");
		top(MessageCenterActivity.class);
		// The first page shows 10 rows, a pull at the end loads 5 more, a second pull finds
		// nothing, and a pull at the top reloads the first 10, so 15 notices exist in all.
		waitRows(10, "");
		drag(true);
		waitRows(15, "");
		drag(true);
		waitForToast("当前没有数据可以加载");
		waitRows(15, "");
		drag(false);
		waitRows(10, "");

		assertTrue(unread("订单 O10001 已审核通过"));
		assertFalse(unread("提现 1200.00 元申请已受理"));
		assertEquals("O10001", open("订单 O10001 已审核通过", OrderDetailsInfoActivity.class));
		// Opening the notice marks it read on the server.
		waitFor("the read mark on the server", () -> server.store().find("notifies", "index", "9001").optInt("notify_isread") == 1);
		open("提现 1200.00 元申请已受理", WithdrawRecordActivity.class);
		assertEquals("P30001", open("收款订单 P30001 已支付", O2oWithDrawDetailsActivity.class));
		open("您有一笔 1200.00 元的订单收入", FundDetailsActivity.class);
		// A new unread COUPON notice; after a reload it is listed, the opened notice shows as
		// read, and tapping the coupon notice only shows a toast.
		server.store().list("notifies").put(Store.json("index", "9600", "merch_id", "800001", "notify_content", "新的优惠活动", "notify_object_type", "COUPON",
				"notify_object_pk", "", "create_time", Store.now(), "notify_isread", 0));
		drag(false);
		waitRows(10, "新的优惠活动");
		assertFalse(unread("订单 O10001 已审核通过"));
		assertTrue(unread("新的优惠活动"));
		row("新的优惠活动").performClick();
		waitForToast("没有更多信息了");
		assertEquals(MessageCenterActivity.class, top().getClass());
	}

	@Test
	public void noMessagesShowsTheNoDataHint() {
		login("personal@shop.test", "person123");
		clickGrid("消息中心");
		top(MessageCenterActivity.class);
		// A merchant with no notices sees the no-data hint.
		waitForText("暂无数据");
	}
}
