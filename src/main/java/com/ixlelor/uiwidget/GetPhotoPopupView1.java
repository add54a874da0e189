/*
 * Inflates the checkphoto1 layout into a PopupWindow that fills the window and offers camera,
 * album and cancel buttons. The placeholder view and the cancel button close the popup. The camera
 * and album buttons only pass the click to the listener stored at that moment, so callers decide
 * whether to dismiss. setOnCameraClick and setOnAlbumClick may be called at any time before the
 * tap.
 */
package com.ixlelor.uiwidget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixlelor.ixlelor_base.R;

/**
 * 选择照片方式弹框
 * - setOnCameraClick 对拍照处理
 * - setOnAlbumClick 相册
 */
public class GetPhotoPopupView1 {
    private PopupWindow photoPopupView;
    private View contentView;
    /**
     * Resource ids of the camera, album and cancel buttons in checkphoto1, in that order.
     */
    private int[] itmeid = {R.id.bt_from_camera1, R.id.bt_from_album1, R.id.bt_cancer1};
    private Context context;

    private View.OnClickListener onCameraClick;
    private View.OnClickListener onAlbumClick;

    public GetPhotoPopupView1(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        contentView = LayoutInflater.from(context).inflate(R.layout.checkphoto1, null);
        // The window is created with MATCH_PARENT width and height; a tap outside the buttons
        // closes it through the placeholder listener below.
        photoPopupView = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        photoPopupView.setOutsideTouchable(true);
        View v_placeholder = contentView.findViewById(R.id.v_placeholder1);
        v_placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        photoPopupView.setAnimationStyle(R.style.PopupAnimation);
        contentView.findViewById(R.id.bt_from_camera1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no camera listener is set, the tap has no effect and the popup remains
                // visible.
                if (onCameraClick != null) {
                    onCameraClick.onClick(v);
                }
            }
        });
        contentView.findViewById(R.id.bt_from_album1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAlbumClick != null) {
                    onAlbumClick.onClick(v);
                }
            }
        });
        contentView.findViewById(R.id.bt_cancer1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show() {
        // Placed with bottom gravity and zero offsets, using the popup's own content view as the
        // view passed to showAtLocation.
        photoPopupView.showAtLocation(photoPopupView.getContentView(), Gravity.BOTTOM, 0, 0);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        // Registered on the PopupWindow, so it fires for a placeholder tap, for cancel and for an
        // external dismiss call alike.
        photoPopupView.setOnDismissListener(onDismissListener);
    }

    public void dismiss() {
        photoPopupView.dismiss();
    }

    public void setOnCameraClick(View.OnClickListener onCameraClick) {
        this.onCameraClick = onCameraClick;
    }

    public void setOnAlbumClick(View.OnClickListener onAlbumClick) {
        // Read only when the album button is tapped, so replacing it takes effect on the next tap.
        this.onAlbumClick = onAlbumClick;
    }

    public boolean isShowing(){
        return photoPopupView.isShowing();
    }
}
