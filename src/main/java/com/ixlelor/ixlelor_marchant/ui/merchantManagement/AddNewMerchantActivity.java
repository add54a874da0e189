/*
 * A form for adding a branch merchant that checks its input in two stages before submitting it.
 * Tapping tvAddMerchant runs local format checks first. The phone, ID card and email then go to a
 * queryForExist request. OnSuccess tells the replies apart by scene id: an all-clear existence
 * reply rereads the fields and sends merchAdd, and a successful add opens
 * AddNewMerchantSuccessActivity. Result code 30 from that page makes this form return 27 and
 * close.
 */
package com.ixlelor.ixlelor_marchant.ui.merchantManagement;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetConst;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.parser.RequestParams;
import com.ixlelor.tools.UpdateAgent;
import com.ixlelor.tools.Util;
import com.ixlelor.uiwidget.EmailTextView;

/**
 * 新增商户
 */
public class AddNewMerchantActivity extends BaseActivity implements View.OnClickListener {

    EditText etBranchManagersPhoneNumber, etBranchManagersIDCard, etBranchManagersName, etBranchMerchantName;
    EmailTextView etBranchManagersEmail;
    TextView tvAddMerchant;
    NormalJsonSceneBase sceneBaseAddNewMerch, sceneBaseCheckoutParam;                        //新增分店的MODEL
    /**
     * Rebuilt in submit just before getAddMerchParams fills it, so getAddMerchParams must not be
     * called before submit has created it.
     */
    private RequestParams rpAddNewMerch;

    @Override
    public void setContentView() {
        setLoadContentView(R.layout.activity_add_merchant);
    }

    @Override
    public void initView() {
        tv_head.setText("添加分店");
        etBranchManagersPhoneNumber = (EditText) findViewById(R.id.etBranchManagersPhoneNumber);
        etBranchManagersName = (EditText) findViewById(R.id.etBranchManagersName);
        etBranchManagersIDCard = (EditText) findViewById(R.id.etBranchManagersIDCard);
        etBranchManagersEmail = (EmailTextView) findViewById(R.id.etBranchManagersEmail);
        etBranchMerchantName = (EditText) findViewById(R.id.etBranchMerchantName);
        tvAddMerchant = (TextView) findViewById(R.id.tvAddMerchant);
        tvAddMerchant.setOnClickListener(this);
        etBranchManagersEmail.setTextColor(getResources().getColor(R.color.tv_bg));
        etBranchManagersEmail.setHintText("分店经营者邮箱");
        etBranchManagersEmail.setHintTextColor(getResources().getColor(R.color.et_hint_bg));
        etBranchManagersEmail.setTextSize(16);
    }

    @Override
    public void controller() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.rl_toast_update:
                showProgressBar();
                UpdateAgent.checkUpdate(this, true);
                dismissProgressBar();
                break;
            case R.id.tvAddMerchant:
                checkParam();
                break;
            default:
                break;
        }
    }

    /**
     * Reads all five fields trimmed, so input made only of spaces counts as empty in the checks
     * below.
     */
    private void checkParam() {
        String strBranchManagersIDCard = etBranchManagersIDCard.getText().toString().trim();
        String strBranchManagersName = etBranchManagersName.getText().toString().trim();
        String strBranchManagersEmail = etBranchManagersEmail.getText().toString().trim();
        String strBranchManagersPhoneNumber = etBranchManagersPhoneNumber.getText().toString().trim();
        String strBranchMerchantName = etBranchMerchantName.getText().toString().trim();

        // opinionParamFormat returns true when the input is rejected, so the existence check (and
        // after it the add request) is sent only on false.
        if (!opinionParamFormat(strBranchManagersIDCard, strBranchManagersName, strBranchManagersEmail, strBranchManagersPhoneNumber, strBranchMerchantName)) {
            opinionParamIsExist(strBranchManagersPhoneNumber, strBranchManagersIDCard, strBranchManagersEmail);
        }
    }

    /**
     * 判断输入框内的内容是否符合格式
     *
     * @param strBranchManagersIDCard
     * @param strBranchManagersName
     * @param strBranchManagersEmail
     * @param strBranchManagersPhoneNumber
     * @return
     */
    private boolean opinionParamFormat(String strBranchManagersIDCard, String strBranchManagersName, String strBranchManagersEmail, String strBranchManagersPhoneNumber, String strBranchMerchantName) {
        // Starts as true, so the input is rejected unless every check below passes. Only the
        // innermost branch sets it to false.
        boolean invalid = true;

        // The && chain stops at the first empty field, so only that field's prompt is passed to
        // isEmpty. The fields are checked in the order ID card, name, email, phone, merchant name.
        if (!isEmpty(strBranchManagersIDCard, "请输入分店经营者身份证号") && !isEmpty(strBranchManagersName, "请输入分店经营者姓名") && !isEmpty(strBranchManagersEmail, "请输入分店经营者邮箱") && !isEmpty(strBranchManagersPhoneNumber, "请输入分店经营者手机号") && !isEmpty(strBranchMerchantName, "请输入分店商户名称")) {
            if (!Util.isEmail(strBranchManagersEmail)) {
                toastShort("邮箱格式不正确");
                etBranchManagersEmail.requestFocus();
            } else if (!Util.isPhone(strBranchManagersPhoneNumber)) {
                toastShort("手机号码格式不正确");
                etBranchManagersPhoneNumber.requestFocus();
            } else {
                String str_identity_card = strBranchManagersIDCard;
                // A copy with an upper-case X is lowercased only for Util.isIdentifyId. For
                // example, an ID number ending in "X" is checked as ending in "x". The string sent
                // to the server keeps the letter as the user typed it.
                if (strBranchManagersIDCard.contains("X")) {
                    str_identity_card = strBranchManagersIDCard.toLowerCase();
                }
                boolean isIdentifyId = Util.isIdentifyId(str_identity_card);
                if (!isIdentifyId) {
                    toastShort("请输入正确的买家身份证号码");
                    etBranchManagersIDCard.requestFocus();
                } else {
                    invalid = false;
                }
            }
        }
        return invalid;
    }

    /**
     * 验证合格后看看经营者信息状态
     */
    private void opinionParamIsExist(String strBranchManagersPhoneNumber, String strBranchManagersIDCard, String strBranchManagersEmail) {
        // The progress bar stays up until OnSuccess or OnFailed hides it.
        showProgressBar();
        sceneBaseCheckoutParam = new NormalJsonSceneBase();
        // The strings after "user" list names and values in turn (action, then mobile, credit_id
        // and email). This is the same shape getAddMerchParams builds with RequestParams. The ID
        // card goes as typed, not lowercased.
        sceneBaseCheckoutParam.doScene(this, new CheckParamExistJsonItems(), "user", "action", "queryForExist"
                , "mobile", strBranchManagersPhoneNumber, "credit_id", strBranchManagersIDCard, "email", strBranchManagersEmail);
    }

    private void submit(String strBranchManagersIDCard, String strBranchManagersName, String strBranchManagersEmail, String strBranchManagersPhoneNumber, String strBranchMerchantName) {
        showProgressBar();
        // Each submit makes a new scene, and OnSuccess matches its reply against this scene's id.
        sceneBaseAddNewMerch = new NormalJsonSceneBase();
        rpAddNewMerch = new RequestParams();
        sceneBaseAddNewMerch.doScene(this, new AddNewMerchJsonItems(), "user", getAddMerchParams(strBranchManagersIDCard, strBranchManagersName, strBranchManagersEmail, strBranchManagersPhoneNumber, strBranchMerchantName));
    }

    /**
     * 添加分店提交参数
     *
     * @param strBranchManagersIDCard
     * @param strBranchManagersName
     * @param strBranchManagersEmail
     * @param strBranchManagersPhoneNumber
     * @param strBranchMerchantName
     * @return
     */
    private String[] getAddMerchParams(String strBranchManagersIDCard, String strBranchManagersName,
                                       String strBranchManagersEmail, String strBranchManagersPhoneNumber, String strBranchMerchantName) {
        // "action" selects merchAdd on the same "user" endpoint that the existence check uses with
        // queryForExist.
        rpAddNewMerch.putParam("action", "merchAdd");
        rpAddNewMerch.putParam("credit_id", strBranchManagersIDCard);
        rpAddNewMerch.putParam("name", strBranchManagersName);
        rpAddNewMerch.putParam("merch_name", strBranchMerchantName);
        rpAddNewMerch.putParam("mobile", strBranchManagersPhoneNumber);
        rpAddNewMerch.putParam("email", strBranchManagersEmail);

        return rpAddNewMerch.getParams();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 30 is the code AddNewMerchantSuccessActivity sets when its return button is pressed.
        // This form then hands 27 to its own caller and closes, so backing out of the success page
        // also leaves the form. The request code is not checked.
        if (resultCode == 30) {
            Intent intent = new Intent(this, MerchantManagementActivity.class);
            setResult(27, intent);
            finish();
        }
    }

    @Override
    public void OnFailed(int result, String error_info, NetSceneBase scene) {
        toastShort(error_info);
        dismissProgressBar();
        // The server message is shown before the update case is checked, so the user sees it in
        // both cases.
        if (NetConst.NEED_UPDATE == result) {
            initLoadStatus(3);
        }
    }

    @Override
    public void OnSuccess(BaseJsonItem base, NetSceneBase scene) {
        // Both scene fields stay null until their request is first sent, hence the null checks.
        // Matching by id keeps the existence reply apart from the add reply.
        if (sceneBaseCheckoutParam != null && scene.getId() == sceneBaseCheckoutParam.getId()) {
            dismissProgressBar();
            CheckParamExistJsonItems bean = (CheckParamExistJsonItems) base;
            showCheckResurt(bean);
        }
        if (sceneBaseAddNewMerch != null && scene.getId() == sceneBaseAddNewMerch.getId()) {
            dismissProgressBar();
            Intent intent = new Intent(this, AddNewMerchantSuccessActivity.class);
            // The email is read from the field again when the add succeeds, because the form's
            // fields are not cleared after a successful submit.
            intent.putExtra("EMAIL", etBranchManagersEmail.getText().toString().trim());
            // Request code 29 is started here; onActivityResult checks only the result code that
            // comes back.
            startActivityForResult(intent, 29);
        }
    }

    /**
     * Only the reply with all three flags at 0 goes on to submit. Each mix of 1 values shows one
     * message and clears the fields named in it. A flag outside 0 and 1 matches no branch, so
     * nothing happens.
     */
    private void showCheckResurt(CheckParamExistJsonItems bean) {
        int credit_id_exist = bean.credit_id_exist;
        int email_exist = bean.email_exist;
        int mobile_exist = bean.mobile_exist;

        if (credit_id_exist == 0 && email_exist == 0 && mobile_exist == 0) {
            doAddMerch();
        } else if (credit_id_exist == 1 && email_exist == 0 && mobile_exist == 0) {
            toastShort("您填写的身份证号已经申请入驻，请核实后再试");
            etBranchManagersIDCard.requestFocus();
            etBranchManagersIDCard.setText("");
        } else if (credit_id_exist == 0 && email_exist == 1 && mobile_exist == 0) {
            toastShort("您填写的邮箱已经申请入驻，请核实后再试");
            etBranchManagersEmail.setText("");
            etBranchManagersEmail.requestFocus();
        } else if (credit_id_exist == 0 && email_exist == 0 && mobile_exist == 1) {
            toastShort("您填写的手机号已经申请入驻，请核实后再试");
            etBranchManagersPhoneNumber.setText("");
            etBranchManagersPhoneNumber.requestFocus();
        } else if (credit_id_exist == 1 && email_exist == 1 && mobile_exist == 0) {
            toastShort("您填写的身份证和邮箱已经申请入驻，请核实后再试");
            etBranchManagersIDCard.setText("");
            etBranchManagersEmail.setText("");
            // When more than one field gets focus in a row, the last requestFocus wins. For
            // credit_id 1 and email 1, focus ends on the email field.
            etBranchManagersIDCard.requestFocus();
            etBranchManagersEmail.requestFocus();
        } else if (credit_id_exist == 1 && email_exist == 0 && mobile_exist == 1) {
            toastShort("您填写的身份证和手机号已经申请入驻，请核实后再试");
            etBranchManagersIDCard.setText("");
            etBranchManagersPhoneNumber.setText("");
            etBranchManagersIDCard.requestFocus();
            etBranchManagersPhoneNumber.requestFocus();
        } else if (credit_id_exist == 0 && email_exist == 1 && mobile_exist == 1) {
            toastShort("您填写的手机号和邮箱已经申请入驻，请核实后再试");
            etBranchManagersEmail.setText("");
            etBranchManagersPhoneNumber.setText("");
            etBranchManagersEmail.requestFocus();
            etBranchManagersPhoneNumber.requestFocus();
        } else if (credit_id_exist == 1 && email_exist == 1 && mobile_exist == 1) {
            toastShort("您填写的身份证，手机号和邮箱已经申请入驻，请核实后再试");
            etBranchManagersIDCard.setText("");
            etBranchManagersEmail.setText("");
            etBranchManagersPhoneNumber.setText("");
            etBranchManagersIDCard.requestFocus();
            etBranchManagersEmail.requestFocus();
            etBranchManagersPhoneNumber.requestFocus();
        }

    }

    /**
     * Reads the fields again when the existence reply arrives, since that reply comes back after
     * checkParam has returned. The values submitted are whatever the fields hold at that moment.
     */
    private void doAddMerch() {
        String strBranchManagersIDCard = etBranchManagersIDCard.getText().toString().trim();
        String strBranchManagersName = etBranchManagersName.getText().toString().trim();
        String strBranchManagersEmail = etBranchManagersEmail.getText().toString().trim();
        String strBranchManagersPhoneNumber = etBranchManagersPhoneNumber.getText().toString().trim();
        String strBranchMerchantName = etBranchMerchantName.getText().toString().trim();
        submit(strBranchManagersIDCard, strBranchManagersName, strBranchManagersEmail, strBranchManagersPhoneNumber, strBranchMerchantName);
    }

}
