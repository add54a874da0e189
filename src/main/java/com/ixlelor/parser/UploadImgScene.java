/*
 * Uploads a bitmap on its own thread and reports the parsed reply through an OnSceneCallBack.
 * doScene stores the arguments and callback, and StartUpload runs run on a new Thread. That thread
 * passes everything to UploadUtils with this scene as the OnUploadCallBack. onSuccess and
 * onFailure post a Message to the handler, so the callback runs on the handler's thread.
 */
package com.ixlelor.parser;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.OnSceneCallBack;
import com.ixlelor.network.OnUploadCallBack;
import com.ixlelor.network.UploadUtils;

import org.json.JSONObject;

public class UploadImgScene extends NormalJsonSceneBase implements OnUploadCallBack{

	private Bitmap bitmap;
	private Thread thread;
	private String scenes;
	private String file_name;
	private String[] argus;
	private BaseJsonItem baseJsonItem ;
	private OnSceneCallBack onSceneCallBack;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				onSceneCallBack.OnSuccess( (BaseJsonItem) msg.obj, UploadImgScene.this);
			} else {
				onSceneCallBack.OnFailed(-1, "网络请求错误", UploadImgScene.this);
			}
		};
	};
	public UploadImgScene() {
		super();
	}
	
	@Override
	public void SetCallBack(OnSceneCallBack oncallBack) {
		// The callback is kept only in this class; the base class's SetCallBack is not invoked.
		onSceneCallBack = oncallBack;
	}
	private void SetArguments(Bitmap bitmap, String scenes,String file_name, String... argus) {
		this.bitmap = bitmap;
		this.scenes = scenes;
		this.file_name=file_name;
		this.argus = argus;
		
	}
	public void doScene(OnSceneCallBack oncallBack, Bitmap bitmap, String scenes,String file_name, String... argus) {
		SetArguments(bitmap,scenes,file_name, argus);
		// 2. 初始化场景的定制流程
		setCachable(false);
		SetCallBack(oncallBack);
		// 3.启动请求
		StartUpload();
	}

	@Override
	public void run() {
		new UploadUtils(this,bitmap,scenes,file_name,argus);
	}
	
	protected void StartUpload() {
		thread = new Thread(this);
		thread.start();
	}
	@Override
	public void onSuccess(JSONObject result) {// 上传成功 解析结果
		baseJsonItem = CreateJsonItems();
		boolean jsonResult = baseJsonItem.CreateFromJson(result, isCacheUsed, getId());
		// A parse failure is reported as a failed upload.
		if (!jsonResult) {
			onFailure("Json 解析异常");
			return;
		}
		Message msg = Message.obtain();
		msg.what = baseJsonItem.result;
		msg.obj = baseJsonItem;
		handler.sendMessage(msg);

	}

	@Override
	public void onFailure(String str) {		
		Message message = Message.obtain();
		// The passed text is ignored; -1 selects the handler's failure branch.
		message.what = -1;
		handler.sendMessage(message);
	}
	
	protected BaseJsonItem CreateJsonItems() {
		return new UploadImgItems();
	}
	
	
	
}
