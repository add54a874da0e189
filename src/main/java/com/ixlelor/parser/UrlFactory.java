/*
 * Builds the signed JSON request bodies. Each GetPostStr variant takes a controller name and
 * alternating key, value strings. It produces a "system" object with version, account ids, device
 * id, a timestamp in seconds and a sign from getSign, plus a "data" object holding the pairs. The
 * array variants also put JSONArrays under the given keys. getURLEncoderStr is a separate helper
 * that percent-encodes a string as UTF-8.
 */
package com.ixlelor.parser;

import android.text.TextUtils;

import com.ixlelor.account.AccountManager;
import com.ixlelor.ixlelor_base.BaseApp;
import com.ixlelor.jni.JNIUtils;
import com.ixlelor.tools.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要负责将请求参数转换为特定格式的字符串
 */
public class UrlFactory {
    /**
     * 将传进来的字符串转为JSONObject格式
     *
     * @param controller 请求的controller
     * @param argv       动态参数数组
     * @example String[] arr = {"credit_sum", "200", "credit_freeze", "100"};
     */
    public static String GetPostStr(String controller, String... argv) {
        // Seconds since the epoch as a decimal string; the same value feeds the sign, the check
        // hash and the time_stamp field.
        String time_stamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The sign is computed from the raw argv before the check hash is applied, so it covers
        // the plain check value; an empty or null argv throws here and no body is built.
        String sign = getSign(argv, time_stamp);
        //系统参数值
        JSONObject jsonRoot = new JSONObject();
        try {
            JSONObject systemVlaue = new JSONObject();
            systemVlaue.put("new_version", "" + BaseApp.getInstance().getVersionStr());
            AccountManager accountManager = AccountManager.getInstance();
            // Account ids are added only when non-empty; the array variants put them
            // unconditionally.
            if (!TextUtils.isEmpty(accountManager.getSessionId())) {
                systemVlaue.put("session_id", accountManager.getSessionId());
            }
            if (!TextUtils.isEmpty(accountManager.getTokenId())) {
                systemVlaue.put("token_id", accountManager.getTokenId());
            }
            if (!TextUtils.isEmpty(accountManager.getUid())) {
                systemVlaue.put("uid", accountManager.getUid());
            }
            systemVlaue.put("sign", sign);
            systemVlaue.put("controller", controller);
            systemVlaue.put("os", "APP_ANDROID");
            systemVlaue.put("machine_code", BaseApp.getInstance().getDevicesId());
            systemVlaue.put("time_stamp", time_stamp);
            //data值
            JSONObject dataValue = new JSONObject();
            if (argv != null && argv.length > 0) {
                // Integer division pairs argv[2i] with argv[2i+1], so a trailing odd element is
                // ignored: {"a","1","b"} yields only a=1.
                for (int i = 0; i < argv.length / 2; i++) {
                    String value = argv[i * 2 + 1];
                    // Pairs with an empty key or value are skipped here and in getSign alike; a
                    // repeated key keeps its later value in both places.
                    if (TextUtils.isEmpty(argv[i * 2]) || TextUtils.isEmpty(argv[i * 2 + 1])) {
                        continue;
                    }
                    if (argv[i * 2].equals("check")) {
                        // The value is replaced by the MD5 of its bytes followed by the timestamp,
                        // e.g. value "pw" at time_stamp "100" hashes "pw100".
                        value = MD5.getMessageDigest(new String(value + time_stamp).getBytes());
                    }
                    dataValue.put(argv[i * 2], value);
                }
            }
            jsonRoot.put("data", dataValue);
            jsonRoot.put("system", systemVlaue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = jsonRoot.toString();
        // Turns the \/ that org.json writes for a slash back into a plain slash; other escapes
        // stay.
        jsonStr = jsonStr.replace("\\/", "/");
        return jsonStr;
    }

    /**
     * 将传进来的字符串转为JSONObject格式
     * 针对同 一个Key值中包含有一个JsonArray的请求调用
     *
     * @param jsonkey 请求的JSONArray Key值
     * @param arr     需要添加的JSONArray
     */
    public static String GetPostStr_jsonArr(String controller, String jsonkey, JSONArray arr, String... argv) {
        String time_stamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(argv, time_stamp);
        //系统参数值
        JSONObject jsonRoot = new JSONObject();
        try {
            JSONObject systemVlaue = new JSONObject();
            systemVlaue.put("new_version", "" + BaseApp.getInstance().getVersionStr());
            AccountManager accountManager = AccountManager.getInstance();
            systemVlaue.put("session_id", accountManager.getSessionId());
            systemVlaue.put("token_id", accountManager.getTokenId());
            systemVlaue.put("uid", accountManager.getUid());
            systemVlaue.put("sign", sign);
            systemVlaue.put("controller", controller);
            systemVlaue.put("os", "APP_ANDROID");
            systemVlaue.put("machine_code", BaseApp.getInstance().getDevicesId());
            // The same time_stamp as the sign and the check hash.
            systemVlaue.put("time_stamp", time_stamp);
            //data值
            JSONObject dataValue = new JSONObject();
            if (argv != null && argv.length > 0) {
                for (int i = 0; i < argv.length / 2; i++) {
                    String value = argv[i * 2 + 1];
                    if (TextUtils.isEmpty(argv[i * 2]) || TextUtils.isEmpty(argv[i * 2 + 1])) {
                        continue;
                    }
                    if (argv[i * 2].equals("check")) {
                        value = MD5.getMessageDigest(new String(value + time_stamp).getBytes());
                    }
                    dataValue.put(argv[i * 2], value);
                }
            }

            // Put after the pairs, so an argv pair with the same key is overwritten by the array;
            // the array is not part of the sign.
            dataValue.put(jsonkey, arr);
            jsonRoot.put("data", dataValue);
            jsonRoot.put("system", systemVlaue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = jsonRoot.toString();
        jsonStr = jsonStr.replace("\\/", "/");
        return jsonStr;
    }

    /**
     * 将传进来的字符串转为JSONObject格式
     *
     * @param jsonkey 请求的JSONArray Key值
     * @param arr     需要添加的JSONArray
     */
    public static String GetPostStr_jsonArr2(String controller, String jsonkey, JSONArray arr, String jsonkey2, JSONArray arr2, String... argv) {
        String time_stamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(argv, time_stamp);
        //系统参数值
        JSONObject jsonRoot = new JSONObject();
        try {
            JSONObject systemVlaue = new JSONObject();
            systemVlaue.put("new_version", "" + BaseApp.getInstance().getVersionStr());
            AccountManager accountManager = AccountManager.getInstance();
            systemVlaue.put("session_id", accountManager.getSessionId());
            systemVlaue.put("token_id", accountManager.getTokenId());
            systemVlaue.put("uid", accountManager.getUid());
            systemVlaue.put("sign", sign);
            systemVlaue.put("controller", controller);
            systemVlaue.put("os", "APP_ANDROID");
            systemVlaue.put("machine_code", BaseApp.getInstance().getDevicesId());
            systemVlaue.put("time_stamp", time_stamp);
            //data值
            JSONObject dataValue = new JSONObject();
            if (argv != null && argv.length > 0) {
                for (int i = 0; i < argv.length / 2; i++) {
                    String value = argv[i * 2 + 1];
                    if (TextUtils.isEmpty(argv[i * 2]) || TextUtils.isEmpty(argv[i * 2 + 1])) {
                        continue;
                    }
                    if (argv[i * 2].equals("check")) {
                        value = MD5.getMessageDigest(new String(value + time_stamp).getBytes());
                    }
                    dataValue.put(argv[i * 2], value);
                }
            }
            // Both arrays are put after the pairs; if jsonkey2 equals jsonkey the second array
            // wins, and neither array enters the sign.
            dataValue.put(jsonkey, arr);
            dataValue.put(jsonkey2, arr2);
            jsonRoot.put("data", dataValue);
            jsonRoot.put("system", systemVlaue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = jsonRoot.toString();
        jsonStr = jsonStr.replace("\\/", "/");
        return jsonStr;
    }

    /**
     * 生成Sign
     */
    public static String getSign(String[] argv, String time_stamp) {
        // Every GetPostStr call therefore needs a non-empty argv; a one-element argv passes but
        // adds no pairs, so an empty string is signed.
        if (argv == null || argv.length == 0)
            throw new NullPointerException("URL: action can not be null");
        if (TextUtils.isEmpty(time_stamp))
            throw new NullPointerException("URL: timeStamp can not be null");
        StringBuilder sb = new StringBuilder();
        // Plain String natural order, so keys sort by UTF-16 code unit, e.g. "Z" before "a".
        TreeMap<String, String> treeMap = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });

        if (argv != null) {
            for (int i = 0; i < argv.length / 2; i++) {
                if (TextUtils.isEmpty(argv[i * 2]) || TextUtils.isEmpty(argv[i * 2 + 1]))
                    continue;
                // TreeMap.put replaces, so duplicate keys keep the last value, as in the data
                // object.
                treeMap.put(argv[i * 2], argv[i * 2 + 1]);
            }

            Set<Map.Entry<String, String>> set = treeMap.entrySet();
            // Keys and values are joined in sorted key order with no separators: pairs
            // {"b","2","a","1"} give "a1b2".
            for (Map.Entry<String, String> each : set) {
                sb.append(each.getKey());
                sb.append(each.getValue());
            }
        }


        // The joined string, device id and timestamp go to the native JNIUtils.getSign, which
        // returns "-1" on failure.
        String sign = JNIUtils.getSign(sb.toString(), BaseApp.getInstance().getDevicesId(), time_stamp);
        if (sign.equals("-1")) {//获取失败时先校验再重新获取
            JNIUtils.checkSign(BaseApp.getInstance());
            // Only one retry is made; its result is returned unchecked, so "-1" can still reach
            // the sign field.
            sign = JNIUtils.getSign(sb.toString(), BaseApp.getInstance().getDevicesId(), time_stamp);
        }
        return sign;
    }

    public static String getURLEncoderStr(String str) {
        try {
            // URLEncoder writes spaces as "+" and literal plus signs as "%2B", so this swap
            // changes only spaces: "a b+c" becomes "a%20b%2Bc".
            str = URLEncoder.encode(str, "UTF-8");
            str = str.replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return str;
    }
}
