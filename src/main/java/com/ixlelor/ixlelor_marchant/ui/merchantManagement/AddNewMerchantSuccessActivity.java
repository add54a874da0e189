/*
 * A confirmation page shown after a branch is added. It shows the new login account, the email
 * passed in under the "EMAIL" key, and says that the password is the last six characters of the ID
 * card. The return button sets result 30 so that the adding form closes too. The right-hand button
 * opens MainTabsActivity.
 */
package com.ixlelor.ixlelor_marchant.ui.merchantManagement;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.ixlelor_marchant.ui.main.MainTabsActivity;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetSceneBase;

/**
 * 添加分店成功页面
 */
public class AddNewMerchantSuccessActivity extends BaseActivity implements View.OnClickListener {

    TextView tvAddMerchantSuccess;
    String Email;

    @Override
    public void setContentView() {
        setLoadContentView(R.layout.activity_add_merchant_success);
    }

    @Override
    public void initView() {
        tv_head.setText("添加成功");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("首页");
        tv_right.setOnClickListener(this);
        tvAddMerchantSuccess = (TextView) findViewById(R.id.tvAddMerchantSuccess);
    }

    @Override
    public void controller() {
        // "EMAIL" is the extra that AddNewMerchantActivity puts in before starting this page.
        Email = getStringByKey("EMAIL");
        tvAddMerchantSuccess.setText("该分店的登录帐号:" + Email + ",密码为身份证后六位,请分商户登录分期乐商户版APP上传资料并提交审核.");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return:

                Intent intent = new Intent(this, AddNewMerchantActivity.class);
                // The Intent's target class does not matter to setResult. The code 30 is what
                // AddNewMerchantActivity checks before closing itself.
                setResult(30, intent);
                finish();
                break;
            case R.id.tv_right://首页

                // Only this page is finished here; the adding form's own closing is tied to result
                // 30 from the return button.
                startActivityOnBase(this, MainTabsActivity.class);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void OnFailed(int result, String error_info, NetSceneBase scene) {
    }

    @Override
    public void OnSuccess(BaseJsonItem base, NetSceneBase scene) {
    }

}
