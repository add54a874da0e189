/*
 * Wraps each screen layout in the shared frame and drives the frame's status panels, so a subclass
 * supplies the three hooks and calls setContentView(layout) from the first one. The title views,
 * panels and hint text are looked up once in setLoadContentView. Later helpers test these fields
 * for null because they stay unset until a layout is installed. The other helpers start the login,
 * web, camera or album screens with fixed request codes, read and rotate picked photos, show
 * progress and animate amounts.
 */
package com.ixlelor.ixlelor_marchant.base;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.service.JPushService;
import com.ixlelor.ixlelor_marchant.ui.login.LoginActivity;
import com.ixlelor.ixlelor_marchant.ui.mywebview.WebViewActivity;
import com.ixlelor.network.OnSceneCallBack;
import com.ixlelor.tools.Util;
import com.ixlelor.uiwidget.GetPhotoPopupView;
import com.ixlelor.uiwidget.GetPhotoPopupView1;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Screen frame of the app: title bar and load-status panels (res/layout/activity_base.xml) around the
 * screen layout; onCreate runs the hooks setContentView(), initView(), controller().
 */
public abstract class BaseActivity extends com.ixlelor.ixlelor_base.BaseActivity implements View.OnClickListener, OnSceneCallBack {
	/**
	 * Copy-on-write list, so it can be iterated while activities are added or removed without a
	 * ConcurrentModificationException.
	 */
	public static List<Activity> mStack = new CopyOnWriteArrayList<Activity>();
	/**
	 * Read in setLoadContentView, so a subclass must clear it before calling
	 * setContentView(layout) to hide the title bar.
	 */
	protected boolean isHead = true;
	protected TextView tv_head, tv_right, tv_submit;
	protected ImageView img_return;
	private View rl_title, fl_base_content;
	private ImageView img_head;
	private TextView tv_hint_message;
	/**
	 * Indexed by the initLoadStatus codes: index 0 is null because the content is shown, and
	 * indexes 1 and 5 hold the same reload view.
	 */
	private View[] panels;
	private GetPhotoPopupView photoPopupView;
	private GetPhotoPopupView1 photoPopupView1;

	public abstract void setContentView();

	public abstract void initView();

	public abstract void controller();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The hooks run in this order, so the views exist before initView looks them up and
		// controller can use what initView prepared.
		super.onCreate(savedInstanceState);
		setContentView();
		initView();
		controller();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Layout ids set by the subclass go into the frame instead of replacing the whole window
		// content.
		setLoadContentView(layoutResID);
	}

	public void setLoadContentView(int layoutResID) {
		View base = LayoutInflater.from(this).inflate(R.layout.activity_base, null);
		fl_base_content = base.findViewById(R.id.fl_base_content);
		// Inflates the screen layout directly into the frame's content area, so its views can be
		// found with findViewById once the frame is installed.
		LayoutInflater.from(this).inflate(layoutResID, (ViewGroup) fl_base_content, true);
		rl_title = base.findViewById(R.id.rl_title);
		rl_title.setVisibility(isHead ? View.VISIBLE : View.GONE);
		tv_head = (TextView) rl_title.findViewById(R.id.tv_head);
		tv_right = (TextView) rl_title.findViewById(R.id.tv_right);
		tv_submit = (TextView) rl_title.findViewById(R.id.tv_submit);
		img_return = (ImageView) rl_title.findViewById(R.id.img_return);
		img_head = (ImageView) rl_title.findViewById(R.id.img_head);
		tv_hint_message = (TextView) base.findViewById(R.id.tv_hint_message);
		View data = base.findViewById(R.id.rl_reload_data);
		// The order must match the status codes documented on initLoadStatus.
		panels = new View[]{null, data, base.findViewById(R.id.rl_reload_net), base.findViewById(R.id.rl_toast_update),
				base.findViewById(R.id.rl_loading), data, base.findViewById(R.id.rl_need_login)};
		// The back button, the right title text and the reload, network-error, update and
		// need-login panels report their taps to this activity's onClick.
		for (View v : new View[]{img_return, tv_right, data, panels[2], panels[3], panels[6]}) {
			v.setOnClickListener(this);
		}
		super.setContentView(base);
	}

	/** 0 content, 1 hint (reload), 2 network error, 3 update, 4 loading, 5 no data (hint), 6 need login */
	public void initLoadStatus(int status) {
		// Does nothing until a layout has been installed.
		if (panels == null) {
			return;
		}
		for (int i = 1; i < panels.length; i++) {
			// Index 5 is the same view as index 1, which this loop already hides.
			if (i != 5) {
				panels[i].setVisibility(View.GONE);
			}
		}
		// Codes 1 to 6 show one panel and make the content INVISIBLE, which keeps its layout. Code
		// 0, or any code out of range, shows only the content: 4 shows the loading panel, while -1
		// or 7 behave like 0.
		if (status > 0 && status < panels.length) {
			panels[status].setVisibility(View.VISIBLE);
		}
		fl_base_content.setVisibility(status > 0 && status < panels.length ? View.INVISIBLE : View.VISIBLE);
	}

	public void setHintMessage(String msg) {
		if (tv_hint_message != null) {
			tv_hint_message.setText(msg);
		}
	}

	public void setTitleVisibility(boolean visible) {
		if (rl_title != null) {
			rl_title.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setTitle(String title) {
		if (tv_head != null) {
			tv_head.setText(title);
			tv_head.setVisibility(View.VISIBLE);
			// img_head is looked up together with tv_head, so it is set whenever tv_head is.
			img_head.setVisibility(View.GONE);
		}
	}

	public void setTitleImage(String url) {
		if (img_head != null) {
			tv_head.setVisibility(View.GONE);
			img_head.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(url, img_head);
		}
	}

	public void setTvDrawableRight(TextView tv, int drawableRes) {
		tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
	}

	public void showProgressBar() {
		ShowProgress("加载中...");
	}

	public void dismissProgressBar() {
		HideProgress();
	}

	public void startWebView(String url) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	public void startLogin(String callBackUrl) {
		startActivity(new Intent(this, LoginActivity.class));
	}

	public void doNotLoginEvent() {
		// Uses request code 1, distinct from the camera codes (20, 21) and album codes (10, 11)
		// used below.
		startActivityForResult(new Intent(this, LoginActivity.class), 1);
	}

	public void startJPushService() {
		startService(new Intent(this, JPushService.class));
	}

	public String formatDoubleToString(double d) {
		// Always two decimals and at least one integer digit: 3.456 gives "3.46", 0.5 gives
		// "0.50".
		return new DecimalFormat("##0.00").format(d);
	}

	public void valueAnimatorFloatEvent(final TextView tv, final float from, final double to) {
		// Animates a fraction from 0 to 1 over one second and derives the shown amount from it;
		// going from 0 to 200, fraction 0.25 shows "50.00".
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(1000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = animation.getAnimatedFraction();
				// The final frame shows to itself, so float rounding cannot leave the text
				// slightly short of the target.
				tv.setText(formatDoubleToString(f >= 1f ? to : from + (to - from) * f));
			}
		});
		animator.start();
	}

	public void setListViewHeightBasedOnChildren(ListView listView) {
		Util.setListViewHeightBasedOnChildren(listView);
	}

	public void initPhoto(File file) {
		// Creates missing parent directories so the camera can write the photo; the file must have
		// a parent, or getParentFile returns null.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
	}

	public void showPhotoPopupView() {
		// Built lazily once and then reused, with this activity registered for both the camera and
		// album clicks.
		if (photoPopupView == null) {
			photoPopupView = new GetPhotoPopupView(this);
			photoPopupView.setOnCameraClick(this);
			photoPopupView.setOnAlbumClick(this);
		}
		photoPopupView.show();
	}

	public void dismissPhotoPopupView() {
		if (photoPopupView != null) {
			photoPopupView.dismiss();
		}
	}

	public void showPhotoPopupView1() {
		if (photoPopupView1 == null) {
			photoPopupView1 = new GetPhotoPopupView1(this);
			photoPopupView1.setOnCameraClick(this);
			photoPopupView1.setOnAlbumClick(this);
		}
		photoPopupView1.show();
	}

	public void dismissPhotoPopupView1() {
		if (photoPopupView1 != null) {
			photoPopupView1.dismiss();
		}
	}

	public void startCameraAty(File file) {
		// Camera requests use code 20 here and 21 in startCameraAty1; album requests use 10 and
		// 11.
		startCamera(file, 20);
	}

	public void startCameraAty1(File file) {
		startCamera(file, 21);
	}

	private void startCamera(File file, int requestCode) {
		initPhoto(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the full-size picture to this file instead of returning it in the
		// result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, requestCode);
	}

	public void startAlbumAty() {
		startAlbum(10);
	}

	public void startAlbumAty1(File file) {
		startAlbum(11);
	}

	private void startAlbum(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, requestCode);
	}

	public String getPicPathFromUri(Uri uri) {
		// file: uris already carry the path; other uris are resolved through the content
		// resolver's DATA column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Returns "" rather than null when there is no row, the path is null, or the query fails.
		String path = "";
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
				path = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including after an exception.
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}

	public Bitmap getBitmapFromUri(Uri uri) {
		try {
			return BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static int readPictureDegree(String path) {
		try {
			// Maps the EXIF orientation to clockwise degrees. A missing tag, any other orientation
			// value or an unreadable file gives 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// Returns the same bitmap for null input or a zero angle; otherwise it builds a new
		// filtered bitmap, whose width and height are swapped for 90 or 270.
		if (bitmap == null || angle == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
