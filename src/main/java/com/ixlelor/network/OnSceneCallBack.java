/*
 * Reports a scene's outcome: a parsed item on success, or a status code and message on failure.
 */
package com.ixlelor.network;

public interface OnSceneCallBack {
	public void OnSuccess(BaseJsonItem item,NetSceneBase scene);
	public void OnFailed(int statusCode, String message, NetSceneBase scene);
}
