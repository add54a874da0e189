/*
 * Drives the merchant app's payment-code screens end to end: logging in, opening the collection
 * list, creating, saving, deleting and reopening codes, and decoding the QR bitmap on screen with
 * ZXing. Each result is compared with the rows the fake server keeps in its store. Every test
 * starts from a fresh login, so codes() or login must run before any view lookup on top(). The
 * store is read directly to prove what the app wrote, kept unchanged or deleted.
 */
package com.ixlelor;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import cn.jpush.android.api.JPushInterface;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.ui.o2o.O2oMerchantActivity;
import com.ixlelor.ixlelor_marchant.ui.o2oQrCode.O2oQrCodeActivity;
import java.io.File;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PaymentCodeTest extends AppTest {
	/**
	 * Prefix that every decoded payment QR must carry; the code's key from the store follows it,
	 * e.g. PAY + "PK21000" for the shop's open-amount code.
	 */
	private static final String PAY = "http://m.store.example/app/o2o/pay.html?payment_code_key=";

	/**
	 * Logs in as the small-shop merchant and opens the collection list. It returns only after the
	 * fixture's 50.00 breakfast row is drawn, so callers can read the list at once.
	 */
	private O2oMerchantActivity codes() {
		login("small@shop.test", "small123");
		clickGrid("收钱");
		O2oMerchantActivity a = top(O2oMerchantActivity.class);
		waitForText("50.00(早餐套餐)");
		return a;
	}

	/**
	 * Types an amount and submits. A null toast means the caller expects success and waits for the
	 * next screen itself.
	 */
	private void submit(String money, String toast) {
		type(R.id.etMoney, money);
		click(R.id.tv_submit);
		if (toast != null) waitForToast(toast);
	}

	/** The text the QR on screen encodes. */
	private String qr() throws Exception {
		// Casts the QR view's drawable to a BitmapDrawable, which fails while no QR is set, so
		// call this only once the QR screen is on top.
		Bitmap b = ((BitmapDrawable) ((ImageView) top().findViewById(R.id.imgQr)).getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// PURE_BARCODE tells the reader the image holds only the code with a clean border, so it
		// decodes the generated bitmap without searching for it.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
				java.util.Map.of(com.google.zxing.DecodeHintType.PURE_BARCODE, true)).getText();
	}

	private String text(int id) {
		return ((TextView) top().findViewById(id)).getText().toString();
	}

	private void openRow(String label) {
		ListView lv = top().findViewById(R.id.listView);
		for (int i = 0; i < lv.getCount(); i++)
			if (((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvContent)).getText().toString().equals(label)) {
				clickItem(lv, i);
				return;
			}
		fail("no row " + label);
	}

	@Test
	public void fixedAmountCodeIsCheckedCreatedShownAndSavedAsCommon() throws Exception {
		codes();
		assertFalse(screen(top()).contains("128.00"));
		// The count is taken before the three rejected submissions, so the equal count afterwards
		// proves none of them reached the server.
		int count = server.store().list("payment_codes").length();
		submit("", "收款金额不能为空");
		// 12.345 has three decimals and is refused; 30000 is above the 20000 single-payment limit
		// the toast names.
		submit("12.345", "请输入正确的收款金额");
		submit("30000", "收款金额超过单笔限额20000元");
		assertEquals(count, server.store().list("payment_codes").length());

		type(R.id.etDescribe, "奶茶/咖啡");
		// 66.5 is accepted and comes back from the store and the screen with two decimals, 66.50.
		submit("66.5", null);
		waitFor("the QR screen", () -> top() instanceof O2oQrCodeActivity);
		JSONObject made = server.store().find("payment_codes", "payment_code_name", "奶茶/咖啡");
		assertEquals("66.50", made.getString("payment_code_amount"));
		assertEquals(PAY + made.getString("payment_code_key"), qr());
		assertEquals("￥66.50", text(R.id.tvMoney));
		assertEquals("奶茶/咖啡(小梅便利店)", text(R.id.tvContent));
		assertEquals("扫一扫，向我付款", text(R.id.tvHint));
		waitFor("the discount image", () -> top().findViewById(R.id.mIvDiscount).getVisibility() == View.VISIBLE);
		// A long press on the QR saves a screenshot; the toast carries the file path after its
		// fixed prefix, and that file must not be empty.
		assertTrue(top().findViewById(R.id.imgQr).performLongClick());
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.startsWith("截图已保存到"));
		assertTrue(new File(toast.substring("截图已保存到".length())).length() > 0);

		// The label toggles between save and unsave; a saved code then shows in the list as
		// amount(description).
		assertEquals("保存至常用", text(R.id.tvSaveStatus));
		click(R.id.tvSaveStatus);
		waitFor("saved", () -> text(R.id.tvSaveStatus).equals("取消保存"));
		click(R.id.imgReturn);
		top(O2oMerchantActivity.class);
		waitForText("66.50(奶茶/咖啡)");

		// Reopening from the list must decode the same key, so the row points at the stored code
		// and no new one is made.
		openRow("66.50(奶茶/咖啡)");
		top(O2oQrCodeActivity.class);
		assertEquals(PAY + made.getString("payment_code_key"), qr());
		assertEquals("取消保存", text(R.id.tvSaveStatus));
		// Unsaving drops the row from the list while the fixture row stays.
		click(R.id.tvSaveStatus);
		waitFor("unsaved", () -> text(R.id.tvSaveStatus).equals("保存至常用"));
		click(R.id.imgReturn);
		top(O2oMerchantActivity.class);
		waitFor("the list without it", () -> screen(top()).contains("50.00(早餐套餐)") && !screen(top()).contains("66.50(奶茶/咖啡)"));
	}

	@Test
	public void swipeLeftDeletesACodeAndOpenAmountCodeOpens() throws Exception {
		codes();
		ListView lv = top().findViewById(R.id.listView);
		// getChildAt sees only laid-out children, so the test waits until both fixture rows exist
		// before touching the first one.
		waitFor("rows laid out", () -> lv.getChildCount() == 2);
		ViewGroup row = (ViewGroup) lv.getChildAt(0);
		assertEquals("20.00(豆浆油条)", ((TextView) row.findViewById(R.id.tvContent)).getText().toString());
		long t = SystemClock.uptimeMillis();
		// Touches run along the row's vertical centre, starting 10 px in from the list's right
		// edge.
		float y = row.getTop() + row.getHeight() / 2f, x = lv.getWidth() - 10;
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		// Four events 10 ms apart step left by a quarter of x each (x, 3x/4, x/2, x/4), a leftward
		// drag across the row.
		for (int i = 0; i < actions.length; i++) lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], x - i * x / 4, y, 0));
		settle();
		// A positive scrollX means the row slid left and exposed its menu; the menu is the row's
		// second child and its first view is the delete button.
		assertTrue("menu shown", row.getScrollX() > 0);
		TextView delete = (TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
		assertEquals("删除", delete.getText().toString());
		delete.performClick();
		waitForToast("删除成功");
		assertFalse(screen(top()).contains("20.00(豆浆油条)"));
		assertTrue(screen(top()).contains("50.00(早餐套餐)"));
		// PK21003 is the deleted row's key in the store, so a null find proves the server removed
		// it.
		assertNull(server.store().find("payment_codes", "payment_code_key", "PK21003"));

		// Leaving and reopening the list loads it again, so the deletion must have persisted on
		// the server.
		click(R.id.img_return);
		clickGrid("收钱");
		top(O2oMerchantActivity.class);
		waitForText("50.00(早餐套餐)");
		assertFalse(screen(top()).contains("20.00(豆浆油条)"));

		// The open-amount entry yields the base code PK21000, with only the shop name in the
		// content line.
		click(R.id.rlGetPaymentCodeForNoSetMoney);
		waitFor("the QR screen", () -> top() instanceof O2oQrCodeActivity);
		assertEquals(PAY + "PK21000", qr());
		assertEquals("(小梅便利店)", text(R.id.tvContent));
	}

	/**
	 * Simulates a push by broadcasting the push library's message-received intent with a JSON
	 * extras payload, in the app's package category; settle lets the receiver update the screen.
	 */
	private void push(String uid, String key, String name, String status) throws Exception {
		String extras = new JSONObject().put("uid", uid).put("type", "1").put("merch_key", key).put("name", name).put("pay_status", status).toString();
		app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app().getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extras));
		settle();
	}

	/**
	 * Renders every adapter row as name and pay status, one per line, so the whole notice list
	 * compares as one string.
	 */
	private String notices() {
		ListView lv = top().findViewById(R.id.lvQrCodeShow);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			b.append(((TextView) v.findViewById(R.id.itemO2oShowName)).getText()).append(' ').append(((TextView) v.findViewById(R.id.itemO2oPayType)).getText()).append('\n');
		}
		return b.toString();
	}

	@Test
	public void homeCellShowsOpenAmountQrWhichListsPaymentNotices() throws Exception {
		// Removing this merchant's discount gives meaning to the final check that the discount
		// image stays hidden.
		server.store().remove("discounts", server.store().find("discounts", "merch_id", "800021"));
		login("small@shop.test", "small123");
		clickGrid("收款码");
		waitFor("the QR screen", () -> top() instanceof O2oQrCodeActivity);
		assertEquals(PAY + "PK21000", qr());
		assertEquals("(小梅便利店)", text(R.id.tvContent));
		assertEquals("扫一扫，向我付款（付款人输入金额）", text(R.id.tvHint));
		// The open-amount screen hides both the amount and the save toggle.
		assertEquals(View.GONE, top().findViewById(R.id.tvMoney).getVisibility());
		assertEquals(View.GONE, top().findViewById(R.id.tvSaveStatus).getVisibility());

		// Four pushes: two payers on PK21000, one on PK21001 that this screen must ignore, and a
		// new status for the first payer. That status must replace the first row in place, so the
		// list ends with two rows in arrival order.
		push("200001", "PK21000", "钱多多", "支付中");
		push("200002", "PK21000", "孙小圣", "支付中");
		push("200003", "PK21001", "路人甲", "支付中");
		push("200001", "PK21000", "钱多多", "支付成功");
		assertEquals("钱多多 支付成功\n孙小圣 支付中\n", notices());
		// Once any notice is listed, the hint layout is hidden.
		assertEquals(View.GONE, top().findViewById(R.id.o2oHintLayout).getVisibility());
		// Reads the app's static thread pool by reflection so the test can wait for the discount
		// request to finish; checking the image earlier could pass before the reply arrives.
		java.lang.reflect.Field f = com.ixlelor.network.ThreadPoolUtils.class.getDeclaredField("pool");
		f.setAccessible(true);
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) f.get(null);
		waitFor("the discount reply", () -> pool.getActiveCount() == 0);
		settle();
		assertEquals(View.GONE, top().findViewById(R.id.mIvDiscount).getVisibility());
	}
}
