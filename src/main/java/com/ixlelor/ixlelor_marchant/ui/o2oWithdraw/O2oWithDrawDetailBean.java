/*
 * Holds one label and value pair that is shown as a single row of the order detail list.
 */
package com.ixlelor.ixlelor_marchant.ui.o2oWithdraw;

public class O2oWithDrawDetailBean {
		
	public String hint;
	public String content;

}
