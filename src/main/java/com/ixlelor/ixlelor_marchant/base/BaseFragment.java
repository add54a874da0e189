/*
 * Gives the main tab fragments do-nothing click and request callbacks to override, plus helpers
 * that act through the Context captured in onAttach. The launch helpers work only after the
 * fragment is attached. valueAnimatorFloatEvent also needs the host to be a BaseActivity.
 */
package com.ixlelor.ixlelor_marchant.base;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelor.ixlelor_marchant.ui.mywebview.WebViewActivity;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.network.OnSceneCallBack;

import org.apache.http.message.BasicNameValuePair;


/** Base of the main tabs' fragments: host context, click and request callbacks, launch helpers. */
public class BaseFragment extends Fragment implements View.OnClickListener, OnSceneCallBack {
	protected Context context;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Never cleared in this class; the helpers below use it without a null check.
		this.context = context;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void OnSuccess(BaseJsonItem item, NetSceneBase scene) {
	}

	@Override
	public void OnFailed(int statusCode, String message, NetSceneBase scene) {
	}

	protected void toastShort(String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public boolean isEmpty(String str, String msg) {
		if (TextUtils.isEmpty(str)) {
			toastShort(msg);
			return true;
		}
		return false;
	}

	protected String getStringByKey(String key) {
		// Gives "" when there is no host activity, no intent or no such extra.
		Intent intent = getActivity() == null ? null : getActivity().getIntent();
		String value = intent == null ? null : intent.getStringExtra(key);
		return value == null ? "" : value;
	}

	public void startActivityOnBase(Context context, Class cls, BasicNameValuePair... pairs) {
		Intent intent = new Intent(context, cls);
		// Each pair becomes a String extra under its name; with no pairs the screen starts without
		// extras.
		for (BasicNameValuePair pair : pairs) {
			intent.putExtra(pair.getName(), pair.getValue());
		}
		context.startActivity(intent);
	}

	public void startWebView(String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	/**
	 * Casts the host, so a host that is not a BaseActivity makes this throw ClassCastException.
	 */
	public void valueAnimatorFloatEvent(TextView tv, float from, double to) {
		((BaseActivity) context).valueAnimatorFloatEvent(tv, from, to);
	}
}
