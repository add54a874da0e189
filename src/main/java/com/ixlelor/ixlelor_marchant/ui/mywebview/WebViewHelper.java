/*
 * Static URL helpers for the web screens: a host allow-list check, a cookie-string parser, and the
 * interception routine that decides whether a URL should be kept out of the web view. The
 * interception routine starts an external activity or the login flow when it takes a URL and
 * returns true, which callers such as openUrl treat as handled.
 */
package com.ixlelor.ixlelor_marchant.ui.mywebview;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixlelor.account.AccountManager;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.network.TargetUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * WebView帮助类
 */
public class WebViewHelper {

    /**
     * Hosts are matched by suffix with a leading dot, so any subdomain of these domains passes,
     * while a bare domain without the dot does not.
     */
    public static final String[] URL_ALLOWED = {".ixlelor.com", ".juzilicai.com"};

    /**
     * 解析cookie中的session、www_token_id和mid
     */
    public static void setCookie2Account(String cookie) {
        if (TextUtils.isEmpty(cookie)) {
            return;
        } else {
            try {
                cookie = URLDecoder.decode(cookie, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String[] values = cookie.split(";");
        String sessionId = null;
        String mid = null;
        String tokenId = null;
        int end = 0;
        for (String value : values) {
            String[] valuePares = new String[2];
            // Parts with no '=' are skipped; each other part splits at its first '=', the name is
            // trimmed and the value keeps the rest, so " session=a=b" gives name session and value
            // a=b.
            if (value.contains("=")) {
                int begin = 0;
                end = value.indexOf("=", begin);
                if (end >= 0 && end <= value.length()) {
                    valuePares[0] = value.substring(begin, end).trim();
                    valuePares[1] = value.substring(end + 1, value.length());
                    if (valuePares != null && valuePares.length >= 2) {
                        if ("session".equals(valuePares[0])) {
                            sessionId = valuePares[1];
                        } else if ("www_token_id".equals(valuePares[0])) {
                            tokenId = valuePares[1];
                        } else if ("mid".equals(valuePares[0])) {
                            mid = valuePares[1];
                        }
                    }
                } else {
                    continue;
                }
            }
        }

        boolean isLogin = !TextUtils.isEmpty(sessionId);
        if (isLogin) {
            if (TextUtils.isEmpty(tokenId)) {
            }
        }
    }

    public static boolean isOurUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            String uriHost = uri.getHost();
            // URLs without a host, such as relative paths or mailto: links, are never treated as
            // allowed, and a parse exception also gives false.
            if (uriHost == null) {
                return false;
            }
            for (String host : URL_ALLOWED) {
                if (uriHost.endsWith(host)) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 通用URL拦截处理逻辑
     *
     * @return 是否已处理
     */
    public static boolean isOverrideUrl(BaseActivity activity, String url) {
        try {
            Uri uri = Uri.parse(url);
            // The checks run in order: about:blank stays in the web view, the b.ixlelor.com:
            // prefix is reported as handled without opening anything, and qq.com hosts and
            // mailto:, geo: and tel: links are handed to the system through ACTION_VIEW.
            if (url.contains("about:blank")) {
                return false;
            } else if (url.startsWith("b.ixlelor.com:")) {
                return true;
            } else if (uri.getHost() != null && uri.getHost().contains("qq.com")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
                return true;
            } else if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
                return true;
            } else {
                boolean isLogin = false;
                String callBackUrl = null;
                String tempUrl;
                int index;
                int indexQ;
                int indexJ;
                String[] strings = url
                        .split("\\?");
                if (strings == null || strings.length == 0) {
                    return false;
                }

                // 取'?'和'#'中最先出现的位置，截出不含参数的路径
                if (url.indexOf('?') * url.indexOf('#') > 0) {
                    indexQ = url.indexOf('?');
                    indexJ = url.indexOf('#');
                    index = Math.min(indexQ, indexJ);
                } else {
                    indexQ = url.indexOf('?');
                    indexJ = url.indexOf('#');
                    index = Math.max(indexQ, indexJ);
                }

                if (index < 0) {
                    tempUrl = url;
                } else {
                    tempUrl = url.substring(0, index);
                }

                // Only the bare base URL, with or without a trailing slash, counts as the login
                // entry; any longer path falls through to false.
                if (TargetUrl.URL_BASE.equals(tempUrl) || tempUrl.equals(TargetUrl.URL_BASE + "/")) {
                    isLogin = true;
                }
                if (isLogin && activity instanceof BaseActivity) {
                    // The first url query parameter is the return target; a WebViewActivity keeps
                    // it itself, so startLogin then gets null. The account is logged out after the
                    // login screen is started.
                    List<String> params = uri.getQueryParameters("url");
                    if (params != null && params.size() > 0) {
                        callBackUrl = params.get(0);
                    }
                    if (activity instanceof WebViewActivity) {
                        ((WebViewActivity) activity).setCallbackUrl(callBackUrl);
                        callBackUrl = null;
                    }
                    activity.startLogin(callBackUrl);
                    AccountManager.getInstance().Logout();
                    return true;
                }
            }
        } catch (Exception e) {
            // Any exception makes the URL count as handled, so a caller like openUrl opens nothing
            // for it.
            return true;
        }

        return false;
    }

}
