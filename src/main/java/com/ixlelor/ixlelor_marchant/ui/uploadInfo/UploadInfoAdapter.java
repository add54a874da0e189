/*
 * Binds each UploadBean in the inherited items list to one row of the upload list. Each row shows
 * the bean's description, an optional group title, and button visibility chosen by the bean's
 * status. Tapping the business button or the row body opens UploadContactsActivity when the field
 * is contact_info, and UploadPhotoActivity otherwise; it passes the bean and its position and asks
 * the hosting activity for a result with request code 13. Tapping the customer button marks the
 * bean as in progress, redraws the whole list and then tells the single registered
 * OnCustomerUploadListener.
 */
package com.ixlelor.ixlelor_marchant.ui.uploadInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelor.baseAdapter.MBaseAdapter;
import com.ixlelor.ixlelor_marchant.R;

public class UploadInfoAdapter extends MBaseAdapter {
    int userType;
    /**
     * Single listener slot that stays null until setOnCustomerUploadListener is called; the
     * customer click skips notification while it is null.
     */
    OnCustomerUploadListener onCustomerUploadListener;

    public UploadInfoAdapter(Activity context, int userType) {
        super(context);
        this.userType = userType;
    }

    @Override
    public int getCount() {
        // The row count follows items directly, so each index the list asks for is cast to
        // UploadBean in getView.
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row inflates the layout once and caches its child views in a ViewHolder kept as
        // the view's tag. A recycled row reuses that holder, so any visibility set for an earlier
        // bean persists unless it is set again below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_upload_info_layout, null);
            holder.tvShowUploadField = (TextView) convertView.findViewById(R.id.tvShowUploadField);
            holder.tvCustomerUpload = (TextView) convertView.findViewById(R.id.tvCustomerUpload);
            holder.tvBusinessUpload = (TextView) convertView.findViewById(R.id.tvBusinessUpload);

            holder.llGroupTitle = (LinearLayout) convertView.findViewById(R.id.llGroupTitle);
            holder.tvGroupTitle = (TextView) convertView.findViewById(R.id.tvGroupTitle);
            holder.llCustomerUpload = (LinearLayout) convertView.findViewById(R.id.llCustomerUpload);
            holder.llContent = (LinearLayout) convertView.findViewById(R.id.llContent);
            holder.ivGroupTitle = (ImageView) convertView.findViewById(R.id.ivGroupTitle);

            holder.imgUploadSuccess = (ImageView) convertView.findViewById(R.id.imgUploadSuccess);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The final copies let the click listeners capture this row's position and bean. Listeners
        // are reassigned on every bind, so a recycled row acts on the bean it currently shows.
        final int poi = position;
        final UploadBean uploadBean = (UploadBean) items.get(position);
        holder.tvShowUploadField.setText(uploadBean.desc);
        // Customer button visibility is set first. uploadWidgetStatus runs afterwards and hides
        // the button again for status 1 and 2, while status 0 leaves this choice in place.
        if (uploadBean.user_can_op == 0) {
            holder.tvCustomerUpload.setVisibility(View.GONE);
        } else if (uploadBean.user_can_op == 1) {
            holder.tvCustomerUpload.setVisibility(View.VISIBLE);
        }

        // Only beans with showTitle get the header bar. Inside it, the icon is hidden when the
        // title is null or empty, so a header with title "" shows the bar without the icon.
        if (uploadBean.showTitle) {
            holder.llGroupTitle.setVisibility(View.VISIBLE);
            holder.tvGroupTitle.setText(uploadBean.title);
            if (uploadBean.title == null || uploadBean.title.equals("")) {
                holder.ivGroupTitle.setVisibility(View.GONE);
            } else {
                holder.ivGroupTitle.setVisibility(View.VISIBLE);
            }

        } else {
            holder.llGroupTitle.setVisibility(View.GONE);
        }
        // The first argument is the business upload button; the method hides it once status is 1
        // or 2.
        uploadWidgetStatus(holder.tvBusinessUpload, holder.tvCustomerUpload, holder.llCustomerUpload, holder
                .imgUploadSuccess, uploadBean.status);

        holder.tvBusinessUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // Contact information has its own screen and every other field is treated as a
                // photo upload. The row index goes under which_photo so the returned result can be
                // matched to this row.
                if ("contact_info".equals(uploadBean.field)) {
                    intent = new Intent(context, UploadContactsActivity.class);
                } else {
                    intent = new Intent(context, UploadPhotoActivity.class);
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("upload_bean", uploadBean);
                bundle.putInt("which_photo", poi);
                intent.putExtras(bundle);
                Log.d("UploadInfoAdapter", "=WHICH_PHOTO=>" + poi + "==desc=>" + uploadBean.desc +
                        "==isChoose==>" + uploadBean.isChoose);
                context.startActivityForResult(intent, 13);
            }
        });

        holder.tvCustomerUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 1 makes uploadWidgetStatus show only the in-progress layout. Notifying
                // the adapter redraws all rows before the listener is told.
                uploadBean.status = 1;
                uploadBean.isChoose = true;
                UploadInfoAdapter.this.notifyDataSetChanged();
                if (onCustomerUploadListener != null) {
                    onCustomerUploadListener.onCustomerUploadClick();
                }
            }
        });

        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bean with rebut_type 1, modify_flag 0 and can_revise 1 only gets a toast and
                // opens nothing. Any other combination opens the same screens as the business
                // button and also passes group_id.
                if (uploadBean.rebut_type == 1 && uploadBean.modify_flag == 0 && uploadBean
                        .can_revise == 1) {
                    Toast.makeText(context, "该项不需要修改", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = null;
                    if ("contact_info".equals(uploadBean.field)) {
                        intent = new Intent(context, UploadContactsActivity.class);
                    } else {
                        intent = new Intent(context, UploadPhotoActivity.class);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("upload_bean", uploadBean);
                    bundle.putInt("which_photo", poi);
                    bundle.putInt("group_id", uploadBean.group_id);
                    intent.putExtras(bundle);
                    context.startActivityForResult(intent, 13);
                }
            }
        });

        return convertView;

    }

    /**
     * 改变上传按钮的状态:
     * 0:未上传，显示：上传按钮
     * 1.选择了客户上传，显示：上传中
     * 2.客户上传成功，显示：上传成功
     */
    private void uploadWidgetStatus(TextView tv_show_upload_field, TextView tv_customer_upload, LinearLayout
            ll_customer_upload,
                                    ImageView img_upload_success, int status) {
        // Status 0 shows the business button and hides the progress and success views; 1 shows
        // only the progress layout; 2 shows only the success icon. Other values change nothing, so
        // the row keeps what it last displayed.
        switch (status) {
            case 0:
                tv_show_upload_field.setVisibility(View.VISIBLE);
                ll_customer_upload.setVisibility(View.GONE);
                img_upload_success.setVisibility(View.GONE);
                break;
            case 1:
                tv_show_upload_field.setVisibility(View.GONE);
                tv_customer_upload.setVisibility(View.GONE);
                ll_customer_upload.setVisibility(View.VISIBLE);
                img_upload_success.setVisibility(View.GONE);
                break;
            case 2:
                tv_show_upload_field.setVisibility(View.GONE);
                tv_customer_upload.setVisibility(View.GONE);
                ll_customer_upload.setVisibility(View.GONE);
                img_upload_success.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * Holds a row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView tvShowUploadField;//显示上传什么材料
        TextView tvCustomerUpload;
        TextView tvBusinessUpload;
        TextView tvGroupTitle;
        LinearLayout llGroupTitle;
        LinearLayout llCustomerUpload;
        LinearLayout llContent;
        ImageView ivGroupTitle;//消息提示
        ImageView imgUploadSuccess;//上传成功ICON
    }

    /**
     * 客户上传监听
     */
    public void setOnCustomerUploadListener(OnCustomerUploadListener onCustomerUploadListener) {
        // Replaces any earlier listener; passing null stops notifications.
        this.onCustomerUploadListener = onCustomerUploadListener;
    }

    public interface OnCustomerUploadListener {
        void onCustomerUploadClick();
    }

}
