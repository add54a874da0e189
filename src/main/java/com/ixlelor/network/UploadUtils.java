/*
 * Uploads a bitmap as a Base64 JPEG in a form-encoded POST, all inside the constructor on the
 * caller's thread. The body is type=image, the scenes value, optional key=value pairs and
 * files[file_name]= followed by the URL-encoded image. The reply is read as UTF-8, a leading
 * byte-order mark is removed, and on status 200 the reply is parsed as JSON and passed to
 * onSuccess. Every other outcome calls onFailure with a fixed message, and each path calls the
 * callback exactly once.
 */
package com.ixlelor.network;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadUtils {
	String TAG ="UploadUtils";

	OnUploadCallBack callback ;
	
	public static String TARGET_UPLOAD_URL = "http://static.lender.example/upload4base64";
	public UploadUtils(OnUploadCallBack callback,Bitmap bitmap,String scenes,String file_name,String... argus) {

		this.callback = callback;
		doUpload(bitmap,scenes,file_name,argus);
	}
	
	private void doUpload(Bitmap bitmap,String scenes,String file_name,String... argus){
		URL url;
		try {
			url = new URL(TARGET_UPLOAD_URL);
			Log.i(TAG, url.toString());
			HttpURLConnection urlConnection;
			try {
				urlConnection = (HttpURLConnection) url.openConnection();
			} catch (IOException e1) {
				e1.printStackTrace();
				callback.onFailure("io\u9519\u8bef");
				return;
			}
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);

			int timeout = 30 * 1000;
			urlConnection.setConnectTimeout(timeout);// connect timeout
			urlConnection.setReadTimeout(timeout);// socket timeout
			urlConnection.setUseCaches(false);// use un cache

			// scenes and the extra pairs are appended as given, not URL-encoded; only the image
			// data is encoded.
			StringBuilder postStr = new StringBuilder("type=image&scenes=");//type=image

			postStr.append(scenes);
			
			// argus 为键值对依次排列
			if ( argus.length > 0){
				// argus must hold keys and values in alternating order, so its length must be
				// even. A pair with an empty key or value is skipped: ("uid","7","tag","") adds
				// only &uid=7.
				for ( int i = 0; i < argus.length; i+=2){
					if ( !TextUtils.isEmpty(argus[i]) &&  !TextUtils.isEmpty(argus[i+1]) ){
						postStr.append('&').append(argus[i]).append('=').append(argus[i+1]);						
					}
				}
			}
			postStr.append("&files[").append(file_name).append("]=");
			
			try {
				urlConnection.setRequestMethod("POST");
			} catch (ProtocolException e1) {
				e1.printStackTrace();
				callback.onFailure("\u534f\u8bae\u9519\u8bef");
				return;
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			OutputStream os;
			try {
				os = urlConnection.getOutputStream();
			} catch (IOException e1) {
				e1.printStackTrace();
				callback.onFailure("io\u9519\u8bef");
				return;
			}

			// A null bitmap leaves the stream empty, so files[name] is sent with no value.
			if (bitmap != null) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			}
			
			byte[] bitmapBytes = baos.toByteArray();  
			String strbitmap2Base64 = Base64.encodeToString(bitmapBytes,Base64.DEFAULT);
			postStr.append(URLEncoder.encode(strbitmap2Base64,"UTF-8"));

			os.write(postStr.toString().getBytes());
			os.flush();
			os.close();
			// connect
			urlConnection.connect();

			// For error statuses HttpURLConnection throws from getInputStream, so those end in the
			// IOException handler rather than the non-200 branch.
			int responMsg = urlConnection.getResponseCode();
			InputStream info = urlConnection.getInputStream();

			StringBuffer temp = new StringBuffer();
			BufferedReader br = new BufferedReader(new InputStreamReader(info,"UTF-8"));
			String str = null;
			// readLine strips the line breaks, so a reply spread over several lines is joined into
			// one string.
			while ((str = br.readLine()) != null) {
				temp.append(str);
			}

			str = temp.toString();
			if (str != null && str.startsWith("\ufeff")) {
				str = str.substring(1);
			}
			
			try {
				// A non-200 status or an empty body both give onFailure with an empty message.
				if (responMsg == 200 && !TextUtils.isEmpty(str)) {
					JSONObject obj = new JSONObject(str);
					callback.onSuccess(obj);					
				} else {
					callback.onFailure("");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onFailure("");
			}
			return;

		} catch (MalformedURLException e) {
			callback.onFailure("");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			callback.onFailure("io\u9519\u8bef");
		}	
	}	
}
