package com.ixlelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import java.net.URL;
import java.util.*;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.ui.payinfo.OrderBean;
import com.ixlelor.ixlelor_marchant.ui.payinfo.UserPayInfoActivity;
import com.ixlelor.ixlelor_marchant.ui.product.AddNewProductActivity;
import com.ixlelor.ixlelor_marchant.ui.product.AddProductActivity;
import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(shadows = ShopTest.Scanner.class)
public class ProductTest extends AppTest {
	/** On AddNewProductActivity: a photo from the camera or the album, uploaded with scene "merch". */
	private void photo(boolean camera) throws Exception {
		top(AddNewProductActivity.class);
		click(R.id.imgAddProduct);
		ShopTest.photo(this, camera ? R.id.bt_from_camera : R.id.bt_from_album, camera);
		waitForToast("上传成功");
		waitForText(app().getString(R.string.str_update_photo_hint));
	}

	private void product(String name, String price) {
		type(R.id.etProductName, name);
		type(R.id.etProductPrice, price);
		click(R.id.tv_submit);
	}

	private void addAnother(String name, String price) throws Exception {
		click(R.id.rlAddNewProduct);
		photo(false);
		product(name, price);
		top(AddProductActivity.class);
	}

	private List<String> rows() {
		ListView lv = top().findViewById(R.id.lvProduct);
		List<String> r = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			r.add(CouponTest.text(v, R.id.tvProductName) + " " + CouponTest.text(v, R.id.tvProductPrice) + " " + CouponTest.text(v, R.id.tvProductCount));
		}
		return r;
	}

	private String total() {
		return CouponTest.text(top().getWindow().getDecorView(), R.id.tvTotalPrice);
	}

	private void delete(int row) {
		ListView lv = top().findViewById(R.id.lvProduct);
		lv.getAdapter().getView(row, null, lv).findViewById(R.id.imgDelete).performClick();
		settle();
		View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
		assertEquals(app().getString(R.string.str_delete_product), CouponTest.text(popup, R.id.tv_content));
		popup.findViewById(R.id.tv_pop_ok).performClick();
		settle();
	}

	@Test
	public void productsAreListedTotalledAndHandedToThePayInfo() throws Exception {
		login("group@shop.test", "group123");
		clickGrid("添加商品");
		photo(true);
		click(R.id.tvAddIcon);
		click(R.id.tvAddIcon);
		product("苹果", "60");
		top(AddProductActivity.class);
		assertEquals(List.of("苹果 单价:60 数量:3"), rows());
		assertEquals("总金额：180元", total());
		addAnother("梨", "30");
		assertEquals(List.of("苹果 单价:60 数量:3", "梨 单价:30 数量:1"), rows());
		assertEquals("总金额：210元", total());
		delete(1);
		assertEquals(List.of("苹果 单价:60 数量:3"), rows());
		assertEquals("总金额：180元", total());
		click(R.id.tv_submit);
		UserPayInfoActivity pay = top(UserPayInfoActivity.class);
		OrderBean order = pay.getIntent().getParcelableExtra("order_bean");
		assertEquals(180, order.total_amount);
		assertEquals(10, order.repay_type);
		String pic = order.productBeansList.get(0).picUrl;
		assertTrue(pic, pic.startsWith("/upload/merch/"));
		assertTrue(new URL(server.url() + pic).openStream().readAllBytes().length > 0);
	}

	@Test
	public void productChecksAndListLimits() throws Exception {
		login("group@shop.test", "group123");
		clickGrid("添加商品");
		click(R.id.tv_submit);
		waitForToast("请上传图片");
		photo(false);
		product("", "20");
		waitForToast("请输入商品名称");
		product("橙子", "");
		waitForToast("请输入商品单价");
		product("橙子", "0");
		waitForToast("商品单价不能为0");
		product("橙子", "012");
		waitForToast("商品单价为整数,请修改");
		click(R.id.tvSubIcon);
		waitForToast("商品数量不能小于1件");
		for (int i = 1; i < 99; i++) top().findViewById(R.id.tvAddIcon).performClick();
		click(R.id.tvAddIcon);
		waitForToast("商品数量不能大于99件");
		assertEquals("99", CouponTest.text(top().getWindow().getDecorView(), R.id.tvCount));
		for (int i = 1; i < 99; i++) top().findViewById(R.id.tvSubIcon).performClick();
		product("橙子", "20");
		top(AddProductActivity.class);
		click(R.id.tv_submit);
		waitForToast(app().getString(R.string.str_format_borrow_money));
		top(AddProductActivity.class);
		for (int i = 2; i <= 4; i++) addAnother("商品" + i, "20");
		assertEquals(View.VISIBLE, top().findViewById(R.id.rlAddNewProduct).getVisibility());
		addAnother("商品5", "20");
		assertEquals(5, rows().size());
		assertEquals("总金额：100元", total());
		assertEquals(View.GONE, top().findViewById(R.id.rlAddNewProduct).getVisibility());
		delete(0);
		assertEquals(View.VISIBLE, top().findViewById(R.id.rlAddNewProduct).getVisibility());
		click(R.id.tv_submit);
		waitForToast(app().getString(R.string.str_format_borrow_money));
	}
}
