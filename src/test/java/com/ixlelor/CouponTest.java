/*
 * Tests the merchant's coupons: the paged and filtered list, a coupon's detail with its stop and
 * reactivate button, and the create form's checks up to a listed new coupon. Rows are read as
 * "amount status condition" text from the pull-to-refresh list inside MyListView. The static
 * helpers pick and offer take an AppTest, so they can drive the popups and the create button's
 * dialog from any test class. Extra coupons are seeded by copying store records, and the server's
 * store is read back to check what the app sent.
 */
package com.ixlelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.*;
import java.util.*;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.ui.coupons.*;
import com.ixlelor.widget.MyListView;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CouponTest extends AppTest {
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Matches the label exactly against each popup row's tvSelectItem and fails with the label
	 * when no row matches.
	 */
	static void pick(AppTest t, String label) {
		ListView lv = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lvSelectContent);
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (text(lv.getAdapter().getView(i, null, lv), R.id.tvSelectItem).equals(label)) { t.clickItem(lv, i); return; }
		fail(label);
	}

	/** The create button's open-shop offer, answered. */
	static void offer(AppTest t, boolean accept) {
		t.click(R.id.tv_submit);
		// Waits for a showing dialog, since it appears only after a reply. It must be a support
		// AlertDialog for the button lookup.
		t.waitFor("the offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(accept ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		t.settle();
	}

	/**
	 * MyListView wraps a pull-to-refresh view; the ListView inside it carries the header and
	 * footer rows that rows() skips.
	 */
	private ListView list() {
		return ((MyListView) top().findViewById(R.id.lvMyCoupons)).getMyListView().getRefreshableView();
	}

	/** The rows shown: "amount status condition" each. */
	private List<String> rows() {
		ListView lv = list();
		List<String> r = new ArrayList<>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			// The amount is cut at its first character that is neither ￥ nor a digit, so "￥12.5元"
			// reads "￥12".
			r.add(text(v, R.id.tvCouponsAmount).replaceAll("[^￥0-9].*", "") + " " + text(v, R.id.tvCouponsStateDesc) + " " + text(v, R.id.tvCouponsTerm));
		}
		return r;
	}

	private void open(String first) {
		login("group@shop.test", "group123");
		clickGrid("我的优惠券");
		top(MyCouponsActivity.class);
		// Waits on the first row, not just any row, so the list is known to be the loaded one.
		waitFor("the list", () -> !rows().isEmpty() && rows().get(0).startsWith(first));
	}

	private void filter(String label, int rows) {
		click(R.id.tvStatusChoose);
		pick(this, label);
		waitFor(label, () -> rows().size() == rows);
	}

	@Test
	public void listPagesFiltersAndOpensARow() throws Exception {
		// Ten copies of coupon 7001 with indexes 7511 to 7520 and amounts 1 to 10 join the three
		// seeded ones. The list opens with ￥10, so page 1 is the ten copies and page 2 the seeded
		// three.
		for (int i = 1; i <= 10; i++) server.store().list("coupons").put(new JSONObject(server.store().find("coupons", "index", "7001").toString()).put("index", 7510 + i).put("amount", i));
		open("￥10");
		// Calls the screen's pull-up callback as the list would, since Robolectric does not
		// perform the drag.
		Runnable up = () -> ((MyListView.OnRefreshListener) top()).onPullUpToRefresh(((MyListView) top().findViewById(R.id.lvMyCoupons)).getMyListView());
		refuseOnce("discount/merchDiscountInfoQueryByMerchId");
		up.run();
		waitForToast("服务器忙");
		up.run();
		waitFor("page 2", () -> rows().size() == 13);
		// The refused page must not be skipped: the retry still gets the three seeded coupons.
		assertEquals(List.of("￥5 已停发 满 ￥50", "￥20 发放中 满 ￥200", "￥10 发放中 满 ￥100"), rows().subList(10, 13));
		filter("已停发", 1);
		// A filter reloads from page 1, so twelve running coupons show as ten.
		filter("发放中", 10);
		// Row 2 is the copy with amount 8 (rows run ￥10, ￥9, ￥8), which the detail shows as "8元".
		clickItem(list(), 2);
		top(CouponsDetailActivity.class);
		waitForText("8元");
	}

	@Test
	public void detailStopsAndReactivatesTheCoupon() {
		// Row 1 of the seeded list is coupon 7002, ￥20, which the button below toggles.
		open("￥5");
		clickItem(list(), 1);
		waitForText("消费成功后赠送");
		assertTrue(screen(top()).matches("(?s).*20元.*满200元.*15天.*满150元.*160.*"));
		JSONObject c = server.store().find("coupons", "index", "7002");
		click(R.id.ivStopCoupons);
		waitForToast("优惠券停发成功");
		// use_status is "0" when stopped and "1" when running; the coupon ends stopped, as the
		// list then shows.
		assertEquals("0", c.optString("use_status"));
		click(R.id.ivStopCoupons);
		waitForToast("优惠券激活成功");
		assertEquals("1", c.optString("use_status"));
		click(R.id.ivStopCoupons);
		waitForToast("优惠券停发成功");
		click(R.id.img_return);
		waitFor("the list", () -> top() instanceof MyCouponsActivity && rows().get(1).equals("￥20 已停发 满 ￥200"));
	}

	/**
	 * The tapped form row opens the number input screen; tv_right confirms and returns to the
	 * form.
	 */
	private void num(int row, String value) {
		click(row);
		top(CreateCouponsInputNumActivity.class);
		type(R.id.mEtCreateCouponsNumInput, value);
		click(R.id.tv_right);
	}

	@Test
	public void createdCouponPassesTheChecksAndIsListed() throws Exception {
		open("￥5");
		click(R.id.tv_submit);
		waitFor("the form", () -> top() instanceof CreateCouponsActivity);
		java.lang.reflect.Field f = CreateCouponsActivity.class.getDeclaredField("mLSendWay");
		f.setAccessible(true);
		Object form = top();
		// The form checks nothing until its config reply has set mLSendWay, which is read by
		// reflection.
		waitFor("its config", () -> { try { return f.get(form) != null; } catch (Exception e) { throw new AssertionError(e); } });
		click(R.id.mBtnCreateCouponsSure);
		waitForToast("优惠券面额不能为空");
		num(R.id.mLlCreateCouponsMoney, "1001");
		waitForToast("优惠券金额不能大于1000元");
		// "." is refused and the input screen stays open, so the next amount is typed into the
		// same field.
		type(R.id.mEtCreateCouponsNumInput, ".");
		click(R.id.tv_right);
		waitForToast("请输入优惠金额");
		type(R.id.mEtCreateCouponsNumInput, "12.5");
		click(R.id.tv_right);
		num(R.id.mLlCreateCouponsUseRule, "12");
		click(R.id.mLlCreateCouponsValidDate);
		pick(this, "30天");
		num(R.id.mLlCreateCouponsTotalNum, "100");
		num(R.id.mLlCreateCouponsLimitNum, "200");
		click(R.id.mLlCreateCouponsInstructions);
		type(R.id.mEtCreateCouponsInstructions, "新客\n专享");
		click(R.id.tv_right);
		click(R.id.mLlCreateCouponsSendWay);
		pick(this, "消费后赠送");
		click(R.id.mBtnCreateCouponsSure);
		// A condition of 12 is not above the amount 12.5, so it is refused; 300 passes.
		waitForToast("优惠券的使用条件必须大于面额");
		num(R.id.mLlCreateCouponsUseRule, "300");
		click(R.id.mBtnCreateCouponsSure);
		waitForToast("发送条件不能为空");
		num(R.id.mLlCreateCouponsSendRule, "150");
		click(R.id.mBtnCreateCouponsSure);
		// A limit of 200 per person exceeds the 100 issued.
		waitForToast("每人限领张数须在1到发放数量之间");
		num(R.id.mLlCreateCouponsLimitNum, "2");
		click(R.id.mBtnCreateCouponsSure);
		waitForToast("创建成功！");
		waitFor("the new coupon", () -> top() instanceof MyCouponsActivity && rows().get(0).endsWith(" 发放中 满 ￥300"));
		waitForText("新客 专享");
		// The newline typed into the instructions is stored and shown as a space.
		JSONObject c = server.store().find("coupons", "instruction", "新客 专享");
		assertEquals("12.5 2 150 30 2", c.get("amount") + " " + c.get("receive_type") + " " + c.get("receive_amount_limit") + " " + c.get("valid_days") + " " + c.get("receive_number_limit"));
	}
}
