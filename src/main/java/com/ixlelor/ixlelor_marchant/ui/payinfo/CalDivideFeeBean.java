/*
 * One fee breakdown, filled from a "fee_list" entry by CalDivideFeeJsonItems.
 */
package com.ixlelor.ixlelor_marchant.ui.payinfo;

public class CalDivideFeeBean  {
    public String firstpay;
    public String capital;
    public String fee;
    public String mon_pay;
    public String day_pay;
    public String fee_reduce_amount;
}
