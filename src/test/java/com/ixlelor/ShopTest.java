/*
 * Covers opening a new shop from the coupon offer and editing an existing shop. The photo and crop
 * helpers stand in for the camera, gallery and crop apps by answering the intents the app sends.
 * modify() edits one field through the shared edit screen. The store is read at the end to confirm
 * what the server saved. photo() and width() are static so other tests reuse them; they rely on
 * the base class recording outgoing intents in outside and on answer() returning a result.
 */
package com.ixlelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.location.*;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.ToggleButton;
import java.io.*;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.ui.coupons.*;
import com.ixlelor.ixlelor_marchant.ui.openShop.*;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.*;

@Config(shadows = ShopTest.Scanner.class)
public class ShopTest extends AppTest {
	/** Android before 11: the camera gets the app's file uri as it is (no media scan). */
	@Implements(MediaStore.class)
	public static class Scanner {
		@Implementation
		protected static Uri scanFile(android.content.ContentResolver r, File f) {
			return Uri.fromFile(f);
		}
	}

	/**
	 * Takes the most recent outgoing intent and fails unless it has the expected action, so a
	 * wrong or missing launch is caught at once.
	 */
	static Intent last(AppTest t, String action) {
		Intent i = t.outside.get(t.outside.size() - 1);
		assertEquals(action, i.getAction());
		return i;
	}

	/** The photo popup's button, then the camera (a JPEG in the file the app named, RESULT_OK without data) or the gallery (a media Uri). */
	static void photo(AppTest t, int button, boolean camera) throws IOException {
		// Settles after the click so the app has sent its camera or pick intent before it is
		// inspected.
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		t.settle();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A blank 64×48 JPEG; its width of 64 is what width() later reads back.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		if (camera) {
			// The camera path writes the JPEG to the file named in EXTRA_OUTPUT and returns OK
			// with no data intent.
			Uri out = last(t, MediaStore.ACTION_IMAGE_CAPTURE).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			java.nio.file.Files.write(new File(out.getPath()).toPath(), jpeg.toByteArray());
			t.answer(Activity.RESULT_OK, null);
		} else {
			// The Uri is numbered by the count of recorded intents, so each pick gets its own Uri
			// and stream supplier.
			Uri u = Uri.parse("content://media/external/images/media/" + t.outside.size());
			shadowOf(app().getContentResolver()).registerInputStreamSupplier(u, () -> new ByteArrayInputStream(jpeg.toByteArray()));
			last(t, Intent.ACTION_PICK);
			t.answer(Activity.RESULT_OK, new Intent().setData(u));
		}
	}

	/** The crop app: the picture it was given, at outputX x outputY, returned as "data". */
	private void crop() throws IOException {
		// Answers the crop intent by decoding the image it was passed and scaling it to its
		// outputX and outputY extras.
		Intent i = last(this, "com.android.camera.action.CROP");
		try (InputStream in = app().getContentResolver().openInputStream(i.getData())) {
			Bitmap b = BitmapFactory.decodeStream(in);
			answer(Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createScaledBitmap(b, i.getIntExtra("outputX", 0), i.getIntExtra("outputY", 0), true)));
		}
	}

	/** The width of the picture an ImageView shows, 0 while it shows none. */
	static int width(View root, int id) {
		android.graphics.drawable.Drawable d = ((android.widget.ImageView) root.findViewById(id)).getDrawable();
		return d instanceof android.graphics.drawable.BitmapDrawable ? ((android.graphics.drawable.BitmapDrawable) d).getBitmap().getWidth() : 0;
	}

	/**
	 * Opens a field's edit screen, types the value and confirms with the title bar's right button.
	 */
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

	/**
	 * Joins the values of the given keys with spaces, using an empty string for any missing key,
	 * for a one-line comparison.
	 */
	private static String fields(JSONObject o, String... keys) {
		return java.util.Arrays.stream(keys).map(o::optString).collect(java.util.stream.Collectors.joining(" "));
	}

	@Test
	public void newShopFromTheCouponOfferIsOpened() throws Exception {
		login("personal@shop.test", "person123");
		clickGrid("我的优惠券");
		waitForText("暂无数据");
		// offer runs twice: after the first run the submit button must still be clickable, and the
		// second run leads to the open-shop guide.
		CouponTest.offer(this, false);
		assertTrue("the button works again", top().findViewById(R.id.tv_submit).isClickable());
		CouponTest.offer(this, true);
		ViewGroup dots = top(OpenShopGuideActivity.class).findViewById(R.id.mVGuidePoints);
		// Tapping the second dot pages the guide to item 1.
		dots.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) top().findViewById(R.id.mVpGuideSpotImgs)).getCurrentItem());
		assertEquals(View.INVISIBLE, dots.getVisibility());
		click(R.id.mVGuideOpenShop);
		OpenShopActivity shop = form("立即开店");
		// Waits until the server's answer marks the shop as new before submitting.
		waitFor("the new-shop answer", () -> shop.isNewOpenShop);
		click(R.id.tv_submit);
		waitForToast("店铺Logo不能为空");
		click(R.id.rlShopLogo);
		// The logo comes from the camera and the background from the album, each passed through
		// the crop answer.
		photo(this, R.id.bt_from_camera, true);
		crop();
		click(R.id.rlShopBgLogo);
		photo(this, R.id.bt_from_album1, false);
		crop();
		waitFor("the uploads", () -> shop.openShopInfoBean.merch_logo != null && shop.openShopInfoBean.merch_background_pic != null);
		// The stored background is fetched back from the server and decoded; it must be 100 pixels
		// wide.
		byte[] kept = new java.net.URL(server.url() + shop.openShopInfoBean.merch_background_pic).openStream().readAllBytes();
		assertEquals(100, BitmapFactory.decodeByteArray(kept, 0, kept.length).getWidth());
		modify(R.id.rlMerchantShort, "街角小店");
		// Hours are typed with surrounding spaces, and the saved value is expected trimmed.
		modify(R.id.rlBusinessHours, " 09:00-21:00 ");
		modify(R.id.rlContactphone, "13912345678");
		modify(R.id.rlMerchantDesc, "新鲜水果");
		click(R.id.tv_submit);
		waitForToast("店铺位置不能为空");
		LocationManager lm = (LocationManager) app().getSystemService(LocationManager.class);
		// GPS is enabled but has no fix, so the first tap must bring the button back; the
		// simulated fix lets the second tap succeed.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		click(R.id.tvUploadShopLocationBtn);
		waitFor("the button again after no fix", () -> shop.findViewById(R.id.tvUploadShopLocationBtn).isShown());
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(31.2304);
		l.setLongitude(121.4737);
		shadowOf(lm).simulateLocation(l);
		click(R.id.tvUploadShopLocationBtn);
		waitFor("the location", () -> shop.findViewById(R.id.tvUploadShopLocationSuccess).getVisibility() == View.VISIBLE);
		click(R.id.tv_submit);
		waitForToast("开店成功");
		top(MyCouponsActivity.class);
		// The saved shop must carry every edited field, the simulated coordinates and the uploaded
		// logo path.
		assertEquals("街角小店 09:00-21:00 13912345678 新鲜水果 31.2304 121.4737 " + shop.openShopInfoBean.merch_logo, fields(server.store().find("shops", "merch_id", "800031"),
				"merch_short_name", "business_time", "mobile1", "merch_intro", "latitude", "longitude", "merch_logo"));
		click(R.id.tv_submit);
		waitFor("the create form", () -> top() instanceof CreateCouponsActivity);
	}

	@Test
	public void existingShopIsEditedAndShownNextTime() throws Exception {
		login("small@shop.test", "small123");
		clickGrid("我要开店");
		((ViewPager) top().findViewById(R.id.mVpGuideSpotImgs)).setCurrentItem(2);
		// Paging the guide to its last page opens the form. The form must load both stored
		// pictures, 60 and 150 pixels wide, and show the edit-mode button.
		OpenShopActivity shop = form("小梅便利店");
		View root = shop.getWindow().getDecorView();
		waitFor("the shop's pictures", () -> width(root, R.id.ivOpenShopLogo) == 60 && width(root, R.id.ivOpenShopBgLogo) == 150);
		waitForText("保存修改");
		assertTrue(((ToggleButton) shop.findViewById(R.id.ivShowInApp)).isChecked());
		// 12345 is refused as a phone number; 010-66668888 is then accepted on the same edit
		// screen.
		modify(R.id.rlContactphone, "12345");
		waitForToast("号码格式不正确，请重输");
		type(R.id.etModifyInfo, "010-66668888");
		click(R.id.tv_right);
		modify(R.id.rlMerchantShort, "小梅超市");
		// Hours are typed but the screen is left with return, so the form still shows the stored
		// 06:30-21:00.
		click(R.id.rlBusinessHours);
		type(R.id.etModifyInfo, "00:00-24:00");
		click(R.id.img_return);
		form("06:30-21:00");
		// Unchecking show-in-app is saved as shop_state 0.
		click(R.id.ivShowInApp);
		click(R.id.tv_submit);
		waitForToast("修改成功");
		assertEquals("小梅超市 06:30-21:00 010-66668888 0", fields(server.store().find("shops", "merch_id", "800021"), "merch_short_name", "business_time", "mobile1", "shop_state"));
		// Reopening must show the saved name, the unchecked toggle and the new phone.
		clickGrid("我要开店");
		click(R.id.mVGuideOpenShop);
		assertFalse(((ToggleButton) form("小梅超市").findViewById(R.id.ivShowInApp)).isChecked());
		waitForText("010-66668888");
	}
}
