/*
 * Collects key/value pairs into the flat, alternating key, value array that the UrlFactory
 * builders take as argv.
 */
package com.ixlelor.parser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 用来初始化请求参数
 */
public class RequestParams {
	
	private List<String> mlist=null;
	
	public RequestParams(){
		mlist=new ArrayList<String>();
	}
	
	
	/**
	 * @param key 参数名称
	 * @param value 参数值
	 * */
	public void putParam(String key,String value){
		// A pair whose value is null or empty is dropped; the key is not checked.
		if(!TextUtils.isEmpty(value)){
			mlist.add(key);
			mlist.add(value);
		}
	}
	
	public String[] getParams(){
		String[] arr=new String[0];
		if( mlist.size() > 0){
			arr=new String[mlist.size()];
			for( int i=0; i<mlist.size(); ++i ){
				arr[i]=mlist.get(i);
			}
		}
		// The list is cleared here, so any later putParam or getParams call on this object throws
		// NullPointerException.
		mlist=null;
		return arr;
	}
	
}
