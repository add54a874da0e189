/*
 * Shows a paged list of withdrawal records, filters it by a status picked from a popup, and opens
 * a detail screen when a row is tapped. onActivityCreated binds the views, wires the listeners,
 * then asks for the first page. Every request goes through loadData, which sends the current
 * status flags with offset and limit, and the answer comes back in OnSuccess or OnFailed, matched
 * to the request by scene id. The paging fields are shared: reLoadData resets them, a pull-up
 * moves them forward, and a failed page request moves them back. The error layout shows the
 * loading, login, update and network-error states, and its clicks retry, open login or check for
 * an update.
 */
package com.ixlelor.ixlelor_marchant.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlelor.account.AccountManager;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.ui.login.LoginActivity;
import com.ixlelor.ixlelor_marchant.ui.o2oWithdraw.O2oWithDrawDetailsActivity;
import com.ixlelor.ixlelor_marchant.ui.o2oWithdraw.WithDrawAdapter;
import com.ixlelor.ixlelor_marchant.ui.o2oWithdraw.WithDrawBean;
import com.ixlelor.ixlelor_marchant.ui.o2oWithdraw.WithDrawJsonItems;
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

/**
 * des : 提现记录
 */
public class O2oWithdrawFragment extends BaseMainFragment implements MyListView.OnRefreshListener {


    /**
     * Kept across onCreateView calls, so the views bound from it in bindViewFromXml stay valid for
     * the life of this fragment instance.
     */
    private View mRootView;

    EmptyLayout mErrorLayout;
    EmptyLayout noDataLayout;
    private MyListView lvWithdrawRecord;
    View orderLlOrderStatusChoose;
    private TextView orderTvStatusChoose;
    private ImageView orderIvStatusChoose;

    SelectPopupViewTitle selectPopupViewStatusChoose;

    // http 请求
    RequestParams rpWithraw;
    private NormalJsonSceneBase withdrawSceneBase;

    // adapter:数据显示
    private WithDrawAdapter withDrawAdapter;

    /**
     * Holds only the page most recently returned; the adapter collects pages through AddItems.
     */
    private ArrayList<WithDrawBean> mlist = new ArrayList<WithDrawBean>();
    //加载更多使用
    private int count = 0;
    private int total_num = 0;
    /**
     * Kept equal to limit * count: page 0 gives 0, and page 2 with limit 10 gives 20.
     */
    private int offset = 0;
    private int limit = 10;

    /**
     * These five flags and pay_state are the filter sent with every request. setWithdrawStatus
     * sets at most one flag to "1" and empties the rest, and all empty means no filter ("全部").
     */
    private String close_order_flag = "";//关闭订单-已失败
    private String wait_submit_flag = "";  //待提交
    private String approval_order_flag = "";  //审核中
    private String approval_again_flag = "";  //驳回
    private String trace_suc_flag = "";//交易成功
    private String pay_state = "";

    /**
     * Last error code seen by OnFailed, which onClick checks to choose between an update check and
     * a reload; it starts at 0 and is never cleared on success.
     */
    int netStatus = 0;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_o2o_withdraw, container, false);
        }
        //缓存的rootView需要判断是否已经被加过parent，
        //如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }


    /**
     * Must run after onCreateView because it reads mRootView. It sets the label to "全部" in grey to
     * match the empty filter fields.
     */
    private void bindViewFromXml() {
        mErrorLayout = (EmptyLayout) mRootView.findViewById(R.id.mO2oFragmentLoaderHelper);
        lvWithdrawRecord = (MyListView) mRootView.findViewById(R.id.lvWithdrawRecord);
        orderTvStatusChoose = (TextView) mRootView.findViewById(R.id.orderTvStatusChoose);
        orderIvStatusChoose = (ImageView) mRootView.findViewById(R.id.orderIvStatusChoose);
        orderLlOrderStatusChoose = mRootView.findViewById(R.id.orderLlOrderStatusChoose);

        //无数据时显示
        noDataLayout = new EmptyLayout(getActivity());
        orderTvStatusChoose.setText("全部");
        setChangeGaryTvAndIv(orderTvStatusChoose, orderIvStatusChoose);
        // Clicks on the status bar go to this fragment's onClick, which dispatches by view id.
        orderLlOrderStatusChoose.setOnClickListener(this);
    }


    /**
     * Needs bindViewFromXml first, since it uses mErrorLayout, noDataLayout and lvWithdrawRecord.
     */
    private void init() {
        //设置错误提示页面框架监听
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        // Two handlers are registered on the error layout: this one goes through onClick (update
        // check or reLoadData), and the layout-click listener below retries through
        // startRequestData or opens login.
        mErrorLayout.setOnClickListener(this);
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //已登录
                if (AccountManager.getInstance().isLogin()) {
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                    //获取数据
                    startRequestData();

                } else {
                    //跳转到登录页面
                    startActivityForResult(new Intent(context, LoginActivity.class), 1);
                }
            }
        });
        //无订单页面
        noDataLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                reLoadData();
            }
        });


        withDrawAdapter = new WithDrawAdapter((Activity) context);
        lvWithdrawRecord.setRefreshListener(this);
        // BOTH turns on pull-down, handled by onPullDownToRefresh as a full reload, and pull-up,
        // handled by onPullUpToRefresh as the next page.
        lvWithdrawRecord.setMode(PullToRefreshBase.Mode.BOTH);
        lvWithdrawRecord.onPullUpToRefreshText(lvWithdrawRecord.getMyListView());
        lvWithdrawRecord.setAdapter(withDrawAdapter);

        lvWithdrawRecord.getMyListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has one leading row with no adapter item, so position 0 is ignored and
                // the adapter index is position - 1; tapping position 3 opens adapter item 2.
                if (position == 0) {
                    return;
                }
                WithDrawBean withDrawBean = (WithDrawBean) withDrawAdapter.getItem(position - 1);
                //点击传递订单号
                Intent intent = new Intent(context, O2oWithDrawDetailsActivity.class);
                intent.putExtra("order_id", withDrawBean.order_id);
                // The detail screen gets the order id under "order_id"; onActivityResult here only
                // forwards to super.
                startActivityForResult(intent, 33);

            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViewFromXml();
        init();
        // The first load waits until the activity exists, because the views and context are
        // needed.
        startRequestData();

    }

    /**
     * Goes back to page 0 and empties the adapter before sending, so a filter change or pull-down
     * replaces the list instead of adding to it.
     */
    private void reLoadData() {
        offset = 0;
        count = 0;
        withDrawAdapter.ClearData();
        loadData();
    }

    private void loadData() {
        // Each call makes a new RequestParams and scene and replaces withdrawSceneBase. The
        // response handlers then match only the newest request's id, so an earlier request's
        // answer is no longer treated as the list response.
        rpWithraw = new RequestParams();
        withdrawSceneBase = new NormalJsonSceneBase();
        withdrawSceneBase.doScene(this, new WithDrawJsonItems(), "paymentCodeOrder", getWithrawListParams(close_order_flag, wait_submit_flag, approval_order_flag, approval_again_flag, trace_suc_flag, offset, limit));
    }

    /**
     * All values come from the arguments except pay_state, which is read from the field; offset
     * and limit become strings by concatenation.
     */
    private String[] getWithrawListParams(String close_order_flag, String wait_submit_flag, String approval_order_flag, String approval_again_flag, String trace_suc_flag, int offset, int limit) {
        rpWithraw.putParam("action", "orderList");
        rpWithraw.putParam("close_order_flag", close_order_flag);
        rpWithraw.putParam("wait_submit_flag", wait_submit_flag);
        rpWithraw.putParam("approval_order_flag", approval_order_flag);
        rpWithraw.putParam("approval_again_flag", approval_again_flag);
        rpWithraw.putParam("trace_suc_flag", trace_suc_flag);
        rpWithraw.putParam("pay_state", pay_state);
        rpWithraw.putParam("offset", "" + offset);
        rpWithraw.putParam("limit", "" + limit);

        return rpWithraw.getParams();

    }

    private void setChangeBlueTvAndIv(TextView tv, ImageView iv) {

        // getResources needs the fragment to be attached, so the colour change is skipped when it
        // is not added.
        if (isAdded()) {
            tv.setTextColor(getResources().getColor(R.color.theme_color));
            iv.setBackgroundResource(R.drawable.merchant_up_arrow);
        }
    }

    private void setChangeGaryTvAndIv(TextView tv, ImageView iv) {

        if (isAdded()) {
            tv.setTextColor(getResources().getColor(R.color.tv_bg));
            iv.setBackgroundResource(R.drawable.merchant_down_arrow);
        }
    }

    //加载更多
    private void onLoadMoreData() {
        // Example with limit 10: after the first page count is 0; one pull-up gives count 1 and
        // offset 10, and the next gives count 2 and offset 20.
        count++;
        offset = limit * count;
        loadData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.mO2oFragmentLoaderHelper://加载框框
                //如果需要更新则直接更新
                if (netStatus == NetConst.NEED_UPDATE) {
                    UpdateAgent.checkUpdate(context, true);

                } else {
                    //已登录
                    if (AccountManager.getInstance().isLogin()) {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                        // 拉取数据
                        reLoadData();

                    } else {
                        //跳转到登录页面
                        startActivityForResult(new Intent(context, LoginActivity.class), 1);
                    }

                }
                break;
            case R.id.orderLlOrderStatusChoose:
                doStatusChoose();//选择状态
                break;

        }
    }

    //选择状态
    private void doStatusChoose() {
        // The label and arrow are highlighted while the popup is open; the dismiss listener below
        // sets them back to grey.
        setChangeBlueTvAndIv(orderTvStatusChoose, orderIvStatusChoose);
        ArrayList<String> arrayList = new ArrayList<>();
        String[] arr = getResources().getStringArray(R.array.order_status);
        for (String str : arr) {
            arrayList.add(str);
        }
        // Any popup still showing is dismissed before a new one is built, so only one is visible.
        if (selectPopupViewStatusChoose != null) {
            if (selectPopupViewStatusChoose.isShowing()) {
                selectPopupViewStatusChoose.dismiss();
            }

        }
        selectPopupViewStatusChoose = new SelectPopupViewTitle(context,
                arrayList, getString(R.string.str_order_status_title));
        selectPopupViewStatusChoose.show();
        selectPopupViewStatusChoose
                .setItemSelectedListener(new SelectPopupViewTitle.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(View view, int position, String str) {
                        // A position of -1 carries no choice and is ignored.
                        if (position == -1) {
                            return;
                        }
                        // 判断是否选择一样
                        if (!orderTvStatusChoose.getText().toString().trim()
                                .equals(str)) {
                            orderTvStatusChoose.setText(str);
                            setWithdrawStatus(str);
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                            reLoadData();
                        }
                    }
                });
        selectPopupViewStatusChoose
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setChangeGaryTvAndIv(orderTvStatusChoose, orderIvStatusChoose);
                    }
                });

    }


    //选择订单状态
    //"全部", "待提交", "审核中", "已驳回", "已失败", "交易成功,待到账", "交易成功,已到账"
    private void setWithdrawStatus(String strWithrawStatus) {
        // Maps the label to the filter. For example, "审核中" sets approval_order_flag to "1". The
        // two success labels both set trace_suc_flag to "1" and differ only in pay_state, "11" or
        // "21". A label that matches no branch leaves the previous filter unchanged.
        if ("全部".equals(strWithrawStatus)) {
            close_order_flag = "";//关闭订单-已失败
            wait_submit_flag = "";  //待提交
            approval_order_flag = "";  //审核中
            approval_again_flag = "";  //驳回
            trace_suc_flag = "";//交易成功
            pay_state = "";
        } else if ("待提交".equals(strWithrawStatus)) {
            close_order_flag = "";//关闭订单-已失败
            wait_submit_flag = "1";  //待提交
            approval_order_flag = "";  //审核中
            approval_again_flag = "";  //驳回
            trace_suc_flag = "";//交易成功
            pay_state = "";
        } else if ("审核中".equals(strWithrawStatus)) {
            close_order_flag = "";//关闭订单-已失败
            wait_submit_flag = "";  //待提交
            approval_order_flag = "1";  //审核中
            approval_again_flag = "";  //驳回
            trace_suc_flag = "";//交易成功
            pay_state = "";
        } else if ("已驳回".equals(strWithrawStatus)) {
            close_order_flag = "";//关闭订单-已失败
            wait_submit_flag = "";  //待提交
            approval_order_flag = "";  //审核中
            approval_again_flag = "1";  //驳回
            trace_suc_flag = "";//交易成功
            pay_state = "";
        } else if ("已失败".equals(strWithrawStatus)) {
            close_order_flag = "1";//关闭订单-已失败
            wait_submit_flag = "";  //待提交
            approval_order_flag = "";  //审核中
            approval_again_flag = "";  //驳回
            pay_state = "";
            trace_suc_flag = "";//交易成功

        } else if ("交易成功,待到账".equals(strWithrawStatus)) {
            close_order_flag = "";//关闭订单-已失败
            wait_submit_flag = "";  //待提交
            approval_order_flag = "";  //审核中
            approval_again_flag = "";  //驳回
            trace_suc_flag = "1";//交易成功
            pay_state = "11";
        }
        // A separate if after the else-if chain; no earlier branch matches this label, so only
        // this block sets the fields for it.
        if ("交易成功,已到账".equals(strWithrawStatus)) {
            close_order_flag = "";//关闭订单-已失败
            wait_submit_flag = "";  //待提交
            approval_order_flag = "";  //审核中
            approval_again_flag = "";  //驳回
            trace_suc_flag = "1";//交易成功
            pay_state = "21";
        }
    }


    @Override
    public void OnFailed(int netErr, String err, NetSceneBase base) {
        super.OnFailed(netErr, err, base);

        // The overlay is hidden and the list's loading state ended first; the checks below then
        // decide which error state to show.
        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        lvWithdrawRecord.executeOnLoadFinish();

        toastShort(err);  //网络或者http错误

        Log.d("OnFailed status", "==>" + netErr);
        netStatus = netErr;
        // 加载更多失败时退回页数，下次上拉重新请求这一页
        if (withdrawSceneBase != null && base.getId() == withdrawSceneBase.getId() && count > 0) {
            count--;
            offset = limit * count;
        }

        //如果更新则弹出更新频道
        if (NetConst.NEED_UPDATE == netErr) {
            mErrorLayout.setErrorType(EmptyLayout.NEED_UPDATE);

        } else if (NetConst.NEED_LOGIN == netErr || NetConst.NEED_LOGIN1 == netErr) {//用户未登陆或token过期
            mErrorLayout.setErrorType(EmptyLayout.NEED_LOGIN);

        } else if (NetConst.NetConnectError == netErr) {//网络错误
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);

        } else {
            if (withdrawSceneBase != null && base.getId() == withdrawSceneBase.getId()) {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
        }


    }

    //成功返回数据
    @Override
    public void OnSuccess(BaseJsonItem jsonItem, NetSceneBase base) {
        super.OnSuccess(jsonItem, base);
        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);

        // Responses from any other scene are ignored here, apart from hiding the overlay above.
        if (withdrawSceneBase != null && withdrawSceneBase.getId() == base.getId()) {
            lvWithdrawRecord.executeOnLoadFinish();
            total_num = ((WithDrawJsonItems) jsonItem).total_num;
            // With no records, noDataLayout becomes the list's empty view; tapping it reloads, as
            // wired in init.
            if (total_num == 0) {
                noDataLayout.setErrorType(EmptyLayout.NODATA);
                lvWithdrawRecord.getMyListView().setEmptyView(noDataLayout);
            }
            // Example with total_num 25 and limit 10: offsets 0, 10 and 20 pass, but offset 30
            // shows the toast. Whatever list came back is still appended. An offset equal to the
            // total, such as 20 of 20, does not show the toast.
            if (offset > total_num) {
                toastShort("当前没有数据可以加载");
            }
            mlist = ((WithDrawJsonItems) jsonItem).mlist; // 处理返回数据

            withDrawAdapter.AddItems(mlist);


        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 下拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The current time is formatted with date, time and abbreviations as the last-updated
        // label, and then the list is fully reloaded.
        String label = DateUtils.formatDateTime(context,
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        ILoadingLayout startLabels = refreshView
                .getLoadingLayoutProxy();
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
        // Each pull-up asks for the next page after the last one requested.
        onLoadMoreData();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void startRequestData() {
        reLoadData();
    }


}
