package com.ixlelor.jni;

import android.content.Context;

public class JNIUtils {
	static {
		System.loadLibrary("bridge");
	}

	/**
	 * 数据校验签名
	 * @param data-请求的关键数据
	 * @param time：时间戳
	 * @param rand-客户端随机产生的字节序列
	 * @return 签名值
	 * */
    public native static String getSign(String data, String time, String rand);

    /**
     * 校验本插件签名信息
     */
    public native static boolean checkSign(Context context);

}
