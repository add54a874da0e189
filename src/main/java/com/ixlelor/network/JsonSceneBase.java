/*
 * Turns an HTTP entity into a JSONObject, saving the raw text to ConfigCache under postData when
 * the scene is cachable; any failure returns null.
 */
package com.ixlelor.network;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public abstract class JsonSceneBase extends NetSceneBase{
	private final static String TAG = "JsonSceneBase";

	public JsonSceneBase(boolean isPost) {
		super(isPost);
	}

	@Override
	protected JSONObject doReceive(HttpEntity entity) {
		JSONObject obj = null;
		try {
			byte[] byteArr = EntityUtils.toByteArray(entity);

			// 有时服务器传回的数据里面有 \ufeff开头的不可见字符
			String str = new String(byteArr);
			if (str != null && str.startsWith("\ufeff")) {
				// Trims from the first { to the last } so that a leading byte-order mark is
				// dropped.
				str = str.substring(str.indexOf("{"), str.lastIndexOf("}") + 1);
			}
			if(cachable)
				ConfigCache.setUrlCache(str,postData);
			obj = new JSONObject(str);

		} catch (Exception e1) {
		}
		return obj;
	}

}
