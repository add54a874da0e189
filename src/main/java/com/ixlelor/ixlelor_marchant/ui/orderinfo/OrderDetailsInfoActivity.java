/*
 * Shows one order's details. controller takes the order id, and the uid if present, from either an
 * "order_list" parcelable or an "order_id" string extra. refreshData then sends an
 * "orderQueryById" request, and OnSuccess stores the parsed bean and order fields before
 * setServerData fills the views. When the upload screen returns RESULT_OK, the order is reloaded
 * and isRefresh is set; both the back key and the return button then pass RESULT_OK to this
 * screen's caller. OnFailed switches the load status and shows the server message.
 */
package com.ixlelor.ixlelor_marchant.ui.orderinfo;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.ixlelor_marchant.ui.orderList.OrderListBean;
import com.ixlelor.ixlelor_marchant.ui.ordertrace.OrderTraceActivity;
import com.ixlelor.ixlelor_marchant.ui.payinfo.UserConfirmOrderInfoAdapter;
import com.ixlelor.ixlelor_marchant.ui.uploadInfo.UploadInfoActivity;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetConst;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.parser.RequestParams;
import com.ixlelor.tools.UpdateAgent;
import com.ixlelor.uiwidget.NoScrollListView;

import org.apache.http.message.BasicNameValuePair;

public class OrderDetailsInfoActivity extends BaseActivity {

    private NoScrollListView lvProductDetails;
    private TextView tvUploadInfo, tvOrderId, tvOrderStatusDesc, tvOrderCreateTime; //订单信息
    private TextView tvBuyerName, tvBuyerMobile, tvContractSchool, tvContractDorm;
    private TextView tvContractBorrowName, tvContractCreditId, tvContractIxlelorName;
    private TextView tvBorrowingsMoney, tvDivideFqNum, tvDivideLastPayDay, tvDivideFirstPayDay, tvDivideMonthCaptial, tvDivideMonthFee;
    private TextView tvHintRepayStyle;

    private UserConfirmOrderInfoAdapter userConfirmOrderInfoAdapter;

    private RequestParams rpOrderDetails;
    private NormalJsonSceneBase sceneBaseOrderDetails;
    //data
    private String order_id = "";
    /**
     * Stays empty when the screen is opened with only the "order_id" extra, so the request then
     * sends an empty uid.
     */
    private String uid = "";
    /**
     * Becomes true only after the upload screen reports RESULT_OK, and is never reset afterwards;
     * the back and return handlers read it.
     */
    private boolean isRefresh = false;

    @Override
    public void setContentView() {
        setLoadContentView(R.layout.activity_order_details_info2);
        // Load status 4 is set here and before each reload; OnSuccess sets 0, and OnFailed sets 1
        // or 2.
        initLoadStatus(4);
    }

    @Override
    public void initView() {
        tv_head.setText("订单详情");
        lvProductDetails = (NoScrollListView) findViewById(R.id.lvProductDetails);
        tvUploadInfo = (TextView) findViewById(R.id.tvUploadInfo);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        tvUploadInfo.setOnClickListener(this);

        tvOrderId = (TextView) findViewById(R.id.tvOrderId);//订单相关
        tvOrderStatusDesc = (TextView) findViewById(R.id.tvOrderStatusDesc);
        tvOrderCreateTime = (TextView) findViewById(R.id.tvOrderCreateTime);

        tvBuyerName = (TextView) findViewById(R.id.tvBuyerName);
        tvBuyerMobile = (TextView) findViewById(R.id.tvBuyerMobile);
        tvContractSchool = (TextView) findViewById(R.id.tvContractSchool);

        tvContractDorm = (TextView) findViewById(R.id.tvContractDorm);
        tvContractBorrowName = (TextView) findViewById(R.id.tvContractBorrowName);
        tvContractCreditId = (TextView) findViewById(R.id.tvContractCreditId);

        tvContractIxlelorName = (TextView) findViewById(R.id.tvContractIxlelorName);
        tvBorrowingsMoney = (TextView) findViewById(R.id.tvBorrowingsMoney);
        tvHintRepayStyle = (TextView) findViewById(R.id.tvHintRepayStyle);
    }

    /**
     * Passed to the upload screen as "order_list". When no parcelable was supplied it is built
     * here holding only the order id, and OnSuccess later fills in order_state, order_type and uid
     * from the response.
     */
    private OrderListBean orderListBean;

    @Override
    public void controller() {
        orderListBean = (OrderListBean) getObjByParceable("order_list");
        // Fallback path: the id is read from the string extra into both order_id and the new bean,
        // while uid keeps its empty default.
        if (orderListBean == null) {
            orderListBean = new OrderListBean();
            order_id = getStringByKey("order_id");
            orderListBean.order_id = getStringByKey("order_id");
        } else {
            order_id = orderListBean.order_id;
            uid = orderListBean.uid;
        }

        userConfirmOrderInfoAdapter = new UserConfirmOrderInfoAdapter(this);
        lvProductDetails.setAdapter(userConfirmOrderInfoAdapter);
        refreshData();
    }

    /**
     * Builds a fresh scene and fresh params on every call, so parameters never pile up across
     * reloads, and OnSuccess matches against the newest scene's id.
     */
    private void refreshData() {
        sceneBaseOrderDetails = new NormalJsonSceneBase();
        rpOrderDetails = new RequestParams();
        sceneBaseOrderDetails.doScene(this, new OrderDetailsJsonItems(), "order", getOrderDetailsParams());
    }

    /**
     * Relies on refreshData having just created rpOrderDetails; calling it on its own before that
     * would use a null field.
     */
    private String[] getOrderDetailsParams() {
        rpOrderDetails.putParam("action", "orderQueryById");
        rpOrderDetails.putParam("order_id", order_id);
        rpOrderDetails.putParam("uid", uid);
        return rpOrderDetails.getParams();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                startActivityOnBase(this, OrderTraceActivity.class, new BasicNameValuePair("order_id", order_id));
                break;
            case R.id.img_return:
                Log.d("isRefresh","isRefresh==>"+isRefresh);
                if (isRefresh) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
                break;

            // Both reload buttons take the same path: reset the status to 4 and re-request.
            case R.id.rl_reload_data:
                initLoadStatus(4);
                refreshData();
                break;

            case R.id.rl_reload_net:
                initLoadStatus(4);
                refreshData();
                break;

            case R.id.rl_toast_update:
                // The bar is dismissed as soon as checkUpdate returns.
                showProgressBar();
                UpdateAgent.checkUpdate(this, true);
                dismissProgressBar();
                break;
            case R.id.tvUploadInfo://上传信息
                // Request code 23 is the one onActivityResult checks for, so a reload happens only
                // after this upload screen returns.
                Intent i = new Intent(this, UploadInfoActivity.class);
                i.putExtra("order_list", orderListBean);
                startActivityForResult(i, 23);
                break;

            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 23) {
            if (resultCode == Activity.RESULT_OK) {
                // Reloads the details so the changed upload state is shown, then marks the result
                // to pass back when this screen closes.
                refreshData();
                isRefresh = true;
            }
        }
    }

    @Override
    public void OnFailed(int status, String info, NetSceneBase netScene) {
        // Status 1 is set first and then replaced by 2 when the failure was a connection error;
        // the second identical check repeats the same change.
        toastShort(info);
        initLoadStatus(1);
        if (NetConst.NetConnectError == status) {// 网络开小差
            initLoadStatus(2);
        }
        if (NetConst.NetConnectError == status) {
            initLoadStatus(2);
        }
    }

    public OrderDetailsBean orderDetailsBean = new OrderDetailsBean();

    @Override
    public void OnSuccess(BaseJsonItem data, NetSceneBase netScene) {
        // Responses from any scene other than the latest order query are ignored.
        if (sceneBaseOrderDetails != null && netScene.getId() == sceneBaseOrderDetails.getId()) {
            initLoadStatus(0);
            // Replaces the whole bean, so products from an earlier load are not carried into this
            // one.
            orderDetailsBean = ((OrderDetailsJsonItems) data).orderDetailsBean;
            orderListBean.order_state = ((OrderDetailsJsonItems) data).order_state;
            orderListBean.order_type = ((OrderDetailsJsonItems) data).order_type;
            orderListBean.uid = ((OrderDetailsJsonItems) data).uid;
            setServerData();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnvalue = false;
        switch (keyCode) {
            // Same behaviour as the return button: report RESULT_OK only if an upload succeeded,
            // then close.
            case KeyEvent.KEYCODE_BACK:
                if (isRefresh) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
                returnvalue = true;
                break;
            default:
                returnvalue = super.onKeyDown(keyCode, event);
                break;
        }
        return returnvalue;
    }

    private void setServerData() {
        //订单相关
        tvOrderId.setText("订单号: " + order_id);
        tvOrderStatusDesc.setText(orderDetailsBean.order_state_desc);
        tvOrderCreateTime.setText("下单时间: " + orderDetailsBean.create_time);
        //买家
        tvBuyerName.setText("姓名: " + orderDetailsBean.name);
        tvBuyerMobile.setText("手机号码: " + orderDetailsBean.receipt_mobile);
        // School and area are joined without a separator; for example, school "A" and area "B"
        // give "所在学校: AB".
        tvContractSchool.setText("所在学校: " + orderDetailsBean.school + orderDetailsBean.area);

        //合同
        tvContractDorm.setText("宿舍信息: " + orderDetailsBean.dorm);
        // Both this label and the one below show the email field.
        tvContractBorrowName.setText("借点花用户名: " + orderDetailsBean.email);
        tvContractCreditId.setText("身份证号: " + orderDetailsBean.credit_id);
        tvContractIxlelorName.setText("分期乐用户名: " + orderDetailsBean.email);

        //贷款金额
        userConfirmOrderInfoAdapter.ClearData();
        userConfirmOrderInfoAdapter.AddItems(orderDetailsBean.productBeansList);
        // The three amounts are server strings shown as-is, not computed here; for example,
        // "3000", "500" and "2500" give 总金额 3000元 - 首付金额 500元 = 借款金额 2500元, with the last number
        // in red.
        tvBorrowingsMoney.setText(Html.fromHtml(String.format("总金额&nbsp<font>%s</font>元 - 首付金额&nbsp<font>%s</font>元 = 借款金额&nbsp<font color='#ff4444'>%s</font>元",
                orderDetailsBean.load_total_amount,
                orderDetailsBean.load_total_firstpay,
                orderDetailsBean.load_amount)));

        // 还款类型 10: 按月分期
        if (orderDetailsBean.repay_type == 10) {
            tvHintRepayStyle.setText("还款信息");
            tvDivideFqNum = (TextView) findViewById(R.id.tvDivideFqNum);
            tvDivideLastPayDay = (TextView) findViewById(R.id.tvDivideLastPayDay);
            tvDivideFirstPayDay = (TextView) findViewById(R.id.tvDivideFirstPayDay);
            tvDivideMonthCaptial = (TextView) findViewById(R.id.tvDivideMonthCaptial);
            tvDivideMonthFee = (TextView) findViewById(R.id.tvDivideMonthFee);

            tvDivideFqNum.setText("分期数: " + orderDetailsBean.max_fq_num + "个月");
            tvDivideLastPayDay.setText("最后还款日: 每月" + orderDetailsBean.mon_repay_day + "日");
            // The last and first repayment dates are filled in but then hidden.
            tvDivideLastPayDay.setVisibility(View.GONE);
            tvDivideFirstPayDay.setText("第一期还款日: " + orderDetailsBean.next_repay_day);
            tvDivideFirstPayDay.setVisibility(View.GONE);
            // total_capital is an int, and %s prints it as its decimal text, for example 500
            // becomes "500".
            tvDivideMonthCaptial.setText(Html.fromHtml(String.format("每期本金:&nbsp<font color='#72B6FF'>%s</font>元", orderDetailsBean.total_capital)));
            tvDivideMonthFee.setText(Html.fromHtml(String.format("每期服务费:&nbsp<font color='#72B6FF'>%s</font>元", orderDetailsBean.total_mon_fee)));
        }

        // 还款类型 20: 不分期
        if (orderDetailsBean.repay_type == 20) {
            tvHintRepayStyle.setText("还款信息");
            tvDivideFqNum = (TextView) findViewById(R.id.tvDivideFqNum);
            tvDivideLastPayDay = (TextView) findViewById(R.id.tvDivideLastPayDay);
            tvDivideFirstPayDay = (TextView) findViewById(R.id.tvDivideFirstPayDay);
            tvDivideMonthCaptial = (TextView) findViewById(R.id.tvDivideMonthCaptial);
            tvDivideMonthFee = (TextView) findViewById(R.id.tvDivideMonthFee);
            tvDivideFqNum = (TextView) findViewById(R.id.tvDivideFqNum);
            tvDivideFqNum.setText("分期数: 不分期");//不分期
            tvDivideLastPayDay.setVisibility(View.GONE);
            tvDivideFirstPayDay.setVisibility(View.GONE);
            tvDivideMonthCaptial.setVisibility(View.GONE);
            tvDivideMonthFee.setVisibility(View.GONE);
        }
        // The upload button is hidden when the flag is 0 and shown for any other value.
        tvUploadInfo.setVisibility(orderDetailsBean.can_submit_flag == 0 ? View.GONE : View.VISIBLE);
    }
}
