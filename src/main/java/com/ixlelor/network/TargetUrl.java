/*
 * Static endpoint strings; NetSceneBase sends every request to rootUrl, which starts empty.
 */
package com.ixlelor.network;

public class TargetUrl {

	public static String rootUrl = "";

	public static String URL_BASE = "http://b.lender.example";
	public static String COLUMN_MAIN = "http://b.lender.example";
}
