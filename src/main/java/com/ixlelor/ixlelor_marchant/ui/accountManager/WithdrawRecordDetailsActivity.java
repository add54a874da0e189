/*
 * Shows one withdrawal record's details on a read-only screen. controller takes a
 * WithdrawRecordBean passed in under the key "withdrawbean" and copies its amount, holder name,
 * bank, card number, creation time and id into the text views that initView looks up, so initView
 * must have run first. No network request is started in this class, so OnSuccess has nothing to
 * handle and OnFailed only updates the load status.
 */
package com.ixlelor.ixlelor_marchant.ui.accountManager;

import android.view.View;
import android.widget.TextView;

import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetConst;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.tools.MUtil;
import com.ixlelor.tools.UpdateAgent;

/**
 * 功能描述：提现记录详情页面
 */
public class WithdrawRecordDetailsActivity extends BaseActivity {


    private TextView tvAmount;
    private TextView tvName;
    private TextView tvBankName;
    private TextView tvCardNo;
    private TextView tvCreateTime;
    private TextView tvWithdrawId;

    /**
     * Filled once in controller from the passed parcelable and not changed afterwards.
     */
    private WithdrawRecordBean withdrawRecordBean;


    @Override
    public void setContentView() {

        setLoadContentView(R.layout.activity_withdraw_record_details);

    }

    @Override
    public void initView() {
        tv_head.setText("提现详情");

        tvAmount = (TextView) findViewById(R.id.tvAmount);
        tvName = (TextView) findViewById(R.id.tvName);
        tvBankName = (TextView) findViewById(R.id.tvBankName);
        tvCardNo = (TextView) findViewById(R.id.tvCardNo);
        tvCreateTime = (TextView) findViewById(R.id.tvCreateTime);
        tvWithdrawId = (TextView) findViewById(R.id.tvWithdrawId);


    }

    @Override
    public void controller() {

        // The launching screen must supply the bean under exactly this key.
        withdrawRecordBean = (WithdrawRecordBean) getObjByParceable("withdrawbean");

        // The amount string goes through MUtil.addDecimalForInt before the yuan suffix is
        // appended.
        tvAmount.setText(MUtil.addDecimalForInt(withdrawRecordBean.amount) + "元");
        tvName.setText(withdrawRecordBean.name);
        tvBankName.setText(withdrawRecordBean.bank_name);
        tvCardNo.setText(withdrawRecordBean.card_no);
        tvCreateTime.setText(withdrawRecordBean.create_time);
        tvWithdrawId.setText(withdrawRecordBean.withdraw_id);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_toast_update:

                showProgressBar();
                // The progress bar is shown and dismissed around the update check, which gets this
                // activity as its context.
                UpdateAgent.checkUpdate(this, true);
                dismissProgressBar();

                break;
            case R.id.img_return:

                finish();

                break;
            default:
                break;
        }
    }

    @Override
    public void OnSuccess(BaseJsonItem data, NetSceneBase netScene) {


    }


    @Override
    public void OnFailed(int status, String info, NetSceneBase netScene) {

        setHintMessage(getString(R.string.load_fail));
        // Load status 1 is set together with the failure hint first. A NEED_UPDATE status then
        // replaces it with 3, so the last call decides what is shown.
        initLoadStatus(1);

        if (NetConst.NEED_UPDATE == status) {
            initLoadStatus(3);
        }
    }


}
