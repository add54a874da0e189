/*
 * Second step of placing an order. It shows the borrowed amount, merchant name and products from a
 * passed-in OrderBean, collects the buyer's name and ID card number, then hands the updated bean
 * to UserConfirmOrderInfoActivity. The "update_order" flag picks one of two modes. For a new
 * order, it waits for the next screen's result under request code 22 and finishes with RESULT_OK
 * when that screen does. In edit mode, it prefills the buyer fields, and the back key, the return
 * icon and submit each restart the order screen with the bean and close this one. This class
 * starts no request itself.
 */
package com.ixlelor.ixlelor_marchant.ui.payinfo;

import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlelor.account.AccountManager;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.ixlelor_marchant.ui.product.ProductBean;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetConst;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.tools.UpdateAgent;
import com.ixlelor.tools.Util;

import java.util.ArrayList;

public class UserConfirmIdentifyInfoActivity extends BaseActivity {

    private OrderBean orderBean;
    private EditText etComfirmUsername;
    private EditText etComfirmIdentityCard;
    private TextView tvBorrowingsMoney;
    private TextView tvBuyShopname;
    private TextView tvBuyProducts;
    /**
     * True when opened to edit an existing order. It changes the prefill, the back and return
     * handling, and how submit continues.
     */
    private boolean isGotoOrder = false;
    /**
     * Bean from "old_order_bean", falling back to "order_bean" when that extra yields null.
     */
    private OrderBean oldOrderBean;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_confirm_user_info);
    }

    @Override
    public void initView() {
        tv_head.setText("验证身份信息");
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        etComfirmUsername = (EditText) findViewById(R.id.etComfirmUsername);
        etComfirmIdentityCard = (EditText) findViewById(R.id.etComfirmIdentityCard);
        tvBorrowingsMoney = (TextView) findViewById(R.id.tvBorrowingsMoney);
        tvBuyShopname = (TextView) findViewById(R.id.tvBuyShopname);
        tvBuyProducts = (TextView) findViewById(R.id.tvBuyProducts);
    }

    @Override
    public void controller() {
        tvBuyShopname.setText(AccountManager.getInstance().getMerchName());
        orderBean = (OrderBean) getObjByParceable("order_bean");
        isGotoOrder = getBooleanByKey("update_order");
        // In edit mode the old bean replaces the one read above, so all later reads and writes go
        // to it.
        if (isGotoOrder) {
            oldOrderBean = (OrderBean) getObjByParceable("old_order_bean");
            if (oldOrderBean == null) {
                oldOrderBean = (OrderBean) getObjByParceable("order_bean");
            }
            orderBean = oldOrderBean;
        }
        initWidget();
        // Added to BaseActivity's mStack here and removed in onDestroy.
        mStack.add(this);
    }

    private void initWidget() {
        // Borrowed amount is the integer total minus the down payment, shown as text: total 5000
        // with first pay 1000 shows "4000".
        setTotalPrice(orderBean.total_amount - orderBean.total_firstpay + "");

        setBuyProducts(orderBean.productBeansList);

        if(isGotoOrder){
            etComfirmUsername.setText(orderBean.buyer_name);
            etComfirmIdentityCard.setText(orderBean.buyer_credit_id);
        }
    }

    private void setTotalPrice(String totalPrice) {
        // The amount is placed inside a font tag so that only the number is colored; Html.fromHtml
        // turns the tag into styled text.
        String text = String.format("借款金额:<font color='#ff4444'>%s</font>元", totalPrice);
        tvBorrowingsMoney.setText(Html.fromHtml(text));
    }

    private void setBuyProducts(ArrayList<ProductBean> mlist){
        StringBuffer textsb = new StringBuffer("");
        // Each product adds name, "x", count and a space: products A with 2 and B with 1 give "Ax2
        // Bx1 ".
        for(ProductBean product:mlist){
            textsb.append(product.productName+"x"+product.productNum).append(" ");
        }
        tvBuyProducts.setText(textsb.toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                submit();
                break;
            case R.id.img_return:
                // In edit mode the return icon reopens the order screen with the current bean;
                // otherwise it only closes this screen.
                if(isGotoOrder){
                    Intent intent = new Intent(this, UserConfirmOrderInfoActivity.class);
                    intent.putExtra("order_bean", orderBean);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.rl_toast_update:
                showProgressBar();
                UpdateAgent.checkUpdate(this, true);
                dismissProgressBar();
                break;
            default:
                break;
        }
    }

    private void submit() {
        String buyer_name = etComfirmUsername.getText().toString();
        // Continues only when isEmpty returns false for the name. The name is not trimmed, while
        // the ID number is.
        if (!isEmpty(buyer_name, "请输入买家姓名")) {
            String str_identity_card = etComfirmIdentityCard.getText().toString().trim();
            // validation uses a lower-cased copy; the entered value is what gets stored
            String str_identity_card_check = str_identity_card;
            // Only an uppercase "X" triggers lower-casing; toLowerCase leaves the digits
            // unchanged.
            if(str_identity_card.contains("X")){
                str_identity_card_check = str_identity_card.toLowerCase();
            }
            if (!Util.isIdentifyId(str_identity_card_check)) {
                toastShort("请输入正确的买家身份证号码");
                // On invalid input, focus returns to the ID field and orderBean is left unchanged.
                etComfirmIdentityCard.requestFocus();
            } else {
                // Both fields are written into the bean before it goes into the intent, so the
                // next screen receives them.
                orderBean.buyer_name = buyer_name;
                orderBean.buyer_credit_id = str_identity_card;
                Intent intent = new Intent(this, UserConfirmOrderInfoActivity.class);
                intent.putExtra("order_bean", orderBean);
                // Edit mode replaces this screen. New-order mode keeps it underneath so it can
                // receive the result for code 22.
                if (isGotoOrder) {
                    startActivity(intent);
                    finish();
                } else {
                    startActivityForResult(intent, 22);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK under code 22 passes success on to this screen's caller and closes it;
        // any other result leaves it open.
        if (requestCode == 22 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void OnFailed(int status, String info, NetSceneBase netScene) {
        // These defaults hold for unlisted statuses; each branch below overrides the hint, the
        // state, or both.
        setHintMessage(getString(R.string.load_fail));
        initLoadStatus(1);
        if (NetConst.NetConnectError == status) {//网络错误
            initLoadStatus(2);
        } else if (NetConst.JSONPARASEERROR == status) {//解析错误
            setHintMessage("Json解析错误");
            initLoadStatus(1);
        } else if (NetConst.ERROR_OTHER == status) {//未知错误
            setHintMessage("未知错误");
            initLoadStatus(1);
        } else if(NetConst.NEED_UPDATE == status){
            initLoadStatus(3);
        }
    }

    @Override
    public void OnSuccess(BaseJsonItem data, NetSceneBase netScene) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode the back key matches the return icon. Returning true stops the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && isGotoOrder) {
            Intent intent = new Intent(this, UserConfirmOrderInfoActivity.class);
            intent.putExtra("order_bean", orderBean);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Matches the add in controller, so the stack keeps no finished screen.
        mStack.remove(this);
        super.onDestroy();
    }
}
