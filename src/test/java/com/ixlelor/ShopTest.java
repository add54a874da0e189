package com.ixlelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.ui.coupons.CreateCouponsActivity;
import com.ixlelor.ixlelor_marchant.ui.coupons.MyCouponsActivity;
import com.ixlelor.ixlelor_marchant.ui.openShop.*;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ShopTest extends AppTest {
	static byte[] jpeg(int rgb) throws Exception {
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 48; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	static Intent last(AppTest t, String action) {
		Intent i = t.outside.get(t.outside.size() - 1);
		assertEquals(action, i.getAction());
		return i;
	}

	/** The camera app: the photo goes to the file the app named, then RESULT_OK without data. */
	static void camera(AppTest t, byte[] jpeg) throws Exception {
		Uri out = last(t, MediaStore.ACTION_IMAGE_CAPTURE).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(out.getPath()).toPath(), jpeg);
		t.answer(Activity.RESULT_OK, null);
	}

	/** The gallery: a picked picture comes back as a media store content Uri. */
	static void album(AppTest t, byte[] jpeg) {
		last(t, Intent.ACTION_PICK);
		Uri u = Uri.parse("content://media/external/images/media/" + t.outside.size());
		shadowOf(app().getContentResolver()).registerInputStreamSupplier(u, () -> new ByteArrayInputStream(jpeg));
		t.answer(Activity.RESULT_OK, new Intent().setData(u));
	}

	/** The crop app: reads the picture it was given and returns it at outputX x outputY as "data". */
	private void crop() throws Exception {
		Intent i = last(this, "com.android.camera.action.CROP");
		Uri u = i.getData();
		try (InputStream in = "file".equals(u.getScheme()) ? new FileInputStream(u.getPath()) : app().getContentResolver().openInputStream(u)) {
			Bitmap b = BitmapFactory.decodeStream(in);
			answer(Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createScaledBitmap(b, i.getIntExtra("outputX", 0), i.getIntExtra("outputY", 0), true)));
		}
	}

	private void photo(int row, int button) {
		click(row);
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		settle();
	}

	private String modify(int row, Class<? extends Activity> screen, String text) {
		click(row);
		top(screen);
		String before = screen(top());
		type(R.id.etModifyInfo, text);
		click(R.id.tv_right);
		return before;
	}

	private void uploaded(String field) {
		waitFor(field + " uploaded", () -> ((OpenShopActivity) top()).openShopInfoBean.merch_logo != null && field.equals("logo")
				|| ((OpenShopActivity) top()).openShopInfoBean.merch_background_pic != null && field.equals("bg"));
	}

	private static void located(double lat, double lng) {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
	}

	@Test
	public void newShopFromTheCouponOfferIsOpened() throws Exception {
		login("personal@shop.test", "person123");
		clickGrid("我的优惠券");
		click(R.id.tv_submit);
		waitFor("the open-shop offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		top(OpenShopGuideActivity.class);
		ViewGroup dots = top().findViewById(R.id.mVGuidePoints);
		assertEquals(2, dots.getChildCount());
		dots.getChildAt(1).performClick();
		settle();
		assertEquals(1, ((ViewPager) top().findViewById(R.id.mVpGuideSpotImgs)).getCurrentItem());
		assertEquals(View.INVISIBLE, dots.getVisibility());
		click(R.id.mVGuideOpenShop);
		OpenShopActivity shop = top(OpenShopActivity.class);
		waitFor("the new-shop form", () -> shop.isNewOpenShop);
		waitForText("立即开店");
		assertEquals(View.GONE, shop.findViewById(R.id.rlShowInApp).getVisibility());
		click(R.id.tv_submit);
		waitForToast("店铺Logo不能为空");

		photo(R.id.rlShopLogo, R.id.bt_from_camera);
		camera(this, jpeg(0xcc3333));
		crop();
		uploaded("logo");
		photo(R.id.rlShopBgLogo, R.id.bt_from_album1);
		album(this, jpeg(0x3333cc));
		crop();
		uploaded("bg");
		assertTrue(shop.openShopInfoBean.merch_logo + " " + shop.openShopInfoBean.merch_background_pic,
				shop.openShopInfoBean.merch_logo.startsWith("/upload/face/") && shop.openShopInfoBean.merch_background_pic.startsWith("/upload/face/"));
		byte[] kept = new URL(server.url() + shop.openShopInfoBean.merch_logo).openStream().readAllBytes();
		assertEquals(100, BitmapFactory.decodeByteArray(kept, 0, kept.length).getWidth());

		modify(R.id.rlMerchantShort, ModifyNameActivity.class, "街角小店");
		modify(R.id.rlBusinessHours, ModifyHoursActivity.class, " 09:00-21:00 ");
		modify(R.id.rlContactphone, ModifyPhoneActivity.class, "13912345678");
		modify(R.id.rlMerchantDesc, ModifyDescActivity.class, "新鲜水果");
		click(R.id.tv_submit);
		waitForToast("店铺位置不能为空");
		located(31.2304, 121.4737);
		click(R.id.tvUploadShopLocationBtn);
		waitFor("the location", () -> shop.findViewById(R.id.tvUploadShopLocationSuccess).getVisibility() == View.VISIBLE);
		click(R.id.tv_submit);
		waitForToast("开店成功");
		top(MyCouponsActivity.class);
		JSONObject saved = server.store().find("shops", "merch_id", "800031");
		assertEquals("街角小店 09:00-21:00 13912345678 新鲜水果 31.2304 121.4737", saved.getString("merch_short_name") + " " + saved.getString("business_time") + " "
				+ saved.getString("mobile1") + " " + saved.getString("merch_intro") + " " + saved.getString("latitude") + " " + saved.getString("longitude"));
		assertEquals(shop.openShopInfoBean.merch_logo, saved.getString("merch_logo"));
		click(R.id.tv_submit);
		waitFor("the create form", () -> top() instanceof CreateCouponsActivity);
	}

	@Test
	public void existingShopIsEditedAndShownNextTime() throws Exception {
		login("small@shop.test", "small123");
		clickGrid("我要开店");
		top(OpenShopGuideActivity.class);
		((ViewPager) top().findViewById(R.id.mVpGuideSpotImgs)).setCurrentItem(2);
		OpenShopActivity shop = top(OpenShopActivity.class);
		waitForText("小梅便利店");
		assertEquals(View.VISIBLE, shop.findViewById(R.id.rlShowInApp).getVisibility());
		assertTrue(((ToggleButton) shop.findViewById(R.id.ivShowInApp)).isChecked());
		waitForText("保存修改");

		assertTrue(modify(R.id.rlContactphone, ModifyPhoneActivity.class, "12345").contains("13800000021"));
		waitForToast("号码格式不正确，请重输");
		top(ModifyPhoneActivity.class);
		type(R.id.etModifyInfo, "");
		click(R.id.tv_right);
		waitForToast("店铺电话不能为空");
		type(R.id.etModifyInfo, "010-66668888");
		click(R.id.tv_right);
		top(OpenShopActivity.class);
		modify(R.id.rlMerchantShort, ModifyNameActivity.class, "小梅超市");
		click(R.id.rlBusinessHours);
		type(R.id.etModifyInfo, "00:00-24:00");
		click(R.id.img_return);
		top(OpenShopActivity.class);
		waitForText("06:30-21:00");
		click(R.id.ivShowInApp);
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		click(R.id.tvUploadShopLocationBtn);
		waitFor("the GPS offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		click(R.id.tv_submit);
		waitForToast("修改成功");
		JSONObject saved = server.store().find("shops", "merch_id", "800021");
		assertEquals("小梅超市 06:30-21:00 010-66668888 0", saved.getString("merch_short_name") + " " + saved.getString("business_time") + " "
				+ saved.getString("mobile1") + " " + saved.getString("shop_state"));

		clickGrid("我要开店");
		((ViewPager) top().findViewById(R.id.mVpGuideSpotImgs)).setCurrentItem(2);
		OpenShopActivity again = top(OpenShopActivity.class);
		waitForText("小梅超市");
		waitForText("010-66668888");
		assertFalse(((ToggleButton) again.findViewById(R.id.ivShowInApp)).isChecked());
	}
}
