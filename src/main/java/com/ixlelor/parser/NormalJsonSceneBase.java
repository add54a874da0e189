/*
 * Sends a JSON request for one action and reports the parsed result to an OnSceneCallBack. Each
 * doScene overload stores the item to fill and the callback, and builds postData with the matching
 * UrlFactory builder. It then submits the scene to ThreadPoolUtils. The onSuccess and onFailed
 * overrides turn the outcome into one OnSuccess or OnFailed call, and parseJson fills the item
 * passed to doScene in place.
 */
package com.ixlelor.parser;

import android.util.Log;

import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.JsonSceneBase;
import com.ixlelor.network.NetConst;
import com.ixlelor.network.OnSceneCallBack;
import com.ixlelor.network.ThreadPoolUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class NormalJsonSceneBase extends JsonSceneBase {
	
	protected String TAG=NormalJsonSceneBase.class.getSimpleName();
	
	/**
	 * The item that parseJson fills; each doScene call replaces it, so one instance serves one
	 * request at a time.
	 */
	private BaseJsonItem items=null;
	

	public NormalJsonSceneBase(){
		super(true);
	}
	
	public NormalJsonSceneBase doScene(OnSceneCallBack callBack, BaseJsonItem items, String  actionId, String ...argv ){
		this.items = items;
		SetCallBack(callBack);
		this.postData = UrlFactory.GetPostStr(actionId, argv);
		//启动请求
		ThreadPoolUtils.execute(this);
		return this;
	}
	
	public NormalJsonSceneBase doScene(OnSceneCallBack callBack, BaseJsonItem items, String  actionId, 
			String j_str, JSONArray arr, String ...argv ){
		this.items = items;
		SetCallBack(callBack);
		this.postData = UrlFactory.GetPostStr_jsonArr(actionId,j_str,arr,argv);
		//启动请求
		ThreadPoolUtils.execute(this);
		return this;
	}
	
	public NormalJsonSceneBase doScene(OnSceneCallBack callBack, BaseJsonItem items, String  actionId, 
			String j_str, JSONArray arr, String j_str2, JSONArray arr2, String ...argv ){
		this.items = items;
		SetCallBack(callBack);
		this.postData = UrlFactory.GetPostStr_jsonArr2(actionId,j_str,arr,j_str2,arr2,argv);
		//启动请求
		ThreadPoolUtils.execute(this);
		return this;
	}
	
	@Override
	protected void onFailed(int statusCode) {
		OnSceneCallBack callBack=GetCallBack();
		if( callBack != null){
			String des="";
			// Only these three codes get a description; any other status is passed on with an
			// empty string.
			switch(statusCode){
			case NetConst.JSONPARASEERROR:
				des="json解析异常";
				break;
			case NetConst.NetConnectError:
				des="网络连接失败，请检查网络";
				break;
			case NetConst.EMPTY_DATA:
				des="当前数据为空";
				break;
			}
			callBack.OnFailed(statusCode, des, this);
		}
		Log.d(TAG, "onFailed:"+statusCode);
	}

	@Override
	protected void onSuccess(JSONObject result) {
		OnSceneCallBack callBack=GetCallBack();
		if( callBack != null ){
			// A null body is reported as failure code -1 with an empty message.
			if( result == null ){
				callBack.OnFailed(-1, "", this);
			}else{
				parseJson(result,callBack);
				Log.d(TAG, "onSuccess");
			}
		}
	}
	
	protected void parseJson(JSONObject result,OnSceneCallBack callBack){
		BaseJsonItem item=items;
		boolean isParseTrue=item.CreateFromJson(result, isCacheUsed, getId() );
		if( isParseTrue ){
			callBack.OnSuccess(item, this);
		}else{
			// When parsing fails, the item's own result code and res_info are passed on as the
			// failure reason.
			callBack.OnFailed(item.result, item.res_info, this);
		}
	}
}
