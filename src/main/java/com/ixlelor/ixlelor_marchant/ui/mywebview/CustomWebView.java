/*
 * Wraps a WebView, a loading helper and a progress bar inflated from one layout, and configures
 * them once in init. Its WebViewClient hands link clicks to an OverrideUrlLoading hook or
 * WebViewHelper, and records followed URLs in its own history stack. It also hides the loader when
 * images load or the page finishes, and copies cookies from app-host pages back into the account.
 * loadUrl checks connectivity first. For app-host URLs it replaces all cookies with the current
 * session and token before loading; for other URLs it removes the registered JavaScript interface.
 */
package com.ixlelor.ixlelor_marchant.ui.mywebview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ixlelor.account.AccountManager;
import com.ixlelor.ixlelor_base.BaseApp;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.network.NetConst;
import com.ixlelor.network.SystemTime;
import com.ixlelor.tools.AnimatorUtils;
import com.ixlelor.tools.InfoQuery;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.LinkedList;
import java.util.Map;

public class CustomWebView extends LinearLayout {

	public enum LoadingType {
		PROGRESS_BAR, ANIM;
	}

	private LoadingHelper mLhCustomWebViewLoaderHelper;
	private WebView wbCustomWebViewContent;
	private LoadingType mLoadingType = LoadingType.PROGRESS_BAR;
	/**
	 * URL stack kept apart from the WebView's own back list; loadUrl and the client push onto it,
	 * clearHistory empties it, and goBack and canGoBack do not consult it.
	 */
	private LinkedList<String> mHistory = new LinkedList<>();
	private String mWxCallBackName;
	/**
	 * Result of the latest shouldOverrideUrlLoading call, read again in doUpdateVisitedHistory to
	 * skip URLs the app handled itself.
	 */
	private boolean mIsOverride = false;
	private ProgressBar mPbWebViewProgress;
	private String mJsObjName;
	private OverrideUrlLoading overrideUrlLoading;
	private OnReceivedErrorListener onReceivedErrorListener;
	private Context context;
	private LinearLayout rootView;
	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In edit mode only the empty layout is created; inflation and WebView setup are skipped.
		if (!isInEditMode()) {
			this.context = context;
			bindViewFromXml();
			init();
		}
	}

	public WebView getWebView() {
		return wbCustomWebViewContent;
	}

	private void bindViewFromXml() {
		rootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.custom_webview_layout, this);
		mLhCustomWebViewLoaderHelper = (LoadingHelper) findViewById(R.id.mLhCustomWebViewLoaderHelper);
		wbCustomWebViewContent = (WebView) findViewById(R.id.wbCustomWebViewContent);
		mPbWebViewProgress = (ProgressBar) findViewById(R.id.mPbWebViewProgress);
	}

	public void clearHistory() {
		mHistory.clear();
	}

	private void init() {
		WebSettings webSettings = wbCustomWebViewContent.getSettings();
		webSettings.setAppCachePath(BaseApp.getInstance().getCacheDir().getAbsolutePath());
		// An app tag and version are appended to the default user agent so pages can identify this
		// client.
		webSettings.setUserAgentString(webSettings.getUserAgentString() + ";shopapp_merch_android_" + BaseApp.getVersionStr());

		setJavaScriptEnabled(true);

		// setLayerType exists from API 11, so older devices keep the default layer.
		if (Build.VERSION.SDK_INT > 10) {
			wbCustomWebViewContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		wbCustomWebViewContent.setWebViewClient(new WebViewClient() {

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				// An image request is taken as a sign of visible content, so the loader is hidden
				// before the page finishes.
				if (url.indexOf(".png") > 0 || url.indexOf(".jpg") > 0) {
					mLhCustomWebViewLoaderHelper.hide();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Reset first so that with no hook and a non-BaseActivity context the link is left
				// to the WebView.
				mIsOverride = false;

				if (overrideUrlLoading != null) {
					mIsOverride = overrideUrlLoading.shouldOverrideUrlLoading(view, url);
				} else {
					if (context instanceof BaseActivity) {
						mIsOverride = WebViewHelper.isOverrideUrl((BaseActivity) context, url);
					}
				}
				if (mIsOverride) {
					return true;
				}

				if (!mIsOverride) {
					WebView.HitTestResult hitTestResult = view.getHitTestResult();

					// Only navigation whose last touch hit a recognised page element is recorded.
					if (hitTestResult != null && hitTestResult.getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
						mHistory.push(url);
					}
				}

				return false;
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);

				// Runs for each history update, using the flag left by the last
				// shouldOverrideUrlLoading, so a followed link can be pushed both there and here.
				if (!mIsOverride) {
					WebView.HitTestResult hitTestResult = view.getHitTestResult();

					if (hitTestResult != null && hitTestResult.getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
						mHistory.push(url);
					}
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (overrideUrlLoading != null) {
					overrideUrlLoading.onPageFinished(view, url);
				}
				// The hook runs before the cookie read, and only app-host pages have their cookies
				// copied to the account.
				if (WebViewHelper.isOurUrl(url)) {
					final CookieManager cookieManager = CookieManager.getInstance();
					String coo = cookieManager.getCookie(url);
					WebViewHelper.setCookie2Account(coo);
				}

				mLhCustomWebViewLoaderHelper.hide();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				// The listener is told before the default handling runs.
				if (onReceivedErrorListener != null)
					onReceivedErrorListener.onReceivedErrorClick(view, errorCode, description, failingUrl);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
	}

	public void setOnReceivedErrorListener(OnReceivedErrorListener onReceivedErrorListener) {
		this.onReceivedErrorListener = onReceivedErrorListener;
	}

	public void hideLoading() {
		mLhCustomWebViewLoaderHelper.hide();
	}

	public final boolean canGoBack() {
		return wbCustomWebViewContent.canGoBack();
	}

	public void setListener(LoadingListener listener) {
		mLhCustomWebViewLoaderHelper.setListener(listener);
	}

	/**
	 * type 1 sets a text title and type 2 a title image; other values and hosts that are not a
	 * BaseActivity are ignored.
	 */
	public void setTitle(int type, String title) {
		Context context = getContext();

		if (context instanceof BaseActivity) {
			BaseActivity activity = (BaseActivity) getContext();
			if (type == 1) {
				activity.setTitle(title);
			} else if (type == 2) {
				activity.setTitleImage(title);
			}
		}
	}

	public void setWxCallName(String callBackName) {
		mWxCallBackName = callBackName;
	}

	public String getWxCallName() {
		return mWxCallBackName;
	}

	ObjectAnimator mProgressAnimator;

	/**
	 * The bar is set to the new value, then animated from the previous value over 300 ms, for
	 * example 30 to 70. Any running animation is cancelled first so only one drives the bar.
	 */
	public void setProgress(int newProgress) {
		int oldProgress = mPbWebViewProgress.getProgress();
		mPbWebViewProgress.setProgress(newProgress);

		if (mPbWebViewProgress.getVisibility() != View.VISIBLE)
			mPbWebViewProgress.setVisibility(View.VISIBLE);

		if (mProgressAnimator != null && mProgressAnimator.isRunning()) {
			mProgressAnimator.cancel();
		}

		mProgressAnimator = ObjectAnimator.ofInt(mPbWebViewProgress, "progress", new int[] {oldProgress, newProgress});

		mProgressAnimator.setDuration(300);

		// At 100 the bar fades out over 200 ms once its animation ends.
		if (newProgress == 100) {
			mProgressAnimator.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
				}

				@Override
				public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
					AnimatorUtils.getInstance().alphaDismiss(mPbWebViewProgress, 200);
				}

				@Override
				public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
				}

				@Override
				public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
				}
			});
		}

		mProgressAnimator.start();
	}

	public void setOverrideUrlLoading(OverrideUrlLoading overrideUrlLoading) {
		this.overrideUrlLoading = overrideUrlLoading;
	}

	/**
	 * 添加javascriptInterface对象
	 * 前端可以 直接通过objName调用到WebViewEvent对象中被@JavascriptInterface标记的函数
	 */
	@SuppressLint("AddJavascriptInterface")
	public void addJavascriptInterface(WebViewEvent webViewEvent, String iname) {
		wbCustomWebViewContent.addJavascriptInterface(webViewEvent, iname);
		// The name is kept so initCookieAndJSBrige can remove this interface before a page from
		// another host loads.
		mJsObjName = iname;
	}

	public void setJavaScriptEnabled(boolean enabled) {
		wbCustomWebViewContent.getSettings().setJavaScriptEnabled(enabled);
	}

	/**
	 * This overload skips the history stack, the connectivity check and the cookie setup.
	 */
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		wbCustomWebViewContent.loadUrl(url, additionalHttpHeaders);
	}

	/**
	 * 加载网页URL
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void loadUrl(String url) {
		// javascript: 地址不记入历史
		if (!url.startsWith("javascript:")) {
			// The URL is recorded even when the device is offline and nothing is loaded.
			mHistory.push(url);
		}

		if (BaseApp.getInstance().GetIsConnected()) {
			Log.d("loadUrl","GetIsConnected");

			// Cookies are written before loadUrl so the first request already carries the session
			// and token.
			initCookieAndJSBrige(url);
			wbCustomWebViewContent.loadUrl(url);
		} else {
			mLhCustomWebViewLoaderHelper.showErrorInfo("", NetConst.NetConnectError);
		}
	}

	/**
	 * 初始化cookie（session和token_id）
	 **/
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initCookieAndJSBrige(String url) {
		if (! url.startsWith("javascript:")) {
			if (WebViewHelper.isOurUrl(url)) {
				CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);
				// Every cookie is removed before the two new ones are set, so cookies from earlier
				// sessions or other sites do not survive.
				cookieManager.removeSessionCookie();
				cookieManager.removeAllCookie();

				//默认7天
				String expiredDate = new Date(SystemTime.getTime() + DateUtils.WEEK_IN_MILLIS).toGMTString();

				try {
					// Values are URL-encoded as UTF-8, a charset every Java runtime supports, so
					// the catch does not fire in practice.
					cookieManager.setCookie(url, "session=" + URLEncoder.encode(AccountManager.getInstance().getSessionId(), "UTF-8") + "; path=/; domain=.shop-host.example");
					cookieManager.setCookie(url, "merch_token_id=" + URLEncoder.encode(AccountManager.getInstance().getTokenId(), "UTF-8") + "; path=/; domain=.shop-host.example");
				} catch (UnsupportedEncodingException e){
					e.printStackTrace();
				}
				// sync flushes the cookie store so the coming load sees the new cookies.
				cookieSyncManager.sync();
			} else {
				if (mJsObjName != null) {
					// removeJavascriptInterface exists from API 11, so on older devices the
					// interface stays attached.
					if (Build.VERSION.SDK_INT > 10) {
						wbCustomWebViewContent.removeJavascriptInterface(mJsObjName);
					}
				}
			}
		}
	}

	public void goBack() {
		// Uses the WebView's own back list, not mHistory.
		if (wbCustomWebViewContent.canGoBack()) {
			wbCustomWebViewContent.goBack();
		}
	}

	public void showErrorPage() {
		mLhCustomWebViewLoaderHelper.showErrorInfo("", NetConst.ERROR_OTHER);
	}

	public void showErrorPage(String msg, int code) {
		mLhCustomWebViewLoaderHelper.showErrorInfo(msg, code);
	}

	public void setLoadingType(LoadingType loadingType) {
		this.mLoadingType = loadingType;
	}

	public void startLoad() {
		// PROGRESS_BAR calls load and ANIM calls startLoad on the helper; offline, the network
		// error is shown instead.
		if (InfoQuery.GetIsConnected(getContext())) {
			if (mLoadingType == LoadingType.PROGRESS_BAR) {
				mLhCustomWebViewLoaderHelper.load();
			} else {
				mLhCustomWebViewLoaderHelper.startLoad();
			}
		} else {
			mLhCustomWebViewLoaderHelper.showErrorInfo("", NetConst.NetConnectError);
		}

	}

	public void destroy() {
		wbCustomWebViewContent.destroy();
	}

	@Override
	public void removeAllViews() {
		// The WebView's children are removed before this layout's own children, which include the
		// WebView.
		wbCustomWebViewContent.removeAllViews();
		super.removeAllViews();
	}

	public String getOriginalUrl(){
		return wbCustomWebViewContent.getOriginalUrl();
	}

	public void setWebChromeClient(WebChromeClient mwebChromeClient){
		wbCustomWebViewContent.setWebChromeClient(mwebChromeClient);
	}

	/**
	 * This replaces the client set in init, so history recording, cookie capture and loader hiding
	 * stop unless the new client does them.
	 */
	public void setWebViewClient(WebViewClient mwebViewClient){
		wbCustomWebViewContent.setWebViewClient(mwebViewClient);
	}

	/**
	 * 重写如何加载地址
	 *
	 */
	public interface OverrideUrlLoading {
		/**
		 * Returning true consumes the URL; false lets the WebView load it and allows it into the
		 * history stack.
		 */
		boolean shouldOverrideUrlLoading(WebView webView, String url);
		void onPageFinished(WebView view, String url);
	}

	public interface OnReceivedErrorListener {
		void  onReceivedErrorClick(android.webkit.WebView webView, int errorCode, String description, String failingUrl);
	}
}
