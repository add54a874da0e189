package com.ixlelor.ixlelor_base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelor.tools.AnimatorUtils;
import com.ixlelor.tools.InfoQuery;
import com.ixlelor.tools.Util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;

/**
 * Base for app screens. It tracks every live instance in mStackList, applies the push transitions,
 * and can overlay a progress panel on the content root.
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Activity collection
	 */
	public static LinkedList<Activity> mStackList = new LinkedList<Activity>();
	protected String TAG = getClass().getSimpleName();

	/**
	 * Rewrite this method and add the activity to the collection
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before any content is set. Subclasses that call super.onCreate first keep
		// that order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The newest activity goes at the tail, which is where GetTopActivity reads.
		mStackList.add(this);
	}

	/**
	 * Delete activity from the collection
	 * 
	 * @param mActivity
	 */
	protected void RemoveActivity(Activity mActivity) {
		mStackList.remove(mActivity);
	}

	/**
	 * @param mActivityName
	 * @return true if an Activity with this simple class name is in the
	 *         collection, otherwise false
	 */
	protected boolean hasActivity(String mActivityName) {
		for (Activity mActivity : mStackList) {
			if (mActivity.getClass().getSimpleName().equals(mActivityName))
				return true;
		}
		return false;
	}

	@Override
	public void setContentView(int layoutResID) {
		// Routing through the View overload ensures root is captured for every way content is set.
		View view = LayoutInflater.from(this).inflate(layoutResID, null);

		setContentView(view);
	}

	private FrameLayout root;

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		// The parent of the content view is the window's content FrameLayout. The progress overlay
		// is added there so it covers all content.
		root = (FrameLayout) view.getParent();
	}

	@Override
	protected void onDestroy() {
		mStackList.remove(this);
		// Only fields declared in BaseActivity itself are visited, not subclass fields. Non-static
		// fields that Util.isBasicType rejects are set to null, so root and the progress views
		// become null after this.
		Field[] fields = BaseActivity.class.getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			if (!Util.isBasicType(field)) {
				if ((field.getModifiers() & Modifier.STATIC) != Modifier.STATIC) {
					try {
						field.set(this, null);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}

		super.onDestroy();
	}

	/**
	 * @return Returns the Activity that is currently in front
	 */
	public static Activity GetTopActivity() {
		// Returns null when no activity is tracked.
		if (mStackList.size() <= 0)
			return null;
		return mStackList.get(mStackList.size() - 1);
	}

	/**
	 * Check for network connection
	 * 
	 * @return
	 */
	public boolean isNetWorks() {
		if (InfoQuery.GetIsConnected(this))
			return true;
		else {
			toastShort("请检查网络连接");
			return false;
		}
	}

	/**
	 * Finishes the Activity with the push-left transition animation
	 */
	@Override
	public void finish() {
		super.finish();
		// Must follow finish so the push-left transition applies to this exit.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		// onDestroy removes it again; removing an absent element does nothing.
		mStackList.remove(this);
	}

	public void finishAlpha() {
		super.finish();
		// 0 means no enter animation for the screen underneath.
		overridePendingTransition(0, R.anim.fade_out_center);
		mStackList.remove(this);
	}

	/**
	 * Starts an Activity with the push-right transition animation
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	public void AlertExit(String AlertString) {
		// No dialog is shown while the activity is finishing, because attaching a dialog to a
		// finishing window can fail with a bad-token error.
		if (!isFinishing()) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage(AlertString)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							finish();
						}
					}).show();
		}
	}

	public void EXIT() {
		for (Activity mActivity : new LinkedList<Activity>(mStackList)) {
			mActivity.finish();
		}
		System.exit(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private RelativeLayout mProgress;
	private TextView textView;
	private View progressView;

	/**
	 * display progress bar
	 * 
	 * @param content
	 */
	@SuppressLint("InflateParams")
	public void ShowProgress(String content) {
		// The overlay is built once and reused. Later calls only change the text.
		if (mProgress == null) {
			mProgress = new RelativeLayout(this);
			mProgress.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			progressView = LayoutInflater.from(this).inflate(R.layout.progress_layout, null);
			RelativeLayout.LayoutParams parmas = new RelativeLayout.LayoutParams(
					(int) Util.dip2px(this, 250), (int) Util.dip2px(this, 36));
			parmas.addRule(RelativeLayout.CENTER_IN_PARENT);
			textView = (TextView) progressView.findViewById(R.id.tvProgressContent);
			mProgress.addView(progressView, parmas);
		}
		textView.setText(content);
		// The overlay is never added twice, and nothing happens before content has been set (root
		// is null).
		if (!isProgressShowing() && root != null && mProgress != null) {
			root.addView(mProgress);
			AnimatorUtils.getInstance().alphaShow(mProgress, 300);

		}
	}

	public boolean isProgressShowing() {
		boolean result = false;
		if (root == null) {
			result = false;
		} else {
			// The progress is showing only while mProgress is a direct child of root.
			for (int i = 0; i < root.getChildCount(); i++) {
				if (root.getChildAt(i) == mProgress) {
					result = true;
				}
			}
		}
		return result;
	}

	public void HideProgress() {
		if (isProgressShowing()) {
			AnimatorUtils.getInstance().alphaDismiss(mProgress, 300);
			root.removeView(mProgress);
		}
	}

	public void AlertPhoneDialog(final Context context, String Message, final String phoneNumber) {
		AlertDialog.Builder alertMeassageDialog = new AlertDialog.Builder(context);
		alertMeassageDialog.setTitle("提示");
		alertMeassageDialog.setMessage(Message);
		alertMeassageDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alertMeassageDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_CALL places the call without a dialer step and needs the CALL_PHONE
				// permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
				context.startActivity(intent);
			}
		});
		alertMeassageDialog.show();
	}

	/**
	 * Get a string from key from Intent
	 * 
	 * @param key
	 * @return
	 */
	protected String getStringByKey(String key) {
		// Missing extras and a missing key both yield "", never null.
		if (getIntent().getExtras() != null && getIntent().getExtras().getString(key) != null) {
			return getIntent().getExtras().getString(key);
		}
		return "";
	}

	/**
	 * Get a boolean from key from Intent
	 * 
	 * @param key
	 * @return
	 */
	protected boolean getBooleanByKey(String key) {
		if (getIntent().getExtras() != null) {
			// A missing key returns false.
			return getIntent().getExtras().getBoolean(key);
		}
		return false;
	}

	/**
	 * Get a Serializable obj from key from Intent
	 * 
	 * @param key
	 * @return
	 */
	protected Object getObjBySerializable(String key) {
		if (getIntent().getExtras() != null) {
			return getIntent().getExtras().getSerializable(key);
		}
		return null;
	}

	/**
	 * Get a Parcelable obj from key from Intent
	 * 
	 * @param key
	 * @return
	 */
	protected Object getObjByParceable(String key) {
		if (getIntent().getExtras() != null) {
			return getIntent().getExtras().getParcelable(key);
		}
		return null;
	}

	protected Object getObjByIntent(Intent intent, String key) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			return intent.getExtras().getParcelable(key);
		}
		return null;
	}

	/**
	 * Get a int from key from Intent
	 * 
	 * @param key
	 * @return
	 */
	protected int getIntByKey(String key) {
		// A stored 0 and a missing key both return 0, so callers cannot tell them apart.
		if (getIntent().getExtras() != null && getIntent().getExtras().getInt(key) != 0) {
			return getIntent().getExtras().getInt(key);
		}
		return 0;
	}

	/**
	 * Pop-up Short Prompt
	 * 
	 * @param text
	 */
	protected void toastShort(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Pop-up long Prompt
	 * 
	 * @param text
	 */
	protected void toastLong(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	protected void showSoftKeyBoard() {
		// Runs 300 ms later on the calling thread's looper. toggleSoftInput shows the keyboard if
		// it is hidden and hides it if it is shown.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 300);
	}

	protected void hideSoftKeyBoard(View et) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	/**
	 * 该方法用于设置某个View一直处于顺时针旋转状态 同时将该View设置为可见 一般是用于等待或刷新操作
	 * 
	 * @param img
	 *            等待view
	 * 
	 */
	public void showRotateProgress(ImageView img) {
		// 创建一个RotateAnimation对象，该对象主要用于控制ImageView的旋转状态
		// 参数一：旋转的起始角度
		// 参数二：旋转的结束角度
		// 参数三和参数五：x轴和y轴旋转中心点的类型，这里是相对于自身
		// 参数四和参数六：x轴和y轴旋转中心点的位置，这里是自身的中心
		RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// 设置各参数，
		ra.setDuration(800);// 设置动画的执行时间，每次旋转一周的时间
		LinearInterpolator lit = new LinearInterpolator();// 指定旋转速度，LinearInterpolator为匀速
		ra.setInterpolator(lit);// 设置变化速率。
		ra.setRepeatCount(Animation.INFINITE);// 指定动画执行的循环次数
		ra.setRepeatMode(Animation.RESTART);// 指定动画重复执行的模式，这里设为动画从头开始重新执行。

		img.setVisibility(View.VISIBLE);
		// setAnimation only attaches the animation; it starts on the view's next draw.
		img.setAnimation(ra);
	}

	/**
	 * 将传递进来的View动画停止旋转 并将View可见性设置为Gone 一般用于旋转View加载完成时使用
	 * 
	 * @param img
	 *            加载view
	 */
	public void dismissRotateProgress(ImageView img) {
		img.setVisibility(View.GONE);
		// 停止动画
		img.clearAnimation();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the progress overlay instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && isProgressShowing()) {
			HideProgress();
			return true;
		} else {

			return super.onKeyDown(keyCode, event);

		}
	}

	/**
	 * Gets the String resource based on its ID
	 * 
	 * @param rid
	 * @return
	 */
	public String getStringBystring(int rid) {
		return getResources().getString(rid);
	}

	public void back2Home(int type) {
	}

	/**
	 * Method to determine whether a string is empty
	 * 
	 * @param str
	 *            Need to judge the string
	 * @param errorMsg
	 *            Message shown when the string is empty
	 * @return true if it is empty, otherwise false
	 */
	public boolean isEmpty(String str, String errorMsg) {
		if (TextUtils.isEmpty(str)) {
			toastShort(errorMsg);
			return true;
		}
		return false;
	}

	/**
	 * Parse the Map, get the key through the value
	 * 
	 * @param map
	 * @param value
	 * @return
	 */
	public String parseMapGetKey(Map map, String value) {
		// Returns "0" when no entry holds value. The first match in the map's iteration order
		// wins.
		String key = "0";
		Iterator iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			// value must be non-null. Entries whose value is null never match.
			if (value.equals(entry.getValue())) {
				key = entry.getKey().toString();
				break;
			}
		}
		return key;
	}

	/**
	 * Parse Map to take each value in the Map
	 * 
	 * @param reMap
	 * @param list
	 */
	public void parseMap(Map reMap, List<String> list) {
		Iterator it = reMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			// Every value in reMap must be non-null.
			list.add(entry.getValue().toString());
		}
	}

	/**
	 * Sets the input cursor of EditText to the end
	 * 
	 * @param et
	 */
	public void setEditTextCurLoc(EditText et) {
		Editable eb = et.getText();
		// Puts the cursor at index length, after the last character.
		Selection.setSelection(eb, eb.length());
	}

	public void startActivityOnBase(Context context, Class cls, BasicNameValuePair... pairs) {
		Intent i = new Intent(context, cls);
		for (int j = 0; j < pairs.length; j++) {
			// Each pair is stored as a String extra and can be read back with getStringByKey.
			i.putExtra(pairs[j].getName(), pairs[j].getValue());
		}
		startActivity(i);
	}

	public void startActivityForResultOnBase(Context context, Class cls, int requestCode, BasicNameValuePair... pairs) {
		Intent i = new Intent(context, cls);
		for (int j = 0; j < pairs.length; j++) {
			i.putExtra(pairs[j].getName(), pairs[j].getValue());
		}
		startActivityForResult(i, requestCode);
	}

	/**
	 * Show the soft keyboard for the given view after a 300 ms delay
	 * 
	 * @param et
	 * @param imm
	 */
	public void showSoftWare(final View et, final InputMethodManager imm) {
		final Timer timer = new Timer();
		// The task runs on the Timer's own thread 300 ms later, not on the main thread, and then
		// ends that thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				if (imm != null) {// 调用InputMethodManager的showSoftInput方法显示软键盘
					imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
				}
			}
		}, 300);
	}

	/**
	 * Hide software
	 * 
	 * @param et
	 * @param imm
	 */
	public void dismissSoftware(View et, InputMethodManager imm) {
		if (imm != null) {// 调用InputMethodManager的hideSoftInputFromWindow方法隐藏软键盘
			// Does nothing when imm is null.
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}
	}
}
