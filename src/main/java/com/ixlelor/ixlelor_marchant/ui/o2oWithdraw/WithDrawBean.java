/*
 * Holds one order row parsed by WithDrawJsonItems; amounts stay strings and WithDrawAdapter
 * formats them for display.
 */
package com.ixlelor.ixlelor_marchant.ui.o2oWithdraw;

public class WithDrawBean {

	public String order_id;
	public String product_info;
	public int pay_state;
	public String buyer_name;
	public String pay_state_desc;
	public String create_time;
	public String receipt_mobile;
	public String amount;
	public int is_use_discount;
	public String actual_amount;
	public String order_state_desc;

}
