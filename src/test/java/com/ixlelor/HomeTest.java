/*
 * Drives the merchant home tab through the app's UI against the stub server. It seeds orders and
 * merchant flags in the server's store, then checks the three money figures, which grid cells each
 * merchant type sees, and the checks a cell runs before it opens. It also covers the failed-load
 * and outdated-version states with their retry taps, and the deposit screen. The helpers wait on
 * the UI instead of asserting at once, because loads finish on the app's own schedule.
 */
package com.ixlelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.ui.deposit.DepositActivity;
import com.ixlelor.ixlelor_marchant.ui.main.MainTabsActivity;
import com.ixlelor.ixlelor_marchant.ui.mywebview.WebViewActivity;
import com.ixlelor.ixlelor_marchant.ui.o2oQrCode.O2oQrCodeActivity;
import com.ixlelor.ixlelor_marchant.ui.product.AddNewProductActivity;
import com.ixlelor.network.TargetUrl;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import stubserver.Store;

public class HomeTest extends AppTest {
	/**
	 * Reads the current text of a TextView on the topmost activity; the cast fails if the id
	 * belongs to another kind of view.
	 */
	private String shown(int id) {
		return ((TextView) top().findViewById(id)).getText().toString();
	}

	/** Balance, this month's trade, waiting to arrive. */
	private void waitForFigures(String figures) {
		// Polls until balance, month trade and pending arrival, joined by single spaces, equal the
		// expected string; each poll first idles 1100 so a pending load can land.
		waitFor("figures " + figures, () -> {
			idleFor(1100);
			return figures.equals(shown(R.id.tvAccountBalance) + " " + shown(R.id.tvMonthVolemeMoney) + " " + shown(R.id.tvDelayAccount));
		});
	}

	/**
	 * Adds an order created now to the named store list, with the next store id prefixed by T. The
	 * orders list keeps its money under total_amount and any other list under amount, so the same
	 * helper seeds both normal and collection orders.
	 */
	private void orderNow(String list, String merch, String state, String pay, Object amount) {
		server.store().list(list).put(Store.json("order_id", "T" + server.store().nextId(), "merch_id", merch, "order_state", state, "pay_state", pay,
				"create_time", Store.now(), list.equals("orders") ? "total_amount" : "amount", amount));
	}

	/** The signing offer a home cell opens, and its text. */
	private String offer(String cell) {
		// The previous popup is kept so the wait below passes only for a newly shown popup, not
		// for one left open by an earlier tap.
		android.widget.PopupWindow before = shadowOf(app()).getLatestPopupWindow();
		clickGrid(cell);
		waitFor("the signing offer", () -> shadowOf(app()).getLatestPopupWindow() != before && shadowOf(app()).getLatestPopupWindow().isShowing());
		return CouponTest.text(shadowOf(app()).getLatestPopupWindow().getContentView(), R.id.tv_dialog_title);
	}

	/**
	 * Returns from a pushed screen and requires the tabs to be on top again, otherwise top fails.
	 */
	private void back() {
		click(R.id.img_return);
		top(MainTabsActivity.class);
	}

	@Test
	public void groupHomeSumsItsOrdersAndOpensCellsByName() throws Exception {
		// Month trade 3550.50 is 1000 + 2400 + 150.50: both state-500 orders and the state-500
		// collection order count, while the state-300 order of 9999 is left out.
		orderNow("orders", "800001", "500", "11", 1000);
		orderNow("orders", "800011", "500", "21", 2400);
		orderNow("orders", "800001", "300", "", 9999);
		orderNow("collection_orders", "800001", "500", "21", "150.50");
		login("group@shop.test", "group123");
		waitForFigures("25680.50 3550.50 3600.00");
		// A group merchant sees branch management but neither the QR cell nor the deposit cell.
		assertTrue(screen(top()).contains("分店管理") && !screen(top()).contains("收款码") && !screen(top()).contains("保证金"));
		clickGrid("添加商品");
		top(AddNewProductActivity.class);
		back();
	}

	@Test
	public void branchChecksItsShopBeforeAddingProductsOrWithdrawing() throws Exception {
		login("branch@shop.test", "branch123");
		// The merchant record is changed in place after login, and the same cell's outcome flips
		// with it, so each tap reads the merchant's flags anew.
		JSONObject me = server.store().find("merchants", "email", "branch@shop.test");
		me.put("p_merch_freeze_order", "1");
		clickGrid("添加商品");
		waitForToast("您已被冻结下单，如有疑问请联系主店");
		me.put("p_merch_freeze_order", "0");
		clickGrid("添加商品");
		waitFor("the add-product screen", () -> top() instanceof AddNewProductActivity);
		back();
		me.put("p_merch_freeze_withdraw", "1");
		clickGrid("余额转出");
		waitForToast("商户已被冻结，不能提现");
		// With approval status 300 the cells open a signing offer instead of acting; cancel only
		// closes it, while ok on the withdraw offer opens the material result page.
		me.put("approval_status", "300");
		assertTrue(offer("添加商品").endsWith("通过后立刻开始新生意!"));
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_cancel).performClick();
		assertTrue(offer("余额转出").endsWith("通过后才能开启提现功能!"));
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_ok).performClick();
		assertEquals("http://merchant-portal.example/m/material/result.html", top(WebViewActivity.class).getIntent().getStringExtra("url"));
	}

	@Test
	public void smallMerchantsQrCellOpensItsCodeWithoutAmount() throws Exception {
		login("small@shop.test", "small123");
		assertTrue(screen(top()).contains("收钱") && !screen(top()).contains("分店管理"));
		clickGrid("收款码");
		waitFor("the QR screen", () -> top() instanceof O2oQrCodeActivity);
		assertEquals("http://m.store.example/app/o2o/pay.html?payment_code_key=PK21000", top().getIntent().getStringExtra("ENCODE_DATA"));
	}

	@Test
	public void failedLoadsShowTheirStateAndATapActs() throws Exception {
		login("personal@shop.test", "person123");
		waitForFigures("860.00 0.00 1800.00");
		String root = TargetUrl.rootUrl;
		// An unreachable loopback port makes the next home load fail; going to another screen and
		// back makes home load again.
		TargetUrl.rootUrl = "http://127.0.0.1:1/";
		clickGrid("修改密码");
		back();
		waitForText("网络连接失败，点击重试");
		TargetUrl.rootUrl = root;
		orderNow("orders", "800031", "500", "11", 700);
		// With the real root restored, tapping the failure state retries, and the new 700 order
		// shows in both month trade and pending: 1800 + 700 = 2500.
		click(id("mFragmentLoaderHelper"));
		waitForFigures("860.00 700.00 2500.00");
		// A minimum version of 9.0 puts home into the outdated state, and tapping it shows the
		// update dialog with the stored update log.
		server.store().obj("newest_version").put("version", "9.0").put("min_version", "9.0").put("update_log", "必须更新");
		clickGrid("修改密码");
		back();
		waitForText("当前版本过低，点击更新");
		click(id("mFragmentLoaderHelper"));
		waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("必须更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// Reset clears the latest dialog, so the wait on the O2O tab passes only when that tab
		// shows a new one.
		ShadowAlertDialog.reset();
		click(R.id.tvTabO2o);
		waitForText("当前版本过低，点击更新");
		click(id("mO2oFragmentLoaderHelper"));
		waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
	}

	@Test
	public void depositShowsItsAmountsAndItsButtonCloses() throws Exception {
		login("personal@shop.test", "person123");
		clickGrid("保证金");
		top(DepositActivity.class);
		idleFor(1100);
		// A personal merchant's three deposit amounts all read 0.00, and the submit button just
		// closes the screen.
		for (int id : new int[]{R.id.tvTotalDeposit, R.id.tvNeedPayDeposit, R.id.tvHasPayedDeposit}) assertEquals("0.00", shown(id));
		click(R.id.tv_submit);
		top(MainTabsActivity.class);
	}
}
