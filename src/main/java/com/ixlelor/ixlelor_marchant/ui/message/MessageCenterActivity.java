/*
 * Shows the paged notification list with pull-down refresh and pull-up load-more. reLoadData
 * resets paging and clears the adapter before requesting the first page. onPullUpToRefresh
 * advances a page counter and requests offset = limit × count. Both store their request in
 * getMessageScene, and OnSuccess only appends rows from the response for that scene, also taking
 * total_num and the server's limit for later pages. OnFailed rolls the counter back for a failed
 * page and switches the load status view.
 */
package com.ixlelor.ixlelor_marchant.ui.message;

import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;

import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetConst;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.tools.UpdateAgent;
import com.ixlelor.widget.MyListView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

public class MessageCenterActivity extends BaseActivity implements MyListView.OnRefreshListener{

    private MyListView lvMessage;
    public ArrayList<MessageBean> mlist = new ArrayList<MessageBean>();
    private MessageAdapter messageAdapter;
    /**
     * Index of the last requested page, 0 being the first; offset is kept equal to limit * count
     * whenever a request is built.
     */
    private int count = 0;
    private int total_num = 0;
    private int offset = 0;
    /**
     * Starts at 10 but is overwritten by the limit each successful response reports, so later
     * offsets use the server's page size.
     */
    private int limit = 10;
    boolean isAlive = false;
    private NormalJsonSceneBase getMessageScene;
    public void setContentView() {
        setLoadContentView(R.layout.activity_message_center_layout);
        initLoadStatus(4);
    }

    public void initView() {
        tv_head.setText("消息");
        lvMessage = (MyListView) findViewById(R.id.lvMessage);
    }

    public void controller() {
        // The adapter starts empty and is filled through OnSuccess after reLoadData.
        messageAdapter = new MessageAdapter(this);
        lvMessage.setRefreshListener(this);
        // BOTH enables pull-down refresh and pull-up load-more, which arrive in the two
        // OnRefreshListener callbacks below.
        lvMessage.setMode(PullToRefreshBase.Mode.BOTH);
        lvMessage.onPullUpToRefreshText(lvMessage.getMyListView());
        lvMessage.setAdapter(messageAdapter);

        reLoadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return:
                finish();
                break;
            // Both reload buttons reset the load status and start again from the first page.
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
                UpdateAgent.checkUpdate(MessageCenterActivity.this, true);
                dismissProgressBar();
                break;
        }
    }

    @Override
    public void OnFailed(int status, String info, NetSceneBase netScene) {
        // The pull indicator is stopped for any failed scene, not only the list request.
        lvMessage.executeOnLoadFinish();
        Log.d("OnFailed status", "==>" + status);
        // 加载更多失败时退回页数，下次上拉重新请求这一页
        if (getMessageScene != null && netScene.getId() == getMessageScene.getId() && count > 0) {
            count--;
            offset = limit * count;
        }
        dismissProgressBar();
        toastShort(info);
        // The generic failure state 1 is set first, then replaced by 2 for a connection error or 3
        // for an update-required status.
        setHintMessage(getString(com.ixlelor.ixlelor_marchant.R.string.load_fail));
        initLoadStatus(1);
        if (NetConst.NetConnectError == status) {
            // 网络异常
            initLoadStatus(2);
        } else if (NetConst.NEED_UPDATE == status) {
            // 版本升级
            initLoadStatus(3);
        }
    }

    @Override
    public void OnSuccess(BaseJsonItem data, NetSceneBase netScene) {
        dismissProgressBar();
        // Only the response for the scene stored last is applied; any other response just
        // dismisses the progress bar.
        if (getMessageScene != null && netScene.getId() == getMessageScene.getId()) {
            lvMessage.executeOnLoadFinish();
            initLoadStatus(0);
            total_num = ((MessageCenterItems) data).total_num;
            ArrayList<MessageBean> list = ((MessageCenterItems) data).items;
            initLoadStatus(0);
            // Example: if the first page reports limit 20, the next pull-up requests offset 20
            // instead of 10.
            limit = ((MessageCenterItems) data).limit;
            // An empty result replaces the ready state with the hint view showing the no-data
            // message.
            if (total_num == 0) {
                setHintMessage(getString(R.string.load_no_data));
                initLoadStatus(1);
            }
            // Example: with limit 10 and total_num 25, the third pull-up (count 3) asks for offset
            // 30, which exceeds 25, so the toast is shown while any returned rows are still
            // appended.
            if (offset > total_num) {
                toastShort("当前没有数据可以加载");
            }
            messageAdapter.AddItems(list);
        }
    }

    private void reLoadData() {
        // Resetting offset and count restarts paging, and clearing the adapter first makes the new
        // first page replace the list rather than extend it.
        offset = 0;
        count = 0;
        messageAdapter.ClearData();
        getMessageScene = new NormalJsonSceneBase();
        getMessageScene.doScene(this, new MessageCenterItems(),
                "notify", "action", "notifyList",
                "offset", offset + "",
                "limit", limit + "");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The label records when this refresh happened; the same full reload as the reload buttons
        // then runs.
        String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        // Update the LastUpdatedLabel
        ILoadingLayout startLabels = refreshView.getLoadingLayoutProxy();
        startLabels.setLastUpdatedLabel("刷新时间:" + label);
        reLoadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // count is advanced before the request; OnFailed undoes it so the same page is requested
        // again on the next pull.
        count++;
        offset = limit * count;
        getMessageScene = new NormalJsonSceneBase();
        getMessageScene.doScene(this, new MessageCenterItems(),
                "notify", "action", "notifyList",
                "offset", offset + "",
                "limit", limit + "");
    }
}
