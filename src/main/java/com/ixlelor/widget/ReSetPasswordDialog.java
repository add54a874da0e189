/*
 * Shows a full-screen confirmation popup with a title and OK and cancel buttons. What OK does
 * depends on dialogHandlerType. Type 1 sends a password-change request for merchantBean.merch_id
 * and reports the result to dialogHandler as message 1 on success or 4 on failure. Type 2 sends
 * message 3, and any other type sends message 2. Both buttons call the optional onDismissDialog
 * callback and then close the popup.
 */
package com.ixlelor.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseJsonItems;
import com.ixlelor.ixlelor_marchant.ui.accountManager.ShopInfoBean;
import com.ixlelor.ixlelor_marchant.ui.merchantManagement.MerchantBean;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.network.OnSceneCallBack;
import com.ixlelor.parser.NormalJsonSceneBase;

/**
 * The class is its own click handler and its own network callback, so the request it starts
 * reports back to OnFailed and OnSuccess on this object.
 */
public class ReSetPasswordDialog extends PopupWindow implements View.OnClickListener, OnSceneCallBack {
    private final View rootView;

    private TextView tvDialogTitle;
    private TextView tvOk;
    private TextView tvCancel;
    private Context context;
    private Handler dialogHandler;
    private int dialogHandlerType;
    MerchantBean merchantBean;
    ShopInfoBean shopInfoBean;

    private NormalJsonSceneBase reSetPasswordSceneBase;

    /**
     * This constructor keeps the button texts from the layout. It is the only one that stores
     * merchantBean, which type 1 reads when OK is tapped.
     */
    public ReSetPasswordDialog(Context context, String title , int dialogHandlerType, Handler dialogHandler, MerchantBean merchantBean) {
        super(context, null, R.style.ProxyPopupAnimation);
        rootView = LayoutInflater.from(context).inflate(R.layout.activity_reset_password_dialog, null, false);
        tvOk = (TextView) rootView.findViewById(R.id.tv_ok);
        tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        tvDialogTitle= (TextView) rootView.findViewById(R.id.tv_dialog_title);
        tvDialogTitle.setText(title);
        this.setAnimationStyle(R.style.ProxyPopupAnimation);
        setContentView(rootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);

        this.setOutsideTouchable(true);
        // An empty BitmapDrawable background, together with the outside-touchable and focusable
        // flags, lets the back key close the popup.
        this.setBackgroundDrawable(new BitmapDrawable());
        // The root view fills the screen, so any tap that no child handles closes the popup. This
        // path does not call onDismissDialog.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        this.context=context;
        this.dialogHandler=dialogHandler;
        this.dialogHandlerType = dialogHandlerType;
        this.merchantBean =merchantBean;
    }
    /**
     * This constructor sets custom button texts but leaves merchantBean null.
     */
    public ReSetPasswordDialog(Context context, String title,String tvOkDec,String tvCancelDec, int dialogHandlerType, Handler dialogHandler) {
        super(context, null, R.style.ProxyPopupAnimation);
        rootView = LayoutInflater.from(context).inflate(R.layout.activity_reset_password_dialog, null, false);
        tvOk = (TextView) rootView.findViewById(R.id.tv_ok);
        tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        tvDialogTitle= (TextView) rootView.findViewById(R.id.tv_dialog_title);
        tvDialogTitle.setText(title);
        tvOk.setText(tvOkDec);
        tvCancel.setText(tvCancelDec);
        this.setAnimationStyle(R.style.ProxyPopupAnimation);
        setContentView(rootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);

        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        this.context=context;
        this.dialogHandler=dialogHandler;
        this.dialogHandlerType = dialogHandlerType;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (onDismissDialog!=null)
                onDismissDialog.onDismiss();
                dismiss();
                break;
            case R.id.tv_ok:
                // Example: type 2 sends only message 3 and starts no request. Type 0 or any other
                // value not listed sends message 2.
                switch (dialogHandlerType){
                    case 1:
                        reSetPasswordSceneBase = new NormalJsonSceneBase();
                        // Arguments after the result item are key/value pairs: "action" is
                        // "modifyChildMerchPasswd" and "c_merch_id" is the merchant id.
                        reSetPasswordSceneBase.doScene(this, new BaseJsonItems(), "user",
                                "action", "modifyChildMerchPasswd",
                                "c_merch_id", merchantBean.merch_id);
                        break;
                    case 2:
                        dialogHandler.sendEmptyMessage(3);
                        break;
                    default:
                        dialogHandler.sendEmptyMessage(2);
                        break;
                }
                // The popup closes right after the request starts. The reply still reaches
                // OnSuccess or OnFailed, because the callback is this object and not the window.
                if (onDismissDialog!=null)
                onDismissDialog.onDismiss();
                dismiss();
                break;
        }
    }

    public final void show() {

        showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void OnFailed(int status, String info, NetSceneBase netSceneBase) {
        // The id check ignores results from other requests. The null check covers callbacks that
        // arrive before OK has created the request.
        if (reSetPasswordSceneBase!=null &&netSceneBase.getId() == reSetPasswordSceneBase.getId()){
            dialogHandler.sendEmptyMessage(4);
        }
    }

    @Override
    public void OnSuccess(BaseJsonItem baseJsonItem, NetSceneBase netSceneBase) {
        if (reSetPasswordSceneBase!=null &&netSceneBase.getId() == reSetPasswordSceneBase.getId()){
            dialogHandler.sendEmptyMessage(1);
        }
    }

    private OnDismissDialog onDismissDialog ;

    /**
     * Optional. It is called on cancel and on OK, but not when a tap on the root view or the back
     * key closes the popup.
     */
    public void setOnDismissDialog(OnDismissDialog onDismissDialog) {
        this.onDismissDialog = onDismissDialog;
    }

    public interface OnDismissDialog{
        void onDismiss();
    }
}
