/*
 * Shows a paged, pull-to-refresh list of child merchants fetched with the queryChildList action,
 * and opens a detail screen for the tapped row. reLoadData fetches the first page and replaces the
 * list. A pull-up fetches the next page and appends it. OnSuccess and OnFailed tell the two
 * requests apart by comparing scene ids. Results from the detail, add and login screens trigger a
 * reload.
 */
package com.ixlelor.ixlelor_marchant.ui.merchantManagement;

import android.content.Intent;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.ixlelor_marchant.ui.login.LoginActivity;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetConst;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.tools.UpdateAgent;
import com.ixlelor.widget.MyListView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

public class MerchantManagementActivity extends BaseActivity implements MyListView.OnRefreshListener {


    MyListView lv_merchant_management;
    private MerchantManageAdapter merchantManageAdapter;
    /**
     * Holds only the items of the last page received, not the whole list. The adapter keeps the
     * full list.
     */
    public ArrayList<MerchantBean> mlist = new ArrayList<MerchantBean>();
    private NormalJsonSceneBase sceneBaseMerchList;
    private NormalJsonSceneBase sceneBaseLoadMore;
    private NormalJsonSceneBase sceneBaseRefresh;
    /**
     * count is the number of pages loaded past the first one, and offset is always set to limit
     * times count. For example, the second pull-up gives count 2 and offset 20.
     */
    private int count = 0;
    /**
     * The server's total is stored again on every success. Load-more compares it with offset to
     * decide whether to toast that nothing is left.
     */
    private int total_num = 0;
    private int offset = 0;
    private int limit = 10;


    @Override
    public void setContentView() {
       setLoadContentView(R.layout.activity_merchant_management);
       initLoadStatus(4);
    }

    @Override
    public void initView() {
        tv_head.setText(R.string.ban_merch_manager);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("");
        tv_right.setOnClickListener(this);
        setTvDrawableRight(tv_right,R.drawable.add_merch_bg);
        lv_merchant_management = (MyListView) findViewById(R.id.lv_merchant_management);
    }

    @Override
    public void controller() {

        merchantManageAdapter = new MerchantManageAdapter(this);
        lv_merchant_management.setRefreshListener(this);
        // With BOTH mode the list raises onPullDownToRefresh and onPullUpToRefresh, which drive
        // the two paging paths below.
        lv_merchant_management.setMode(PullToRefreshBase.Mode.BOTH);
        lv_merchant_management.onPullUpToRefreshText(lv_merchant_management.getMyListView());
        lv_merchant_management.setAdapter(merchantManageAdapter);
        lv_merchant_management.getMyListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goToMerchantDetailActivity(position);

            }
        });
        // The adapter must exist before reLoadData runs, because reLoadData clears it.
        reLoadData();

    }

    private void goToMerchantDetailActivity(int position){
        // List position 0 maps to no adapter item, so taps there are ignored. Position n reads
        // adapter item n-1; for example, tapping position 3 opens item 2.
        if (position == 0){
            return;
        } else {
            Log.d("mlist size", "==>>>"+ merchantManageAdapter.getCount());
            MerchantBean merchantBean = (MerchantBean) merchantManageAdapter.getItem(position-1);
            Log.d("C_MERCH_BEAN", "==>>>"+merchantBean.merch_name);
            // The approval_status string chooses the detail screen and its extras. A value outside
            // the ones tested here opens nothing.
            if (merchantBean.approval_status.equals("400")) {
                Intent intent = new Intent(MerchantManagementActivity.this,MerchantInoperationDetailActivity.class);
                intent.putExtra("c_merch_bean",merchantBean);
                startActivity(intent);
            } else if(merchantBean.approval_status.equals("200")){
                Intent intent = new Intent(MerchantManagementActivity.this,MerchantOtherStatusDetailActivity.class); //分店入驻申请
                intent.putExtra("c_merch_bean",merchantBean);
                intent.putExtra("show_cancel_apply",true);
                // Status 200 and 210 open the detail with the cancel button shown and the item's
                // index. Both are started for a result, so a cancel there can trigger a reload.
                intent.putExtra("merch_list_position",position-1);
                startActivityForResult(intent,26);
            }else if (merchantBean.approval_status.equals("210")){
                Intent intent = new Intent(MerchantManagementActivity.this,MerchantOtherStatusDetailActivity.class);  //分店入驻申请
                intent.putExtra("c_merch_bean",merchantBean);
                intent.putExtra("show_cancel_apply",true);
                intent.putExtra("merch_list_position",position-1);
                startActivityForResult(intent,26);
            }else if (merchantBean.approval_status.equals("300") || merchantBean.approval_status.equals("310")){
                Intent intent = new Intent(MerchantManagementActivity.this,MerchantOtherStatusDetailActivity.class); //分店入驻申请
                intent.putExtra("c_merch_bean",merchantBean);
                intent.putExtra("show_cancel_apply",false);
                startActivity(intent);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode 27 is what the detail screen returns after a cancel succeeds. It reloads the
        // list whatever the request code was.
        if (resultCode == 27){ //取消申请成功
            reLoadData();
        }else if (resultCode == 2 || resultCode == 3) {
            Log.d("LOGIN_SUCCESS", "startRequestData()");
            initLoadStatus(4);
            reLoadData();
        }
    }

    private void reLoadData() {
        // Resetting both paging counters keeps the invariant offset equals limit times count
        // before the first page is requested again.
        offset = 0;
        count = 0;
        merchantManageAdapter.ClearData();
        sceneBaseMerchList = new NormalJsonSceneBase();
        // A new scene object is made for each reload, and OnSuccess matches responses by its id. A
        // reply to an older scene object therefore falls through both branches and is ignored.
        sceneBaseMerchList.doScene(MerchantManagementActivity.this,new MerchantItems(),"user","action","queryChildList",
                "offset",""+offset,"limit",""+limit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.tv_right:
                Intent intent = new Intent(MerchantManagementActivity.this,AddNewMerchantActivity.class);
                // Request code 28 does not appear in onActivityResult, so a return from the add
                // screen reloads only when it sets result code 27, 2 or 3.
                startActivityForResult(intent,28);
                break;
            case R.id.rl_reload_data:  //重新加载数据
                initLoadStatus(4);
                reLoadData();
                break;
            case R.id.rl_need_login:  //重新登录

                startActivityForResult(new Intent(this, LoginActivity.class), 1);

                break;
            case R.id.rl_reload_net:  //网络连接失败
                initLoadStatus(4);
                reLoadData();
                break;
            case R.id.rl_toast_update: //点击升级
                // checkUpdate is called between showing and dismissing the progress bar, so the
                // bar is dismissed as soon as that call returns.
                showProgressBar();
                UpdateAgent.checkUpdate(MerchantManagementActivity.this, true);
                dismissProgressBar();
                break;
            default:
                break;
        }
    }

    @Override
    public void OnFailed(int status, String info, NetSceneBase netScene) {
        // Runs for any failed request. Status codes without a branch below leave the load status
        // unchanged. A failed load-more takes its page step back, so the next pull-up asks again.
        lv_merchant_management.executeOnLoadFinish();
        if (sceneBaseLoadMore != null && netScene.getId() == sceneBaseLoadMore.getId()) {
            count--;
            offset = limit * count;
        }
        dismissProgressBar();
        Log.d("info", "info==>" + info);
        toastShort(info);
        // The failure hint is set for every failed request, including a failed load-more.
        setHintMessage(getString(R.string.load_fail));
        if (NetConst.NEED_UPDATE == status) { //说明需要升级
            initLoadStatus(3);
        } else if (NetConst.NEED_LOGIN == status) { //1002 需要登录的状态码
            initLoadStatus(6);
        } else if (NetConst.NetConnectError == status) { //网络失败
            initLoadStatus(2);
        }
    }

    @Override
    public void OnSuccess(BaseJsonItem data, NetSceneBase netScene) {
        dismissProgressBar();
        if (sceneBaseMerchList != null && netScene.getId() == sceneBaseMerchList.getId()) {
            lv_merchant_management.executeOnLoadFinish();
            initLoadStatus(0);
            total_num = ((MerchantItems) data).total_num;
            // A first-page success replaces the adapter's contents, so rows left over from a
            // reload are not shown twice.
            mlist = ((MerchantItems) data).items;
            initLoadStatus(0);
            // A total of 0 switches to the no-data hint after the normal status has been set, so
            // the empty view is the one left showing.
            if (total_num == 0) {
                setHintMessage(getString(R.string.load_no_data));
                initLoadStatus(1);
            }
            merchantManageAdapter.ClearData();
            merchantManageAdapter.AddItems(mlist);
        } else if (sceneBaseLoadMore != null && netScene.getId() == sceneBaseLoadMore.getId()) {
            lv_merchant_management.executeOnLoadFinish();
            initLoadStatus(0);
            total_num = ((MerchantItems) data).total_num;
            mlist = ((MerchantItems) data).items;
            initLoadStatus(0);
            if (total_num == 0) {
                setHintMessage(getString(R.string.load_no_data));
                initLoadStatus(1);
            }
            // When offset has reached the total, the toast still fires, and the returned page is
            // still appended even if it holds no items.
            if (offset >= total_num) {
                toastShort("当前没有数据可以加载");
            }
            merchantManageAdapter.AddItems(mlist);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The current time is formatted as an abbreviated date and time and shown as the
        // last-updated label before the reload starts.
        String label = DateUtils.formatDateTime(getApplicationContext(),
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        ILoadingLayout startLabels = refreshView.getLoadingLayoutProxy();
        startLabels.setLastUpdatedLabel("刷新时间:" + label);
        reLoadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // count is raised before the request is sent. OnFailed lowers it again, so a failed page
        // is asked for again on the next pull-up.
        count++;
        offset = limit * count;
        sceneBaseLoadMore = new NormalJsonSceneBase();
        sceneBaseLoadMore.doScene(this, new MerchantItems(), "user", "action", "queryChildList", "offset", "" + offset, "limit", "" + limit);
    }
}
