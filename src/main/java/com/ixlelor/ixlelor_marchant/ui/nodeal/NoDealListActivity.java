/*
 * Shows the merchant's unfinished items in a pull-to-refresh list that is filled page by page.
 * Each request is a NormalJsonSceneBase call whose response NoDealListJsonItems parses before it
 * is handed to NoDealListAdapter. A separate scene field is kept for each kind of request, and
 * OnSuccess tells the responses apart by comparing scene ids. Cancelling is a two-step flow: the
 * adapter callback stores the row's merch_key and opens a confirmation dialog, the dialog callback
 * sends delGoods with that key, and a successful delete reloads the list from offset 0.
 */
package com.ixlelor.ixlelor_marchant.ui.nodeal;

import android.content.Intent;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;

import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.ixlelor_marchant.base.BaseJsonItems;
import com.ixlelor.ixlelor_marchant.ui.login.LoginActivity;
import com.ixlelor.ixlelor_marchant.ui.orderList.OrderListBean;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetConst;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.parser.RequestParams;
import com.ixlelor.tools.UpdateAgent;
import com.ixlelor.widget.MyListView;
import com.ixlelor.widget.PopupWindowUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

/**
 * Description : 未成交商品列表
 */
public class NoDealListActivity extends BaseActivity implements MyListView.OnRefreshListener{
    private View llNoDeal;
    private MyListView xlvNoDealProduct;
    //获取未成交商品列表--列表适配器
    private NoDealListAdapter noDealListAdapter;
    private NormalJsonSceneBase sceneBaseOrderList;
    private NormalJsonSceneBase sceneBaseLoadMore;
    private NormalJsonSceneBase sceneBaseRefresh;
    private NormalJsonSceneBase sceneBaseCancelDeal;
    private String merch_key;
    private RequestParams rpNoDealList;
    /**
     * Start row of the next request, always derived as limit times count, so with limit 10 the
     * third page starts at 20.
     */
    private int offset = 0;
    private int limit = 10;
    /**
     * Number of extra pages requested since the last reload; reLoadData resets it to 0 and each
     * pull-up adds 1.
     */
    private int count = 0;
    private int total_num = 0;
    /**
     * Holds only the first page of the latest reload; rows from later pages go straight into the
     * adapter and are never added here.
     */
    public  ArrayList<OrderListBean> mlist = new ArrayList<OrderListBean>();

    @Override
    public void setContentView() {
        setLoadContentView(R.layout.activity_no_deal_list);
        // Status 4 is set whenever a load begins, here and in onClick before each manual reload.
        initLoadStatus(4);
    }

    @Override
    public void initView() {
        tv_head.setText("未成交的商品");
        llNoDeal =  findViewById(R.id.llNoDeal);
        xlvNoDealProduct = (MyListView)findViewById(R.id.xlvNoDealProduct);

    }

    @Override
    public void controller() {
        // Registers on the shared PopupWindowUtil singleton; onDestroy sets both popup handlers
        // back to null so the singleton stops referring to this activity.
        PopupWindowUtil.getInstance().setSubmitCancelReasonClick(this);
        xlvNoDealProduct.setRefreshListener(this);
        xlvNoDealProduct.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        xlvNoDealProduct.onPullUpToRefreshText(xlvNoDealProduct.getMyListView());
        noDealListAdapter = new NoDealListAdapter(this);
        xlvNoDealProduct.setAdapter(noDealListAdapter);
        noDealListAdapter.setOnCancelOrderListener(new NoDealListAdapter.OnCancelOrderListener() {
            @Override
            public void onCancelOrderClick(int poi,String str_merch_key) {
                    // Kept in a field because the delete dialog callback receives only the
                    // position, and the delete request reads the key from here.
                    merch_key = str_merch_key;
                    PopupWindowUtil.getInstance().deleteDialog(NoDealListActivity.this,poi,getString(R.string.str_delete_deal),getString(R.string.str_ok));
            }
        });
        PopupWindowUtil.getInstance().setDeleteClick(new PopupWindowUtil.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int poi) {
                showProgressBar();
                sceneBaseCancelDeal = new NormalJsonSceneBase();
                // Request fields are passed as alternating name and value strings.
                sceneBaseCancelDeal.doScene(NoDealListActivity.this, new BaseJsonItems(), "user", "action", "delGoods","merch_key",merch_key);

            }
        });
        // The first load runs last, after the adapter exists, because OnSuccess writes into it.
        reLoadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.rl_reload_data:
                initLoadStatus(4);
                reLoadData();
                break;
            case R.id.rl_need_login:
                // Request code 1 starts login; onActivityResult reloads the list only when the
                // result code is 2.
                startActivityForResult(new Intent(this, LoginActivity.class), 1);
                break;
            case R.id.rl_reload_net:
                initLoadStatus(4);
                reLoadData();
                break;
            case R.id.rl_toast_update:
                showProgressBar();
                UpdateAgent.checkUpdate(this, true);
                dismissProgressBar();
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        Log.d("NoDealListActivity", "NoDealListActivity onDestroy");
        PopupWindowUtil.getInstance().setSubmitCancelReasonClick(null);
        PopupWindowUtil.getInstance().setDeleteClick(null);
        super.onDestroy();
    }

    @Override
    public void OnFailed(int status, String info, NetSceneBase netScene) {
        // Shared by every scene: status 0 is set first, then replaced with 3 when an update is
        // needed or with 2 on a connection error.
        xlvNoDealProduct.executeOnLoadFinish();
        dismissProgressBar();
        toastShort(info);
        initLoadStatus(0);
        if (NetConst.NEED_UPDATE == status) {
            initLoadStatus(3);
        } else if (NetConst.NetConnectError == status) {
            initLoadStatus(2);
        }
    }

    @Override
    public void OnSuccess(BaseJsonItem baseItem, NetSceneBase netScene) {
        // sceneBaseOrderList is set by the reload in controller before any response arrives, while
        // the load-more and cancel scenes are created on demand and need the null checks.
        if (netScene.getId() == sceneBaseOrderList.getId()) {
            xlvNoDealProduct.executeOnLoadFinish();
            initLoadStatus(0);
            mlist = ((NoDealListJsonItems) baseItem).mlist;
            llNoDeal.setVisibility(View.VISIBLE);
            // An empty first page hides the list container and shows the no-data hint with status
            // 5.
            if (mlist == null || mlist.size() == 0) {
                this.setHintMessage(getString(R.string.load_no_data));
                initLoadStatus(5);
                llNoDeal.setVisibility(View.GONE);
            }
            if (this.offset > total_num) {
                toastShort("当前没有数据可以加载");
            }
            // Clearing first means a reload replaces every shown row, including pages appended by
            // earlier pull-ups.
            noDealListAdapter.ClearData();
            noDealListAdapter.AddItems(mlist);
        }else if(sceneBaseLoadMore!=null && netScene.getId() == sceneBaseLoadMore.getId()){
            // A further page is appended to the rows already shown.
            xlvNoDealProduct.executeOnLoadFinish();
            noDealListAdapter.AddItems(((NoDealListJsonItems) baseItem).mlist);
        }else if(sceneBaseCancelDeal!=null && netScene.getId() == sceneBaseCancelDeal.getId()){
            // A successful delete reloads from the first page, so the removed item drops out and
            // paging starts over.
            dismissProgressBar();
            toastShort(getString(R.string.str_cancel_success));
            reLoadData();
        }
    }

    /**
     * 首次进入， 加载数据
     */
    private void reLoadData() {
        // Resetting both counters makes the next pull-up request the second page again.
        offset = 0;
        count = 0;
        sceneBaseOrderList = new NormalJsonSceneBase();
        // A fresh RequestParams keeps values from an earlier request from carrying over.
        rpNoDealList = new RequestParams();
        sceneBaseOrderList.doScene(this, new NoDealListJsonItems(), "user", getNoDealListParams(""));
    }

    /**
     * 此方法获取 发送Scene对应的request结构体
     * key: value -- 属性名: 值 -- 请求json
     *
     * @param lastKey
     */
    private String[] getNoDealListParams(String lastKey) {
        rpNoDealList.putParam("action", "getGoods");
        // Every caller here passes an empty string, so only offset and limit change between
        // requests.
        rpNoDealList.putParam("merch_key", lastKey);
        rpNoDealList.putParam("offset", "" + offset);
        rpNoDealList.putParam("limit", "" + limit);
        return rpNoDealList.getParams();
    }

    /**
     * @param requestCode 请求码
     * @param resultCode 响应码
     * @param data 存放结果值键值对集合
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 2:
                reLoadData();
                break;
            default:
                break;
        }
    }
    /**
     * 当下拉的时候刷新数据
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Builds the date and time label shown as the last-refresh time in the pull-down header.
        String label = DateUtils.formatDateTime(
                getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);

        // Update the LastUpdatedLabel
        ILoadingLayout startLabels = refreshView.getLoadingLayoutProxy();
        startLabels.setLastUpdatedLabel("刷新时间:" + label);
        reLoadData();
    }

    /**
     * 上拉加载更多
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Example: the first pull-up after a reload gives count 1 and offset 10, so with limit 10
        // it asks for rows 10 to 19; nothing here checks whether more rows exist.
        count = count + 1;
        offset = limit*count;
        rpNoDealList = new RequestParams();
        sceneBaseLoadMore = new NormalJsonSceneBase();
        sceneBaseLoadMore.doScene(this,new NoDealListJsonItems(), "user", getNoDealListParams(""));
    }
}
