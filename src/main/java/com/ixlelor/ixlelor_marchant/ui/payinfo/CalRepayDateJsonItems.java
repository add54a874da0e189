/*
 * Flattens a nested year, month, day listing into calRepayDateBean.day_list, and copies "start"
 * and "end" as given. Months and days shorter than two characters are zero-padded, so every date
 * reads as year-MM-dd. A non-zero "result" returns false before anything is read.
 */
package com.ixlelor.ixlelor_marchant.ui.payinfo;

import com.ixlelor.network.BaseJsonItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalRepayDateJsonItems extends BaseJsonItem {

    public CalRepayDateBean calRepayDateBean = new CalRepayDateBean();
    @Override
    public boolean parseData(JSONObject data) throws JSONException {
        result = data.getInt("result");
        res_info = data.getString("res_info");

        if (result != 0) {
            return false;
        }
        calRepayDateBean.start_time = data.optString("start");
        calRepayDateBean.end_time = data.optString("end");
        JSONArray arr_year_list = data.optJSONArray("year_list");
        // The nested loops keep server order: every day of a month, then the next month, then the
        // next year.
        for(int i=0;i<arr_year_list.length();i++){

            JSONObject obj_year = arr_year_list.optJSONObject(i);
            String year = obj_year.optString("year_name");
            JSONArray arr_month_list = obj_year.optJSONArray("month_list");
            for(int j=0;j<arr_month_list.length();j++){
                JSONObject obj_month = arr_month_list.optJSONObject(j);
                String month = obj_month.optString("month_name");
                // A single-character month such as "3" becomes "03"; longer values are kept
                // unchanged.
                if(month.length() == 1){
                    month = "0"+month;
                }
                JSONArray arr_day = obj_month.optJSONArray("date_list");
                for(int k=0;k<arr_day.length();k++){
                  String day = arr_day.optString(k);
                    if(day.length() == 1){
                        day = "0"+day;
                    }
                    // Example: year "Y", month "3" and day "7" give "Y-03-07".
                    String date = year+"-"+month+"-"+day;
                    calRepayDateBean.day_list.add(date);
                }
            }
        }
        return true;
    }
}
