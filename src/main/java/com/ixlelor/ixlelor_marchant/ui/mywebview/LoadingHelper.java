/*
 * Shows a status overlay over other content: a progress indicator while loading, an image and
 * message for an error or empty result, or nothing when hidden. cuState holds the current status.
 * showLoading sets it to NetConst.LOADING, showErrorInfo(info, status) stores the given status,
 * and hide resets it to 0. The click handlers read it to decide whether a tap retries, asks for
 * login or checks for an update. A retry goes through startLoad, which shows the loading UI and
 * then asks the LoadingListener from setListener to load again.
 */
package com.ixlelor.ixlelor_marchant.ui.mywebview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.network.NetConst;
import com.ixlelor.tools.AnimatorUtils;
import com.ixlelor.tools.UpdateAgent;
import com.ixlelor.tools.Util;

/**
 * 加载辅助类
 */
public class LoadingHelper extends LinearLayout {
	/**
	 * Current status code, compared against NetConst constants by isLoading and the click
	 * handlers. The layout's tap handler treats negative values as failures that can be retried.
	 */
	int cuState = 47;
	TextView tvPromptText;
	LoadingListener mListener;
	CharSequence loadFailedInfo;
	CharSequence emptyInfo;
	Drawable emptyDrawable;
	Drawable errorDrawable;
	CharSequence loadEmptyInfo;
	ImageView ivLoadImg;
	LinearLayout promptLayout;
	String loadingInfo;
	View prompt_progress;

	public LoadingHelper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoadingHelper(Context context) {
		super(context);
		init();
	}

	/**
	 * Hides the view first, so it stays gone until a show method runs. In the layout editor it
	 * stops right after hiding.
	 */
	private void init() {
		hide();
		if (isInEditMode()) {
			return;
		}
		loadingInfo = getContext().getString(R.string.loading);
		emptyInfo = getContext().getString(R.string.empty_data);
		// Inflating with this view as root attaches the prompt layout to it and returns the root,
		// so promptLayout is this view itself.
		promptLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.prompt_layout, this);
		prompt_progress = findViewById(R.id.prompt_progress);
		tvPromptText = (TextView) findViewById(R.id.prompt_text);
		tvPromptText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text tap only acts in the login-required state. The text's own click
				// listener takes the tap, so the layout's retry handler does not run for taps on
				// the text.
				if (cuState == NetConst.NEED_LOGIN) {
					((BaseActivity) getContext()).doNotLoginEvent();
				}
				return;
			}
		});
		ivLoadImg = (ImageView) findViewById(R.id.ivLoadImg);

		promptLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In the update-required state a tap runs the update check instead of a retry.
				if (cuState == NetConst.NEED_UPDATE) {
					UpdateAgent.checkUpdate(getContext(), false);
					return;
				}
				// Other failures retry only when a listener exists and the network is connected.
				// With no connection the tap does nothing and the error stays on screen.
				if (cuState < 0 && mListener != null) {
					if (Util.isNetWorkConnected(getContext())) {
						startLoad();
					}
				}
			}
		});

		// Default image for error states, unless replaced through setErrorDrawable.
		setErrorDrawable(getContext().getResources().getDrawable(R.drawable.ic_error));
	}

	/**
	 * Each setter returns this, so the setters can be chained after construction.
	 */
	public LoadingHelper setEmptyInfo(CharSequence emptyInfo) {
		this.emptyInfo = emptyInfo;
		return this;
	}

	public LoadingHelper setEmptyDrawable(Drawable emptyDrawable) {
		this.emptyDrawable = emptyDrawable;
		return this;
	}

	public LoadingHelper setErrorDrawable(Drawable errorDrawable) {
		this.errorDrawable = errorDrawable;
		return this;
	}

	public LoadingHelper setLoadEmptyInfo(String loadEmptyInfo) {
		this.loadEmptyInfo = loadEmptyInfo;
		return this;
	}

	/**
	 * Shows loading, notifies the listener, then hides the overlay 500 ms later whatever the
	 * listener did.
	 */
	public void startTest() {
		startLoad();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				hide();
			}
		}, 500);
	}

	/**
	 * 开始加载
	 */
	public void startLoad() {
		showLoading();
		load();
	}

	/**
	 * 加载方法，通知监听器重新加载
	 */
	public void load() {
		// There is no null check here, so setListener must be called before startLoad or load.
		mListener.onRetryClick();
	}

	/**
	 * 设置重试的点击监听
	 */
	public LoadingHelper setListener(LoadingListener listener) {
		this.mListener = listener;
		return this;
	}

	public boolean isLoading() {
		return cuState ==NetConst.LOADING;

	}

	/**
	 * 展示出加载中的UI
	 */
	public void showLoading() {
		cuState = NetConst.LOADING;
		this.setVisibility(View.VISIBLE);
		// INVISIBLE keeps the image's space while the progress view shows, so the prompt does not
		// shift position.
		ivLoadImg.setVisibility(View.INVISIBLE);
		prompt_progress.setVisibility(View.VISIBLE);
		promptLayout.setBackgroundColor(Color.WHITE);
		tvPromptText.setText(loadingInfo);
	}

	/**
	 * Display shared by the error states. It does not change cuState or set the image; the caller
	 * does both afterwards.
	 */
	private void showErrorInfo(CharSequence info) {
		promptLayout.setBackgroundColor(Color.WHITE);
		this.setVisibility(View.VISIBLE);
		ivLoadImg.setVisibility(View.VISIBLE);
		prompt_progress.setVisibility(View.GONE);
		tvPromptText.setText(info);
	}

	/**
	 * 展示错误信息
	 */
	public void showErrorInfo(CharSequence info, int status) {
		ivLoadImg.setVisibility(View.VISIBLE);
		prompt_progress.setVisibility(View.GONE);
		// The status is stored before the switch so later taps act on it. For example,
		// NetConst.NEED_UPDATE makes the next tap on the layout run the update check.
		cuState = status;
		switch (cuState) {
		case NetConst.JSONPARASEERROR:
			showErrorInfo("json 解析错误");
			ivLoadImg.setImageDrawable(errorDrawable);
			break;
		case NetConst.NetConnectError:
			showErrorInfo(getContext().getString(R.string.error_network));
			// 网络错误图片
			ivLoadImg.setImageDrawable(getResources().getDrawable(R.drawable.ico_neterror));
			Log.d("NetConnectError", "NetConnectError");

			break;
		// Empty data keeps the current image unless an empty drawable was set, and shows emptyInfo
		// rather than the info passed in.
		case NetConst.EMPTY_DATA:
			if (emptyDrawable != null) {
				ivLoadImg.setImageDrawable(emptyDrawable);
			}
			showEmptyData();
			break;
		case NetConst.NEED_LOGIN:
			showErrorInfo(info);
			ivLoadImg.setImageDrawable(errorDrawable);
			break;
		case NetConst.NEED_UPDATE:
			showErrorInfo(info);
			ivLoadImg.setImageResource(R.drawable.ico_error_update);
			break;
		default:
			showErrorInfo(info);
			ivLoadImg.setImageDrawable(errorDrawable);
			break;
		}
		AnimatorUtils.getInstance().zoom(ivLoadImg, 1.1f, 300);

	}

	private void showEmptyData() {
		this.setVisibility(View.VISIBLE);
		tvPromptText.setText(emptyInfo);
	}

	/**
	 * 隐藏view
	 */
	public void hide() {
		cuState = 0;
		this.setVisibility(View.GONE);
	}
}
