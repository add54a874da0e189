/*
 * Shows one coupon batch and lets the merchant stop or reactivate it. controller reads the coupon
 * "index" extra and sends the detail query. Every request passes this activity as the callback,
 * and OnSuccess and OnFailed tell the three request kinds apart by comparing the responding
 * scene's id with the stored scene objects. A successful detail response replaces couponsListBean
 * and fills the views in setData. A successful stop or activate response flips the image and the
 * local use_status, so the next tap sends the opposite request.
 */
package com.ixlelor.ixlelor_marchant.ui.coupons;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.ixlelor_marchant.base.BaseJsonItems;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetConst;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.tools.UpdateAgent;

/**
 * 功能描述：优惠券详情
 */
public class CouponsDetailActivity extends BaseActivity {

    TextView tvAmountContent;
    TextView tvUseLimitAmountContent;
    TextView tvValidDaysContent;
    TextView tvReceiveNumberLimitContent;
    TextView tvInstructionContent;
    TextView tvReceiveAmountLimitContent;
    TextView tvReceiveTypeContent;
    TextView tvReceiveNumberContent;
    TextView tvUseNumberContent;
    TextView tvUseDiscoutAmountContent;

    ImageView ivStopCoupons;

    LinearLayout rlReceiveAmountLimit;

    /**
     * Starts empty and is replaced by the parsed detail. Its use_status decides both the button
     * image and which action a tap sends.
     */
    CouponsListBean couponsListBean = new CouponsListBean();

    /**
     * Recreated on every load, so the callbacks match only the latest detail request's id.
     */
    private NormalJsonSceneBase sceneBaseMyCouponsDetail;

    /**
     * Each of these stays null until its action is first sent, and the null checks in the
     * callbacks rely on that.
     */
    private NormalJsonSceneBase merchDiscountInfoDel;
    private NormalJsonSceneBase merchDiscountInfoActive;

    /**
     * Coupon identifier taken from the intent. It is sent unchanged as the "index" parameter of
     * the query, stop and activate requests.
     */
    String index = "";

    @Override
    public void setContentView() {
        setLoadContentView(R.layout.activity_coupons_detail);
        // The same status 4 is set again before each reload from the retry views.
        initLoadStatus(4);
    }

    @Override
    public void initView() {
        tv_head.setText("优惠券详情 ");

        tvAmountContent = (TextView) findViewById(R.id.tvAmountContent);
        tvUseLimitAmountContent = (TextView) findViewById(R.id.tvUseLimitAmountContent);
        tvValidDaysContent = (TextView) findViewById(R.id.tvValidDaysContent);
        tvReceiveNumberLimitContent = (TextView) findViewById(R.id.tvReceiveNumberLimitContent);
        tvInstructionContent = (TextView) findViewById(R.id.tvInstructionContent);
        tvReceiveAmountLimitContent = (TextView) findViewById(R.id.tvReceiveAmountLimitContent);
        tvReceiveTypeContent = (TextView) findViewById(R.id.tvReceiveTypeContent);
        tvReceiveNumberContent = (TextView) findViewById(R.id.tvReceiveNumberContent);
        tvUseNumberContent = (TextView) findViewById(R.id.tvUseNumberContent);
        tvUseDiscoutAmountContent = (TextView) findViewById(R.id.tvUseDiscoutAmountContent);

        ivStopCoupons = (ImageView) findViewById(R.id.ivStopCoupons);
        rlReceiveAmountLimit = (LinearLayout) findViewById(R.id.rlReceiveAmountLimit);

        ivStopCoupons.setOnClickListener(this);
    }

    @Override
    public void controller() {

        index = getStringByKey("index");

        reLoadData();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return:

                finish();

                break;
            case R.id.rl_toast_update:

                showProgressBar();
                UpdateAgent.checkUpdate(this, true);
                dismissProgressBar();
                break;
            // Both retry views reset the load status and repeat the detail query in the same way.
            case R.id.rl_reload_net:
                initLoadStatus(4);
                reLoadData();
                break;
            case R.id.rl_reload_data:
                initLoadStatus(4);
                reLoadData();
                break;
            case R.id.ivStopCoupons:


                // "1" sends merchDiscountInfoDel with a progress bar shown, and "0" sends
                // merchDiscountInfoActive. Any other value sends nothing.
                if (couponsListBean.use_status.equals("1")) {
                    showProgressBar();
                    merchDiscountInfoDel = new NormalJsonSceneBase();
                    merchDiscountInfoDel.doScene(this, new BaseJsonItems(), "discount",
                            "action",
                            "merchDiscountInfoDel",
                            "index", index);

                } else if (couponsListBean.use_status.equals("0")) {

                    merchDiscountInfoActive = new NormalJsonSceneBase();
                    merchDiscountInfoActive.doScene(this, new BaseJsonItems(), "discount",
                            "action",
                            "merchDiscountInfoActive",
                            "index", index);
                }

                break;
            default:
                break;
        }
    }

    private void reLoadData() {
        sceneBaseMyCouponsDetail = new NormalJsonSceneBase();
        // Asks the discount service, with action merchDiscountInfoQueryByMerchId, for this
        // coupon's details. The reply is parsed into MyCouponsDetailJsonItems and arrives in
        // OnSuccess.
        sceneBaseMyCouponsDetail.doScene(this, new MyCouponsDetailJsonItems(), "discount",
                "action",
                "merchDiscountInfoQueryByMerchId",
                "index", index);
    }

    @Override
    public void OnFailed(int status, String info, NetSceneBase netScene) {

        // The server's message is toasted for every failed request, before the request-specific
        // handling below.
        toastShort(info);

        if (sceneBaseMyCouponsDetail != null && netScene.getId() == sceneBaseMyCouponsDetail.getId()) {

            setHintMessage(getString(R.string.load_fail));
            initLoadStatus(1);

        }

        if (merchDiscountInfoDel != null && netScene.getId() == merchDiscountInfoDel.getId()) {
            dismissProgressBar();
            toastShort("优惠券停发失败");
        }

        if (merchDiscountInfoActive != null && netScene.getId() == merchDiscountInfoActive.getId()) {
            dismissProgressBar();
            toastShort("优惠券激活失败");
        }


        // These status checks run after the per-request blocks and override their load status. For
        // a detail query that fails with NetConnectError, status 1 is set first and then 2.
        if (NetConst.NEED_UPDATE == status) {
            initLoadStatus(3);
        }

        if (NetConst.NetConnectError == status) {

            setHintMessage(getString(R.string.load_fail));
            initLoadStatus(2);
        }

        if (NetConst.NEED_UPDATE == status) {
            initLoadStatus(3);
        }


    }

    @Override
    public void OnSuccess(BaseJsonItem data, NetSceneBase netScene) {

        //请求优惠券详情
        if (sceneBaseMyCouponsDetail != null && netScene.getId() == sceneBaseMyCouponsDetail.getId()) {

            initLoadStatus(0);

            couponsListBean = ((MyCouponsDetailJsonItems) data).couponsListBean;

            setData();

        } else if (merchDiscountInfoDel != null && netScene.getId() == merchDiscountInfoDel.getId()) {

            dismissProgressBar();
            ivStopCoupons.setBackgroundResource(R.drawable.tb_blocked_on);
            toastShort("优惠券停发成功");
            // Keeping use_status in step with the server lets the next tap on ivStopCoupons send
            // the activate request without reloading.
            couponsListBean.use_status="0";

        } else if (merchDiscountInfoActive != null && netScene.getId() == merchDiscountInfoActive.getId()) {

            dismissProgressBar();
            ivStopCoupons.setBackgroundResource(R.drawable.tb_blocked_off);
            toastShort("优惠券激活成功");
            // In the same way, "1" makes the next tap send the stop request.
            couponsListBean.use_status="1";
        }


    }

    private void setData() {
        tvAmountContent.setText(couponsListBean.amount + "元");
        // Shows the spending threshold as "满", the amount and then "元", using the value exactly as
        // received.
        tvUseLimitAmountContent.setText("满" + couponsListBean.use_limit_amount + "元");
        tvValidDaysContent.setText(couponsListBean.valid_days + "天");
        tvReceiveNumberLimitContent.setText(couponsListBean.receive_number_limit + "张");
        tvInstructionContent.setText(couponsListBean.instruction);
        // receive_type "2" shows the threshold row with its amount, and "1" hides it. Any other
        // value leaves both the row's visibility and the type text as they were.
        if (couponsListBean.receive_type.equals("2")) {
            rlReceiveAmountLimit.setVisibility(View.VISIBLE);
            tvReceiveTypeContent.setText("消费成功后赠送");
            tvReceiveAmountLimitContent.setText("满" + couponsListBean.receive_amount_limit + "元");
        } else if (couponsListBean.receive_type.equals("1")) {
            rlReceiveAmountLimit.setVisibility(View.GONE);
            tvReceiveTypeContent.setText("在商户详情中领取");
        }

        tvReceiveNumberContent.setText(couponsListBean.receive_number + "张");
        tvUseNumberContent.setText(couponsListBean.use_number + "张");

        // The discount given so far is face value times the number used. For amount "5" and
        // use_number "3" this is 15.0 before formatting. A null or non-numeric string makes
        // Double.valueOf throw.
        String DiscoutAmount=formatDoubleToString(Double.valueOf(couponsListBean.amount)*Double.valueOf(couponsListBean.use_number));
        tvUseDiscoutAmountContent.setText(DiscoutAmount + "元");

        // This image mapping matches the success handlers: active "1" shows tb_blocked_off and
        // stopped "0" shows tb_blocked_on.
        if (couponsListBean.use_status.equals("1")) {
            ivStopCoupons.setBackgroundResource(R.drawable.tb_blocked_off);
        } else if (couponsListBean.use_status.equals("0")) {
            ivStopCoupons.setBackgroundResource(R.drawable.tb_blocked_on);
        }
    }
}
