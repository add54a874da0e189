/*
 * Drives the upload of an order's materials against the stub server. Tests reach the upload groups
 * from an order row or from its detail, then feed camera and album pictures through the photo
 * screen by writing a real JPEG with a chosen EXIF orientation and answering the picker's intent.
 * They also mark customer items and fill contacts. Finally they check what the server stored,
 * including the device location, which the replaced Geocoder turns into an address. Each test
 * starts from a fresh login, and the pictures written here are what the server later serves back.
 */
package com.ixlelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.*;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.*;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.ui.main.MainTabsActivity;
import com.ixlelor.ixlelor_marchant.ui.orderList.OrderListBean;
import com.ixlelor.ixlelor_marchant.ui.orderinfo.OrderDetailsInfoActivity;
import com.ixlelor.ixlelor_marchant.ui.uploadInfo.*;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import javax.imageio.ImageIO;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.*;

/** An order's materials, from the orders tab, and the location report. */
@Config(shadows = {MaterialsTest.Places.class, ShopTest.Scanner.class})
public class MaterialsTest extends AppTest {
	/** Android's Geocoder; before Android 11 the camera got the file uri as it is. */
	@Implements(Geocoder.class)
	public static class Places {
		/**
		 * Replaces Geocoder's reverse lookup with one fixed address, whatever the coordinates or
		 * the maximum asked for, so the stored address can be asserted exactly.
		 */
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(java.util.Locale.CHINA);
			a.setAdminArea("浙江省");
			a.setLocality("杭州市");
			a.setThoroughfare("文三路");
			a.setSubThoroughfare("90号");
			a.setAddressLine(0, "浙江省杭州市文三路90号");
			return List.of(a);
		}
	}

	/** The orders tab, the order's upload button on its row or on its detail. */
	private void order(String id, boolean detail) {
		login("group@shop.test", "group123");
		click(R.id.tvTabOrder);
		ListView lv = ((com.ixlelor.widget.MyListView) top().findViewById(R.id.lvOrderList)).getMyListView().getRefreshableView();
		// More than 2 adapter entries are awaited before the scan, so the first page has loaded.
		waitFor("the orders", () -> lv.getAdapter().getCount() > 2);
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (lv.getAdapter().getItem(i) instanceof OrderListBean && id.equals(((OrderListBean) lv.getAdapter().getItem(i)).order_id)) {
				// i counts header rows, and they are taken off for clickItem; the row path instead
				// builds the row from the adapter and taps its upload button directly.
				if (detail) clickItem(lv, i - lv.getHeaderViewsCount());
				else lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvUploadInfo).performClick();
				settle();
				if (detail) {
					waitFor("the detail", () -> top().findViewById(R.id.tvUploadInfo).isShown());
					click(R.id.tvUploadInfo);
				}
				// Both ways end on the upload screen once its groups, starting with the ID front,
				// are listed.
				waitFor("the groups", () -> top() instanceof UploadInfoActivity && screen(top()).contains("身份证正面"));
				return;
			}
		fail("no order " + id);
	}

	private android.view.View row(int list, int i) {
		ListView lv = top().findViewById(list);
		// Builds a fresh row view from the adapter; its click listeners are set there, so tapping
		// it acts like tapping the shown row.
		return lv.getAdapter().getView(i, null, lv);
	}

	private void tap(int list, int i, int view) {
		// performClick returns true only when a listener handled the tap, so a row view without
		// one fails here.
		assertTrue(row(list, i).findViewById(view).performClick());
		settle();
	}

	/** A picture from the camera (with this EXIF turn) or the album, handed to the upload. */
	private void pick(boolean camera, int exif) throws Exception {
		top(UploadPhotoActivity.class);
		// Submit opens the source chooser popup.
		click(R.id.tv_submit);
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(camera ? R.id.bt_from_camera : R.id.bt_from_album).performClick();
		settle();
		// For the camera, the file is the output uri the app put in the last intent it sent out;
		// for the album any cache file will do, since its uri is handed back in the result.
		File f = camera ? new File(((Uri) outside.get(outside.size() - 1).getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()) : new File(app().getCacheDir(), "a.jpg");
		// The picture is 40 wide and 20 high, so a 90 degree turn must make it taller than wide.
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", f);
		ExifInterface e = new ExifInterface(f.getPath());
		e.setAttribute(ExifInterface.TAG_ORIENTATION, "" + exif);
		e.saveAttributes();
		// The camera answers with no data because the picture already sits at the output uri; the
		// album answers with the file's uri.
		answer(Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(f)));
	}

	/** The picture uploaded and returned. */
	private void photo(boolean camera, int exif) throws Exception {
		pick(camera, exif);
		// The change-photo button shows once the upload has finished, after which submit returns
		// to the groups.
		waitFor("the upload", () -> top().findViewById(R.id.tvChangePhoto).isShown());
		click(R.id.tv_submit);
		top(UploadInfoActivity.class);
	}

	private JSONObject stored(String key, String orderId) {
		return server.store().find(key, "order_id", orderId);
	}

	@Test
	public void newOrdersPhotosAndCustomerMarksReachTheServerWithTheLocation() throws Exception {
		// The permission and a last known GPS fix give the location report its coordinates.
		shadowOf(app()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(30.27);
		l.setLongitude(120.13);
		shadowOf((LocationManager) app().getSystemService("location")).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		order("O10002", false);
		tap(R.id.lvUploadInfo, 0, R.id.tvBusinessUpload);
		assertTrue(screen(top()).contains("上传身份证正面照片"));
		// The camera picture carries a 90 degree EXIF turn, checked at the end by reading the
		// stored file back.
		photo(true, ExifInterface.ORIENTATION_ROTATE_90);
		tap(R.id.lvUploadInfo, 1, R.id.tvBusinessUpload);
		photo(false, 1);
		tap(R.id.lvUploadInfo, 2, R.id.tvCustomerUpload);
		// Submit stays unclickable with only one of the two customer items marked, and becomes
		// clickable once the second is marked.
		assertFalse(top().findViewById(R.id.tv_submit).isClickable());
		tap(R.id.lvUploadInfo, 3, R.id.tvCustomerUpload);
		assertTrue(top().findViewById(R.id.tv_submit).isClickable());
		click(R.id.tvAssistAddUpload);
		// Adding an assist slot before its photo is uploaded is refused.
		waitForToast("您必须上传照片后才能新增");
		// Eight assist photos are uploaded, each followed by an add, and the add after the eighth
		// is refused as over the maximum of 8.
		for (int n = 0; n < 8; n++) {
			tap(R.id.lvUploadAssistInfo, n, R.id.tvBusinessAssistUpload);
			photo(false, 1);
			click(R.id.tvAssistAddUpload);
		}
		waitForToast("最多上传辅助文件不超过8");

		click(R.id.tv_submit);
		waitFor("the orders tab", () -> top() instanceof MainTabsActivity);
		waitFor("the location", () -> stored("orders", "O10002").has("location"));
		JSONObject v = stored("materials", "O10002").getJSONObject("values"), loc = stored("orders", "O10002").getJSONObject("location");
		assertTrue(v.toString(), v.getString("id_front_pic").startsWith("/upload/idcard/") && v.has("id_back_pic") && v.getString("assisted_pic_8").startsWith("/upload/assist/"));
		// The customer-marked items reach the server as a list, and the submitted order moves to
		// state 110.
		assertEquals("[\"contact_info\",\"student_card_pic\"] 110", stored("materials", "O10002").getJSONArray("customer") + " " + stored("orders", "O10002").getString("order_state"));
		// The coordinates come from the fix, and the province, city and address from the replaced
		// Geocoder; the server's key is spelled lontitude.
		assertEquals("30.27 120.13 浙江省 杭州市 浙江省杭州市文三路90号", loc.getString("latitude") + " " + loc.getString("lontitude") + " " + loc.getString("province") + " "
				+ loc.getString("city") + " " + loc.getString("address"));
		BufferedImage up = ImageIO.read(new java.net.URL(server.url() + v.getString("id_front_pic")));
		// A 40x20 picture turned by 90 degrees becomes 20x40, so height above width shows the turn
		// was applied before upload.
		assertTrue("turned upright", up.getHeight() > up.getWidth());
	}

	@Test
	public void contactsAreCheckedSavedAndListedOnTheNextVisit() throws Exception {
		// The group at index 3 of the stored material groups is emptied before the order is
		// opened.
		server.store().list("material_groups").getJSONObject(3).put("group", new org.json.JSONArray());
		order("O10008", true);
		click(R.id.tvAssistAddUpload);
		// Tapping add with no photo leaves the single assist slot.
		assertEquals(1, ((ListView) top().findViewById(R.id.lvUploadAssistInfo)).getCount());
		tap(R.id.lvUploadInfo, 2, R.id.tvBusinessUpload);
		// The contacts screen opens with four empty slots.
		waitFor("four slots", () -> top() instanceof UploadContactsActivity && ((ListView) top().findViewById(R.id.lvUploadContacts)).getCount() == 4);
		// The fourth number repeats the second, which the first full submit refuses.
		String[][] c = {{"母亲", "王芳", "13900000001"}, {"父亲", "王强", "13900000002"}, {"同学", "赵敏", "13900000003"}, {"同事", "钱进", "13900000002"}};
		for (int i = 0; i < 4; i++) {
			row(R.id.lvUploadContacts, i).findViewById(R.id.imgRelationIcon).performClick();
			ListView pick = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lvSelectContent);
			// Picks each relation whose entry contains the label, passing the index as both
			// position and id.
			for (int k = 0; k < pick.getCount(); k++) if (pick.getAdapter().getItem(k).toString().contains(c[i][0])) pick.performItemClick(null, k, k);
			((EditText) row(R.id.lvUploadContacts, i).findViewById(R.id.etContactName)).setText(c[i][1]);
			((EditText) row(R.id.lvUploadContacts, i).findViewById(R.id.etContactMobile)).setText(c[i][2]);
			// With only the first slot filled, submit is refused because the other slots still
			// lack a relation.
			if (i == 0 && top().findViewById(R.id.tv_submit).performClick()) waitForToast("请选择与联系人的关系");
		}
		click(R.id.tv_submit);
		waitForToast("联系人号码不能有重复的，请修改");
		((EditText) row(R.id.lvUploadContacts, 3).findViewById(R.id.etContactMobile)).setText("13900000004");
		click(R.id.tv_submit);
		waitForToast("保存成功");
		top(UploadInfoActivity.class);
		// 0 is View.VISIBLE, so the contacts row now shows its success mark.
		assertEquals(0, row(R.id.lvUploadInfo, 2).findViewById(R.id.imgUploadSuccess).getVisibility());
		tap(R.id.lvUploadInfo, 2, R.id.llContent);
		waitForText("钱进");
		String s = screen(top());
		assertTrue(s, s.contains("母亲") && s.contains("同事") && s.contains("13900000004"));
		// Splitting on the uid leaves five parts, so the server holds exactly four contacts for
		// it.
		assertEquals(5, server.store().list("contacts").toString().split("\"uid\":\"200008\"").length);
		click(R.id.img_return);
		tap(R.id.lvUploadAssistInfo, 0, R.id.tvBusinessAssistUpload);
		// With the server stopped, the next album upload fails, asks for a retry and hides the
		// progress icon.
		server.stop();
		pick(false, 1);
		waitForToast("请重新上传");
		assertFalse(top().findViewById(R.id.pbUploadingIcon).isShown());
	}

	@Test
	public void secondReviewRejectionIsResubmittedWithOnlyTheMarkedRowChanged() throws Exception {
		order("O10005", true);
		// O10005 was rejected at the second review with a reason on the ID back photo.
		waitForText("二审驳回原因:身份证反面照片不清晰，请重新上传");
		assertTrue(screen(top()).contains("审核未通过"));
		tap(R.id.lvUploadInfo, 0, R.id.llContent);
		// Rows not marked by the rejection refuse changes, and submit stays off until the marked
		// row is changed.
		waitForToast("该项不需要修改");
		top(UploadInfoActivity.class);
		assertFalse(top().findViewById(R.id.tv_submit).isClickable());
		tap(R.id.lvUploadInfo, 1, R.id.llContent);
		photo(false, 1);
		click(R.id.tv_submit);
		waitFor("the order detail", () -> top() instanceof OrderDetailsInfoActivity);
		waitForText("审核中");
		JSONObject v = stored("materials", "O10005").getJSONObject("values");
		// The order returns to state 200, the front photo keeps its seeded file and only the back
		// is replaced; the regex strips the new file name so only its folder is compared.
		assertEquals("200 /upload/idcard/seed3.jpg /upload/idcard/", stored("orders", "O10005").getString("order_state") + " " + v.getString("id_front_pic") + " " + v.getString("id_back_pic").replaceAll("\\d+.jpg", ""));
	}
}
