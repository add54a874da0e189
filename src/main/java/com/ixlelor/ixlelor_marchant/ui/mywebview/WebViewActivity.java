/*
 * Hosts a CustomWebView that opens the URL passed under the "url" extra, with a JavaScript bridge,
 * page titles in the header and a retry path. controller reads the header options and then calls
 * initView, which wires the error, chrome and URL-override callbacks before starting the load.
 * Page file uploads share one pending ValueCallback: a dialog starts an album or camera activity,
 * and onActivityResult passes the picked Uri back and clears the callback. The back key goes first
 * to a JavaScript callback registered by the page, then to web history, then closes the activity.
 */
package com.ixlelor.ixlelor_marchant.ui.mywebview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ixlelor.ixlelor_base.BaseApp;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetSceneBase;

import java.io.File;

/**
 * @description WebView加载
 */
public class WebViewActivity extends BaseActivity implements LoadingListener {
	public CustomWebView mWebContent;


	private String baseUrl;
	private String callbackUrl;
	private int getImgFlag;
	private boolean mIsSetTitle = false;

	// H5 扫描二维码返回结果
	private String mStrQrResult;
	// 文件选择请求码
	private static final int FILECHOOSER_RESULT_CODE = 117;
	/**
	 * Pending upload callback from the page. The upload cases in onActivityResult deliver one
	 * value to it and then clear it.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Camera output file. showFileChooseFileDialog creates its folder, and onActivityResult falls
	 * back to this file when the camera returns no data Uri.
	 */
	private String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ixlelor/temp.jpg";
	public WebViewEvent webViewEvent;

	/**
	 * URL that onRetryClick reloads. It starts as baseUrl, then becomes the failing URL after an
	 * error, or any finished page that WebViewHelper.isOurUrl accepts.
	 */
	private String currentUrlStr;
	private Handler mHandler = new Handler();
	private String mWebViewTitle = "";
	private boolean isHaveRightButton = false;
	private String title_url;
	private AlertDialog mChooseFileDialog;
	/**
	 * Set by the page through setWebReturnClickListener. When it is true and a callback name is
	 * present, the back key and the return button run that JavaScript function instead of
	 * navigating.
	 */
	private boolean isWebListenReturnClick = false;
	private String mWebReturnClickCallBackName;
	private boolean mIsUseOpenFileChoose = true;

	@Override
	public void setContentView() {
		// 输入法弹出时调整布局大小，并默认隐藏输入法
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setLoadContentView(R.layout.activity_mywebview);
		initLoadStatus(0);
	}

	@Override
	public void OnSuccess(BaseJsonItem data, NetSceneBase netScene) {
	}

	@Override
	public void OnFailed(int status, String info, NetSceneBase netScene) {
	}

	private View mVWebViewXiaomiHeader;

	@Override
	public void initView() {
		// 仅在 SDK 21 及以上启用 H5 文件选择
		mIsUseOpenFileChoose = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;


		setTitle("...");

		mVWebViewXiaomiHeader = findViewById(R.id.mVWebViewXiaomiHeader);
		
		mWebContent = (CustomWebView) findViewById(R.id.wb_content);
		baseUrl = getStringByKey("url");
		currentUrlStr = baseUrl;
		mWebContent.setOnReceivedErrorListener(new CustomWebView.OnReceivedErrorListener() {
			@Override
			public void onReceivedErrorClick(WebView view, int errorCode, String description, String failingUrl) {
				Log.d("errorCode", "errorCode=>" + errorCode);
				Log.d("failingUrl", "failingUrl=>" + failingUrl);
				// A load error saves the failing URL so a retry reloads that page, and switches
				// the status display to state 2 with the network error text.
				currentUrlStr = failingUrl;
				setHintMessage(getString(R.string.error_network));
				initLoadStatus(2);
			}
		});
		mWebContent.setWebChromeClient(new WebChromeClient() {

			// The other two openFileChooser overloads funnel into this one, which stores the
			// callback and shows the album/camera dialog.
			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;
				if (mUploadMessage != null) {
					showFileChooseFileDialog();
				}
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, "");

			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);
			}


			// 上传文件
            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				// Reuses the single-Uri chooser by wrapping the array callback. A picked Uri
				// becomes a one-element array; a cancelled pick passes null.
				mIsUseOpenFileChoose = false;
				// 5.0+ 的回调要的是 Uri 数组
				openFileChooser(new ValueCallback<Uri>() {
					@Override
					public void onReceiveValue(Uri value) {
						filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
					}
				}, "");
                // Returns true when a callback was given, which tells the WebView the callback
                // will be answered later.
                return filePathCallback != null;
            }


			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// A title passed under the "title" extra replaces the page's own title.
				if (TextUtils.isEmpty(title_url)) {
					tv_head.setText(title);
				} else {
					tv_head.setText(title_url);
				}

			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				mWebContent.setProgress(newProgress);
			}
		});
		mWebContent.setOverrideUrlLoading(new CustomWebView.OverrideUrlLoading() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps URLs that WebViewHelper handles out of the WebView; all
				// other URLs load normally.
				if (WebViewHelper.isOverrideUrl(WebViewActivity.this, url)) {
					return true;
				}
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Only pages that WebViewHelper.isOurUrl accepts become the retry target.
				if (WebViewHelper.isOurUrl(url)) {
					currentUrlStr = url;
				}
			}
		});
		webViewEvent = new WebViewEvent(this, mWebContent, mHandler);
		// Page scripts reach the bridge under this name. It receives mHandler, which was created
		// along with this activity.
		mWebContent.addJavascriptInterface(webViewEvent, "FQL_JSBridge");
		// This activity is the LoadingListener, so retries come back to onRetryClick.
		mWebContent.setListener(this);
		mWebContent.setLoadingType(CustomWebView.LoadingType.ANIM);
		mWebContent.startLoad();
	}

	@Override
	public void controller() {
		tv_head.setText("");
		isHaveRightButton = getBooleanByKey("isHaveRightButton");
		// title_url must be read before initView starts loading, because onReceivedTitle checks
		// it.
		title_url = getStringByKey("title");
		if (isHaveRightButton) {
			tv_right.setVisibility(View.VISIBLE);
		}
		initView();

	}


	private static final int RESULT_CODE_SELECT_IMAGE = 10;

	private static final int RESULT_CODE_IMAGE_CAPTURE = 20;
	private static final int RESULT_CODE_PAY = 100;
	private static final int RESULT_CODE_QR_CODE = 177;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri uri = null;
		switch (requestCode) {
			case RESULT_CODE_PAY:
				finish();
				break;
			// After delivering the result and clearing the callback, the chooser dialog is shown
			// again.
			case FILECHOOSER_RESULT_CODE:
				if (mUploadMessage != null) {
					uri = null;
					if (data != null && resultCode == RESULT_OK) {
						uri = data.getData();
					}
					mUploadMessage.onReceiveValue(uri);
					mUploadMessage = null;
					showFileChooseFileDialog();
				}
				break;

			case RESULT_CODE_SELECT_IMAGE:

				if (data != null && resultCode == RESULT_OK) {
					uri = data.getData();
				}
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(uri);
					mUploadMessage = null;
				}
				break;

			case RESULT_CODE_IMAGE_CAPTURE:
				Uri ret = null;
				if (data != null && resultCode == RESULT_OK) {
					ret = data.getData();
				}
				// The camera writes to EXTRA_OUTPUT and often returns no data Uri, so on success
				// the saved file's Uri is used instead.
				if (ret == null && resultCode == RESULT_OK) {
					ret = Uri.fromFile(new File(filePath));
				}
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(ret);
					mUploadMessage = null;
				}
				break;
			case RESULT_CODE_QR_CODE:
				// Stores the scanned text for showQRResultPage. A result with no data keeps the
				// previous value.
				if (data != null) {
					mStrQrResult = data.getStringExtra("result");
				}
				break;
			// Request 267 closes the activity only on a successful result.
			case 267:
				if (resultCode == RESULT_OK) {
					finish();
				}
				break;

		}
	}

	// 拍照获取图片
	private void doCameraSelectedEvent() {
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		getImgFlag = RESULT_CODE_IMAGE_CAPTURE;
		// The photo goes to filePath, which the capture case in onActivityResult reads back.
		it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
		startActivityForResult(it, RESULT_CODE_IMAGE_CAPTURE);
	}

	// 从相册中选择图片

	private void doAlbumSelectedEvent() {
		Intent i = new Intent();
		i.setType("image/*");
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setAction(Intent.ACTION_GET_CONTENT);
		getImgFlag = RESULT_CODE_SELECT_IMAGE;
		startActivityForResult(Intent.createChooser(i, "选择图片"), RESULT_CODE_SELECT_IMAGE);
	}

	private void showFileChooseFileDialog() {
		// The dialog is built once and then reused. Cancelling it sends null to the pending upload
		// callback.
		if (mChooseFileDialog == null) {
			mChooseFileDialog = new AlertDialog.Builder(this).setTitle("请选择")
					.setItems(new String[]{"相册", "照相"}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
								case 0:
									doAlbumSelectedEvent();

									break;
								case 1:
									doCameraSelectedEvent();
									break;
							}

						}
					}).create();
			mChooseFileDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (null != mUploadMessage) {
						mUploadMessage.onReceiveValue(null);
					}
				}
			});
		}
		// Creates the camera folder each time the dialog opens, so the capture target has a
		// directory to be written into.
		File f = new File(filePath);
		if (!f.getParentFile().exists()) {
			f.getParentFile().mkdirs();
		}
		mChooseFileDialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
	}



	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs the page's handler first, then steps back in web history. With neither, finish
		// is called and the key still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isWebOverrideReturnClick()) {
				return true;
			}
			if (mWebContent != null && mWebContent.canGoBack()) {
				mWebContent.goBack();
				return true;
			}else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void loadUrl(String url) {
		mIsSetTitle = false;
		mWebContent.loadUrl(url);
	}

	@Override
	public void onRetryClick() {
		Log.d("onRetryClick", "onRetryClick========" + currentUrlStr);
		loadUrl(currentUrlStr);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mWebContent.removeAllViews();
		mWebContent.destroy();
	}



	/**
	 * 展示相应的二维码结果
	 */
	private void showQRResultPage() {
		// Adds the source marker with & if the URL already has a query, otherwise with ?. For
		// example, "a?b=1" becomes "a?b=1&_from=android_" followed by the version.
		if (mStrQrResult.contains("?")) {
			mStrQrResult += "&_from=android_" + BaseApp.getVersionStr();
		} else {
			mStrQrResult += "?_from=android_" + BaseApp.getVersionStr();
		}
		startWebView(mStrQrResult);
	}


	// 设置webView 中返回监听
	public void setWebReturnClickListener(boolean isListen, String callBackName) {
		isWebListenReturnClick = isListen;
		mWebReturnClickCallBackName = callBackName;
	}

	// 如果H5监听了返回，调用其回调并返回true
	private boolean isWebOverrideReturnClick() {
		// Needs both the flag and a non-empty name. The page's function is invoked by loading a
		// javascript: URL built from that name.
		if (isWebListenReturnClick && !TextUtils.isEmpty(mWebReturnClickCallBackName)) {
			mWebContent.loadUrl("javascript:"+mWebReturnClickCallBackName+"()");
			return true;
		}
		return false;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_return:
				if (!isWebOverrideReturnClick()) {
					finish();
				}
				break;
			case R.id.tv_right:
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.rl_reload_net:
				// The reload button resets the status display and repeats the load sequence that
				// initView uses.
				initLoadStatus(0);
				mWebContent.setListener(this);
				mWebContent.setLoadingType(CustomWebView.LoadingType.ANIM);
				mWebContent.startLoad();
				break;
			default:
				break;
		}
	}
}
