/*
 * A single network request that runs on a worker thread. Subclasses set postData and the cache
 * flags; run() then either serves a usable cached reply or sends a POST or GET to
 * TargetUrl.rootUrl and lets doReceive parse the body. success and failed wrap the outcome in a
 * NetResult and post it to one static Handler, which calls onSuccess or onFailed on that Handler's
 * thread. mStatus moves from PENDING to RUNNING to FINISHED, and only the first outcome of a
 * running request is delivered.
 */
package com.ixlelor.network;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetSceneBase implements Runnable {
    private static final String TAG = "NetSceneBase";

    /**
     * cancel reports -1, while transport errors and non-200 replies report CancelCode - 1, which
     * is -2 and matches NetConst.NetConnectError.
     */
    private static final int CancelCode = -1;
    
    private static final int MSG_SUCCESS = 0;
    private static final int MSG_FAIL = 1;

    /**
     * Source of ids: the first scene built gets 1, and later ones get higher numbers.
     */
    private static volatile int count = 0;
    
    private long id;

    /**
     * A Handler built with no arguments binds to the Looper of the thread that first loads this
     * class, so every onSuccess and onFailed runs there.
     */
    private static final InternalHandler sHandler = new InternalHandler();

    public enum Status {
        PENDING, RUNNING, FINISHED,
    }

    private volatile Status mStatus = Status.PENDING;

    private boolean isPost = true;

    protected String postData;
    /**
     * When true, ConfigCache ignores stored files; when false, success also accepts a result while
     * the scene is still PENDING, which is how cached replies get delivered.
     */
    protected boolean forceFlush = true;
    protected boolean cachable = false;
    protected boolean isCacheUsed = false;

    protected HttpGet httpGet;
    protected HttpPost httpPost;

    public NetSceneBase(boolean isPost) {
        this.isPost = isPost;
        this.mStatus = Status.PENDING;
        this.id = ++count;
    }
    
    protected void setForceFlush(boolean forceFlush) {
		this.forceFlush = forceFlush;
	}
    
    public long getId(){
    	return id;
    }

    protected void SetPost(boolean isPost) {
        this.isPost = isPost;
    }

    protected void setCachable(boolean cachable) {
        this.cachable = cachable;
    }

    /**
     * postData must be set before a POST, because its bytes become the request body.
     */
    private void httpInit() {
        if (isPost) {
            httpPost = new HttpPost(TargetUrl.rootUrl);
            ByteArrayEntity byteArry = new ByteArrayEntity(postData.getBytes());
            byteArry.setContentEncoding("UTF-8");
            httpPost.addHeader("Accept", "*/*");
            httpPost.setEntity(byteArry);
        } else {
            httpGet = new HttpGet(TargetUrl.rootUrl);
            httpGet.addHeader("Accept", "*/*");
        }
    }

    private void httpAbord() {
        if (isPost) {
            if (httpPost != null)
                httpPost.abort();
        } else {
            if (httpGet != null)
                httpGet.abort();
        }

    }

    private void httpReset() {
        httpGet = null;
        httpPost = null;
    }

    private HttpResponse httpRequest() throws ClientProtocolException, IOException {
        HttpResponse resp = null;
        if (isPost) {
            if (httpPost != null)
                resp = HttpClientHelper.getHttpClient().execute(httpPost);
        } else {
            if (httpGet != null)
                resp = HttpClientHelper.getHttpClient().execute(httpGet);
        }

        return resp;
    }

    @Override
    public void run() {

        /* 采用缓存 */
        if (cachable) {
            // The cache lookup runs before the status check, so a cachable scene can answer
            // without ever entering RUNNING.
            String str = ConfigCache.getUrlCache(postData, forceFlush);
            if (!TextUtils.isEmpty(str)) {
                JSONObject obj;
                try {
                    obj = new JSONObject(str);
                    isCacheUsed = true; // 使用Cache 
                    success(obj);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        
        // Only a PENDING scene sends a request, so running a finished scene again does nothing on
        // this path.
        if (mStatus == Status.PENDING) {
            mStatus = Status.RUNNING; // 将要进行的任务
            HttpResponse resp = null;
            httpInit();
            try {
                resp = httpRequest();
                if (resp.getStatusLine().getStatusCode() != 200) {
                    // Any status other than 200 is reported as -2 without reading the body.
                    failed(CancelCode - 1);
                } else {
                    JSONObject obj = doReceive(resp.getEntity());
                    success(obj);
                }
            } catch (Exception e) {
                failed(CancelCode - 1);
            }
        }
    }

    private static class InternalHandler extends Handler {
        public void handleMessage(Message msg) {

            NetResult result = (NetResult) msg.obj;
            if (result != null && result.scene != null)
                result.scene.doInForeground(msg.what, result);
        }
    }

    protected abstract void onSuccess(JSONObject obj);

    protected abstract JSONObject doReceive(HttpEntity entity);

    protected abstract void onFailed(int httpCode);

    OnSceneCallBack callBack;

    public void SetCallBack(OnSceneCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Returns the callback and clears it, so each callback set is handed out at most once.
     */
    public OnSceneCallBack GetCallBack() {
        OnSceneCallBack ret = callBack;
        callBack = null;
        return ret;
    }

    protected void success(JSONObject obj) {
        // The cache path reaches here while PENDING, which passes only when forceFlush is false;
        // in that case the result is posted and the scene is marked FINISHED.
        if (mStatus == Status.RUNNING || !forceFlush) {
            mStatus = Status.FINISHED;

            httpReset();

            NetResult res = new NetResult();
            res.scene = this;
            res.result = obj;

            Message message = sHandler.obtainMessage(MSG_SUCCESS, res);

            message.sendToTarget();
        }
        return;
    }

    private void failed(int httpCode) {
        // Failures count only while RUNNING, so after a cancel or a success, a later failure from
        // the worker is dropped.
        if (mStatus == Status.RUNNING) {
            mStatus = Status.FINISHED;

            httpReset();

            NetResult res = new NetResult();
            res.scene = this;
            res.statusCode = httpCode;

            Message message = sHandler.obtainMessage(MSG_FAIL, res);

            message.sendToTarget();
        }
        return;
    }

    /**
     * Aborts the in-flight request and reports -1. The worker's own failure is then dropped, and
     * its success is dropped too when forceFlush is true.
     */
    public void cancel() {
        if (mStatus == Status.RUNNING) {
            try {
                httpAbord();
            } catch (Exception e) {
            }
            failed(CancelCode);
        }
    }

    private void doInForeground(int what, NetResult res) {
        switch (what) {
        case MSG_SUCCESS:
            onSuccess(res.result);
            break;
        case MSG_FAIL:
            onFailed(res.statusCode);
            break;
        }

        // Clears the scene reference once the callback has run.
        res.scene = null;
    }

    /**
     * Carries the outcome from the worker thread to the Handler: statusCode for a failure, or
     * result for a success.
     */
    private static class NetResult {
        int statusCode;
        JSONObject result;
        NetSceneBase scene;
    }

}
