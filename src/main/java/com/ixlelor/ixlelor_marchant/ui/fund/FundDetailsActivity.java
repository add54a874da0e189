/*
 * Shows a merchant's paged list of fund records (income and expense), filtered by an
 * income/expense flag and, for merchant type 4, by child merchant. controller() reads the starting
 * merchant id, then reLoadData() sends the first-page request and, for type 4, a request for the
 * child-merchant list. Pull-up sends further pages through a separate load-more scene. Every reply
 * comes back through OnSuccess or OnFailed, which pick the request by comparing the scene's
 * getId() with the scene fields. The paging counters, the filter fields and the shared popup are
 * changed from several callbacks, so each filter change resets paging before reloading.
 */
package com.ixlelor.ixlelor_marchant.ui.fund;

import android.content.Intent;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlelor.account.AccountManager;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.ixlelor_marchant.ui.accountManager.ShopInfoBean;
import com.ixlelor.ixlelor_marchant.ui.accountManager.ShopInfoJsonItems;
import com.ixlelor.ixlelor_marchant.ui.login.LoginActivity;
import com.ixlelor.ixlelor_marchant.ui.merchantManagement.MerchantBean;
import com.ixlelor.ixlelor_marchant.ui.merchantManagement.MerchantItems;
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

public class FundDetailsActivity extends BaseActivity implements MyListView.OnRefreshListener {

    /**
     * Each request builds a new scene object here; the callbacks recognise a reply only if its
     * scene id matches the object currently stored in one of these fields.
     */
    private NormalJsonSceneBase sceneBaseFundList;
    private NormalJsonSceneBase sceneBaseLoadMore;// 加载网络场景
    private NormalJsonSceneBase sceneBaseMerchList;//商户列表场景
    private NormalJsonSceneBase sceneBaseMerchInfo;//商户信息场景
    /**
     * getFundDetailParams adds its params to whichever instance is stored here, so callers replace
     * it with a new RequestParams before each request.
     */
    private RequestParams rpFundDetailList;//请求参数
    /**
     * Set only by setOrderStatus from the text of the chosen status item; it stays "0" until a
     * status is picked.
     */
    private String income_expense_flag = "0";//获取流水接口： 0=全部；1=收入；2=支出

    EmptyLayout noDataLayout;

    private FundDetailsAdapter fundDetailsAdapter;//商户收支流水adapter
    public ArrayList<FundDetailBean> fundDetailsList = new ArrayList<FundDetailBean>();
    public ArrayList<MerchantBean> mMerchList = new ArrayList<MerchantBean>();
    private MyListView lvFundDetails; //listview

    private TextView tvStatusChoose;
    private TextView tvMerchantChoose;

    View llChoose;//选择
    View llMerchantChoose;//商户列表

    SelectPopupViewTitle selectPopupViewTitle;
    /**
     * An empty string means no merchant filter, and getFundDetailParams then leaves c_merch_id out
     * of the request.
     */
    String cMerchId = "";//当前商户ID
    ShopInfoBean shopInfoBean = new ShopInfoBean();//商户的相关信息

    /**
     * count is the number of pages after the first, and offset is always limit * count; after two
     * pull-ups, count is 2 and offset is 20, so records 21 to 30 are requested.
     */
    private int count = 0;//已加载的页数
    private int total_num = 0;//总记录数
    private int offset = 0;//开始记录数
    private int limit = 10;//每页显示记录数

    @Override
    public void setContentView() {
        // This screen passes 4 to initLoadStatus before every full reload, and 0 once a fund-list
        // reply succeeds.
        setLoadContentView(R.layout.activity_fund_details);
        initLoadStatus(4);
    }


    @Override
    public void initView() {
        tv_head.setText("资金明细");
        noDataLayout = new EmptyLayout(this);
        tv_submit = ((TextView) findViewById(R.id.tv_submit)); //提现
        tv_submit.setOnClickListener(this);
        lvFundDetails = (MyListView) findViewById(R.id.lvFundDetails);
        lvFundDetails.setRefreshListener(this);//设置刷新监听
        // BOTH mode makes a pull-down call onPullDownToRefresh and a pull-up call
        // onPullUpToRefresh on this activity.
        lvFundDetails.setMode(PullToRefreshBase.Mode.BOTH);//设置同时响应上拉和下拉
        lvFundDetails.onPullUpToRefreshText(lvFundDetails.getMyListView());//设置上拉加载的提示文字

        fundDetailsAdapter = new FundDetailsAdapter(this);
        lvFundDetails.setAdapter(fundDetailsAdapter);

        tvStatusChoose = (TextView) findViewById(R.id.tvStatusChoose);//选择收支状态
        tvMerchantChoose = (TextView) findViewById(R.id.tvMerchantChoose);
        llChoose = findViewById(R.id.llChoose);
        llChoose.setVisibility(View.VISIBLE);
        llMerchantChoose = findViewById(R.id.llOrderListMerchantChoose);

        tvStatusChoose.setText("全部");
        setTvDrawableRight(tvStatusChoose, R.drawable.choose_down);
        tvMerchantChoose.setText("全部");
        setTvDrawableRight(tvMerchantChoose, R.drawable.choose_down);
        tvStatusChoose.setOnClickListener(this);
        tvMerchantChoose.setOnClickListener(this);
        // Tapping the empty or no-data view shows the loading state and restarts from the first
        // page.
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noDataLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                reLoadData();
            }
        });
    }

    //每次加载数据
    private void reLoadData() {
        // Resets paging so the new request starts again at offset 0; replies to an earlier
        // fund-list scene no longer match once sceneBaseFundList is replaced.
        offset = 0;
        count = 0;
        sceneBaseFundList = new NormalJsonSceneBase();
        rpFundDetailList = new RequestParams();
        sceneBaseFundList.doScene(this, new FundDetailsJsonItems(),
                "user", getFundDetailParams(income_expense_flag, offset, limit));
        // Only type 4 fetches child merchants, with limit 9999 so the whole list arrives in one
        // reply; onResume uses the same type check to show the merchant picker.
        if (AccountManager.getInstance().getMerch_type() == 4) {//如果是主店
            sceneBaseMerchList = new NormalJsonSceneBase();
            sceneBaseMerchList.doScene(this, new MerchantItems(),
                    "user",
                    "action",
                    "queryChildList",
                    "offset", "0",
                    "limit", "9999");
        }
    }

    //资金明细下载流水接口
    private String[] getFundDetailParams(String income_expense_flag, int offset, int limit) {
        // c_merch_id is added only when a merchant is selected, so "全部" and an empty starting id
        // both query without that filter.
        rpFundDetailList.putParam("action", "accountDetail");
        if (!cMerchId.equals("")) {
            rpFundDetailList.putParam("c_merch_id", cMerchId);
        }
        rpFundDetailList.putParam("income_expense_flag", income_expense_flag);
        rpFundDetailList.putParam("offset", offset + "");
        rpFundDetailList.putParam("limit", limit + "");
        return rpFundDetailList.getParams();
    }

    @Override
    public void controller() {
        // The merchant id passed to this screen seeds the filter. Its display name is filled in
        // later by setOrderMerchName, once the merchant list arrives.
        cMerchId = getStringByKey("merch_id");
        reLoadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The merchant picker row is shown only for type 4, the same type that loads the merchant
        // list in reLoadData.
        if (AccountManager.getInstance().getMerch_type() != 4) {
            llMerchantChoose.setVisibility(View.GONE);
        } else {
            llMerchantChoose.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit://提现
                // Type 5 must first pass the freeze check in OnSuccess (merchInfoQuery reply)
                // before the withdrawal screen opens; every other type opens it directly.
                if (AccountManager.getInstance().getMerch_type() == 5) {
                    showProgressBar();
                    sceneBaseMerchInfo = new NormalJsonSceneBase();
                    sceneBaseMerchInfo.doScene(this, new ShopInfoJsonItems(),
                            "user", "action",
                            "merchInfoQuery");
                } else {
                    startActivityOnBase(this, BalanceOutActivity.class);
                }
                break;
            case R.id.tvStatusChoose:
                doStatusChoose();
                break;
            case R.id.tvMerchantChoose:
                doMerchChoose();
                break;
            case R.id.img_return:
                finish();
                break;
            case R.id.rl_reload_data:
                initLoadStatus(4);
                reLoadData();
                break;
            case R.id.rl_need_login:
                // onActivityResult reloads on result code 2 or 3 without checking this request
                // code.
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
                break;
        }
    }

    private void doStatusChoose() {
        // The arrow flips up while the popup is open; the dismiss listener below turns it back
        // down.
        setTvDrawableRight(tvStatusChoose, R.drawable.choose_up);
        ArrayList<String> arrayList = new ArrayList<String>();
        String[] arr = getResources().getStringArray(R.array.fund_status);
        for (String str : arr) {
            arrayList.add(str);
        }
        // Both pickers share one popup field, so an open popup is dismissed before a new one
        // replaces it.
        if (selectPopupViewTitle != null && selectPopupViewTitle.isShowing()) {
            selectPopupViewTitle.dismiss();
        }
        selectPopupViewTitle = new SelectPopupViewTitle(this, arrayList, getString(R.string.str_order_status_title));
        selectPopupViewTitle.show();
        selectPopupViewTitle.setItemSelectedListener(new SelectPopupViewTitle.OnItemSelectedListener() {
            public void onItemSelected(View v, int position, String str) {
                // Position -1 is ignored, leaving the filter and the list unchanged.
                if (position != -1) {
                    tvStatusChoose.setText(str + " ");
                    // The popup's item text is passed here, not the label text with its added
                    // trailing space, so the match in setOrderStatus still works.
                    setOrderStatus(str);
                    initLoadStatus(4);
                    reLoadData();
                }
            }
        });
        selectPopupViewTitle.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setTvDrawableRight(tvStatusChoose, R.drawable.choose_down);
            }
        });
    }

    private void doMerchChoose() {
        setTvDrawableRight(tvMerchantChoose, R.drawable.choose_up);
        // Names are added in mMerchList order, so a popup position equals a list index. Until the
        // merchant list reply arrives the list is empty and the popup has no items.
        ArrayList<String> merchNames = new ArrayList<String>();
        for (int i = 0; i < mMerchList.size(); i++) {
            merchNames.add(mMerchList.get(i).merch_name);
        }
        if (selectPopupViewTitle != null && selectPopupViewTitle.isShowing()) {
            selectPopupViewTitle.dismiss();
        }
        selectPopupViewTitle = new SelectPopupViewTitle(this, merchNames, getString(R.string.str_order_merchatnt_title));
        selectPopupViewTitle.show();
        selectPopupViewTitle.setItemSelectedListener(new SelectPopupViewTitle.OnItemSelectedListener() {
            public void onItemSelected(View v, int position, String str) {
                if (position != -1) {
                    tvMerchantChoose.setText(str + " ");
                    setOrderMerchId(position);
                    initLoadStatus(4);
                    reLoadData();
                }
            }
        });
        selectPopupViewTitle.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setTvDrawableRight(tvMerchantChoose, R.drawable.choose_down);
            }
        });
    }

    /**
     * Sets the label to the name whose merch_id matches; if no merchant matches, the label keeps
     * its current text.
     */
    private void setOrderMerchName(String strOrderMerchId) {
        if (!strOrderMerchId.equals("")) {
            for (int i = 0; i < mMerchList.size(); i++) {
                if (mMerchList.get(i).merch_id.equals(strOrderMerchId)) {
                    tvMerchantChoose.setText(mMerchList.get(i).merch_name);
                    setTvDrawableRight(tvMerchantChoose, R.drawable.choose_down);
                }
            }
        } else {
            tvMerchantChoose.setText("全部");
            setTvDrawableRight(tvMerchantChoose, R.drawable.choose_down);
        }
    }

    private void setOrderMerchId(int position) {
        // Index 0 is the "全部" entry that OnSuccess inserts, so choosing it clears the filter.
        // Position 1 yields the main store's own id.
        if (position == 0) {
            cMerchId = "";
        } else {
            cMerchId = mMerchList.get(position).merch_id;
        }
    }

    private void setOrderStatus(String strOrderStatus) {
        // Text matching none of the three labels leaves the current flag unchanged.
        if ("全部".equals(strOrderStatus)) {
            income_expense_flag = "0";
        } else if ("收入".equals(strOrderStatus)) {
            income_expense_flag = "1";
        } else if ("支出".equals(strOrderStatus)) {
            income_expense_flag = "2";
        }
    }

    @Override
    public void OnFailed(int status, String info, NetSceneBase netScene) {
        // Every failure stops the pull animation and hides the progress bar before the
        // status-specific handling below.
        lvFundDetails.executeOnLoadFinish();
        dismissProgressBar();
        toastShort(info);
        setHintMessage("加载失败，请点击重新加载");
        // Only an update, a lost login or a failed first page take the screen from the records
        // shown. A failed load-more takes its page step back, so the next pull-up asks for it again.
        if (NetConst.NEED_UPDATE == status) {
            initLoadStatus(3);
        } else if (NetConst.NEED_LOGIN == status || NetConst.NEED_LOGIN1 == status) {
            initLoadStatus(6);
        } else if (sceneBaseLoadMore != null && netScene.getId() == sceneBaseLoadMore.getId()) {
            count--;
            offset = limit * count;
        } else if (NetConst.NetConnectError == status && sceneBaseFundList != null
                && netScene.getId() == sceneBaseFundList.getId()) {
            initLoadStatus(2);
        } else if (sceneBaseFundList != null
                && netScene.getId() == sceneBaseFundList.getId()) {
            setHintMessage("加载失败，请点击重新加载");
            initLoadStatus(1);
        }
    }

    @Override
    public void OnSuccess(BaseJsonItem data, NetSceneBase netScene) {
        // A first-page reply replaces the adapter contents; a load-more reply, below, appends to
        // them.
        if (sceneBaseFundList != null && netScene.getId() == sceneBaseFundList.getId()) {//初始化加载
            lvFundDetails.executeOnLoadFinish();
            initLoadStatus(0);
            // total_num is the server's total record count, not the row count in this page; zero
            // switches the list to the no-data empty view.
            total_num = ((FundDetailsJsonItems) data).total_num;
            fundDetailsList = ((FundDetailsJsonItems) data).mlist;
            if (total_num == 0) {//没有记录时显示空布局
                noDataLayout.setErrorType(EmptyLayout.NODATA);
                lvFundDetails.getMyListView().setEmptyView(noDataLayout);
            }
            fundDetailsAdapter.ClearData();
            fundDetailsAdapter.AddItems(fundDetailsList);
        } else if (sceneBaseLoadMore != null && netScene.getId() == sceneBaseLoadMore.getId()) {//加载更多
            lvFundDetails.executeOnLoadFinish();
            initLoadStatus(0);
            total_num = ((FundDetailsJsonItems) data).total_num;
            fundDetailsList = ((FundDetailsJsonItems) data).mlist;
            if (total_num == 0) {//没有记录时显示空布局
                noDataLayout.setErrorType(EmptyLayout.NODATA);
                lvFundDetails.getMyListView().setEmptyView(noDataLayout);
            }
            // With 25 records and limit 10, the third pull-up gives offset 30, which is at least
            // 25, so the toast appears. count is not rolled back here, so the next pull-up asks
            // for offset 40.
            if (offset >= total_num) {
                toastShort("当前没有数据可以加载");
            }
            fundDetailsAdapter.AddItems(fundDetailsList);
        } else if (sceneBaseMerchList != null && netScene.getId() == sceneBaseMerchList.getId()) {//商户列表信息
            // Inserting "全部" at 0 and the main store at 1 keeps popup positions aligned with the
            // indexes that setOrderMerchId reads.
            mMerchList = ((MerchantItems) data).items;
            MerchantBean merchantBean = new MerchantBean();
            merchantBean.merch_name = "全部";
            merchantBean.merch_id = "";
            mMerchList.add(0, merchantBean);//加入“全部”选项
            MerchantBean ownMerchant = new MerchantBean();
            ownMerchant.merch_name = AccountManager.getInstance().getMerchName() + "(主店)";
            ownMerchant.merch_id = AccountManager.getInstance().getMerch_id();
            mMerchList.add(1, ownMerchant);//把主店数据加入到集合中
            // Now that merchant names are known, the label is set for the merchant id this screen
            // started with.
            setOrderMerchName(cMerchId);
        } else if (sceneBaseMerchInfo != null && netScene.getId() == sceneBaseMerchInfo.getId()) {//商户的相关信息
            dismissProgressBar();
            shopInfoBean = ((ShopInfoJsonItems) data).shopInfoBean;
            // Only the value "1" blocks withdrawal; any other value opens the withdrawal screen.
            if (shopInfoBean.p_merch_freeze_withdraw.equals("1")) {
                toastShort("商户已被冻结，不能提现");
            } else {
                startActivityOnBase(this, BalanceOutActivity.class);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes 2 and 3 both reload from the first page, whatever the request code was.
        if (resultCode == 2 || resultCode == 3) {
            Log.d("LOGIN_SUCCESS", "startRequestData()");
            initLoadStatus(4);
            reLoadData();
        }
    }

    //下拉刷新的监听
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The label shows the current date and time, abbreviated, in the device's locale format.
        String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        ILoadingLayout startLabels = refreshView.getLoadingLayoutProxy();
        startLabels.setLastUpdatedLabel("刷新时间:" + label);
        reLoadData();
    }

    //上拉加载更多
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page step happens before the request is sent; OnFailed reverses it if this load-more
        // scene fails.
        count++;
        offset = limit * count;
        sceneBaseLoadMore = new NormalJsonSceneBase();
        rpFundDetailList = new RequestParams();
        sceneBaseLoadMore.doScene(this, new FundDetailsJsonItems(),
                "user", getFundDetailParams(income_expense_flag, offset, limit));
    }
}
