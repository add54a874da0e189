package com.ixlelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import java.io.*;
import java.net.URL;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.ui.coupons.CreateCouponsActivity;
import com.ixlelor.ixlelor_marchant.ui.coupons.MyCouponsActivity;
import com.ixlelor.ixlelor_marchant.ui.openShop.*;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowDialog;

@Config(shadows = ShopTest.Scanner.class)
public class ShopTest extends AppTest {
	/** Android before 11, as the app targets: the camera gets the app's file uri as it is (no media scan to a content uri). */
	@Implements(MediaStore.class)
	public static class Scanner {
		@Implementation
		protected static Uri scanFile(android.content.ContentResolver r, File f) {
			return Uri.fromFile(f);
		}
	}

	static byte[] jpeg(int rgb) throws IOException {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, 64, 48, java.util.Collections.nCopies(64 * 48, rgb).stream().mapToInt(i -> i).toArray(), 0, 64);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	static Intent last(AppTest t, String action) {
		Intent i = t.outside.get(t.outside.size() - 1);
		assertEquals(action, i.getAction());
		return i;
	}

	/** The photo popup's button, then the camera app (a JPEG written to the file the app named, RESULT_OK without data) or the gallery (a media content Uri). */
	static void photo(AppTest t, int button, boolean camera) throws IOException {
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		t.settle();
		byte[] jpeg = jpeg(camera ? 0xcc3333 : 0x3333cc);
		if (camera) {
			Uri out = last(t, MediaStore.ACTION_IMAGE_CAPTURE).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			java.nio.file.Files.write(new File(out.getPath()).toPath(), jpeg);
			t.answer(Activity.RESULT_OK, null);
			return;
		}
		last(t, Intent.ACTION_PICK);
		Uri u = Uri.parse("content://media/external/images/media/" + t.outside.size());
		shadowOf(app().getContentResolver()).registerInputStreamSupplier(u, () -> new ByteArrayInputStream(jpeg));
		t.answer(Activity.RESULT_OK, new Intent().setData(u));
	}

	/** The crop app: the picture it was given, at outputX x outputY, returned as "data". */
	private void crop() throws IOException {
		Intent i = last(this, "com.android.camera.action.CROP");
		Uri u = i.getData();
		try (InputStream in = "file".equals(u.getScheme()) ? new FileInputStream(u.getPath()) : app().getContentResolver().openInputStream(u)) {
			Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in), i.getIntExtra("outputX", 0), i.getIntExtra("outputY", 0), true);
			answer(Activity.RESULT_OK, new Intent().putExtra("data", b));
		}
	}

	private void modify(int row, String text) {
		click(row);
		type(R.id.etModifyInfo, text);
		click(R.id.tv_right);
	}

	private OpenShopActivity form(String shown) {
		OpenShopActivity shop = top(OpenShopActivity.class);
		waitForText(shown);
		return shop;
	}

	private static LocationManager gps(boolean on) {
		LocationManager lm = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		return lm;
	}

	@Test
	public void newShopFromTheCouponOfferIsOpened() throws Exception {
		login("personal@shop.test", "person123");
		clickGrid("我的优惠券");
		CouponTest.offer(this, true);
		top(OpenShopGuideActivity.class);
		ViewGroup dots = top().findViewById(R.id.mVGuidePoints);
		assertEquals(2, dots.getChildCount());
		dots.getChildAt(1).performClick();
		settle();
		assertEquals(1, ((ViewPager) top().findViewById(R.id.mVpGuideSpotImgs)).getCurrentItem());
		assertEquals(View.INVISIBLE, dots.getVisibility());
		click(R.id.mVGuideOpenShop);
		OpenShopActivity shop = form("立即开店");
		waitFor("the new-shop answer", () -> shop.isNewOpenShop);
		assertEquals(View.GONE, shop.findViewById(R.id.rlShowInApp).getVisibility());
		click(R.id.tv_submit);
		waitForToast("店铺Logo不能为空");

		click(R.id.rlShopLogo);
		photo(this, R.id.bt_from_camera, true);
		crop();
		waitFor("the logo uploaded", () -> shop.openShopInfoBean.merch_logo != null);
		click(R.id.rlShopBgLogo);
		photo(this, R.id.bt_from_album1, false);
		crop();
		waitFor("the background uploaded", () -> shop.openShopInfoBean.merch_background_pic != null);
		assertTrue(shop.openShopInfoBean.merch_background_pic, shop.openShopInfoBean.merch_background_pic.startsWith("/upload/face/"));
		byte[] kept = new URL(server.url() + shop.openShopInfoBean.merch_logo).openStream().readAllBytes();
		assertEquals(100, BitmapFactory.decodeByteArray(kept, 0, kept.length).getWidth());

		modify(R.id.rlMerchantShort, "街角小店");
		modify(R.id.rlBusinessHours, " 09:00-21:00 ");
		modify(R.id.rlContactphone, "13912345678");
		modify(R.id.rlMerchantDesc, "新鲜水果");
		click(R.id.tv_submit);
		waitForToast("店铺位置不能为空");
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(31.2304);
		l.setLongitude(121.4737);
		l.setTime(System.currentTimeMillis());
		shadowOf(gps(true)).simulateLocation(l);
		click(R.id.tvUploadShopLocationBtn);
		waitFor("the location", () -> shop.findViewById(R.id.tvUploadShopLocationSuccess).getVisibility() == View.VISIBLE);
		click(R.id.tv_submit);
		waitForToast("开店成功");
		top(MyCouponsActivity.class);
		JSONObject saved = server.store().find("shops", "merch_id", "800031");
		assertEquals("街角小店 09:00-21:00 13912345678 新鲜水果 31.2304 121.4737 " + shop.openShopInfoBean.merch_logo, saved.get("merch_short_name") + " " + saved.get("business_time")
				+ " " + saved.get("mobile1") + " " + saved.get("merch_intro") + " " + saved.get("latitude") + " " + saved.get("longitude") + " " + saved.get("merch_logo"));
		click(R.id.tv_submit);
		waitFor("the create form", () -> top() instanceof CreateCouponsActivity);
	}

	@Test
	public void existingShopIsEditedAndShownNextTime() throws Exception {
		login("small@shop.test", "small123");
		clickGrid("我要开店");
		((ViewPager) top().findViewById(R.id.mVpGuideSpotImgs)).setCurrentItem(2);
		OpenShopActivity shop = form("小梅便利店");
		waitForText("保存修改");
		assertTrue(((ToggleButton) shop.findViewById(R.id.ivShowInApp)).isChecked());
		modify(R.id.rlContactphone, "12345");
		waitForToast("号码格式不正确，请重输");
		top(ModifyPhoneActivity.class);
		type(R.id.etModifyInfo, "010-66668888");
		click(R.id.tv_right);
		modify(R.id.rlMerchantShort, "小梅超市");
		click(R.id.rlBusinessHours);
		type(R.id.etModifyInfo, "00:00-24:00");
		click(R.id.img_return);
		form("06:30-21:00");
		click(R.id.ivShowInApp);
		gps(false);
		click(R.id.tvUploadShopLocationBtn);
		waitFor("the GPS offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		click(R.id.tv_submit);
		waitForToast("修改成功");
		JSONObject saved = server.store().find("shops", "merch_id", "800021");
		assertEquals("小梅超市 06:30-21:00 010-66668888 0", saved.get("merch_short_name") + " " + saved.get("business_time") + " " + saved.get("mobile1") + " " + saved.get("shop_state"));
		clickGrid("我要开店");
		click(R.id.mVGuideOpenShop);
		assertFalse(((ToggleButton) form("小梅超市").findViewById(R.id.ivShowInApp)).isChecked());
		waitForText("010-66668888");
	}
}
