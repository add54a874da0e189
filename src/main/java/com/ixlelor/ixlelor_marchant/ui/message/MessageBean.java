/*
 * Plain data holder for one notification row, filled by the list parser and shown by the adapter.
 */
package com.ixlelor.ixlelor_marchant.ui.message;

public class MessageBean {
	public int type;
	public String message;
	public String time;
	public String notify_object_type;
	public String messageId;
	public String notify_object_pk;
	public int isRead;
}
