/*
 * Builds one shared Apache HttpClient lazily under the class lock, so callers on every thread get
 * the same pooled client.
 */
package com.ixlelor.network;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientHelper {
	private static HttpClient httpClient;

	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			PoolingClientConnectionManager cm = new PoolingClientConnectionManager();
			// Allows at most 20 open connections in total and 10 per route; the connect and read
			// timeouts are 30000 ms each.
			cm.setMaxTotal(20);
			cm.setDefaultMaxPerRoute(10);
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 30000);
			HttpConnectionParams.setSoTimeout(params, 30000);
			httpClient = new DefaultHttpClient(cm, params);
		}
		return httpClient;
	}
}
