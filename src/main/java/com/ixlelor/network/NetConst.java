/*
 * Integer status codes shared by the network classes: zero means success, negative values mark
 * local failures, and the positive values signal loading, login or update.
 */
package com.ixlelor.network;

public class NetConst {
	/* 校验码正确 */
	public static final int SUCCEED = 0;
	/* 解析数据错误 */
	public static final int JSONPARASEERROR = -1;
	/* 网络连接失败 */
	public static final int NetConnectError = -2;
	/* 数据为空 */
	public static final int EMPTY_DATA = -3;
	/* 其他错误 */
	public static final int ERROR_OTHER = -4;
	/* 加载中 */
	public static final int LOADING = 1;

	public static final int NEED_LOGIN = 1002;
	/* 需要更新 */
	public static final int NEED_UPDATE = 19002072;

	public static final int NEED_LOGIN1 = -5;

}
