/*
 * Exercises the add-product step of taking an order: uploading a product photo through ShopTest's
 * photo helper, entering name, price and quantity, and checking the list, its total and the rules
 * that refuse bad input. Uploads go to the fake server. One test points UploadUtils at other
 * endpoints to force failures and sets the upload URL back afterwards. list() renders every
 * adapter row and the total as one string, so each assertion checks the whole list at once.
 */
package com.ixlelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.*;
import com.ixlelor.network.UploadUtils;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.ui.payinfo.*;
import com.ixlelor.ixlelor_marchant.ui.product.*;
import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(shadows = ShopTest.Scanner.class)
public class ProductTest extends AppTest {
	/** On AddNewProductActivity: a photo uploaded, then the product. */
	private void product(boolean camera, String name, String price) throws Exception {
		// Must run on the add-new-product screen; it waits for the upload-done text before typing,
		// because submit checks for an uploaded photo first.
		click(R.id.imgAddProduct);
		ShopTest.photo(this, camera ? R.id.bt_from_camera : R.id.bt_from_album, camera);
		waitForText("照片已上传，可点击重新上传");
		type(R.id.etProductName, name);
		type(R.id.etProductPrice, price);
		click(R.id.tv_submit);
	}

	/** The list's rows and its total. */
	private String list() {
		ListView lv = top().findViewById(R.id.lvProduct);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			// Each row reads as name, unit price and count, e.g. 苹果 单价:60 数量:3, and the total
			// follows after the last comma.
			b.append(CouponTest.text(v, R.id.tvProductName) + " " + CouponTest.text(v, R.id.tvProductPrice) + " " + CouponTest.text(v, R.id.tvProductCount) + ", ");
		}
		return b + CouponTest.text(top().getWindow().getDecorView(), R.id.tvTotalPrice);
	}

	private void delete(int row) {
		ListView lv = top().findViewById(R.id.lvProduct);
		// Deletes through a freshly built row view; the confirm popup's text is checked before OK,
		// so a different popup fails the test.
		lv.getAdapter().getView(row, null, lv).findViewById(R.id.imgDelete).performClick();
		View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
		assertEquals("确定删除该商品吗？", CouponTest.text(popup, R.id.tv_content));
		popup.findViewById(R.id.tv_pop_ok).performClick();
	}

	@Test
	public void productsAreListedTotalledAndHandedToThePayInfo() throws Exception {
		login("group@shop.test", "group123");
		clickGrid("添加商品");
		// Two taps before the product is entered raise the count from 1 to 3, so the first row
		// totals 60 × 3 = 180.
		click(R.id.tvAddIcon);
		click(R.id.tvAddIcon);
		product(true, "苹果", "60");
		assertEquals("苹果 单价:60 数量:3, 总金额：180元", list());
		ListView lv = top().findViewById(R.id.lvProduct);
		View row = lv.getAdapter().getView(0, null, lv);
		// The helper's JPEG is 64 pixels wide, so width 64 means the uploaded photo has loaded
		// into the row.
		waitFor("the product's photo", () -> ShopTest.width(row, R.id.imgProduct) == 64);
		click(R.id.rlAddNewProduct);
		product(false, "梨", "30");
		// Adding 30 × 1 gives 180 + 30 = 210; deleting row 1 brings the total back to 180.
		assertEquals("苹果 单价:60 数量:3, 梨 单价:30 数量:1, 总金额：210元", list());
		delete(1);
		assertEquals("苹果 单价:60 数量:3, 总金额：180元", list());
		click(R.id.tv_submit);
		// The pay-info screen receives the order as a parcelable extra; its total is checked, and
		// the fake server must serve the uploaded picture path.
		OrderBean order = top(UserPayInfoActivity.class).getIntent().getParcelableExtra("order_bean");
		assertEquals(180, order.total_amount);
		String pic = order.productBeansList.get(0).picUrl;
		assertTrue(pic, pic.startsWith("/upload/merch/") && new java.net.URL(server.url() + pic).openStream().readAllBytes().length > 0);
	}

	@Test
	public void productChecksAndListLimits() throws Exception {
		login("group@shop.test", "group123");
		clickGrid("添加商品");
		// Submitting an empty form fails first on the missing photo.
		click(R.id.tv_submit);
		waitForToast("请上传图片");
		// an upload answered without retcode, then with an empty 200, is reported as failed
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		empty.createContext("/", x -> { x.sendResponseHeaders(200, -1); x.close(); });
		empty.start();
		// Toasts are reset each round, so the second round cannot pass on the first round's toast.
		for (String url : new String[] {server.url() + "/", "http://127.0.0.1:" + empty.getAddress().getPort() + "/"}) {
			UploadUtils.TARGET_UPLOAD_URL = url;
			org.robolectric.shadows.ShadowToast.reset();
			click(R.id.imgAddProduct);
			ShopTest.photo(this, R.id.bt_from_album, false);
			waitForToast("请重新上传");
		}
		empty.stop(0);
		// Restores the working upload endpoint so later uploads succeed.
		UploadUtils.TARGET_UPLOAD_URL = server.url() + "/upload4base64";
		product(false, "", "20");
		waitForToast("请输入商品名称");
		// Each pair is a typed price and the toast it must raise: empty, zero, and a leading zero.
		for (String[] p : new String[][] {{"", "请输入商品单价"}, {"0", "商品单价不能为0"}, {"012", "商品单价为整数,请修改"}}) {
			type(R.id.etProductName, "橙子");
			type(R.id.etProductPrice, p[0]);
			click(R.id.tv_submit);
			waitForToast(p[1]);
		}
		// Quantity starts at 1. One decrement is refused, and 99 increments reach 99 with the last
		// one refused.
		click(R.id.tvSubIcon);
		waitForToast("商品数量不能小于1件");
		for (int i = 1; i <= 99; i++) click(R.id.tvAddIcon);
		waitForToast("商品数量不能大于99件");
		// The first submit adds the product at 1 × 99 = 99; the second is refused because 99 is
		// below the 100 minimum.
		type(R.id.etProductPrice, "1");
		click(R.id.tv_submit);
		click(R.id.tv_submit);
		waitForToast("借款金额不能少于100元");
		// Four more products at 1 each make five rows and a total of 99 + 4 = 103, after which the
		// add entry is hidden.
		for (int i = 2; i <= 5; i++) {
			assertEquals(View.VISIBLE, top().findViewById(R.id.rlAddNewProduct).getVisibility());
			click(R.id.rlAddNewProduct);
			product(false, "商品" + i, "1");
		}
		assertTrue(list().endsWith("商品5 单价:1 数量:1, 总金额：103元"));
		assertEquals(View.GONE, top().findViewById(R.id.rlAddNewProduct).getVisibility());
		// Deleting the 99 row shows the add entry again and leaves 4, still under 100.
		delete(0);
		assertEquals(View.VISIBLE, top().findViewById(R.id.rlAddNewProduct).getVisibility());
		click(R.id.tv_submit);
		waitForToast("借款金额不能少于100元");
		click(R.id.rlAddNewProduct);
		product(false, "", "9");
		// With the server stopped the upload fails, so a form with a name but no photo is refused
		// again.
		server.stop();
		click(R.id.imgAddProduct);
		ShopTest.photo(this, R.id.bt_from_album, false);
		waitForToast("请重新上传");
		type(R.id.etProductName, "柚子");
		click(R.id.tv_submit);
		waitForToast("请上传图片");
	}
}
