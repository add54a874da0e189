/*
 * Builds three full-screen popups and keeps their listeners and results on one shared instance.
 * deleteDialog asks for confirmation and reports a position, while cancelOrderDialog and
 * cancelApplyDialog each show a single-choice reason list. Every popup inflates a layout, slides
 * its inner ll_content in, shows itself centred and plays an exit animation when it closes. Each
 * dialog method and setter reads and writes through dialogUtil, so getInstance must have run
 * first, and a listener stays set until it is replaced. The chosen reason text and code go into
 * public fields, which the submit listener reads before the popup decides whether to close.
 */
package com.ixlelor.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlelor.baseAdapter.MBaseAdapter;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.ui.merchantManagement.CancelApplyReasonBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PopupWindowUtil {
    /**
     * Declared volatile for double-checked locking, so a thread that sees a non-null value also
     * sees a fully built instance. Because every method writes through this field and not through
     * this, all state lives on that one instance.
     */
    private static volatile PopupWindowUtil dialogUtil;

    private PopupWindowUtil() {

    }


    /**
     * The first null test skips the lock once the instance exists. The second test, made under the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static PopupWindowUtil getInstance() {
        if (dialogUtil == null) {
            synchronized (PopupWindowUtil.class) {
                if (dialogUtil == null) {
                    dialogUtil = new PopupWindowUtil();
                }
            }
        }
        return dialogUtil;
    }

    /**
     * OK passes position to deleteClick and then closes the popup. If no delete listener is set,
     * OK does nothing and the popup stays open. Cancel only closes.
     */
    public void deleteDialog(final Activity context, final int position, String content, String btnOK) {
        final View contentView = LayoutInflater.from(context).inflate(R.layout.activity_delete_popup, null);
        final PopupWindow popup = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popup.setOutsideTouchable(true);
        // A transparent background (colour 0), together with the outside-touchable and focusable
        // flags, lets the back key close the popup.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setFocusable(true);
        TextView tv_pop_ok = (TextView) contentView.findViewById(R.id.tv_pop_ok);
        TextView tv_pop_cancel = (TextView) contentView.findViewById(R.id.tv_pop_cancel);
        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
        tv_content.setText(content);
        tv_pop_ok.setText(btnOK);
        //删除确定
        final LinearLayout ll_content = (LinearLayout) contentView.findViewById(R.id.ll_content);
        // The entry animation is started on the inner layout before the popup is shown, and its
        // duration is forced to 500 ms whatever the animation resource says.
        Animation animation = AnimationUtils.loadAnimation(context,
                com.ixlelor.ixlelor_base.R.anim.popwindow_in);
        animation.setDuration(500);
        ll_content.startAnimation(animation);
        tv_pop_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        tv_pop_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the popup is created, so each popup reports the
                // position it was opened for, even if deleteDialog is called again later.
                if (dialogUtil.deleteClick != null) {
                    dialogUtil.deleteClick.onDeleteClick(position);
                    popup.dismiss();
                }

            }
        });

        popup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        // Every way of closing (cancel, OK, back key) ends here and plays the 500 ms exit
        // animation on the same inner layout.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Animation animation = AnimationUtils.loadAnimation(context,
                        com.ixlelor.ixlelor_base.R.anim.popwindow_out);
                animation.setDuration(500);
                ll_content.startAnimation(animation);
            }
        });

    }

    /**
     * The rows are the values of map, and the header shows headMsg. A selection stores the row
     * text in cancelReasonStr and its map key in cancelReasonCode. Submit calls
     * submitCancelReasonClick first and then closes only if a reason was picked.
     */
    public void cancelOrderDialog(final Activity context, String headMsg, final HashMap<String,String> map) {
        final View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_cancel_order_layout, null);
        final PopupWindow popup = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setFocusable(true);
        ListView lv_cancel_order_reason = (ListView) contentView.findViewById(R.id.lv_cancel_order_reason);
        TextView tv_head_info= (TextView) contentView.findViewById(R.id.tv_head_info);
        final LinearLayout ll_content = (LinearLayout) contentView.findViewById(R.id.ll_content);
        Animation animation = AnimationUtils.loadAnimation(context,
                com.ixlelor.ixlelor_base.R.anim.popwindow_in);
        animation.setDuration(500);
        ll_content.startAnimation(animation);



        tv_head_info.setText(headMsg);
        // Both fields are cleared each time the popup opens, so a choice from an earlier popup is
        // not read as the current one. The submit check depends on this empty starting value.
        dialogUtil.cancelReasonStr = dialogUtil.cancelReasonCode = "";
        CancelOrderAdapter cancelOrderApt = new CancelOrderAdapter(context);
        ArrayList<CancelReasonBean> crList = new ArrayList<CancelReasonBean>();
        // Rows follow HashMap iteration order, not insertion order, and every row starts
        // unselected. Only the values are shown, and the key is looked up again when a row is
        // chosen.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            CancelReasonBean  crBean=new CancelReasonBean();
            crBean.reason=entry.getValue().toString();
            crBean.isSelected=false;
            crList.add(crBean);
        }
        cancelOrderApt.AddItems(crList);
        lv_cancel_order_reason.setAdapter(cancelOrderApt);
        cancelOrderApt.setItemSelectedListener(new CancelOrderAdapter.MyOnItemClickListener() {
            @Override
            public void onItemSelected(String str) {
                // This is a reverse lookup by text. For example, with map {"3" -> "Out of stock"},
                // tapping "Out of stock" sets the code to "3". The loop does not stop at the first
                // match, so if two keys share the same text, the last match in iteration order
                // wins.
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    if(str.equals(entry.getValue())){
                        dialogUtil.cancelReasonStr = str;
                        dialogUtil.cancelReasonCode=entry.getKey().toString();
                    }
                    }


            }
        });
        TextView tv_cancel_dialog = (TextView) contentView.findViewById(R.id.tv_cancel_dialog);
        TextView tv_submit_dialog = (TextView) contentView.findViewById(R.id.tv_submit_dialog);

        tv_cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        tv_submit_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("tv_submit_dialog","==============>>");
                // Without a submitCancelReasonClick listener, submit does nothing. The listener
                // runs before the emptiness check, so it sees the current text and code; if
                // nothing is selected, it gets empty strings and the popup stays open.
                if (dialogUtil.submitCancelReasonClick != null) {
                    Log.d("tv_submit_dialog","=========111=====>>");
                    dialogUtil.submitCancelReasonClick.onClick(v);
                    // The popup closes only when cancelReasonStr is non-empty.
                    if (TextUtils.isEmpty(dialogUtil.cancelReasonStr)) {
                        Log.d("tv_submit_dialog","=======22222=======>>");
                    } else {
                        popup.dismiss();
                    }
                }

            }
        });
        popup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Animation animation = AnimationUtils.loadAnimation(context,
                        com.ixlelor.ixlelor_base.R.anim.popwindow_out);
                animation.setDuration(500);
                ll_content.startAnimation(animation);
            }
        });

    }

    /**
     * This follows the same flow as cancelOrderDialog, but each bean already carries reason and
     * reasonId, so no reverse lookup is needed. The caller's beans are modified: their isSelected
     * flags are cleared here and then set by taps.
     */
    public void cancelApplyDialog(final Activity context,String headMsg, final ArrayList<CancelApplyReasonBean> cancelApplyReasonBeans) {
        final View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_cancel_order_layout, null);
        final PopupWindow popup = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setFocusable(true);
        ListView lv_cancel_order_reason = (ListView) contentView.findViewById(R.id.lv_cancel_order_reason);
        TextView tv_head_info= (TextView) contentView.findViewById(R.id.tv_head_info);
        final LinearLayout ll_content = (LinearLayout) contentView.findViewById(R.id.ll_content);
        Animation animation = AnimationUtils.loadAnimation(context,
                com.ixlelor.ixlelor_base.R.anim.popwindow_in);
        animation.setDuration(500);
        ll_content.startAnimation(animation);

        tv_head_info.setText(headMsg);
        dialogUtil.cancelApplyReasonStr = dialogUtil.cancelApplyReasonCode = "";
        // Clearing the flags on the caller's list means a list reused from an earlier popup opens
        // with no row ticked, which matches the fields just emptied.
        for (CancelApplyReasonBean crBean : cancelApplyReasonBeans) {
            crBean.isSelected = false;
        }
        CancelApplyAdapter cancelOrderApt = new CancelApplyAdapter(context);
        cancelOrderApt.AddItems(cancelApplyReasonBeans);
        lv_cancel_order_reason.setAdapter(cancelOrderApt);
        cancelOrderApt.setItemSelectedListener(new CancelApplyAdapter.MyOnItemClickListener() {
            @Override
            public void onItemSelected(CancelApplyReasonBean crBean) {
                // The text and id are taken straight from the tapped bean.
                dialogUtil.cancelApplyReasonStr = crBean.reason;
                dialogUtil.cancelApplyReasonCode=crBean.reasonId;

            }
        });
        TextView tv_cancel_dialog = (TextView) contentView.findViewById(R.id.tv_cancel_dialog);
        TextView tv_submit_dialog = (TextView) contentView.findViewById(R.id.tv_submit_dialog);

        tv_cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        tv_submit_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogUtil.submitCancelApplyReasonClick != null) {
                    dialogUtil.submitCancelApplyReasonClick.onClick(v);
                    // The listener has already run, so it can read the fields. The popup stays
                    // open while no reason has been picked.
                    if (!TextUtils.isEmpty(dialogUtil.cancelApplyReasonStr)) {
                        popup.dismiss();
                    }
                }

            }
        });
        popup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Animation animation = AnimationUtils.loadAnimation(context,
                        com.ixlelor.ixlelor_base.R.anim.popwindow_out);
                animation.setDuration(500);
                ll_content.startAnimation(animation);
            }
        });

    }


    private View.OnClickListener submitCancelReasonClick;

    /**
     * Each of these setters stores the listener on the shared instance. It stays active for every
     * later popup of that kind until it is replaced, including popups opened from another screen.
     */
    public void setSubmitCancelReasonClick(View.OnClickListener submitCancelReasonClick) {
        dialogUtil.submitCancelReasonClick = submitCancelReasonClick;
    }

    private View.OnClickListener submitCancelApplyReasonClick;

    public void setSubmitCancelApplyReasonClick(View.OnClickListener submitCancelApplyReasonClick) {
        dialogUtil.submitCancelApplyReasonClick = submitCancelApplyReasonClick;
    }

    private  OnDeleteClickListener deleteClick;

    public void setDeleteClick(OnDeleteClickListener deleteClick) {
        dialogUtil.deleteClick = deleteClick;
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }

    /**
     * These results are public so that submit listeners can read them. Each reason dialog resets
     * its pair to "" when it opens.
     */
    public String cancelReasonStr = "";
    public String cancelReasonCode = "";
    public String cancelApplyReasonStr = "";
    public String cancelApplyReasonCode="";

    /**
     * getView inflates a fresh row on every call and ignores convertView. Each row shows the
     * reason text, hides its divider if it is the last row, and mirrors isSelected on btn_icon.
     */
    static class CancelOrderAdapter extends MBaseAdapter{
        public CancelOrderAdapter(Activity context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.lv_cancel_order_item_layout, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_cancel_order_reason_item);
            Button btn_icon = (Button) view.findViewById(R.id.btn_icon);
            View view1 = view.findViewById(R.id.line);
            final CancelReasonBean crBean = (CancelReasonBean) items.get(position);
            tv.setText(crBean.reason);
            // Rows are never reused, so every other row keeps the divider visible that comes from
            // the layout.
            if (position == items.size() - 1) {
                view1.setVisibility(View.GONE);
            }
            if (crBean.isSelected) {
                btn_icon.setSelected(true);
            } else {
                btn_icon.setSelected(false);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single choice: every row is cleared, the tapped row is marked, the listener
                    // gets its text, and the list is redrawn so only one icon shows as selected.
                    for (int i = 0; i < items.size(); i++) {
                        ((CancelReasonBean) items.get(i)).isSelected = false;
                    }
                    crBean.isSelected = true;
                    if(itemClickedListener!=null){
                        itemClickedListener.onItemSelected(crBean.reason);
                    }
                    notifyDataSetChanged();
                }
            });
            return view;
        }

        private MyOnItemClickListener  itemClickedListener;

        public void setItemSelectedListener(MyOnItemClickListener itemClickedListener) {
            this.itemClickedListener = itemClickedListener;
        }

        //自定义接口
        public interface MyOnItemClickListener {
            void onItemSelected(String  reason);
        }
    }

    /**
     * Same row building and single-choice logic as CancelOrderAdapter, but the items are
     * CancelApplyReasonBean and the listener receives the whole bean.
     */
    static class CancelApplyAdapter extends MBaseAdapter {
        public CancelApplyAdapter(Activity context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.lv_cancel_order_item_layout, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_cancel_order_reason_item);
            Button btn_icon = (Button) view.findViewById(R.id.btn_icon);
            View view1 = view.findViewById(R.id.line);
            final CancelApplyReasonBean crBean = (CancelApplyReasonBean) items.get(position);
            tv.setText(crBean.reason);
            if (position == items.size() - 1) {
                view1.setVisibility(View.GONE);
            }
            if (crBean.isSelected) {
                btn_icon.setSelected(true);
            } else {
                btn_icon.setSelected(false);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < items.size(); i++) {
                        ((CancelApplyReasonBean) items.get(i)).isSelected = false;
                    }
                    crBean.isSelected = true;
                    if (itemClickedListener != null) {
                        itemClickedListener.onItemSelected(crBean);
                    }
                    notifyDataSetChanged();
                }
            });
            return view;
        }

        private MyOnItemClickListener  itemClickedListener;

        public void setItemSelectedListener(MyOnItemClickListener itemClickedListener) {
            this.itemClickedListener = itemClickedListener;
        }

        //自定义接口
        public interface MyOnItemClickListener {
            void onItemSelected(CancelApplyReasonBean reason);
        }
    }
}
