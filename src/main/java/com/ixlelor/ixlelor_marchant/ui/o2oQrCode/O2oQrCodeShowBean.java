/*
 * Holds one scanning customer's uid, name, payment status and analytics-sent flag.
 */
package com.ixlelor.ixlelor_marchant.ui.o2oQrCode;

public class O2oQrCodeShowBean {
	String uid;
	String customerName;
	String payStatue;
	boolean counted;

}
