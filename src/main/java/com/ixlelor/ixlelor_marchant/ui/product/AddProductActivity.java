/*
 * Holds the working list of products for one order, shows their total, and passes the order on to
 * UserPayInfoActivity. New products come from AddNewProductActivity, either as a "product_bean"
 * extra or as a result with request code 11 and result code 12. Deletion goes from the adapter's
 * delete tap, through a PopupWindowUtil confirmation, to a callback that removes the row. In edit
 * mode ("update_order"), the order is a clone of "old_order_bean". Back or return then reopens
 * UserConfirmOrderInfoActivity with the untouched original.
 */
package com.ixlelor.ixlelor_marchant.ui.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.ixlelor_marchant.ui.payinfo.OrderBean;
import com.ixlelor.ixlelor_marchant.ui.payinfo.UserConfirmOrderInfoActivity;
import com.ixlelor.ixlelor_marchant.ui.payinfo.UserPayInfoActivity;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.uiwidget.NoScrollListView;
import com.ixlelor.widget.PopupWindowUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class AddProductActivity extends BaseActivity {
    private NoScrollListView lvProduct;
    private RelativeLayout rlAddNewProduct;
    private ProductAdapter productAdapter;

    private TextView tvTotalPrice;
    /**
     * Written as a side effect of getTotalPrice and read by the submit check, so it must be
     * recomputed after every list change.
     */
    private int totalPrice;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_add_product);
    }

    @Override
    public void initView() {
        tv_head.setText("添加商品信息");
        lvProduct = (NoScrollListView) findViewById(R.id.lvProduct);
        rlAddNewProduct = (RelativeLayout) findViewById(R.id.rlAddNewProduct);
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        rlAddNewProduct.setOnClickListener(this);

        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);

    }
    /**
     * Working copy of the products; it is written into orderBean only when the order is submitted.
     */
    private ArrayList<ProductBean> mlist = new ArrayList<>();
    private OrderBean orderBean;
    /**
     * In edit mode, the original order; it is handed back unchanged when the user leaves without
     * submitting.
     */
    private OrderBean oldOrderBean;

    private boolean isGotoOrder = false;
    @Override
    public void controller() {
        orderBean = (OrderBean) getObjByParceable("order_bean");
        ProductBean productBean = (ProductBean) getObjByParceable("product_bean");
        isGotoOrder = getBooleanByKey("update_order");
        if(isGotoOrder){
            oldOrderBean = (OrderBean) getObjByParceable("old_order_bean");
            try {
                // If cloning fails, orderBean keeps the "order_bean" extra, or becomes a new
                // OrderBean when that extra is null.
                orderBean = (OrderBean) oldOrderBean.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        if(orderBean==null){
            orderBean = new OrderBean();
        }
        // ArrayList.clone is shallow: adding to or removing from mlist leaves orderBean's list
        // alone, but both lists share the same ProductBean objects.
        mlist = (ArrayList<ProductBean>) orderBean.productBeansList.clone();

        if(productBean!=null){
            mlist.add(productBean);
        }

        productAdapter = new ProductAdapter(this);
        lvProduct.setAdapter(productAdapter);
        productAdapter.AddItems(mlist);
        setTotalPrice();
        // A delete tap only opens the confirmation popup; removal happens in the onDeleteClick
        // callback, which receives the same position.
        productAdapter.setOnDeleteListener(new ProductAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int poi) {
                PopupWindowUtil.getInstance().deleteDialog(AddProductActivity.this,poi,
                        getString(R.string.str_delete_product),
                        getString(R.string.str_ok));

            }
        });
        // PopupWindowUtil is a shared instance holding one delete listener; onDestroy sets it back
        // to null so it no longer refers to this activity.
        PopupWindowUtil.getInstance().setDeleteClick(new PopupWindowUtil.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int poi) {
                mlist.remove(poi);
                setListViewStatus();
            }
        });
        // The add row is hidden once five products are listed; setListViewStatus applies the same
        // rule after each change.
        rlAddNewProduct.setVisibility((mlist.size()>=5)?View.GONE:View.VISIBLE);
        mStack.add(this);
    }

    @Override
    protected void onDestroy() {
        mStack.remove(this);
        PopupWindowUtil.getInstance().setDeleteClick(null);
        Log.d("AddProductActivity","onDestroy");
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_submit:
                if(mlist.size()==0){
                    toastShort("请添加新商品");
                }else if(totalPrice<100){
                    toastShort(getString(R.string.str_format_borrow_money));
                }else{
                    orderBean.total_amount = totalPrice;              //订单总价
                    orderBean.productBeansList = (ArrayList<ProductBean>) mlist.clone();         //商品列表
                    Intent intent =   new Intent(this, UserPayInfoActivity.class);
                    //如果是修改订单
                    if(isGotoOrder){
                        // Edit mode keeps the old repayment term and flags the next screen with
                        // "update_order" and "return_activity"; a new order always gets term 10.
                        orderBean.repay_type = oldOrderBean.repay_type;              //还款期数
                        intent.putExtra("order_bean", orderBean);
                        intent.putExtra("update_order", true);
                        intent.putExtra("return_activity", true);
                        startActivity(intent);
                    }else{
                        orderBean.repay_type = 10;              //还款期数
                        intent.putExtra("order_bean", orderBean);
                        startActivity(intent);
                    }
                }

                break;
            case R.id.rlAddNewProduct:
                // Request code 11 with "from_activity" set to "add_new_product" makes
                // AddNewProductActivity return the product with result code 12.
                startActivityForResultOnBase(this, AddNewProductActivity.class, 11, new BasicNameValuePair("from_activity", "add_new_product"));
                break;
            case R.id.img_return:
                // In edit mode, leaving reopens the confirmation screen with oldOrderBean,
                // discarding the changes kept in orderBean and mlist.
                if(isGotoOrder){
                    Intent intent = new Intent(this, UserConfirmOrderInfoActivity.class);
                    Log.d("productBeansList","==oldOrderBean====>>>>"+oldOrderBean.productBeansList.size());
                    Log.d("productBeansList", "===orderBean===>>>>" + orderBean.productBeansList.size());
                    intent.putExtra("order_bean",oldOrderBean);
                    startActivity(intent);
                }
                finish();
                break;

        }
    }

    /**
     * Sums unit price times quantity, parsing productNum from its string form. Example: 30 x "2" +
     * 50 x "1" = 110.
     */
    private int getTotalPrice(){
        totalPrice = 0;
        for(int i = 0;i<mlist.size();i++){
            ProductBean productBean = mlist.get(i);
            totalPrice += productBean.productPrice * Integer.valueOf(productBean.productNum);
        }
        return totalPrice;
    }

    private void setTotalPrice(){
        String totalPriceTxt = String.format("总金额：<font color='#ff4444'>%s</font>元",getTotalPrice());
        tvTotalPrice.setText(Html.fromHtml(totalPriceTxt));
    }

    /**
     * Rebuilds the adapter from mlist and refreshes the total and the add-row visibility after an
     * add or a delete.
     */
    private void setListViewStatus(){
        productAdapter.ClearData();
        productAdapter.AddItems(mlist);
        setTotalPrice();
        rlAddNewProduct.setVisibility((mlist.size()>=5)?View.GONE:View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if(requestCode==11 && resultCode==12){
            Bundle bundle = data.getExtras();
            if(bundle!=null){
                ProductBean productBean =  (ProductBean) bundle.getParcelable("product_bean");
                mlist.add(productBean);
                setListViewStatus();
            }

        }else if(requestCode==22 && resultCode==RESULT_OK){
            finish();
        }
        // Result code 5 finishes this screen whatever the request code was.
        if(resultCode == 5){
            finish();
        }
    }


    @Override
    public void OnFailed(int status, String info, NetSceneBase netScene) {

    }

    @Override
    public void OnSuccess(BaseJsonItem data, NetSceneBase netScene) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result ;
        // Back is consumed here and behaves like the return button, including the edit-mode
        // reopen.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(isGotoOrder){
                Intent intent = new Intent(this, UserConfirmOrderInfoActivity.class);
                intent.putExtra("order_bean", oldOrderBean);
                startActivity(intent);
            }
            finish();
            result =true;
        } else {
            result = super.onKeyDown(keyCode,event);
        }
        return result;
    }
}
