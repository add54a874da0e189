/*
 * Holds server time in milliseconds as set from parsed replies; it is zero until the first reply
 * sets it.
 */
package com.ixlelor.network;

public class SystemTime {
	private static long mTime = 0;
	
	static void setTime(long time){
		mTime = time;
	}
	
	public static long getTime(){
		return mTime;
	}
}
