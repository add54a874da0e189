/*
 * Shows the order passed in the "order_bean" extra so the merchant can check it, posts it to the
 * server, and on success opens the QR code screen. controller() reads the order once and fills the
 * product list, the loan sum, the repayment lines and the buyer fields. Each "back" link reopens
 * an earlier step with the same order and the "update_order" flag, then closes this screen.
 * submit() sends the product JSON and the form parameters through a NormalJsonSceneBase, and the
 * reply arrives in OnSuccess or OnFailed. OnSuccess finishes every activity in mStack, stores the
 * returned merch_key in orderBean and starts UserTakeQrCodeActivity with the encode extras.
 */
package com.ixlelor.ixlelor_marchant.ui.payinfo;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.ixlelor_marchant.ui.product.AddProductActivity;
import com.ixlelor.ixlelor_marchant.ui.product.ProductBean;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetConst;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.parser.RequestParams;
import com.ixlelor.tools.UpdateAgent;
import com.ixlelor.uiwidget.NoScrollListView;
import com.google.zxing.BarcodeFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核对订单,并返回给用户生成二维码界面
 *
 */
public class UserConfirmOrderInfoActivity extends BaseActivity {
    private NoScrollListView lvComfirmProduct;
    private TextView tvHintBorrowDetails, tvTotalBorrowMoney, tvTotalFee, tvHintRepayStyle,
            tvBuyerName, tvBuyerCreditId, tvBackBuyerInfo, tvBackPayStyle, tvBackOrderInfo, tvFqNum;
    //列表adapter
    private UserConfirmOrderInfoAdapter userConfirmOrderInfoAdapter;
    //订单对象
    private OrderBean orderBean;

    @Override
    public void setContentView() {
        setLoadContentView(R.layout.activity_confirm_user_order_info);

    }

    /**
     * sdf1 parses the "yyyy-MM-dd" input of changeDate and lastDay; sdf2 is the output pattern of
     * changeDate.
     */
    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");

    @Override
    public void initView() {
        tv_head.setText("核对订单信息");
        //显示商品信息
        lvComfirmProduct = (NoScrollListView) findViewById(R.id.lvComfirmProduct);
        //提交订单
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        // The activity is the listener for every clickable view, and onClick dispatches on the
        // view id.
        tv_submit.setOnClickListener(this);
        //货款明细
        tvHintBorrowDetails = (TextView) findViewById(R.id.tvHintBorrowDetails);
        //还款信息
        tvHintRepayStyle = (TextView) findViewById(R.id.tvHintRepayStyle);
        //每月本金
        tvTotalBorrowMoney = (TextView) findViewById(R.id.tvTotalBorrowMoney);
        //每月服务费
        tvTotalFee = (TextView) findViewById(R.id.tvTotalFee);
        //买家信息
        tvBuyerName = (TextView) findViewById(R.id.tvBuyerName);
        tvBuyerCreditId = (TextView) findViewById(R.id.tvBuyerCreditId);
        //返回页面
        tvBackBuyerInfo = (TextView) findViewById(R.id.tvBackBuyerInfo);
        tvBackPayStyle = (TextView) findViewById(R.id.tvBackPayStyle);
        tvBackOrderInfo = (TextView) findViewById(R.id.tvBackOrderInfo);
        tvFqNum = (TextView) findViewById(R.id.tvFqNum);

        // The three back links share this activity as listener and each has its own case in
        // onClick.
        tvBackOrderInfo.setOnClickListener(this);
        tvBackPayStyle.setOnClickListener(this);
        tvBackBuyerInfo.setOnClickListener(this);

    }

    /**
     * orderBean is used without a null check, so the "order_bean" extra is required; a null result
     * fails at the first field access.
     */
    @Override
    public void controller() {
//得到订单对象
        orderBean = (OrderBean) getObjByParceable("order_bean");
//商品信息
        userConfirmOrderInfoAdapter = new UserConfirmOrderInfoAdapter(this);
        lvComfirmProduct.setAdapter(userConfirmOrderInfoAdapter);
        userConfirmOrderInfoAdapter.AddItems(orderBean.productBeansList);
//货款明细
        setTv_hint_borrow_details();
//还款信息
        if (orderBean.repay_type == 10) {
            tvHintRepayStyle.setText("还款信息");
//分期个数
            tvFqNum.setVisibility(View.VISIBLE);
            // An fq_num of 0 is shown as no instalments, and the per-period principal and fee
            // lines are hidden.
            if (orderBean.fq_num == 0) {
                tvFqNum.setText("分期数: " + "不分期");
                tvTotalBorrowMoney.setVisibility(View.GONE);
                tvTotalFee.setVisibility(View.GONE);
            } else {
                tvFqNum.setText("分期数: " + orderBean.fq_num + "个月");
                // The amount goes inside a coloured font tag, the currency string is appended
                // after it, and Html.fromHtml renders the colour.
                String text = String.format("每期本金: <font color='#71B7FF'>%s</font>" + getString(R.string.rmb), orderBean.month_captial);
                tvTotalBorrowMoney.setText(Html.fromHtml(text));

                String text2 = String.format("每期服务费: <font color='#71B7FF'>%s</font>" + getString(R.string.rmb), orderBean.month_fee);
                tvTotalFee.setText(Html.fromHtml(text2));
            }
        }
        // Type 20 is always shown as not split into instalments, whatever fq_num holds.
        if (orderBean.repay_type == 20) {
            tvHintRepayStyle.setText("还款信息");

            tvFqNum.setVisibility(View.VISIBLE);
            tvFqNum.setText("分期数: " + "不分期");
            tvTotalBorrowMoney.setVisibility(View.GONE);
            tvTotalFee.setVisibility(View.GONE);
        }


//买家信息
        tvBuyerName.setText("姓名:" + orderBean.buyer_name);
        tvBuyerCreditId.setText("身份证号:" + orderBean.buyer_credit_id);
    }


    /**
     * 货款详情
     */
    private void setTv_hint_borrow_details() {
        // With total_amount 5000 and total_firstpay 1000 the line reads
        // 总金额5000元-首付金额1000元=借款金额4000元, with 4000 in red.
        String text = String.format("总金额<font>%s</font>元-首付金额<font>%s</font>元=借款金额<font color='#ff4444'>%s</font>元", orderBean.total_amount, orderBean.total_firstpay, getBorrowMoney());
        tvHintBorrowDetails.setText(Html.fromHtml(text));
    }

    /**
     * 得到借款金额
     */
    private int getBorrowMoney() {
        // A plain int difference, which goes negative if the first payment is larger than the
        // total.
        return orderBean.total_amount - orderBean.total_firstpay;
    }

    @Override
    protected void onDestroy() {
        // Takes this activity off the shared mStack so it is no longer among the activities
        // finished as a group.
        mStack.remove(this);
        Log.d("UserConfirmActivity", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                submit();
                break;
            case R.id.img_return:
                finish();
                break;
            case R.id.rl_toast_update:
                // The progress bar is dismissed as soon as checkUpdate returns.
                showProgressBar();
                UpdateAgent.checkUpdate(UserConfirmOrderInfoActivity.this,
                        true);
                dismissProgressBar();
                break;
            case R.id.tvBackOrderInfo:
                // Each back link passes the current order as "old_order_bean" with "update_order"
                // true, then finishes, so this screen does not stay under the step being edited.
                Intent intent = new Intent(this,
                        AddProductActivity.class);
                intent.putExtra("old_order_bean",
                        orderBean);
                intent.putExtra("update_order", true);
                startActivity(intent);
                finish();
                break;
            case R.id.tvBackPayStyle:
                Intent intent2 = new Intent(this,
                        UserPayInfoActivity.class);
                intent2.putExtra("old_order_bean",
                        orderBean);
                intent2.putExtra("update_order", true);
                // Only the pay style screen also gets "return_activity" set to false.
                intent2.putExtra("return_activity", false);
                startActivity(intent2);
                finish();
                break;
            case R.id.tvBackBuyerInfo:
                Intent intent3 = new Intent(this,
                        UserConfirmIdentifyInfoActivity.class);
                intent3.putExtra("old_order_bean",
                        orderBean);
                intent3.putExtra("update_order", true);
                startActivity(intent3);
                finish();
                break;
            default:
        }
    }

    private NormalJsonSceneBase sceneBaseSubmit;
    private RequestParams rpSubmit;

    private void submit() {
        showProgressBar();
        // The button stays disabled until OnFailed or OnSuccess enables it again, which blocks a
        // second submit while the request is in flight.
        tv_submit.setClickable(false);
        sceneBaseSubmit = new NormalJsonSceneBase();
        // rpSubmit is assigned before doScene's arguments are evaluated, which getSubmitParams
        // depends on.
        rpSubmit = new RequestParams();
        // The product list goes as a JSON array under "goods_infos", next to the flat parameters.
        sceneBaseSubmit.doScene(this, new UserConfirmOrderInfoJsonItems(), "user",
                "goods_infos", getJsonarray(), getSubmitParams());
    }

    /**
     * Must run after submit() has created rpSubmit.
     */
    private String[] getSubmitParams() {
        // Numeric fields are sent as decimal strings built with + "".
        rpSubmit.putParam("action", "createGoods");
        //总金额
        rpSubmit.putParam("total_amount", orderBean.total_amount + "");
        //首付总资金
        rpSubmit.putParam("total_firstpay", orderBean.total_firstpay + "");
        //商家还款方式
        rpSubmit.putParam("repay_type", orderBean.repay_type + "");
        //分期数
        rpSubmit.putParam("fq_num", orderBean.fq_num + "");
        //商户ID
        rpSubmit.putParam("merch_key", orderBean.merch_key);
        //用户名字
        rpSubmit.putParam("name", orderBean.buyer_name);
        //用户身份证号
        rpSubmit.putParam("credit_id", orderBean.buyer_credit_id);
//订单数据在其它上传


        return rpSubmit.getParams();
    }

    /**
     * 得到 订单数据的json
     */
    private JSONArray getJsonarray() {
        // A null productBeansList throws here, while an empty one gives an empty array.
        ArrayList<ProductBean> jsonsList = orderBean.productBeansList;

        JSONArray jsonArray = new JSONArray();
        for (ProductBean bean : jsonsList) {
            // Each product becomes {product_info, amount, quantity, sku_pic:[picUrl]}; putOpt
            // leaves out a key whose value is null.
            JSONObject object = new JSONObject();
            try {
                //商品名称
                object.putOpt("product_info", bean.productName);
                //商品价格
                object.putOpt("amount", bean.productPrice);
                //商品数量
                object.putOpt("quantity", bean.productNum);
                //商品图片
                JSONArray arrPic = new JSONArray();
                arrPic.put(bean.picUrl);

                object.putOpt("sku_pic", arrPic);

                jsonArray.put(object);

            } catch (JSONException e) {
                // A JSONException drops only that product, and the loop carries on with the rest.
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    @Override
    public void OnFailed(int status, String info, NetSceneBase netScene) {
        // On failure the progress bar is dismissed, the server message is shown and the button is
        // enabled again.
        dismissProgressBar();
        toastShort(info);
        tv_submit.setClickable(true);
        // The NEED_UPDATE status also switches the screen's load state.
        if (NetConst.NEED_UPDATE == status) {
            initLoadStatus(3);
        }
    }

    private String merch_key;

    @Override
    public void OnSuccess(BaseJsonItem data, NetSceneBase netScene) {
        // Replies are matched by scene id, so only the createGoods reply leads to the QR screen.
        if (netScene.getId() == sceneBaseSubmit.getId()) {
            //百度统计 生成二维码成功信息
            StatService.onEvent(this, "createGoodsInfo", "普通商户生成商品");

            dismissProgressBar();
            tv_submit.setClickable(true);
            // Closes every activity in mStack; this one is closed by finish() after the QR screen
            // starts.
            for (Activity activity : mStack) {
                activity.finish();
            }


            // The key from the response goes into the QR link and into orderBean, whose key the QR
            // screen's discount request sends. A missing key parses as "", leaving the URL ending
            // in "merch_key=".
            merch_key = orderBean.merch_key = ((UserConfirmOrderInfoJsonItems) data).merch_key;
            // 移动到转到二维码页
            Intent intent = new Intent(this, UserTakeQrCodeActivity.class);

            // The three ENCODE_ extras say what to encode, which text to encode and which barcode
            // format to use; the text is the link that carries merch_key.
            intent.putExtra("ENCODE_TYPE",
                    "TEXT_TYPE");

            intent
                    .putExtra("ENCODE_DATA",
                            "http://m.store.example/app/merch/login.html?merch_key="
                                    + merch_key);

            intent.putExtra("ENCODE_FORMAT",
                    BarcodeFormat.QR_CODE.toString());
            // The updated orderBean goes along, so the QR screen sends the new merch_key in its
            // discount request.
            intent.putExtra("order_bean", orderBean);
            startActivity(intent);
            finish();
        }

    }

    /*
     * 把 yyyy-MM-dd 转化为 yyyy年MM月dd日
     */
    private String changeDate(String date) {
        // If parsing fails, the input string is returned unchanged.
        try {
            Date d = sdf1.parse(date);
            date = sdf2.format(d);
        } catch (ParseException e) {
        }
        return date;
    }

    /**
     * Returns only the day of the month followed by 日, or the input unchanged if it cannot be
     * parsed.
     */
    private String lastDay(String date) {
        try {
            Date d = sdf1.parse(date);
            SimpleDateFormat sdf3 = new SimpleDateFormat("dd日");
            date = sdf3.format(d);
        } catch (ParseException e) {
        }
        return date;
    }
}
