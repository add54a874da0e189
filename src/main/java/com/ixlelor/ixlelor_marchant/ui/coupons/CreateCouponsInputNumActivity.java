/*
 * Lets the user type one numeric coupon field and returns it to the calling screen. initView reads
 * the character limit, title, hint, starting text and field type from the launching Intent.
 * controller needs those values already stored: it fills the field, shows how many characters are
 * left and keeps that count current while typing. Saving runs isValidInput, whose range depends on
 * the type extra. On success it sends the trimmed text back with RESULT_OK under "create_coupons".
 * Tapping the counter view clears the field.
 */
package com.ixlelor.ixlelor_marchant.ui.coupons;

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

public class CreateCouponsInputNumActivity extends BaseActivity {

    private EditText mEtCreateCouponsNumInput;
    private TextView mTvCreateCouponsNumInputClear;
    /**
     * Falls back to 10 when the Intent carries no "limit_length" extra; the watcher cuts text
     * longer than this many characters.
     */
    private int MAX_TEXT_LENGTH = 10;
    private String mStrTitle = "";
    private String mStrHint = "";
    private String mStrContent = "";
    /**
     * Selects the range check in isValidInput; a value matching none of the known types skips
     * range checks.
     */
    private String mStrType = "";

    @Override
    public void setContentView() {
        setLoadContentView(R.layout.activity_create_coupons_num_input);
    }

    @Override
    public void initView() {
        mEtCreateCouponsNumInput = (EditText) findViewById(R.id.mEtCreateCouponsNumInput);
        mTvCreateCouponsNumInputClear = (TextView) findViewById(R.id.mTvCreateCouponsNumInputClear);

        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("保存");

        Intent inte = getIntent();
        MAX_TEXT_LENGTH = inte.getIntExtra("limit_length", 10);
        mStrTitle = inte.getStringExtra("title");
        mStrHint = inte.getStringExtra("hint");
        mStrContent = inte.getStringExtra("content");
        mStrType = inte.getStringExtra("type");
    }

    @Override
    public void controller() {
        tv_head.setText(mStrTitle);

        // A non-empty starting value is shown as text; only an empty one shows the hint instead.
        if(!mStrContent.equals("")){
            mEtCreateCouponsNumInput.setText(mStrContent);
        } else {
            mEtCreateCouponsNumInput.setHint(mStrHint);
        }

        // Characters still allowed, e.g. limit 10 and starting content "250" put 7 on the counter.
        int default_length = MAX_TEXT_LENGTH - mStrContent.length();

        mTvCreateCouponsNumInputClear.setText(String.valueOf(default_length));

        // The counter doubles as a clear control, handled in onClick.
        mTvCreateCouponsNumInputClear.setOnClickListener(this);

        mEtCreateCouponsNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With limit 10, a paste that reaches 12 characters gives cue -2, so the text is
                // cut to its first 10 characters and the cursor is moved to the end.
                int cue = MAX_TEXT_LENGTH - s.length();

                if (cue < 0) {
                    // setText re-enters this watcher with the shortened text, whose cue is 0, so
                    // the counter ends on 0 either way.
                    mEtCreateCouponsNumInput.setText(s.toString().substring(0, MAX_TEXT_LENGTH));
                    mEtCreateCouponsNumInput.setSelection(MAX_TEXT_LENGTH);
                    mTvCreateCouponsNumInputClear.setText("0");
                    toastShort("输入超过限制");
                } else {
                    mTvCreateCouponsNumInputClear.setText(cue + "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        showSoftKeyBoard();
    }

    @Override
    public void OnFailed(int netErrorCode, String message, NetSceneBase msceneBase) {

    }

    @Override
    public void OnSuccess(BaseJsonItem baseJsonItems, NetSceneBase msceneBase) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.tv_right:
                // isEmpty judges the trimmed text and is given the hint; when it returns true the
                // save stops and the screen stays open.
                if(isEmpty(mEtCreateCouponsNumInput.getText().toString().trim(), mStrHint)){
                    return;
                } else {
                    // isValidInput has already shown a toast for an invalid value, so the screen
                    // stays open for correction.
                    if(isValidInput()){
                        Intent inte = new Intent();
                        // The caller receives the trimmed text itself, not the parsed number, so
                        // "05" comes back as "05".
                        inte.putExtra("create_coupons", mEtCreateCouponsNumInput.getText().toString().trim() + "");

                        setResult(RESULT_OK, inte);

                        finish();
                    }

                }

                break;
            case R.id.mTvCreateCouponsNumInputClear:
                mEtCreateCouponsNumInput.getText().clear();
                break;

            default:
                break;
        }
    }

    /**
     * 判断输入合法性
     */
    private boolean isValidInput() {
        // Inclusive bounds per type: money must be above 0 and at most 1000; useRule and sendRule
        // run from 0 to 10000; totalNum from 1 to 1000000; limitNum from 1 to 999. Any other type
        // accepts every value that parses; text that is no number (".", "-") gets the hint.
        boolean res = false;
        String mStrInput = mEtCreateCouponsNumInput.getText().toString().trim();
        double inputValue;
        try {
            // Double.valueOf accepts decimals and exponents, so "1e3" reads as 1000.0 and passes
            // the money check.
            inputValue = Double.valueOf(mStrInput);
        } catch (NumberFormatException e) {
            toastShort(mStrHint);
            return false;
        }

        if(mStrType.equals("money")){
            // Unlike the other lower bounds, zero itself is rejected here: "0" fails, "0.01"
            // passes.
            if(inputValue <= 0){
                toastShort("优惠券金额不能小于0元");
            } else if(inputValue > 1000){
                toastShort("优惠券金额不能大于1000元");
            } else {
                res = true;
            }
        } else if(mStrType.equals("useRule")){
                if(inputValue < 0){
                    toastShort("使用条件不能小于0元");
                } else if(inputValue > 10000){
                    toastShort("使用条件不能大于10000元");
                } else {
                    res = true;
                }
        } else if(mStrType.equals("totalNum")){
            if(inputValue < 1){
                toastShort("发放数量不能小于1张");
            } else if(inputValue > 1000000){
                toastShort("发放数量不能大于1000000张");
            } else {
                res = true;
            }
        } else if(mStrType.equals("limitNum")){
            if(inputValue < 1){
                toastShort("每人限领数量不能小于1张");
            } else if(inputValue > 999){
                toastShort("每人限领数量不能大于999张");
            } else {
                res = true;
            }
        } else if(mStrType.equals("sendRule")){
            if(inputValue < 0){
                toastShort("赠送条件不能小于0元");
            } else if(inputValue > 10000){
                toastShort("赠送条件不能大于10000元");
            } else {
                res = true;
            }
        } else {
            res = true;
        }


        return res;
    }
}
