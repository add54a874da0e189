/*
 * Plain holder for one tracking entry, filled by OrderTraceJsonItems.
 */
package com.ixlelor.ixlelor_marchant.ui.ordertrace;

public class OrderTraceBean {
	public String content;//物流跟踪内容
	public String msg_time;//日期时间
	public String operator;//处理人
}
