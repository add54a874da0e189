/*
 * Makes a user whose account still needs its first password change set a new login password before
 * reaching the main tabs. submit checks the two password fields. Once they pass, it sends an
 * "account" request with action firstModifyPasswd and the MD5 digest of the new password, and
 * FirstLoginJsonItems parses the reply. OnFailed shows the server's message in the error strip.
 * OnSuccess clears the first-login flag, opens MainTabsActivity and finishes. The back key is
 * consumed, so the screen can only be left by a successful change.
 */
package com.ixlelor.ixlelor_marchant.ui.login;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlelor.account.AccountManager;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.ixlelor_marchant.ui.main.MainTabsActivity;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.parser.RequestParams;
import com.ixlelor.tools.MD5;

public class FirstLoginActivity extends BaseActivity {

    private TextView tvFirstLoginSubmit;
    private EditText etFirstPassword;
    private EditText etSecondPassword;
    private RequestParams rpFirstModifyPw;
    private NormalJsonSceneBase sceneBaseFirstModifyPw;
    private TextView tvShowError;
    private LinearLayout llShowError;

    @Override
    public void setContentView() {
        isHead = false;
        setContentView(R.layout.activity_first_login);
    }

    @Override
    public void initView() {
        tvFirstLoginSubmit = (TextView) findViewById(R.id.tvFirstLoginSubmit);
        // The activity itself is the click listener, and onClick dispatches on the view id.
        tvFirstLoginSubmit.setOnClickListener(this);
        etFirstPassword = (EditText) findViewById(R.id.etFirstPassword);
        etSecondPassword = (EditText) findViewById(R.id.etSecondPassword);
        tvShowError = (TextView) findViewById(R.id.tvShowError);
        llShowError = (LinearLayout) findViewById(R.id.llShowError);
    }

    @Override
    public void controller() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvFirstLoginSubmit: {
                submit();
            }
            break;
        }
    }

    /**
     * Checks run in a fixed order and only the first failing one is shown: empty first field,
     * empty second field, first length outside 6–16, second length outside 6–16, then a mismatch.
     * For example, "abc"/"abc" fails the first length check and focuses the first field.
     * "abcdef"/"abcdeg" passes both lengths and fails only at the mismatch, which also focuses the
     * first field.
     */
    private void submit() {
        String first_pw = etFirstPassword.getText().toString();
        String second_pw = etSecondPassword.getText().toString();
        if (TextUtils.isEmpty(first_pw)) {
            llShowError.setVisibility(View.VISIBLE);
            tvShowError.setText("请设置登录密码");
        } else if (TextUtils.isEmpty(second_pw)) {
            llShowError.setVisibility(View.VISIBLE);
            tvShowError.setText("请再次输入登录密码");
        } else if (first_pw.length() < 6 || first_pw.length() > 16) {
            llShowError.setVisibility(View.VISIBLE);
            tvShowError.setText("请输入6-16位的登录密码");
            etFirstPassword.requestFocus();
        } else if (second_pw.length() < 6 || second_pw.length() > 16) {
            llShowError.setVisibility(View.VISIBLE);
            tvShowError.setText("请再次输入6-16位的登录密码");
            etSecondPassword.requestFocus();
        } else if (!second_pw.equals(first_pw)) {
            llShowError.setVisibility(View.VISIBLE);
            tvShowError.setText("2次输入的登录密码不一致，请修改");
            etFirstPassword.requestFocus();
        } else {
            llShowError.setVisibility(View.GONE);
            // A fresh RequestParams is made for each attempt, so parameters from an earlier
            // attempt never carry over. getFirstModifyPwParams depends on this line having run
            // first.
            rpFirstModifyPw = new RequestParams();
            sceneBaseFirstModifyPw = new NormalJsonSceneBase();
            // second_pw is sent here; by this point it equals first_pw.
            sceneBaseFirstModifyPw.doScene(FirstLoginActivity.this, new FirstLoginJsonItems(), "account", getFirstModifyPwParams(second_pw));
        }

    }

    private String[] getFirstModifyPwParams(String newPw) {
        rpFirstModifyPw.putParam("action", "firstModifyPasswd");
        // The password goes out as the MD5 digest of its bytes in the platform default charset,
        // not as plain text.
        rpFirstModifyPw.putParam("new_passwd", MD5.getMessageDigest(newPw.getBytes()));
        return rpFirstModifyPw.getParams();
    }


    @Override
    public void OnFailed(int status, String info, NetSceneBase netScene) {
        llShowError.setVisibility(View.VISIBLE);
        tvShowError.setText(info);
    }

    @Override
    public void OnSuccess(BaseJsonItem data, NetSceneBase netScene) {
        llShowError.setVisibility(View.GONE);
        long sceneId = netScene.getId();
        // Only the reply to the password-change scene is acted on. For any other scene the error
        // strip is just hidden.
        if (sceneId == sceneBaseFirstModifyPw.getId()) {
            AccountManager.getInstance().setIsFirstLogin(false);
            startActivityOnBase(this, MainTabsActivity.class);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true swallows Back, so the user cannot skip setting the password.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
