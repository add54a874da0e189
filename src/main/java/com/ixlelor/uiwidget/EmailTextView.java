/*
 * Stacks two single-line EditTexts in a FrameLayout. The front one takes input on a transparent
 * background, while the disabled, unfocusable back one shows grey text with a completed address.
 * Each change to the front text rewrites the back text as the input plus the first known mail
 * domain that starts with what follows "@". When focus is lost, the front text takes that
 * completion. The view registers itself as the front field's watcher and forwards each callback to
 * one optional outer TextWatcher.
 */
package com.ixlelor.uiwidget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * 带默认邮箱的EditText
 */
public class EmailTextView extends FrameLayout implements TextWatcher {
    private EditText mBgText;//邮箱提示text
    private EditText mFrontText;//邮箱成功text
    private TextWatcher mTextWatcher;//真正的监听
    /**
     * Index of the first "@" in the current input, or -1 when there is none; only onTextChanged
     * writes it.
     */
    private int mFirstAtIndex;//@的位置
    private CharSequence mHintText = "";//提示文字
    /**
     * Searched in array order, so when several domains share a prefix the earlier entry wins.
     */
    private String[] EMAILS = {"qq.com", "126.com", "gmail.com", "hotmail.com", "163.com", "yahoo.com", "yahoo.com.cn", "sina.com",
            "sohu.com", "lender.example","yeah.net","foxmail.com","icloud.com","live.com","msn.com","outlook.com","tom.com","vip.qq.com","zhihu.com","sogou.com"};


    public EmailTextView(Context context) {
        super(context);
        init();
    }

    public EmailTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmailTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化，创建并添加两个EditText到容器中
     * 重写onTextChanged方法，监测文字变化来改变mBgText
     */
    private void init() {
        setPadding(0, 0, 0, 0);
        mBgText = new EditText(getContext());
        mBgText.setEnabled(false);
        mBgText.setTextColor(0xFFDBDBDB);
        mBgText.setPadding(0, 0, 0, 0);
        mBgText.setFocusable(false);
        mBgText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mBgText.setSingleLine();
        mBgText.setSelectAllOnFocus(true);
        mBgText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mBgText.setFocusableInTouchMode(false);
        mFrontText = new EditText(getContext());
        mFrontText.setPadding(0, 0, 0, 0);
        mFrontText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mFrontText.setSingleLine();
        mFrontText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mFrontText.setSelectAllOnFocus(true);
        mFrontText.setBackgroundColor(Color.TRANSPARENT);
        mBgText.setBackgroundColor(Color.TRANSPARENT);
        mBgText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mFrontText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        // Both children fill the container and share zero padding and 20sp text, so the grey
        // completion lines up under the typed characters; the front field is added last and is
        // drawn on top.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mBgText.setLayoutParams(params);
        mFrontText.setLayoutParams(params);
        this.addView(mBgText);
        this.addView(mFrontText);
        // The view itself watches the front text; addTextChangedListener below only stores an
        // outer watcher for forwarding.
        mFrontText.addTextChangedListener(this);
        mFrontText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String bgText = String.valueOf(mBgText.getText().toString());
                if (!hasFocus) {
                    if (bgText.equals(mHintText)) {
                        mFrontText.setText("");
                    } else {
                        mFrontText.setText(String.valueOf(mBgText.getText().toString()));
                    }
                }
            }
        });

        mFrontText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // 下面两行代码是重点
        this.requestFocus();
        mFrontText.requestFocus();
    }

    public void setHintTextColor(int color) {
        mBgText.setTextColor(color);
    }

    public void setTextColor(int color) {
        mFrontText.setTextColor(color);
    }

    public void setHintText(CharSequence s) {
        this.mHintText = s;
        // The hint appears at once only if the back field is empty; otherwise it appears the next
        // time the input is cleared.
        if (mBgText.getText().length() == 0) {
            mBgText.setText(s);
        }
    }

    public void setImeOptions(int imeOptions) {
        mFrontText.setImeOptions(imeOptions);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (mTextWatcher != null) {
            mTextWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0) {
            mBgText.setText(mHintText);
        } else {
            String str = s.toString();
            // Only the first "@" counts, so for "a@b@c" the searched prefix is "b@c", which
            // matches no domain.
            mFirstAtIndex = str.indexOf("@");
            if (mFirstAtIndex < 0) {
                mBgText.setText(s + "@" + EMAILS[0]);
            } else {
                mBgText.setText(s.subSequence(0, mFirstAtIndex + 1) + findEmailSuffix(str.substring(mFirstAtIndex + 1)));
            }
        }
        // The outer watcher is called only after the back text has been updated.
        if (mTextWatcher != null) {
            mTextWatcher.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mTextWatcher != null) {
            mTextWatcher.afterTextChanged(s);
        }
    }

    /**
     * 根据邮箱的前缀查找最匹配的邮箱地址，如果没有找到，则返回输入的前缀
     *
     * @param start 输入@后面的邮箱前缀
     * @return 邮箱后缀
     */
    public String findEmailSuffix(String start) {
        // "yahoo.com" comes before "yahoo.com.cn", so "yaho" resolves to yahoo.com; only a prefix
        // that reaches "yahoo.com.c" selects the longer domain.
        for (String s : EMAILS) {
            if (s.startsWith(start)) {
                return s;
            }
        }
        // Returning the prefix unchanged makes the back text equal the typed text.
        return start;
    }

    public Editable getText() {
        return mFrontText.getText();
    }

    /**
     * 同时设置两编辑框文字
     *
     * @param cs
     */
    public void setText(CharSequence cs) {
        // The back text is set first, but the front change then fires onTextChanged, which
        // overwrites it with the computed suggestion.
        this.mBgText.setText(cs);
        mFrontText.setText(cs);
    }

    public void addTextChangedListener(TextWatcher tw) {
        // Replaces any earlier watcher, since only one outer watcher is kept.
        this.mTextWatcher = tw;
    }

    public void setTextSize(int sp) {
        mFrontText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        mBgText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * Returns the container's requestFocus result; the front field is asked for focus afterwards
     * in every case.
     */
    public boolean requestFocused() {
        boolean b = this.requestFocus();
        mFrontText.requestFocus();
        return b;
    }
}
