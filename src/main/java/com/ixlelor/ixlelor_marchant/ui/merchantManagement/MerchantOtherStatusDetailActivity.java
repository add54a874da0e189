/*
 * Shows one merchant passed in the intent as a parcelable, along with its image, and lets the user
 * withdraw the application. Tapping the cancel button fetches the cancel reasons once, then opens
 * a dialog from PopupWindowUtil. The dialog's submit button is routed back to this activity's
 * onClick, which sends merchCancel. On success the screen returns result 27 to the list screen and
 * finishes.
 */
package com.ixlelor.ixlelor_marchant.ui.merchantManagement;

import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.ixlelor_marchant.base.BaseJsonItems;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetConst;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.tools.UpdateAgent;
import com.ixlelor.widget.PopupWindowUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MerchantOtherStatusDetailActivity extends BaseActivity implements View.OnClickListener {

    TextView tvDetailPointsMerchantsCompanyName;
    TextView tvDetailPointsMerchantsName;
    TextView tvDetailOperatingStatus;
    TextView tvDetailPointsMerchantsPhone;
    ImageView tvDetailPointsMerchantsUrl;
    TextView  tvCancelRequest;
    /**
     * Set from the c_merch_bean extra in controller. Its merch_id is sent in the cancel request.
     */
    MerchantBean merchantBean;
    private NormalJsonSceneBase sceneBaseCancelReason;
    private NormalJsonSceneBase sceneBaseCancelApply;

    boolean showCancelApplyBtn = false;
    /**
     * Set from the merch_list_position extra and sent back with result 27. The list screen passes
     * this extra only for status 200 and 210.
     */
    int position = -1;


    @Override
    public void setContentView() {
        setLoadContentView(R.layout.activity_merchant_otherstatus_detail_layout);
    }

    @Override
    public void initView() {
        tv_head.setText(R.string.ban_merch_manager);

        tvDetailPointsMerchantsCompanyName = (TextView) findViewById(R.id.tvDetailPointsMerchantsCompanyName);
        tvDetailPointsMerchantsName = (TextView) findViewById(R.id.tvDetailPointsMerchantsName);
        tvDetailOperatingStatus = (TextView) findViewById(R.id.tvDetailOperatingStatus);
        tvCancelRequest = (TextView) findViewById(R.id.tvCancelRequest);

        tvDetailPointsMerchantsUrl = (ImageView) findViewById(R.id.tvDetailPointsMerchantsUrl);
        tvCancelRequest.setOnClickListener(this);
    }

    @Override
    public void controller() {

        // This registers the activity as the dialog's submit handler. It must happen before the
        // dialog opens, otherwise tv_submit_dialog clicks never reach onClick.
        PopupWindowUtil.getInstance().setSubmitCancelApplyReasonClick(this); //设置取消申请提交按钮的事件

        // Only the list screen sets show_cancel_apply to true, and only for the statuses that
        // allow a cancel. That value alone decides whether tvCancelRequest is shown.
        showCancelApplyBtn = getBooleanByKey("show_cancel_apply");
        merchantBean = (MerchantBean) getObjByParceable("c_merch_bean");
        position = getIntByKey("merch_list_position");
        Log.d("merch_name","==>"+merchantBean.merch_name);

        tvDetailPointsMerchantsCompanyName.setText(merchantBean.merch_name);
        tvDetailPointsMerchantsName.setText(merchantBean.name+ Html.fromHtml("&nbsp&nbsp&nbsp&nbsp&nbsp")+merchantBean.mobile);
        Log.d("merchUrl", "==>>>"+merchantBean.merchUrl);
        tvDetailOperatingStatus.setText(merchantBean.approval_status_dec);
        // The image loads asynchronously from merchUrl into the ImageView.
        ImageLoader.getInstance().displayImage(merchantBean.merchUrl,tvDetailPointsMerchantsUrl);

        if (!showCancelApplyBtn){
            tvCancelRequest.setVisibility(View.GONE);
        }else {
            tvCancelRequest.setVisibility(View.VISIBLE);
        }

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return:
                finish();
                break;

            case R.id.rl_toast_update: //点击升级
                showProgressBar();
                UpdateAgent.checkUpdate(MerchantOtherStatusDetailActivity.this, true);
                dismissProgressBar();
                break;
            case R.id.tvCancelRequest: //取消申请
                // The reason list is a static field, so after one successful fetch it stays
                // filled. Later taps, even from another detail screen, open the dialog at once
                // without a request.
                if (CancelApplyReasonJsonItems.cancelApplyReasonBeans.size() == 0) {
                    showProgressBar();
                    sceneBaseCancelReason = new NormalJsonSceneBase();
                    sceneBaseCancelReason.doScene(MerchantOtherStatusDetailActivity.this, new CancelApplyReasonJsonItems(), "common", "action", "merchCancelReason");
                } else {
                    PopupWindowUtil.getInstance().cancelApplyDialog(MerchantOtherStatusDetailActivity.this, "确定要取消分店入驻申请吗？", CancelApplyReasonJsonItems.cancelApplyReasonBeans);
                }
                break;
            case R.id.tv_submit_dialog: //提交取消申请的原因
                // Both the reason text and its code are read from the shared PopupWindowUtil
                // instance, where the dialog stored the user's choice.
                String reason = PopupWindowUtil.getInstance().cancelApplyReasonStr;
                final String reasonCode = PopupWindowUtil.getInstance().cancelApplyReasonCode;
                Log.d("tv_submit_dialog","===>>"+reason);

                // The request is sent only when isEmpty returns false for the chosen reason. The
                // string passed with it is the message for an empty reason.
                if (!isEmpty(reason, getString(R.string.str_cancel_apply_reason))) {
                    showProgressBar();
                    sceneBaseCancelApply = new NormalJsonSceneBase();
                    // This request is matched by sceneBaseCancelApply's id in OnSuccess and
                    // OnFailed, which dismiss the progress bar shown above.
                    sceneBaseCancelApply.doScene(this, new BaseJsonItems(), "user", "action", "merchCancel", "c_merch_id", merchantBean.merch_id,
                            "reason_id", reasonCode, "reason", reason);
                }

            default:
                break;
        }
    }

    @Override
    public void OnFailed(int status, String info, NetSceneBase netScene) {
        // A failed cancel request or reason fetch dismisses the progress bar here. Status 19002072
        // from any other request switches to load status 3.
        if (sceneBaseCancelApply != null && netScene.getId() == sceneBaseCancelApply.getId()){
            dismissProgressBar();
            toastShort("取消申请 失败");
        }else if (NetConst.NEED_UPDATE == status) { //说明需要升级
            initLoadStatus(3);
        }
        if (sceneBaseCancelReason != null && netScene.getId() == sceneBaseCancelReason.getId()) {
            dismissProgressBar();
            toastShort(info);
        }
    }

    @Override
    public void OnSuccess(BaseJsonItem data, NetSceneBase netScene) {
        // When the reason fetch succeeds, the dialog opens with the static list that the
        // CancelApplyReasonJsonItems request filled.
        if (sceneBaseCancelReason != null && netScene.getId() == sceneBaseCancelReason.getId()) {
            dismissProgressBar();
            PopupWindowUtil.getInstance().cancelApplyDialog(MerchantOtherStatusDetailActivity.this, "确定要取消分店入驻申请吗？", CancelApplyReasonJsonItems.cancelApplyReasonBeans);
        } else if (sceneBaseCancelApply != null && netScene.getId() == sceneBaseCancelApply.getId()){
            dismissProgressBar();
            toastShort("取消申请 成功");
            // The intent only carries the position back as a result extra; it does not start the
            // list screen.
            Intent intent = new Intent(this,MerchantManagementActivity.class);
            intent.putExtra("merch_list_position",position);
            // Result code 27 makes MerchantManagementActivity reload its list from the first page.
            setResult(27,intent);
            finish();
        }
    }
}
