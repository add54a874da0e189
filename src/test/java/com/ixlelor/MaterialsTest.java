package com.ixlelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.ui.main.MainTabsActivity;
import com.ixlelor.ixlelor_marchant.ui.orderList.OrderListBean;
import com.ixlelor.ixlelor_marchant.ui.orderinfo.OrderDetailsInfoActivity;
import com.ixlelor.ixlelor_marchant.ui.uploadInfo.UploadContactsActivity;
import com.ixlelor.ixlelor_marchant.ui.uploadInfo.UploadInfoActivity;
import com.ixlelor.ixlelor_marchant.ui.uploadInfo.UploadPhotoActivity;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import javax.imageio.ImageIO;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Issue 12: an order's materials (photos, contacts, a second-review rejection) and the location report, from the orders tab. */
@Config(shadows = {MaterialsTest.Places.class, MaterialsTest.Scanner.class})
public class MaterialsTest extends AppTest {
	/** Android's Geocoder here: one address for any point. */
	@Implements(Geocoder.class)
	public static class Places {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(java.util.Locale.CHINA);
			a.setAdminArea("浙江省");
			a.setLocality("杭州市");
			a.setSubLocality("西湖区");
			a.setThoroughfare("文三路");
			a.setAddressLine(0, "浙江省杭州市西湖区文三路90号");
			return Collections.singletonList(a);
		}
	}

	/** Android before 11: the camera gets the app's file uri as it is (no media scan to a content uri). */
	@Implements(MediaStore.class)
	public static class Scanner {
		@Implementation
		protected static Uri scanFile(android.content.ContentResolver r, File f) {
			return Uri.fromFile(f);
		}
	}

	/** Logs in, opens the orders tab and taps the order's row (its upload button, or the row for the detail). */
	private void order(String id, boolean detail) {
		login("group@shop.test", "group123");
		click(R.id.tvTabOrder);
		ListView lv = ((com.ixlelor.widget.MyListView) top().findViewById(R.id.lvOrderList)).getMyListView().getRefreshableView();
		waitFor("the orders", () -> lv.getAdapter().getCount() > 2);
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (lv.getAdapter().getItem(i) instanceof OrderListBean && id.equals(((OrderListBean) lv.getAdapter().getItem(i)).order_id)) {
				if (detail) clickItem(lv, i - lv.getHeaderViewsCount());
				else lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvUploadInfo).performClick();
				settle();
				if (detail) {
					waitForText("上传资料");
					click(R.id.tvUploadInfo);
				}
				waitFor("the groups", () -> top() instanceof UploadInfoActivity && screen(top()).contains("身份证正面"));
				return;
			}
		fail("no order " + id);
	}

	/** Taps a view of row i of a list on the materials screen. */
	private void tap(int list, int i, int view) {
		ListView lv = top().findViewById(list);
		assertTrue(lv.getAdapter().getView(i, null, lv).findViewById(view).performClick());
		settle();
	}

	/** On the photo screen: a picture from the camera (with this EXIF turn) or the album, uploaded and returned. */
	private void photo(boolean camera, int exif) throws Exception {
		top(UploadPhotoActivity.class);
		click(R.id.tv_submit);
		PopupWindow p = shadowOf(app()).getLatestPopupWindow();
		p.getContentView().findViewById(camera ? R.id.bt_from_camera : R.id.bt_from_album).performClick();
		settle();
		Intent out = outside.get(outside.size() - 1);
		File f = camera ? new File(((Uri) out.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()) : new File(app().getCacheDir(), "album.jpg");
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", f);
		ExifInterface e = new ExifInterface(f.getPath());
		e.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exif));
		e.saveAttributes();
		answer(Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(f)));
		waitFor("the upload", () -> top().findViewById(R.id.tvChangePhoto).isShown());
		click(R.id.tv_submit);
		top(UploadInfoActivity.class);
	}

	private JSONObject stored(String key, String orderId) {
		return server.store().find(key, "order_id", orderId);
	}

	@Test
	public void newOrdersPhotosAndCustomerMarksReachTheServerWithTheLocation() throws Exception {
		shadowOf(app()).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(30.27);
		l.setLongitude(120.13);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		order("O10002", false);
		tap(R.id.lvUploadInfo, 0, R.id.tvBusinessUpload);
		assertTrue(screen(top()).contains("上传身份证正面照片"));
		photo(true, ExifInterface.ORIENTATION_ROTATE_90);
		tap(R.id.lvUploadInfo, 1, R.id.tvBusinessUpload);
		photo(false, ExifInterface.ORIENTATION_NORMAL);
		tap(R.id.lvUploadInfo, 2, R.id.tvCustomerUpload);
		assertFalse(top().findViewById(R.id.tv_submit).isClickable());
		tap(R.id.lvUploadInfo, 3, R.id.tvCustomerUpload);
		assertTrue(top().findViewById(R.id.tv_submit).isClickable());

		click(R.id.tvAssistAddUpload);
		waitForToast("您必须上传照片后才能新增");
		for (int n = 1; n <= 8; n++) {
			tap(R.id.lvUploadAssistInfo, n - 1, R.id.tvBusinessAssistUpload);
			photo(false, ExifInterface.ORIENTATION_NORMAL);
			click(R.id.tvAssistAddUpload);
		}
		waitForToast("最多上传辅助文件不超过8");

		click(R.id.tv_submit);
		waitFor("the orders tab", () -> top() instanceof MainTabsActivity);
		waitFor("the location", () -> stored("orders", "O10002").has("location"));
		JSONObject v = stored("materials", "O10002").getJSONObject("values"), loc = stored("orders", "O10002").getJSONObject("location");
		assertTrue(v.toString(), v.getString("id_front_pic").startsWith("/upload/idcard/") && v.has("id_back_pic") && v.getString("assisted_pic_8").startsWith("/upload/assist/"));
		assertEquals("[\"contact_info\",\"student_card_pic\"]", stored("materials", "O10002").getJSONArray("customer").toString());
		assertEquals("110", stored("orders", "O10002").getString("order_state"));
		assertEquals("30.27 120.13 浙江省 杭州市 浙江省杭州市西湖区文三路90号", loc.getString("latitude") + " " + loc.getString("lontitude") + " " + loc.getString("province") + " "
				+ loc.getString("city") + " " + loc.getString("address"));
		BufferedImage up = ImageIO.read(new URL(server.url() + v.getString("id_front_pic")));
		assertTrue("turned upright", up.getHeight() > up.getWidth());
	}

	@Test
	public void contactsAreCheckedSavedAndListedOnTheNextVisit() throws Exception {
		order("O10008", true);
		tap(R.id.lvUploadInfo, 2, R.id.tvBusinessUpload);
		top(UploadContactsActivity.class);
		ListView lv = top().findViewById(R.id.lvUploadContacts);
		waitFor("four slots", () -> lv.getAdapter().getCount() == 4);
		String[][] c = {{"母亲", "王芳", "13900000001"}, {"父亲", "王强", "13900000002"}, {"同学", "赵敏", "13900000003"}, {"同事", "钱进", "13900000002"}};
		for (int i = 0; i < 4; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			row.findViewById(R.id.imgRelationIcon).performClick();
			ListView pick = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lvSelectContent);
			for (int k = 0; k < pick.getAdapter().getCount(); k++) if (pick.getAdapter().getItem(k).toString().contains(c[i][0])) pick.performItemClick(null, k, k);
			row = lv.getAdapter().getView(i, null, lv);
			((android.widget.EditText) row.findViewById(R.id.etContactName)).setText(c[i][1]);
			((android.widget.EditText) row.findViewById(R.id.etContactMobile)).setText(c[i][2]);
			if (i == 0) {
				click(R.id.tv_submit);
				waitForToast("请选择与联系人的关系");
			}
		}
		click(R.id.tv_submit);
		waitForToast("联系人号码不能有重复的，请修改");
		((android.widget.EditText) lv.getAdapter().getView(3, null, lv).findViewById(R.id.etContactMobile)).setText("13900000004");
		click(R.id.tv_submit);
		waitForToast("保存成功");
		top(UploadInfoActivity.class);
		ListView rows = top().findViewById(R.id.lvUploadInfo);
		assertEquals(View.VISIBLE, rows.getAdapter().getView(2, null, rows).findViewById(R.id.imgUploadSuccess).getVisibility());
		tap(R.id.lvUploadInfo, 2, R.id.llContent);
		waitForText("钱进");
		String s = screen(top());
		assertTrue(s, s.contains("母亲") && s.contains("13900000003") && s.contains("13900000004"));
		assertEquals(4, server.store().list("contacts").toString().split("200008", -1).length - 1);
	}

	@Test
	public void secondReviewRejectionIsResubmittedWithOnlyTheMarkedRowChanged() throws Exception {
		order("O10005", true);
		waitForText("二审驳回原因:身份证反面照片不清晰，请重新上传");
		assertTrue(screen(top()).contains("审核未通过"));
		tap(R.id.lvUploadInfo, 0, R.id.llContent);
		waitForToast("该项不需要修改");
		top(UploadInfoActivity.class);
		assertFalse(top().findViewById(R.id.tv_submit).isClickable());
		tap(R.id.lvUploadInfo, 1, R.id.llContent);
		photo(false, ExifInterface.ORIENTATION_NORMAL);
		click(R.id.tv_submit);
		waitFor("the order detail", () -> top() instanceof OrderDetailsInfoActivity);
		waitForText("审核中");
		JSONObject v = stored("materials", "O10005").getJSONObject("values");
		assertEquals("200", stored("orders", "O10005").getString("order_state"));
		assertEquals("/upload/idcard/seed3.jpg", v.getString("id_front_pic"));
		assertNotEquals("/upload/idcard/seed4.jpg", v.getString("id_back_pic"));
	}
}
