package com.ixlelor.ixlelor_marchant.ui.fund;

/**
 * 现金账户类
 */
public class FundDetailBean {
    /*类型*/
    public String detail_type;
    /*收支类型代码 */
    public String detail_type_code;
    /*收入金额*/
    public String income_amount;
    /*支出金额*/
    public String expense_amount;
    /*余额*/
    public String balance;
    /*收支日期*/
    public String account_date;

}
