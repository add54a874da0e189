/*
 * Receives an upload's parsed JSON reply, or a failure message.
 */
package com.ixlelor.network;

import org.json.JSONObject;

public interface OnUploadCallBack {
	public void onSuccess(JSONObject obj);
	public void onFailure(String info);
}
