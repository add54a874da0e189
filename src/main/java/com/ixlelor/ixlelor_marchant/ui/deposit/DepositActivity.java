/*
 * Shows a deposit (保证金) screen: it loads its layout, binds three amount views and the submit view,
 * and passes each amount view to the inherited valueAnimatorFloatEvent with zero for both values.
 * Clicking submit or return only closes the screen.
 */
package com.ixlelor.ixlelor_marchant.ui.deposit;

import android.view.View;
import android.widget.TextView;

import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetSceneBase;

/**
 * 保证金
 */
public class DepositActivity extends BaseActivity {
    private TextView tvHasPayedDeposit;
    private TextView tvNeedPayDeposit;
    private TextView tvTotalDeposit;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_deposit);
    }

    @Override
    public void initView() {
        tv_head.setText("保证金");
        // tv_submit and tv_head are inherited fields. Passing this as the listener routes submit
        // clicks to onClick below.
        tv_submit = (TextView)findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        tvTotalDeposit  = (TextView)findViewById(R.id.tvTotalDeposit);
         tvHasPayedDeposit = (TextView)findViewById(R.id.tvHasPayedDeposit);
         tvNeedPayDeposit  = (TextView)findViewById(R.id.tvNeedPayDeposit);
    }

    @Override
    public void controller() {
        // All three amount views receive the same zero pair, so total, to-pay and paid start
        // alike.
        valueAnimatorFloatEvent(tvTotalDeposit,0.0F,0.0);
        valueAnimatorFloatEvent(tvNeedPayDeposit,0.0F,0.0);
        valueAnimatorFloatEvent(tvHasPayedDeposit,0.0F,0.0);


    }

    @Override
    public void onClick(View v) {
        // Both matched ids just call finish. Any other id is ignored.
        switch (v.getId()){
            case R.id.tv_submit:
                finish();
                break;
                case R.id.img_return:
                    finish();
                    break;
        }

    }

    @Override
    public void OnFailed(int status, String info, NetSceneBase scene) {

    }

    @Override
    public void OnSuccess(BaseJsonItem item, NetSceneBase scene) {

    }
}
