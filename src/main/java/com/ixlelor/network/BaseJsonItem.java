/*
 * Parses the common server reply envelope into result and res_info, and on a zero result passes
 * the "data" object to the subclass's parseData. When the reply comes from the network rather than
 * the cache and its id exceeds the static lastNetId, the "system" object first updates
 * AccountManager (session, token, auth status, uid and a non-empty email), need_login and
 * SystemTime, and lastNetId then advances. As a result, an older reply that finishes late cannot
 * overwrite account state set by a newer one.
 */
package com.ixlelor.network;

import android.text.TextUtils;

import com.ixlelor.account.AccountManager;
import com.ixlelor.tools.CommonConvert;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsonItem {

    /**
     * Highest id whose system block has been applied; all subclasses share it.
     */
    static private long lastNetId = 0;
    public int result;
    public String res_info;
    public int need_login;

    protected String TAG = getClass().getSimpleName();

    public abstract boolean parseData(JSONObject jobj) throws JSONException;
    
    /**
     * @param useCache 是否是用缓存,如果是使用缓存,则不获取system中的内容
     */
    public boolean CreateFromJson(JSONObject jobj,boolean useCache,long id){
        boolean ret = false;
        CommonConvert convert = new CommonConvert(jobj);
        try {
        	
            result = convert.getInt("result");
            res_info = convert.getString("res_info");
            
            if (result == 0 ){
            	if ( lastNetId < id && !useCache){
            		/* 获取Session */
	                CommonConvert convert1 = new CommonConvert(convert.getJSONObject("system"));
	                AccountManager.getInstance().setSessionId(convert1.getString("session_id"));
	                AccountManager.getInstance().setTokenId(convert1.getString("token_id"));
	                AccountManager.getInstance().setAuthStatus(convert1.getInt("auth_status"));
	                AccountManager.getInstance().setUid(convert1.getString("uid"));
	                String email = convert1.getString("email");
	                if ( !TextUtils.isEmpty(email) ){
	                	AccountManager.getInstance().setEmail(email);
	                }
	                need_login = convert1.getInt("need_login");	                
	                lastNetId = id;                
	                // time_stamp arrives in seconds and SystemTime holds milliseconds, so 1700
	                // becomes 1700000.
	                SystemTime.setTime(convert1.getLong("time_stamp")*1000);
	            }

                ret = parseData(convert.getJSONObject("data"));
            
            }
        } catch (JSONException e) {
            // A JSON error marks the item failed with -1 and keeps the exception text in res_info,
            // and the method returns false.
            result = -1;
            res_info = e.toString();
        }
               
        return ret;
    }
}
