/*
 * Shows the merchant's coupons in a pull-to-refresh list, ten at a time, filtered by a status
 * chosen from a popup. reLoadData fetches the first page on resume, pull-down, filter change or a
 * reload tap, and onPullUpToRefresh fetches the next page. Both share offset, count, use_status
 * and rpCouponsList. Each request gets its own NormalJsonSceneBase, and OnSuccess and OnFailed
 * tell replies apart by comparing getId with the stored scenes. The submit view first queries shop
 * info, then either opens CreateCouponsActivity or offers a dialog leading to
 * OpenShopGuideActivity.
 */
package com.ixlelor.ixlelor_marchant.ui.coupons;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.ixlelor_marchant.ui.openShop.OpenShopGuideActivity;
import com.ixlelor.ixlelor_marchant.ui.openShop.OpenShopInfoJsonItems;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetConst;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.parser.RequestParams;
import com.ixlelor.tools.UpdateAgent;
import com.ixlelor.widget.EmptyLayout;
import com.ixlelor.widget.MyListView;
import com.ixlelor.widget.SelectPopupViewTitle;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Discription: 我的优惠券
 */
public class MyCouponsActivity extends BaseActivity implements MyListView.OnRefreshListener {
    MyListView lvMyCoupons;
    MyCouponsListAdapter myCouponsListAdapter;
    private TextView tvStatusChoose;
    View llChoose, llMerchantChoose;
    private NormalJsonSceneBase sceneBaseMyCouponsList, sceneBaseLoadMore, sceneBaseOpenShopInfo;
    /**
     * Paging state: count is the number of pages requested past the first, and offset is kept at
     * limit * count, e.g. two pull-ups give count 2 and offset 20. total_num holds the server's
     * total from the last reply.
     */
    private int offset = 0, limit = 10, count = 0, total_num = 0;
    /**
     * Empty for all coupons, "1" for 发放中 and "0" for 已停发; set by setCouponsStatus and sent with
     * every list request.
     */
    private String use_status = "";
    EmptyLayout emptyLayout;
    SelectPopupViewTitle selectPopupViewStatusChoose;
    /**
     * getCouponsListParams writes into this object, so each caller assigns a fresh one just before
     * calling it.
     */
    private RequestParams rpCouponsList;
    /**
     * Holds only the most recent page received; the adapter keeps the rows built up across pages.
     */
    ArrayList<CouponsListBean> couponsListBeans = new ArrayList<>();
    @Override
    public void setContentView() {
        setLoadContentView(R.layout.activity_mycoupons);
        initLoadStatus(4);
    }

    @Override
    public void initView() {
        tv_head.setText("我的优惠券 ");
        lvMyCoupons = (MyListView) findViewById(R.id.lvMyCoupons);
        tvStatusChoose = (TextView) findViewById(R.id.tvStatusChoose);
        llChoose = findViewById(R.id.llChoose);
        llChoose.setVisibility(View.VISIBLE);
        llMerchantChoose = findViewById(R.id.llOrderListMerchantChoose);
        llMerchantChoose.setVisibility(View.GONE);
        tvStatusChoose.setText("全部");
        setTvDrawableRight(tvStatusChoose, R.drawable.choose_down);

        emptyLayout = new EmptyLayout(this);

        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);

        tvStatusChoose.setOnClickListener(this);
    }

    @Override
    public void controller() {
        myCouponsListAdapter = new MyCouponsListAdapter(this);
        lvMyCoupons.setRefreshListener(this);
        // BOTH enables pulling in both directions; this activity implements
        // MyListView.OnRefreshListener for the two refresh callbacks.
        lvMyCoupons.setMode(PullToRefreshBase.Mode.BOTH);
        lvMyCoupons.onPullUpToRefreshText(lvMyCoupons.getMyListView());
        lvMyCoupons.setAdapter(myCouponsListAdapter);
        lvMyCoupons.getMyListView().setOnItemClickListener(new MyListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of adapter indices, so position 0 opens nothing and
                // position 3 opens adapter item 2; that item's index field is passed to
                // CouponsDetailActivity.
                if(position != 0){
                    startActivityOnBase(MyCouponsActivity.this, CouponsDetailActivity.class, new BasicNameValuePair("index", ((CouponsListBean) myCouponsListAdapter.getItem(position - 1)).index));
                }
            }
        });

        // The empty view is attached when a reply reports total_num 0; tapping it retries the
        // first page.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressBar();
                reLoadData();
            }
        });


    }


    /**
     * Reloads the first page each time the screen comes to the front, such as on return from the
     * detail or create screen, and re-enables the submit view in case it was left disabled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tv_submit.setClickable(true);
        reLoadData();
    }

    private void doStatusChoose(){
        setTvDrawableRight(tvStatusChoose, R.drawable.choose_up);
        ArrayList<String> arrayList = new ArrayList<String>();
        String[] arr = getResources().getStringArray(R.array.coupons_status);
        for (String str : arr) {
            arrayList.add(str);
        }
        // A popup still showing is dismissed before a new one replaces the reference.
        if(selectPopupViewStatusChoose != null && selectPopupViewStatusChoose.isShowing()){
            selectPopupViewStatusChoose.dismiss();
        }
        selectPopupViewStatusChoose = new SelectPopupViewTitle(this, arrayList, getString(R.string.str_order_status_title));
        selectPopupViewStatusChoose.show();
        selectPopupViewStatusChoose.setItemSelectedListener(new SelectPopupViewTitle.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int selected, String itemName) {
                // -1 means no item was chosen; picking the label already shown also does nothing,
                // so reselecting the current filter sends no request.
                if (selected != -1) {
                    if(!tvStatusChoose.getText().toString().trim().equals(itemName)){
                        tvStatusChoose.setText(itemName);
                        // use_status must change before reLoadData, which reads it when building
                        // the request.
                        setCouponsStatus(itemName);
                        initLoadStatus(4);
                        reLoadData();
                    }
                }
            }
        });

        // The arrow set to choose_up on opening goes back to choose_down whenever the popup
        // closes.
        selectPopupViewStatusChoose.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setTvDrawableRight(tvStatusChoose, R.drawable.choose_down);
            }
        });
    }

    /**
     * A label matching none of the three leaves use_status unchanged.
     */
    private void setCouponsStatus(String strOrderStatus) {
        if ("全部".equals(strOrderStatus)) {
            use_status = "";
        } else if ("发放中".equals(strOrderStatus)) {
            use_status = "1";
        } else if ("已停发".equals(strOrderStatus)) {
            use_status = "0";
        }
    }

    /**
     * The parameters shadow the fields of the same names, and callers pass those fields. Returns
     * the pairs collected in rpCouponsList, in the form doScene takes.
     */
    private String[] getCouponsListParams(String use_status, int offset, int limit){
        rpCouponsList.putParam("action", "merchDiscountInfoQueryByMerchId");
        rpCouponsList.putParam("use_status", use_status);
        rpCouponsList.putParam("offset", offset + "");
        rpCouponsList.putParam("limit", limit + "");

        return rpCouponsList.getParams();
    }

    /**
     * Starts over at the first page: offset 0 with limit 10 asks for the first ten items, and the
     * new scene makes the reply land in OnSuccess's first-page branch.
     */
    private void reLoadData() {
        offset = 0;
        count = 0;
        rpCouponsList = new RequestParams();
        sceneBaseMyCouponsList = new NormalJsonSceneBase();
        sceneBaseMyCouponsList.doScene(MyCouponsActivity.this, new MyCouponsListJsonItems(), "discount", getCouponsListParams(use_status, offset, limit));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // Disabled until the shop-info request completes, so repeated taps don't send
                // duplicate requests. OnFailed, OnSuccess and onResume turn it back on.
                tv_submit.setClickable(false);
                sceneBaseOpenShopInfo = new NormalJsonSceneBase();
                // A separate scene lets OnSuccess route this reply to its shop-info branch.
                sceneBaseOpenShopInfo.doScene(this, new OpenShopInfoJsonItems(), "user", "action", "merchShopInfoQuery");
                break;
            case R.id.tvStatusChoose:
                doStatusChoose();
                break;

            case R.id.img_return:
                finish();
                break;

            // Both reload views retry the first page the same way.
            case R.id.rl_reload_data:
                initLoadStatus(4);
                reLoadData();
                break;

            case R.id.rl_reload_net:
                initLoadStatus(4);
                reLoadData();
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


    /**
     * These status calls run in order, so the last matching one wins. A failed first-page request
     * always ends at status 1, even when the code was -2 or 19002072. A failed load-more takes its
     * page step back, so the next pull-up asks for the same page.
     */
    @Override
    public void OnFailed(int netErrorCode, String message, NetSceneBase msceneBase) {
        lvMyCoupons.executeOnLoadFinish();
        if (sceneBaseLoadMore != null && msceneBase.getId() == sceneBaseLoadMore.getId()) {
            // With limit 10, a failed pull-up that raised count from 2 to 3 puts count back at 2
            // and offset back at 20.
            count--;
            offset = limit * count;
        }
        tv_submit.setClickable(true);
        dismissProgressBar();
        initLoadStatus(0);
        toastShort(message);
        if (NetConst.NEED_UPDATE == netErrorCode) {
            initLoadStatus(3);
        }

        if (NetConst.NetConnectError == netErrorCode) {
            setHintMessage(getString(R.string.load_fail));
            initLoadStatus(2);
        }
        if (null != sceneBaseMyCouponsList) {
            if (msceneBase.getId() == sceneBaseMyCouponsList.getId()) {
                setHintMessage(getString(R.string.load_fail));
                initLoadStatus(1);
            }
        }
    }

    @Override
    public void OnSuccess(BaseJsonItem baseJsonItems, NetSceneBase msceneBase) {
        // First-page reply: the adapter's rows are replaced, so earlier pages and results from an
        // older filter disappear.
        if(sceneBaseMyCouponsList != null && msceneBase.getId() == sceneBaseMyCouponsList.getId()){
            lvMyCoupons.executeOnLoadFinish();
            dismissProgressBar();
            initLoadStatus(0);
            total_num = ((MyCouponsListJsonItems) baseJsonItems).total_num;
            couponsListBeans = ((MyCouponsListJsonItems) baseJsonItems).mlist;

            if (total_num == 0) {
                emptyLayout.setErrorType(EmptyLayout.NODATA);
                lvMyCoupons.getMyListView().setEmptyView(emptyLayout);
            }

            myCouponsListAdapter.ClearData();
            myCouponsListAdapter.AddItems(couponsListBeans);
        } else if (sceneBaseLoadMore != null && msceneBase.getId() == sceneBaseLoadMore.getId()){
            dismissProgressBar();
            initLoadStatus(0);
            lvMyCoupons.executeOnLoadFinish();
            total_num = ((MyCouponsListJsonItems) baseJsonItems).total_num;

            couponsListBeans = ((MyCouponsListJsonItems) baseJsonItems).mlist;
            if (total_num == 0) {
                emptyLayout.setErrorType(EmptyLayout.NODATA);
                lvMyCoupons.getMyListView().setEmptyView(emptyLayout);
            }
            // With total_num 25, the third pull-up asks for offset 30, and 30 >= 25 shows the
            // no-more-data toast; the second pull-up, at offset 20, does not.
            if (offset >= total_num) {

                toastShort("当前没有数据可以加载");
            }
            // The returned list is appended even after that toast.
            myCouponsListAdapter.AddItems(couponsListBeans);
        } else if(sceneBaseOpenShopInfo != null && msceneBase.getId() == sceneBaseOpenShopInfo.getId()){
            tv_submit.setClickable(true);
            // A new shop cannot use coupons yet, so it gets the dialog pointing to the open-shop
            // flow instead of CreateCouponsActivity.
            boolean isNewOpenShop = ((OpenShopInfoJsonItems) baseJsonItems).isNewOpenShop;

            if(isNewOpenShop){
                showToOpenShopdialog();
            }else {
                startActivityOnBase(this, CreateCouponsActivity.class);
            }
        }

    }

    /**
     * The positive button dismisses the dialog and opens OpenShopGuideActivity; the negative one
     * only dismisses it.
     */
    private void showToOpenShopdialog() {
        AlertDialog.Builder bulder = new AlertDialog.Builder(this);
        bulder.setTitle("开店状态");
        bulder.setMessage("您的店铺信息还没有补充完整，还不能使用优惠券功能，请您先去'我要开店'中开店");
        bulder.setPositiveButton("我要开店", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivityOnBase(MyCouponsActivity.this, OpenShopGuideActivity.class);
            }
        });
        bulder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        bulder.create().show();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Abbreviated current date and time, shown as the last-refresh stamp above the list.
        String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        ILoadingLayout loadingLayout = refreshView.getLoadingLayoutProxy();
        //更新显示的Label
        loadingLayout.setLastUpdatedLabel("刷新时间:" + label);
        reLoadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // count rises before offset is derived, so the first pull-up asks for offset 10 with limit
        // 10; OnFailed undoes this step if the request fails.
        count++;
        offset = limit * count;
        rpCouponsList = new RequestParams();
        // A new scene for each pull-up; OnSuccess and OnFailed match replies against the latest
        // one by getId.
        sceneBaseLoadMore = new NormalJsonSceneBase();
        sceneBaseLoadMore.doScene(MyCouponsActivity.this, new MyCouponsListJsonItems(), "discount", getCouponsListParams(use_status, offset, limit));
    }

}
