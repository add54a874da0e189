/*
 * Repayment window plus the allowed dates, stored as year-MM-dd strings.
 */
package com.ixlelor.ixlelor_marchant.ui.payinfo;

import java.util.ArrayList;

public class CalRepayDateBean {
    public ArrayList<String> day_list = new ArrayList<>();
    public String start_time;
    public String end_time;
}
