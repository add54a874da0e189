/*
 * A full-screen popup that asks for a query code and opens a web page for that code. The
 * constructor inflates the layout, routes the OK, cancel and clear-icon clicks to onClick, and
 * shows or hides the clear icon as the text changes. OK with a non-empty code starts
 * WebViewActivity with a URL built from the URL-encoded code. Cancel notifies the optional
 * OnDismissDialog listener and then dismisses. Callers construct it with a Context and call
 * show(), which places it centered over its own root view.
 */
package com.ixlelor.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.ui.mywebview.WebViewActivity;
import com.ixlelor.parser.UrlFactory;
import com.ixlelor.staticvariable.StaticVariable;

/**
 * 签约进度查询
 */
public class CheckSignProgressDialog extends PopupWindow implements View.OnClickListener {

    /**
     * Inflated layout that serves as the popup's content and as the parent view passed to
     * showAtLocation in show().
     */
    private final View rootView;

    private TextView tv_ok;

    private TextView tv_cancel;

    private EditText et_sign_code;

    private ImageView img_clear_input;

    /**
     * Optional listener; only the cancel button calls it.
     */
    private OnDismissDialog onDismissDialog;

    private Context context;

    public CheckSignProgressDialog(Context context) {
        super(context, null, R.style.ProxyPopupAnimation);
        rootView = LayoutInflater.from(context).inflate(R.layout.activity_dialog_check_sign_progress, null, false);
        tv_ok = (TextView) rootView.findViewById(R.id.tv_ok);
        tv_cancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        et_sign_code = (EditText) rootView.findViewById(R.id.et_sign_code);
        img_clear_input = (ImageView) rootView.findViewById(R.id.img_clear_input);

        this.setAnimationStyle(R.style.ProxyPopupAnimation);
        this.setContentView(rootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // PopupWindow handles outside touches and the back key through its background, so an empty
        // BitmapDrawable is set to let those dismiss the popup.
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());

        // A click that reaches the root view dismisses the popup without calling onDismissDialog,
        // unlike the cancel button.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckSignProgressDialog.this.dismiss();
            }
        });

        tv_ok.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        img_clear_input.setOnClickListener(this);
        et_sign_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the icon's space, so the input field does not
                // shift as the first character is typed or the last removed.
                img_clear_input.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        // Kept for the Toast and for starting the web page activity in onClick.
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {

            case R.id.img_clear_input:
                // Clearing the text fires the watcher above, which hides the clear icon again.
                et_sign_code.setText("");
                break;

            case R.id.tv_ok:
                String str_sign_code = et_sign_code.getText().toString();
                // An empty code only shows a toast; the popup stays open for another try.
                if (TextUtils.isEmpty(str_sign_code)) {
                    Toast.makeText(context, "查询码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    intent = new Intent(context, WebViewActivity.class);
                    // The entered code, URL-encoded, becomes the query_code parameter, followed by the
                    // shared suffix. The popup is not dismissed after the page starts.
                    intent.putExtra("url", "http://b.merchant.example/m/progress/index.html?query_code=" + UrlFactory.getURLEncoderStr(str_sign_code) + StaticVariable.SUFFIX_STRING2);
                    // Passed to WebViewActivity together with the URL.
                    intent.putExtra("isHaveRightButton", true);
                    context.startActivity(intent);
                }
                break;

            case R.id.tv_cancel:
                // The listener runs before dismiss(), so it sees the popup still showing.
                if (onDismissDialog != null) {
                    onDismissDialog.onDismiss();
                }

                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * 显示Dialog
     */
    public final void show() {
        showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Passing null is allowed; cancel then just dismisses.
     */
    public void setOnDismissDialog(OnDismissDialog onDismissDialog) {
        this.onDismissDialog = onDismissDialog;
    }

    public interface OnDismissDialog {
        public void onDismiss();
    }
}
