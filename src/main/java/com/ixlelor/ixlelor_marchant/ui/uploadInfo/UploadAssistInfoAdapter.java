/*
 * Shows the on-demand upload items held in the inherited items list, one UploadBean per row.
 * uploadWidgetStatus shows or hides each row's controls according to bean.status. Choosing
 * customer-provided sets status to 1 and redraws the list. The photo button and the row content
 * both open UploadPhotoActivity for a result, passing the bean and its position, so the hosting
 * activity receives the outcome under request code 13.
 */
package com.ixlelor.ixlelor_marchant.ui.uploadInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelor.baseAdapter.MBaseAdapter;
import com.ixlelor.ixlelor_marchant.R;

/**
 * 展示按需上传adapter
 */
public class UploadAssistInfoAdapter extends MBaseAdapter {


    /**
     * Takes an Activity because row clicks call startActivityForResult on the context.
     */
    public UploadAssistInfoAdapter(Activity context) {
        super(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are recycled: a new row inflates the layout and caches its views in a ViewHolder
        // tag, and a reused row reads the holder back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_upload_assist_info_layout, null);

            holder.tvShowUploadAssistField = (TextView) convertView.findViewById(R.id.tvShowUploadAssistField);
            holder.tvCustomerAssistUpload = (TextView) convertView.findViewById(R.id.tvCustomerAssistUpload);
            holder.tvBusinessAssistUpload = (TextView) convertView.findViewById(R.id.tvBusinessAssistUpload);
            holder.llCustomerAssistUpload = (LinearLayout) convertView.findViewById(R.id.llCustomerAssistUpload);
            holder.llAssistContent = (LinearLayout) convertView.findViewById(R.id.llAssistContent);
            holder.imgUploadAssistSuccess = (ImageView) convertView.findViewById(R.id.imgUploadAssistSuccess);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final UploadBean uploadBean = (UploadBean) items.get(position);
        // Listeners are set again on every bind so a recycled row acts on the bean now at this
        // position; the final copies let the listeners capture the bean and the position.
        final int poi = position;

        holder.tvShowUploadAssistField.setText(uploadBean.desc);
        // The business button is passed as the method's first TextView, so it is hidden in
        // statuses 1 and 2.
        uploadWidgetStatus(holder.tvBusinessAssistUpload, holder.tvCustomerAssistUpload, holder.llCustomerAssistUpload, holder.imgUploadAssistSuccess, uploadBean.status);

        //业务拍照
        holder.tvBusinessAssistUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UploadPhotoActivity.class);
                // Extras: the bean as a Parcelable, its row position as which_photo, and
                // upload_assist set to true to mark an on-demand item.
                intent.putExtra("upload_bean", uploadBean);
                intent.putExtra("which_photo", poi);
                intent.putExtra("upload_assist", true);
                context.startActivityForResult(intent, 13);
            }
        });

        //客户提供
        holder.tvCustomerAssistUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the bean changes here; notifyDataSetChanged rebinds the rows so
                // uploadWidgetStatus switches this one to the chosen layout.
                uploadBean.status = 1;
                uploadBean.isChoose = true;
                notifyDataSetChanged();
            }
        });

        //领取资料单次提交或 驳回修改
        holder.llAssistContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rebutted item with modify_flag 0 and can_revise 1 is refused with a toast. Any
                // other item opens the photo screen with the same extras as the business button,
                // packed in a Bundle.
                if (uploadBean.rebut_type == 1 && uploadBean.modify_flag == 0 && uploadBean.can_revise == 1) {
                    Toast.makeText(context, "该项不需要修改", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(context, UploadPhotoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("upload_bean", uploadBean);
                    bundle.putInt("which_photo", poi);
                    bundle.putBoolean("upload_assist", true);

                    intent.putExtras(bundle);

                    context.startActivityForResult(intent, 13);
                }
            }
        });


        return convertView;
    }

    class ViewHolder {
        TextView tvShowUploadAssistField, tvCustomerAssistUpload, tvBusinessAssistUpload;
        LinearLayout llCustomerAssistUpload, llAssistContent;
        ImageView imgUploadAssistSuccess;
    }


    //按需选择资料以后展示对应的控件
    private void uploadWidgetStatus(TextView tv_show_upload_field, TextView tv_customer_upload, LinearLayout ll_customer_upload, ImageView img_upload_success, int status) {
        // Status 0 shows both buttons, 1 shows the customer layout and 2 shows only the success
        // icon. Other values change nothing, so a recycled row keeps the visibility of the row it
        // showed before.
        switch (status) {
            case 0: //默认状态
                tv_show_upload_field.setVisibility(View.VISIBLE);
                tv_customer_upload.setVisibility(View.VISIBLE);
                ll_customer_upload.setVisibility(View.GONE);
                img_upload_success.setVisibility(View.GONE);
                break;

            case 1: //选择资料
                tv_show_upload_field.setVisibility(View.GONE);
                tv_customer_upload.setVisibility(View.GONE);
                ll_customer_upload.setVisibility(View.VISIBLE);
                img_upload_success.setVisibility(View.GONE);
                break;

            case 2:  //上传成功
                tv_show_upload_field.setVisibility(View.GONE);
                tv_customer_upload.setVisibility(View.GONE);
                ll_customer_upload.setVisibility(View.GONE);
                img_upload_success.setVisibility(View.VISIBLE);
                break;
        }
    }
}
