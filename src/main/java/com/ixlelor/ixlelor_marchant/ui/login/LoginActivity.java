/*
 * Signs a merchant in with email and password and sends them to the next screen. submit validates
 * the fields and sends an "account" request with action login, and LoginJsonItems turns the reply
 * into a UserItem. OnSuccess stores the account through AccountManager and reports the merchant
 * type to StatService. A user who has never changed the password goes to FirstLoginActivity.
 * Otherwise the user goes to MainTabsActivity when launched with login_out, or result code 2 is
 * set for the caller. Each successful login then starts the push service, uploads the JPush
 * registration id and finishes. Back finishes with result code 4.
 */
package com.ixlelor.ixlelor_marchant.ui.login;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.ixlelor.account.AccountManager;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.ixlelor_marchant.base.BaseJsonItems;
import com.ixlelor.ixlelor_marchant.ui.main.MainTabsActivity;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.network.OnSceneCallBack;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.parser.RequestParams;
import com.ixlelor.staticvariable.StaticVariable;
import com.ixlelor.tools.MD5;
import com.ixlelor.tools.MUtil;
import com.ixlelor.tools.Util;
import com.ixlelor.uiwidget.EmailTextView;
import com.ixlelor.widget.CheckSignProgressDialog;

public class LoginActivity extends BaseActivity implements OnSceneCallBack {

    private EditText etPassword;
    private EmailTextView etUsername;
    private ToggleButton tbShowPsStatus;
    private ImageView ivLoginClearEmail;
    private TextView tvLoginSubmit;
    private TextView tvApplyForEnter;
    private RequestParams rpLogin;
    private NormalJsonSceneBase sceneBaseLogin;
    private UserItem userItem;

    /**
     * Set from login_out in controller and read in OnSuccess, where it decides between opening the
     * main tabs and setting a result for the caller.
     */
    boolean loginOut = false;
    private TextView tvCheckSignProgress;
    private CheckSignProgressDialog checkSignProgressDialog;

    @Override
    public void setContentView() {
        isHead = false;
        setLoadContentView(R.layout.activity_login);

    }

    @Override
    public void initView() {
        etUsername = (EmailTextView) findViewById(R.id.etUsername);
        etUsername.setTextColor(0xFF939393);
        etUsername.setHintText("请输入您的账号");
        etUsername.setHintTextColor(0xFFD8D8D8);
        etUsername.setTextSize(18);
        etPassword = (EditText) findViewById(R.id.etPassword);
        tbShowPsStatus = (ToggleButton) findViewById(R.id.tbShowPsStatus);
        ivLoginClearEmail = (ImageView) findViewById(R.id.ivLoginClearEmail);
        tvLoginSubmit = (TextView) findViewById(R.id.tvLoginSubmit);
        tvApplyForEnter = (TextView) findViewById(R.id.tvApplyForEnter);
        tvCheckSignProgress = (TextView) findViewById(R.id.tvCheckSignProgress);
        tvLoginSubmit.setOnClickListener(this);
        tvApplyForEnter.setOnClickListener(this);
        tvCheckSignProgress.setOnClickListener(this);
        ivLoginClearEmail.setOnClickListener(this);

        // An email stored by an earlier login is prefilled, the clear button is shown and focus
        // moves to the password. With an empty stored value the username field gets focus.
        // length() is called directly, so getSPEmail must return a non-null string here.
        String lastEmailString = AccountManager.getInstance().getSPEmail();
        if (lastEmailString.length() > 0) {
            etUsername.setText(lastEmailString);
            ivLoginClearEmail.setVisibility(View.VISIBLE);
            etPassword.requestFocus();
        } else {
            etUsername.requestFocus();
        }

        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear button only while the username field holds text. INVISIBLE keeps
                // the button's space in the layout.
                ivLoginClearEmail.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void controller() {
        loginOut = getBooleanByKey("login_out");
        tbShowPsStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tbShowPsStatus.setChecked(isChecked);
                // Checked shows the password as plain text and unchecked masks it. Both types
                // include TYPE_CLASS_TEXT, since a variation flag only applies together with a
                // class. MUtil.setEditTextCursor is then applied to the field after the type
                // change.
                etPassword.setInputType(isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT : InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                MUtil.setEditTextCursor(etPassword);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLoginClearEmail:
                // Clearing the username also clears the password, so the pair is entered afresh.
                etUsername.setText("");
                etPassword.setText("");
                etUsername.requestFocus();
                ivLoginClearEmail.setVisibility(View.INVISIBLE);
                break;
            case R.id.tvLoginSubmit:
                submit();
                break;
            case R.id.tvApplyForEnter:
                startWebView("http://b.shop.example/m/main/index.html" + StaticVariable.SUFFIX_STRING);
                StatService.onEvent(this, "enterApplyToJoin", "进入申请入驻页面");
                break;
            case R.id.tvCheckSignProgress:
                // The dialog is created on the first tap and reused on later taps.
                if (checkSignProgressDialog == null) {
                    checkSignProgressDialog = new CheckSignProgressDialog(this);
                }
                checkSignProgressDialog.show();
                break;
        }
    }

    @Override
    public void OnFailed(int status, String info, NetSceneBase netScene) {
        // Hides the progress indicator and shows the server's message as a short toast.
        dismissProgressBar();
        toastShort(info);
    }

    @Override
    public void OnSuccess(BaseJsonItem data, NetSceneBase netScene) {
        long sceneId = netScene.getId();
        // Only the login scene's reply is handled here. Replies from any other scene fall through
        // without effect.
        if (sceneId == sceneBaseLogin.getId()) {
            dismissProgressBar();
            userItem = ((LoginJsonItems) data).userItem;
            AccountManager.getInstance().doLogin(userItem.uid, userItem.email, "", "", userItem.merch_name, userItem.merch_type, userItem.merch_id);
            // Types 1 and 2 report the same event, and any type outside 0–5 sends no event.
            switch (userItem.merch_type) {
                case 0:
                    StatService.onEvent(this, "undefinedMerch", "未知商户");
                    break;
                case 1:
                    StatService.onEvent(this, "personalMerch", "普通商户");
                    break;
                case 2:
                    StatService.onEvent(this, "personalMerch", "普通商户");
                    break;
                case 3:
                    StatService.onEvent(this, "smailMerch", "微小商户");
                    break;
                case 4:
                    StatService.onEvent(this, "mainEnterpriseMerch", "集团商户主商户");
                    break;
                case 5:
                    StatService.onEvent(this, "subEnterprisemerch", "集团商户子商户");
                    break;
            }
            // A modify_passwd of 0, also the value when the reply lacks the field, marks an
            // account that must set its password first. The first-login flag is set before
            // FirstLoginActivity opens.
            if (userItem.modify_passwd == 0) {
                AccountManager.getInstance().setIsFirstLogin(true);
                dismissProgressBar();
                startActivityOnBase(this, FirstLoginActivity.class);
            } else {
                // With login_out, the main tabs open on index 0. Otherwise result code 2 is set,
                // and the caller receives it when finish runs below.
                if (loginOut) {
                    Intent intent = new Intent(LoginActivity.this, MainTabsActivity.class);
                    intent.putExtra("index", 0);
                    startActivity(intent);
                } else {
                    setResult(2);
                }
            }
            // These steps run after every successful login, whichever screen was chosen, and
            // finish closes the login screen in all branches.
            startJPushService();
            NormalJsonSceneBase sceneBase = new NormalJsonSceneBase();
            // Uploads the current push registration id under the "common" module with action
            // appUserUpload, and BaseJsonItems parses its reply.
            sceneBase.doScene(LoginActivity.this, new BaseJsonItems(), "common", "action", "appUserUpload", "push_token", JPushInterface.getRegistrationID(LoginActivity.this));
            finish();
        }
    }

    /**
     * isEmpty receives the message for each field, and because of the || the password is checked
     * only when the username passes. After that the username must be an email and the password
     * must be 6–16 characters. For example, a 5-character password shows a toast and refocuses the
     * password field without sending anything.
     */
    private void submit() {
        String username = etUsername.getText().toString();
        String password = etPassword.getText().toString();

        if (isEmpty(username, "账户不能为空") || isEmpty(password, "密码不能为空")) {
            return;
        }

        if (!Util.isEmail(username)) {
            toastShort("邮箱格式不正确");
            etUsername.requestFocus();
        } else if (password.length() < 6 || password.length() > 16) {
            toastShort("请输入6-16位的密码");
            etPassword.requestFocus();
        } else {
            // A new RequestParams and scene are created for each attempt. getLoginParams relies on
            // rpLogin being set here, and OnSuccess compares reply ids against this scene.
            rpLogin = new RequestParams();
            sceneBaseLogin = new NormalJsonSceneBase();
            sceneBaseLogin.doScene(this, new LoginJsonItems(), "account", getLoginParams(username, password));
        }
    }

    private String[] getLoginParams(String username, String password) {
        rpLogin.putParam("action", "login");
        rpLogin.putParam("email", username);
        // The password is sent as the MD5 digest of its bytes in the default charset.
        rpLogin.putParam("passwd", MD5.getMessageDigest(password.getBytes()));
        return rpLogin.getParams();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with result code 4, which differs from the 2 set on a successful login.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(4);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
