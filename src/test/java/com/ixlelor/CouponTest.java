package com.ixlelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import java.util.ArrayList;
import java.util.List;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.ui.coupons.*;
import com.ixlelor.ixlelor_marchant.ui.openShop.OpenShopGuideActivity;
import com.ixlelor.widget.MyListView;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import stubserver.Store;

public class CouponTest extends AppTest {
	private ListView list() {
		return ((MyListView) top().findViewById(R.id.lvMyCoupons)).getMyListView().getRefreshableView();
	}

	/** The coupon rows as shown: "amount status condition" of each. */
	private List<String> rows() {
		ListView lv = list();
		List<String> r = new ArrayList<>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			r.add(text(v, R.id.tvCouponsAmount).replaceAll("[^￥0-9.].*", "") + " " + text(v, R.id.tvCouponsStateDesc) + " " + text(v, R.id.tvCouponsTerm));
		}
		return r;
	}

	static String text(View v, int id) {
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}

	static void pick(AppTest t, String label) {
		ListView lv = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lvSelectContent);
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (text(lv.getAdapter().getView(i, null, lv), R.id.tvSelectItem).equals(label)) { t.clickItem(lv, i); return; }
		fail("no choice " + label);
	}

	private void openCoupons(String email, String password, String firstRow) {
		login(email, password);
		clickGrid("我的优惠券");
		top(MyCouponsActivity.class);
		waitFor("the coupon list", () -> firstRow == null ? screen(top()).contains("暂无数据") : !rows().isEmpty() && rows().get(0).startsWith(firstRow));
	}

	private void filter(String label, int expected) {
		click(R.id.tvStatusChoose);
		pick(this, label);
		waitFor(label + " rows", () -> rows().size() == expected);
	}

	@Test
	public void listPagesFiltersAndOpensARow() throws Exception {
		for (int i = 1; i <= 10; i++) server.store().list("coupons").put(Store.copy(server.store().find("coupons", "index", "7001")).put("index", "75" + (10 + i)).put("amount", "" + i));
		openCoupons("group@shop.test", "group123", "￥10");
		assertEquals(10, rows().size());
		((MyListView.OnRefreshListener) top()).onPullUpToRefresh(((MyListView) top().findViewById(R.id.lvMyCoupons)).getMyListView());
		waitFor("the second page", () -> rows().size() == 13);
		assertEquals(List.of("￥5 已停发 满 ￥50", "￥20 发放中 满 ￥200", "￥10 发放中 满 ￥100"), rows().subList(10, 13));
		filter("已停发", 1);
		assertEquals("￥5 已停发 满 ￥50", rows().get(0));
		filter("发放中", 10);
		assertFalse(rows().toString().contains("已停发"));
		filter("全部", 10);
		clickItem(list(), 2);
		top(CouponsDetailActivity.class);
		waitForText("8元");
	}

	@Test
	public void detailStopsAndReactivatesTheCoupon() {
		openCoupons("group@shop.test", "group123", "￥5");
		clickItem(list(), 1);
		top(CouponsDetailActivity.class);
		waitForText("消费成功后赠送");
		String s = screen(top());
		for (String t : new String[] {"20元", "满200元", "15天", "1张", "满150元", "30张", "8张", "160", "消费满150元赠送"}) assertTrue(t + " in\n" + s, s.contains(t));
		click(R.id.ivStopCoupons);
		waitForToast("优惠券停发成功");
		assertEquals("0", server.store().find("coupons", "index", "7002").optString("use_status"));
		click(R.id.ivStopCoupons);
		waitForToast("优惠券激活成功");
		assertEquals("1", server.store().find("coupons", "index", "7002").optString("use_status"));
		click(R.id.ivStopCoupons);
		waitForToast("优惠券停发成功");
		click(R.id.img_return);
		top(MyCouponsActivity.class);
		waitFor("the stopped coupon listed", () -> rows().get(1).equals("￥20 已停发 满 ￥200"));
	}

	private void num(int row, String value) {
		click(row);
		top(CreateCouponsInputNumActivity.class);
		type(R.id.mEtCreateCouponsNumInput, value);
		click(R.id.tv_right);
	}

	private CreateCouponsActivity openForm() throws Exception {
		openCoupons("group@shop.test", "group123", "￥5");
		click(R.id.tv_submit);
		waitFor("the create form", () -> top() instanceof CreateCouponsActivity);
		java.lang.reflect.Field f = CreateCouponsActivity.class.getDeclaredField("mLSendWay");
		f.setAccessible(true);
		CreateCouponsActivity form = (CreateCouponsActivity) top();
		waitFor("the pickers' config", () -> { try { return f.get(form) != null; } catch (Exception e) { throw new AssertionError(e); } });
		return form;
	}

	private void fill(String money, String rule, String way) {
		num(R.id.mLlCreateCouponsMoney, money);
		num(R.id.mLlCreateCouponsUseRule, rule);
		click(R.id.mLlCreateCouponsValidDate);
		pick(this, "30天");
		num(R.id.mLlCreateCouponsTotalNum, "100");
		num(R.id.mLlCreateCouponsLimitNum, "2");
		click(R.id.mLlCreateCouponsInstructions);
		top(CreateCouponsInputStringActivity.class);
		type(R.id.mEtCreateCouponsInstructions, "新客\n专享");
		click(R.id.tv_right);
		click(R.id.mLlCreateCouponsSendWay);
		pick(this, way);
		top(CreateCouponsActivity.class);
	}

	@Test
	public void createdCouponIsListed() throws Exception {
		openForm();
		fill("25", "120", "在商户详情中领取");
		click(R.id.mBtnCreateCouponsSure);
		waitForToast("创建成功！");
		top(MyCouponsActivity.class);
		waitFor("the new coupon", () -> rows().get(0).equals("￥25 发放中 满 ￥120"));
		waitForText("新客 专享");
	}

	@Test
	public void formAndInputScreensRefuseWrongValues() throws Exception {
		openForm();
		click(R.id.mBtnCreateCouponsSure);
		waitForToast("优惠券面额不能为空");
		num(R.id.mLlCreateCouponsMoney, "1001");
		waitForToast("优惠券金额不能大于1000元");
		type(R.id.mEtCreateCouponsNumInput, "0");
		click(R.id.tv_right);
		waitForToast("优惠券金额不能小于0元");
		click(R.id.img_return);
		num(R.id.mLlCreateCouponsLimitNum, "0");
		waitForToast("每人限领数量不能小于1张");
		click(R.id.img_return);
		top(CreateCouponsActivity.class);
		fill("30", "30", "消费后赠送");
		assertEquals(View.VISIBLE, top().findViewById(R.id.mLlCreateCouponsSendRule).getVisibility());
		click(R.id.mBtnCreateCouponsSure);
		waitForToast("优惠券的使用条件必须大于面额");
		num(R.id.mLlCreateCouponsUseRule, "300");
		click(R.id.mBtnCreateCouponsSure);
		waitForToast("发送条件不能为空");
		num(R.id.mLlCreateCouponsSendRule, "150");
		int before = server.store().list("coupons").length();
		click(R.id.mBtnCreateCouponsSure);
		waitForToast("创建成功！");
		JSONObject made = server.store().list("coupons").getJSONObject(before);
		assertEquals("2 150 30 300 30", made.getString("receive_type") + " " + made.getString("receive_amount_limit") + " " + made.getString("valid_days") + " " + made.getString("use_limit_amount") + " " + made.getString("amount"));
	}

	@Test
	public void noCouponsAndNoShopOffersTheShop() {
		openCoupons("personal@shop.test", "person123", null);
		click(R.id.tv_submit);
		waitFor("the open-shop offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertTrue("the create button works again", top().findViewById(R.id.tv_submit).isClickable());
		click(R.id.tv_submit);
		waitFor("the offer again", () -> ShadowDialog.getLatestDialog().isShowing());
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		top(OpenShopGuideActivity.class);
	}
}
