/*
 * Parses the withdrawal-record list response into WithdrawRecordBean objects. parseData reads
 * result and res_info and returns false on a non-zero result. Otherwise it walks
 * with_list.result_rows, copies each row's fields, and turns the row's status code into display
 * text through the withdraw_status_list object.
 */
package com.ixlelor.ixlelor_marchant.ui.accountManager;

import com.ixlelor.network.BaseJsonItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawRecordJsonItems extends BaseJsonItem {

    /**
     * Rows are added on every successful parse and never cleared here, so a reused instance keeps
     * its earlier rows.
     */
    public ArrayList<WithdrawRecordBean> mlist = new ArrayList<>();


    /**
     * Read from with_list separately from the rows, so it can differ from mlist.size().
     */
    public int total_num;

    private WithdrawRecordBean withdrawRecordBean;


    @Override
    public boolean parseData(JSONObject jsonMain) throws JSONException {

        result = jsonMain.getInt("result");
        res_info = jsonMain.getString("res_info");

        if (result != 0) {

            return false;
        }

        JSONObject jsonWithList = jsonMain.optJSONObject("with_list");

        JSONArray jsonArray = jsonWithList.optJSONArray("result_rows");

        total_num = jsonWithList.optInt("total_num");

        JSONObject jsonStatusList = jsonMain.optJSONObject("withdraw_status_list");

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject jsonObject = jsonArray.optJSONObject(i);

            withdrawRecordBean = new WithdrawRecordBean();

            withdrawRecordBean.withdraw_id = jsonObject.optString("withdraw_id");
            withdrawRecordBean.amount = jsonObject.optString("amount");
            withdrawRecordBean.withdraw_status_code = jsonObject.optString("withdraw_status");
            withdrawRecordBean.bank_name = jsonObject.optString("bank_name");
            withdrawRecordBean.card_no = jsonObject.optString("card_no");
            withdrawRecordBean.name = jsonObject.optString("name");
            withdrawRecordBean.create_time = jsonObject.optString("create_time");
            // The status code is used as a key into withdraw_status_list. For code "2" the text
            // stored under "2" is taken, and a code with no entry yields an empty string.
            withdrawRecordBean.withdraw_status = jsonStatusList.optString(withdrawRecordBean.withdraw_status_code);

            mlist.add(withdrawRecordBean);

        }

        return true;
    }
}
