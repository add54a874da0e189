/*
 * Plain holder for one order's detail data. OrderDetailsJsonItems fills it from the order-query
 * response, and OrderDetailsInfoActivity reads its fields to set its views. Money totals shown on
 * screen come from the load_* strings, while the per-period figures come from total_capital and
 * total_mon_fee.
 */
package com.ixlelor.ixlelor_marchant.ui.orderinfo;

import com.ixlelor.ixlelor_marchant.ui.product.ProductBean;

import java.util.ArrayList;

public class OrderDetailsBean {
    public String order_state_desc; //订单状态描述
    public String create_time; //下单时间
    public String name; //姓名
    public String receipt_mobile; //手机号
    public String school; //学校
    public String dorm; //宿舍信息
    public String credit_id; //身份证号
    public String email; //邮箱

    public int day_num;
    public String day_fee;

    /**
     * Starts at 0. The parser shown never assigns it directly; the activity displays
     * load_total_amount instead.
     */
    public int total_amount = 0;
    public int total_firstpay = 0;
    public String load_amount;
    public String load_total_amount;
    public String load_total_firstpay;

    public String total_mon_pay;
    public String total_mon_fee;
    public int total_capital;

    public String mon_repay_day; //每月还款日
    public String next_repay_day; //首期还款日

    public int max_fq_num; //最大分期数
    public String uid;
    public int can_submit_flag; //可以上传信息标识
    public int repay_type; //还款类型

    public String area;

    /**
     * Starts as an empty list so the parser can append one ProductBean per goods row without a
     * null check; the activity hands the whole list to its adapter.
     */
    public ArrayList<ProductBean> productBeansList = new ArrayList<ProductBean>();
}
