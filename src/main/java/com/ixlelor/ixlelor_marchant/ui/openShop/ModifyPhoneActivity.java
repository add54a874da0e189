/*
 * Lets the user edit a shop phone number, capped at 20 characters, and returns it to the calling
 * screen. controller() fills the field from the string stored under "REQUEST_MODIFY_PHONE". A text
 * watcher keeps a remaining-character count in ivClearBtn, and tapping that view also clears the
 * field. Tapping save checks that the trimmed text is non-empty and passes Util.isPhoneMore, then
 * returns it with RESULT_OK. The network callbacks are left empty.
 */
package com.ixlelor.ixlelor_marchant.ui.openShop;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.tools.Util;

/**
 * 修改店铺电话
 */
public class ModifyPhoneActivity extends BaseActivity {
    /**
     * Upper limit on characters, and also the counter's starting value.
     */
    private static final int MAX_TEXT_LENGTH = 20;
    EditText etModifyInfo;
    TextView ivClearBtn;

    @Override
    public void setContentView() {
        setLoadContentView(R.layout.activity_modify_phone);
    }

    @Override
    public void initView() {
        //标题
        tv_head.setText("店铺电话");
        //保存
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("保存");
        etModifyInfo = (EditText) findViewById(R.id.etModifyInfo);
        ivClearBtn = (TextView) findViewById(R.id.ivClearBtn);
        // The counter starts at the full limit; the watcher corrects it once controller() sets the
        // initial text.
        ivClearBtn.setText(String.valueOf(MAX_TEXT_LENGTH));
        ivClearBtn.setOnClickListener(this);
        etModifyInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When input goes over the limit, for example 22 pasted characters, the text is
                // cut back to the first 20, the cursor moves to the end and the counter shows 0.
                // Otherwise the counter shows what is left, for example 20 - 7 = 13. The setText
                // call fires this watcher again with 20 characters, and that pass takes the else
                // branch.
                if (MAX_TEXT_LENGTH - s.length() < 0) {
                    etModifyInfo.setText(s.toString().substring(0, MAX_TEXT_LENGTH));
                    etModifyInfo.setSelection(MAX_TEXT_LENGTH);
                    ivClearBtn.setText("0");
                } else {
                    ivClearBtn.setText(MAX_TEXT_LENGTH - s.length() + "");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void controller() {
        String name = getStringByKey("REQUEST_MODIFY_PHONE");
        etModifyInfo.setText(name);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.tv_right:
                // Goes on only when isEmpty returns false for the trimmed text; the empty-number
                // message is passed to it.
                if (!isEmpty(etModifyInfo.getText().toString().trim(), "店铺电话不能为空")) {
                    if (Util.isPhoneMore(etModifyInfo.getText().toString().trim())) {
                        Intent intent = new Intent(this, OpenShopActivity.class);
                        // The trimmed number, not the raw field text, goes back to the caller
                        // under "ModifyInfoBack".
                        intent.putExtra("ModifyInfoBack", etModifyInfo.getText().toString().trim());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        toastShort("号码格式不正确，请重输");
                        etModifyInfo.requestFocus();
                    }
                }
                break;
            case R.id.ivClearBtn:
                // The counter view also works as a clear button; clearing fires the watcher, which
                // resets the count to 20.
                etModifyInfo.getText().clear();
                break;
            default:
                break;
        }

    }

    @Override
    public void OnFailed(int i, String s, NetSceneBase netSceneBase) {

    }

    @Override
    public void OnSuccess(BaseJsonItem baseJsonItem, NetSceneBase netSceneBase) {

    }

}
