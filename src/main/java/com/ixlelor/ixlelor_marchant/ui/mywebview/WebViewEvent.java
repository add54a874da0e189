/*
 * Lets page script running in the custom web view call into the app. Getters answer at once with
 * plain values or small JSON strings. Anything that touches views, navigation or activities is
 * posted to the supplied Handler instead of running on the calling thread. Most methods that take
 * a String expect a JSON object and read one key from it, such as url, title, color or
 * callBackName; in most of them a parse failure is only printed and the action is skipped.
 * Navigation goes through WebViewActivity when the host is one, and otherwise through the stored
 * web view.
 */
package com.ixlelor.ixlelor_marchant.ui.mywebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ixlelor.account.AccountManager;
import com.ixlelor.account.DeleteUserCacheThread;
import com.ixlelor.ixlelor_base.BaseApp;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.staticvariable.StaticVariable;
import com.ixlelor.tools.InfoQuery;
import com.ixlelor.tools.LBSHelper;
import com.ixlelor.tools.Util;
import com.google.zxing.client.android.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewEvent {
    private CustomWebView mCustomWebView;
    public static final String INAME = "FQL_JSBridge";
    private Activity mActivity;
    /**
     * Handler that every view-changing call posts to; JavascriptInterface methods are invoked on a
     * separate bridge thread, so view and activity work is moved off that thread through here.
     */
    private Handler mHandler;
    private boolean isFirstPay = false;

    public WebViewEvent(Activity activity, CustomWebView customWebView, Handler handler) {
        mHandler = handler;
        mActivity = activity;
        mCustomWebView = customWebView;
    }

    @JavascriptInterface
    public void goBack() {
        // Walks the web view's own history first and only finishes the activity once there is
        // nothing left to go back to, so one call steps back one page.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCustomWebView.canGoBack()) {
                    mCustomWebView.goBack();
                } else {
                    mActivity.finish();
                }
            }
        });
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        // Builds e.g. {"platform":"android","os":"android10","model":...,"deviceId":...} for a
        // device whose release string is 10; os is the literal prefix joined directly to the
        // release.
        String model = android.os.Build.MODEL;
        String release = android.os.Build.VERSION.RELEASE;
        String deviceId = Util.getDeviceId(mActivity);
        JSONObject jsonObject = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            jsonObject.put("platform", "android");
            jsonObject.put("os", "android" + release);
            jsonObject.put("model", model);
            jsonObject.put("deviceId", deviceId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * These three flags are constants, letting a page tell the Android app host apart from a
     * browser or an iOS host.
     */
    @JavascriptInterface
    public boolean isAndroid() {
        return true;
    }

    @JavascriptInterface
    public boolean isApp() {
        return true;
    }

    @JavascriptInterface
    public boolean isIos() {
        return false;
    }

    @JavascriptInterface
    public String getVersion() {
        return BaseApp.getInstance().getVersionStr();
    }

    /**
     * The account getters read the AccountManager singleton at call time, so ids stored by onLogIn
     * are seen by later calls.
     */
    @JavascriptInterface
    public boolean isLogin() {
        return AccountManager.getInstance().isLogin();
    }

    @JavascriptInterface
    public String getUid() {
        return AccountManager.getInstance().getUid();
    }

    @JavascriptInterface
    public String getSessionId() {
        return AccountManager.getInstance().getSessionId();
    }

    @JavascriptInterface
    public String getTokenId() {
        return AccountManager.getInstance().getTokenId();
    }

    @JavascriptInterface
    public void toast(final String data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String msg = null;
                try {
                    msg = new JSONObject(data).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The toast is shown only when the host is a BaseActivity; if the JSON has no
                // message key, msg stays null and the toast is still shown.
                if (mActivity != null && mActivity instanceof BaseActivity) {
                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @JavascriptInterface
    public String getPhoneNum() {
        JSONObject jsonObject = new JSONObject();
        TelephonyManager tm = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        // The line number can be null; JSONObject.put with a null value removes the key, so the
        // page then receives {}.
        String tel = tm.getLine1Number();
        try {
            jsonObject.put("phoneNumber", tel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @JavascriptInterface
    public void doLogin(final String callbackUrl) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // Only records the url from {"url":...} on a WebViewActivity host for use after
                // login; any other host ignores the call.
                if (mActivity instanceof WebViewActivity) {
                    try {
                        String url = new JSONObject(callbackUrl).getString("url");
                        ((WebViewActivity) mActivity).setCallbackUrl(url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    @JavascriptInterface
    public void hideTitle() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // hideTitle and showTitle both just toggle the BaseActivity title bar; other hosts
                // ignore them.
                if (mActivity instanceof BaseActivity) {
                    ((BaseActivity) mActivity).setTitleVisibility(false);
                }
            }
        });
    }

    @JavascriptInterface
    public void showTitle() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mActivity instanceof BaseActivity) {
                    ((BaseActivity) mActivity).setTitleVisibility(true);
                }
            }
        });
    }


    @JavascriptInterface
    public void loadUrl(final String url) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                try {
                    final String callbackUrl = new JSONObject(url).getString("url");
                    // Reloads the current screen: a WebViewActivity host handles the url itself,
                    // otherwise the stored web view loads it.
                    if (mActivity instanceof WebViewActivity) {
                        ((WebViewActivity) mActivity).loadUrl(callbackUrl);
                    } else if (mCustomWebView != null) {
                        mCustomWebView.loadUrl(callbackUrl);
                    } else {
                        Log.e("WebViewEvent", "Binder Method Failed, No Suce Method In Instance!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @JavascriptInterface
    public void openUrl(final String url) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    final String callbackUrl = new JSONObject(url).getString("url");
                    // The shared interception routine gets the first look; when it reports the url
                    // as handled (external intent, login redirect), no new screen is opened.
                    if (mActivity instanceof BaseActivity && WebViewHelper.isOverrideUrl((BaseActivity) mActivity,
                            callbackUrl)) {
                        return;
                    }
                    // Unlike loadUrl, this opens the url in a new web screen through startWebView,
                    // using the web view's context as the activity when the host is not a
                    // WebViewActivity.
                    if (mActivity instanceof WebViewActivity) {
                        ((WebViewActivity) mActivity).startWebView(callbackUrl);
                    } else if (mCustomWebView != null) {
                        ((BaseActivity) mCustomWebView.getContext()).startWebView(callbackUrl);
                    } else {
                        Log.e("WebViewEvent", "Binder Method Failed, No Suce Method In Instance!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    @JavascriptInterface
    public void setTitle(final String json) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                int type = 0;
                try {
                    JSONObject json1 = new JSONObject(json);
                    String title = json1.getString("title");
                    // title is required, while type falls back to 1 when absent; both go to the
                    // web view's own title handling.
                    type = json1.optInt("type", 1);
                    if (mCustomWebView != null) {
                        mCustomWebView.setTitle(type, title);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

    }

    @JavascriptInterface
    public void setTitleBackgroundColor(final String json) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                int type = 0;
                try {
                    JSONObject json1 = new JSONObject(json);
                    String title = json1.getString("color");
                    type = json1.optInt("type", 1);
                    if (mCustomWebView != null) {
                        // Color.parseColor takes strings like "#FF0000"; an unparsable value
                        // throws IllegalArgumentException, which the catch below absorbs. The
                        // check is on the web view, but the view painted is the activity's
                        // rl_title.
                        mActivity.findViewById(R.id.rl_title).setBackgroundColor(Color.parseColor(title));
                    }
                } catch (JSONException | IllegalArgumentException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @JavascriptInterface
    public String getNetInfo() {
        // The page receives the integer from InfoQuery unchanged as connectState.
        int num = InfoQuery.checkNetConnectTypeInt(mActivity);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("connectState", num);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    @JavascriptInterface
    public void getLBS(final String callBackName) {
        // Location arrives asynchronously: the listener fills the shared result object and then
        // posts a call to the page function named in the argument.
        LBSHelper lbsHelper = LBSHelper.newInstance();
        final JSONObject object = new JSONObject();
        LBSHelper.LbsHelperListener lbsHelperListener = new LBSHelper.LbsHelperListener() {

            @Override
            public void onReceive(boolean isSuccessful, BDLocation location,
                    ReverseGeoCodeResult.AddressComponent address) {
                if (isSuccessful && location != null) {
                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("longitude", location.getLongitude());
                        jsonObj.put("latitude", location.getLatitude());
                        jsonObj.put("province", location.getProvince());
                        jsonObj.put("city", location.getCity());
                        jsonObj.put("district", location.getDistrict());
                        jsonObj.put("street", location.getStreet());
                        jsonObj.put("streetNumber", location.getStreetNumber());
                        // data holds the location serialized as a string, not a nested object, so
                        // the page has to parse it a second time.
                        object.put("data", jsonObj.toString());

                        object.put("retmsg", "success");
                        object.put("retcode", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        // On failure or a null location the result carries only retmsg "fail" and
                        // retcode "1", with no data.
                        object.put("retmsg", "fail");
                        object.put("retcode", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        String callbackName = null;
                        try {
                            // The callback name is read only once the location arrives, from
                            // {"callBackName":...}; a parse failure leaves it null and the call
                            // below still runs.
                            callbackName = new JSONObject(callBackName).getString("callBackName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // With callBackName onLoc and a failed fix this loads
                        // javascript:onLoc('{"retmsg":"fail","retcode":"1"}'), passing the JSON as
                        // a single-quoted string literal.
                        mCustomWebView.loadUrl("javascript:" + callbackName + "('" + object.toString() + "')");
                    }
                });
            }
        };
        lbsHelper.setListener(lbsHelperListener);
        lbsHelper.startLocation();
    }

    @JavascriptInterface
    public void captureQR() {
        // Starts the scanner with request code 177; the scan result goes to the host activity's
        // onActivityResult, not to this class.
        Intent intent = new Intent(mActivity, CaptureActivity.class);
        if (mActivity != null) {
            mActivity.startActivityForResult(intent, 177);
        }
    }

    @JavascriptInterface
    public void onLogIn(String logInUrl) {//json
        String token_id;
        String session_id;
        AccountManager accountManager = AccountManager.getInstance();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(logInUrl);
            // Both keys are optional; an empty or missing value leaves the stored token or session
            // id unchanged.
            token_id = jsonObject.optString("token_id");
            session_id = jsonObject.optString("session_id");

            if (!TextUtils.isEmpty(token_id)) {
                accountManager.setTokenId(token_id);
            }

            if (!TextUtils.isEmpty(session_id)) {
                accountManager.setSessionId(session_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The session cache deletion runs even when the JSON failed to parse.
        new DeleteUserCacheThread("session").execute();
    }


    @JavascriptInterface
    public void onLogOut() {

    }

    @JavascriptInterface
    public void hideLoading() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mCustomWebView != null) {
                    mCustomWebView.hideLoading();
                }
            }
        });
    }

    @JavascriptInterface
    public String getPushToken() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Returns {"pushToken":...} built from the JPush registration id for this app.
            String pushToken = JPushInterface.getRegistrationID(mActivity);
            Log.e("-getPushToken--", "===" + pushToken + "===");
            jsonObject.put("pushToken", pushToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("-pushToken--", "===" + jsonObject.toString() + "===");
        return jsonObject.toString();
    }

    @JavascriptInterface
    public void getContacts(final String receiveFun) {

    }

    @JavascriptInterface
    public String getDeviceId() {
        return Util.getDeviceId(mActivity);
    }

    @JavascriptInterface
    public void submitApplyToJoinSuccess(final String url) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                Intent mIntent = new Intent(mActivity, WebViewActivity.class);
                // Unlike the other url methods this takes the raw url, not JSON, and appends
                // StaticVariable.SUFFIX_STRING2 before opening a WebViewActivity with a right
                // button, using request code 100.
                mIntent.putExtra("url", url + StaticVariable.SUFFIX_STRING2);
                mIntent.putExtra("isHaveRightButton", true);
                mActivity.startActivityForResult(mIntent, 100);
            }
        });
    }

    @JavascriptInterface
    public void onCloseClicked() {
        // Closes the activity at once, ignoring web history, unlike goBack.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        });
    }

    @JavascriptInterface
    public void setReturnClickListener(String json) {
        // Runs on the calling thread rather than through the handler, and only a WebViewActivity
        // host takes the setting.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);

            int listenerFlag = jsonObject.getInt("listenerFlag");
            boolean isOver = true;
            // listenerFlag 1 means true and any other integer means false; a missing listenerFlag
            // throws, so nothing is set.
            if (listenerFlag == 1) {
                isOver = true;
            } else {
                isOver = false;
            }
            String callBackName = jsonObject.optString("callBackName");
            // Both spellings of the callback key are accepted, with callBackName checked first.
            if (TextUtils.isEmpty(callBackName)) {
                callBackName = jsonObject.optString("callbackName");
            }
            if (mActivity instanceof WebViewActivity) {
                WebViewActivity webViewActivity = (WebViewActivity) mActivity;
                webViewActivity.setWebReturnClickListener(isOver, callBackName);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
