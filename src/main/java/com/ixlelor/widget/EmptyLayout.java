/*
 * Builds its own vertical column of an icon, a spinner and a caption in code and switches among
 * them by a type code: loading shows the spinner, hide removes the whole layout, and the other
 * known types show an icon with prompt text. Taps on the icon go to the layout's listener, so one
 * handler can retry, refresh or log in.
 */
package com.ixlelor.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlelor.ixlelor_marchant.R;

/**
 * Load-state panel for lists and fragments. Types: 1 network error, 2 loading, 3 no data,
 * 4 hidden, 5 need login, 6 need update.
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {
	public static final int NETWORK_ERROR = 1;
	public static final int NETWORK_LOADING = 2;
	public static final int NODATA = 3;
	public static final int HIDE_LAYOUT = 4;
	public static final int NEED_LOGIN = 5;
	public static final int NEED_UPDATE = 6;

	private ImageView img;
	private ProgressBar progress;
	private TextView tv;
	private View.OnClickListener listener;

	public EmptyLayout(Context context) {
		super(context);
		init();
	}

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.WHITE);
		// 16dp converted with the screen density, for example 32 px at density 2; the caption gets
		// half of it as top padding.
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		img = new ImageView(getContext());
		img.setOnClickListener(this);
		progress = new ProgressBar(getContext());
		tv = new TextView(getContext());
		tv.setTextColor(Color.DKGRAY);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, pad / 2, 0, 0);
		addView(img, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Starting in the loading state shows the spinner until a caller sets another type.
		setErrorType(NETWORK_LOADING);
	}

	public void setErrorType(int type) {
		// Visibility is set before the switch, so an unknown type code still shows the layout and
		// icon but keeps the previous image and text.
		setVisibility(type == HIDE_LAYOUT ? View.GONE : View.VISIBLE);
		progress.setVisibility(type == NETWORK_LOADING ? View.VISIBLE : View.GONE);
		img.setVisibility(type == NETWORK_LOADING ? View.GONE : View.VISIBLE);
		switch (type) {
		case NETWORK_ERROR:
			img.setImageResource(R.drawable.empty_neterror);
			tv.setText("网络连接失败，点击重试");
			break;
		case NETWORK_LOADING:
			tv.setText("加载中...");
			break;
		case NODATA:
			img.setImageResource(R.drawable.empty_nodata);
			tv.setText("暂无数据，点击刷新");
			break;
		case NEED_LOGIN:
			img.setImageResource(R.drawable.empty_login);
			tv.setText("请先登录，点击登录");
			break;
		case NEED_UPDATE:
			img.setImageResource(R.drawable.empty_update);
			tv.setText("当前版本过低，点击更新");
			break;
		}
	}

	public void setOnLayoutClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * A tap on the icon goes to the layout listener with this layout as the view; without one,
	 * it counts as a tap on the layout itself.
	 */
	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClick(this);
		} else {
			// performClick runs any listener set on the layout with setOnClickListener.
			performClick();
		}
	}
}
