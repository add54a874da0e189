/*
 * Lets the user edit the coupon's usage-instructions text, up to 50 characters, and returns it to
 * the calling screen. initView reads the starting text from the "content" extra. controller relies
 * on that value: it fills the field and keeps a remaining-characters counter current. Saving
 * rejects blank text, turns tabs and line breaks into spaces and returns the result with RESULT_OK
 * under "create_coupons_instructions". Tapping the counter clears the field.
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

/**
 * Discription: 优惠券使用说明
 */
public class CreateCouponsInputStringActivity extends BaseActivity {

    private EditText mEtCreateCouponsInstructions;
    private TextView mTvCreateCouponsClear;
    private String mStrInstruction;
    /**
     * Fixed limit, used both by the watcher below and as the counter's starting point.
     */
    private final int MAX_TEXT_LENGTH = 50;

    @Override
    public void setContentView() {
        setLoadContentView(R.layout.activity_create_coupons_instructions);
    }

    @Override
    public void initView() {
        mEtCreateCouponsInstructions = (EditText) findViewById(R.id.mEtCreateCouponsInstructions);
        mTvCreateCouponsClear = (TextView) findViewById(R.id.mTvCreateCouponsClear);

        tv_head.setText("使用说明");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("保存");

        Intent inte = getIntent();
        mStrInstruction = inte.getStringExtra("content");
    }

    @Override
    public void controller() {

        // An empty starting text leaves the field unset.
        if(!mStrInstruction.equals("")){
            mEtCreateCouponsInstructions.setText(mStrInstruction);
        }

        // A 20-character starting text puts 30 on the counter.
        int default_length = MAX_TEXT_LENGTH - mStrInstruction.length();

        mTvCreateCouponsClear.setText(String.valueOf(default_length));

        mTvCreateCouponsClear.setOnClickListener(this);

        mEtCreateCouponsInstructions.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int cue = MAX_TEXT_LENGTH - s.length();

                if (cue < 0) {
                    // Text pushed past 50, e.g. by a 60-character paste, is cut back to its first
                    // 50 characters; this setText re-enters the watcher, which then shows 0.
                    mEtCreateCouponsInstructions.setText(s.toString().substring(0, MAX_TEXT_LENGTH));
                    mEtCreateCouponsInstructions.setSelection(MAX_TEXT_LENGTH);
                    mTvCreateCouponsClear.setText("0");
                    toastShort("输入超过限制");
                } else {
                    mTvCreateCouponsClear.setText(cue + "");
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
                String str = mEtCreateCouponsInstructions.getText().toString().trim();

                // When isEmpty returns true for the trimmed text, the save stops and the screen
                // stays open.
                if(isEmpty(str, "请输入优惠券使用说明")){
                    return;
                } else {
                    Intent inte = new Intent();

                    // Each tab, carriage return and newline becomes one space, so "a\r\nb" is
                    // returned as "a  b" with two spaces; the length does not change, so it stays
                    // within the limit.
                    str = str.replaceAll("[\\t\\n\\r]"," ");

                    inte.putExtra("create_coupons_instructions", str);
                    setResult(RESULT_OK, inte);
                    finish();
                }

                break;
            case R.id.mTvCreateCouponsClear:
                mEtCreateCouponsInstructions.getText().clear();
                break;

            default:
                break;
        }
    }
}
