/*
 * Walks the order-taking flow from products to the buyer's QR code: the pay-info screen sets the
 * first payment and instalment option, the buyer's name and ID are confirmed, and the final QR is
 * decoded and compared with the order the fake server stored. Screens answer asynchronously, so
 * the helpers wait on the top activity and on screen text. option() clicks only after its label is
 * rendered, then waits until submit is clickable again. The second test covers the first-payment
 * rules, the minimum and maximum loan, and which instalment counts are offered.
 */
package com.ixlelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RadioButton;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.ui.main.MainTabsActivity;
import com.ixlelor.ixlelor_marchant.ui.payinfo.*;
import com.ixlelor.ixlelor_marchant.ui.product.AddProductActivity;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Taking an order for a customer, from the home grid's 添加商品 to the buyer's QR code. */
public class TakeOrderTest extends AppTest {
	/**
	 * Logs in, adds one product from an album file with quantity 1 + more, then submits the list
	 * to reach the pay-info screen.
	 */
	private void productsToPlan(String name, String price, int more) throws Exception {
		login("group@shop.test", "group123");
		clickGrid("添加商品");
		click(R.id.imgAddProduct);
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_from_album).performClick();
		settle();
		File f = new File(app().getCacheDir(), "album.jpg");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
		// The album answer is a file Uri to a 40×30 JPEG in the cache dir, not a content Uri.
		answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		waitForToast("上传成功");
		type(R.id.etProductName, name);
		type(R.id.etProductPrice, price);
		for (int i = 0; i < more; i++) click(R.id.tvAddIcon);
		click(R.id.tv_submit);
		top(AddProductActivity.class);
		click(R.id.tv_submit);
		top(UserPayInfoActivity.class);
	}

	private void until(Class<?> screen) {
		waitFor(screen.getSimpleName(), () -> screen.isInstance(top()));
	}

	private void option(String label) {
		waitFor("option " + label, () -> screen(top()).contains(label));
		// Clicks whichever instalment button carries the label; the plan is then recalculated.
		for (int id : new int[]{R.id.fenqi0, R.id.fenqi3, R.id.fenqi6, R.id.fenqi9, R.id.fenqi12})
			if (((RadioButton) top().findViewById(id)).getText().toString().equals(label)) top().findViewById(id).performClick();
		settle();
		waitFor("submit", () -> top().findViewById(R.id.tv_submit).isClickable());
	}

	private static String qr(ImageView v) throws Exception {
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		int w = b.getWidth(), h = b.getHeight(), px[] = new int[w * h];
		b.getPixels(px, 0, w, 0, 0, w, h);
		// Decodes without the pure-barcode hint, so the reader has to locate the code itself.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
	}

	@Test
	public void instalmentPlanEditedToNoInstalmentsBecomesTheBuyersQr() throws Exception {
		// 600 with one extra unit gives 600 × 2 = 1200, the starting loan amount.
		productsToPlan("电饭煲", "600", 1);
		waitForText("借款金额:1200元");
		assertTrue(screen(top()).contains("好邻居连锁总店\n购买商品\n电饭煲x2"));
		type(R.id.etFirstPay, "200");
		// With 200 down the loan is 1000. Over 6 months the principal 1000/6 ≈ 166.67 shows as
		// 167, and a service fee of 10 makes 177 a month.
		option("6个月");
		waitForText("每月需还177元\n每期本金:167元 每期服务费:10元");
		click(R.id.tv_submit);
		until(UserConfirmIdentifyInfoActivity.class);
		type(R.id.etComfirmUsername, "张三");
		// A 14-digit number is refused; the 18-character ID ending in X is accepted.
		type(R.id.etComfirmIdentityCard, "11010519900307");
		click(R.id.tv_submit);
		waitForToast("请输入正确的买家身份证号码");
		type(R.id.etComfirmIdentityCard, "11010519491231002X");
		click(R.id.tv_submit);
		top(UserConfirmOrderInfoActivity.class);
		String s = screen(top());
		assertTrue(s, s.contains("总金额1200元-首付金额200元=借款金额1000元") && s.contains("分期数: 6个月\n每期本金: 167元") && s.contains("姓名:张三"));

		// Going back keeps the 6-month choice. Switching to no instalments removes the per-period
		// line from the confirmation.
		click(R.id.tvBackPayStyle);
		waitFor("6个月 chosen again", () -> ((RadioButton) top().findViewById(R.id.fenqi6)).isChecked());
		option("不分期");
		click(R.id.tv_submit);
		until(UserConfirmOrderInfoActivity.class);
		s = screen(top());
		assertTrue(s, s.contains("分期数: 不分期") && !s.contains("每期本金"));
		// A new name entered on the buyer screen is carried to the confirmation.
		click(R.id.tvBackBuyerInfo);
		type(R.id.etComfirmUsername, "李四");
		click(R.id.tv_submit);
		top(UserConfirmOrderInfoActivity.class);
		assertTrue(screen(top()).contains("姓名:李四"));

		click(R.id.tv_submit);
		until(UserTakeQrCodeActivity.class);
		JSONArray goods = server.store().list("goods");
		JSONObject g = goods.getJSONObject(goods.length() - 1), p = g.getJSONArray("goods_infos").getJSONObject(0);
		String v = "";
		// Builds one space-separated string from the newest stored order and its first product, so
		// every field the app sent is checked at once.
		for (String f : "name credit_id total_amount total_firstpay repay_type fq_num".split(" ")) v += g.opt(f) + " ";
		for (String f : "product_info amount quantity".split(" ")) v += p.opt(f) + " ";
		assertEquals("李四 11010519491231002X 1200 200 20 0 电饭煲 600 2 ", v);
		// The buyer's QR encodes the login page with the stored order's merch_key.
		assertEquals("http://m.store.example/app/merch/login.html?merch_key=" + g.optString("merch_key"), qr(top().findViewById(R.id.img_qr)));
		assertTrue(screen(top()).contains("请买家(李四)拿起手机扫一扫"));
		waitFor("the discount banner", () -> top().findViewById(R.id.mIvQRCodeDiscount).isShown());
		click(R.id.tvCheckOrderDetails);
		top(MainTabsActivity.class);
		assertTrue(top().findViewById(R.id.tvTabOrder).isSelected());
		// Every activity left in the base stack must be finishing, so no screen of the flow stays
		// open behind the tabs.
		assertFalse("the flow's screens are closed", com.ixlelor.ixlelor_marchant.base.BaseActivity.mStack.stream().anyMatch(a -> !a.isFinishing()));
	}

	@Test
	public void firstPaymentChecksAndAmountPastTheLimitIsRefused() throws Exception {
		// 9000 with two extra units totals 27000.
		productsToPlan("电视机", "9000", 2);
		android.widget.TextView first = top().findViewById(R.id.etFirstPay);
		// A typed letter is filtered out of the field.
		type(R.id.etFirstPay, "20a");
		waitFor("the bad character dropped", () -> first.getText().toString().equals("20"));
		// 26950 would leave a loan of 50. The field is cut back to 26900 so the loan stays at the
		// 100 minimum, and below 1000 the 9-month option disappears.
		type(R.id.etFirstPay, "26950");
		waitForText("借款金额:100元");
		waitFor("the plan under 1000", () -> !screen(top()).contains("9个月"));
		assertEquals("26900", first.getText().toString());
		// With no down payment the loan is 27000, which is refused as over the limit; the
		// instalment area is hidden and the pay-info screen stays on top.
		type(R.id.etFirstPay, "0");
		option("不分期");
		click(R.id.tv_submit);
		waitForToast("超过最大额度");
		assertFalse(top().findViewById(R.id.llDivide).isShown());
		top(UserPayInfoActivity.class);
		// With 8000 down the loan is 19000 and all five options are shown.
		type(R.id.etFirstPay, "8000");
		waitForText("不分期\n3个月\n6个月\n9个月\n12个月\n");
		option("9个月");
		click(R.id.tv_submit);
		until(UserConfirmIdentifyInfoActivity.class);
		assertTrue(screen(top()).contains("借款金额:19000元"));
		type(R.id.etComfirmUsername, "张三");
		type(R.id.etComfirmIdentityCard, "11010519491231002X");
		click(R.id.tv_submit);
		top(UserConfirmOrderInfoActivity.class);
		click(R.id.tv_submit);
		until(UserTakeQrCodeActivity.class);
		JSONArray goods = server.store().list("goods");
		// The stored order records 9 instalments.
		assertEquals("9", goods.getJSONObject(goods.length() - 1).optString("fq_num"));
	}
}
