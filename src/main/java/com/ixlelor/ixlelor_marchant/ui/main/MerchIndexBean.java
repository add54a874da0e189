package com.ixlelor.ixlelor_marchant.ui.main;

/** Account figures of user/merchUserIndex (amounts are numeric strings). */
public class MerchIndexBean {
	public String balance, trade_amount, wait_pay_amount, trade_num, wait_num;
}
