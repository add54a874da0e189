/*
 * Shows the tracking history of a single order. The order id comes from the launching intent and
 * is sent with action "orderTrack" to the "order" scene through NormalJsonSceneBase. The parsed
 * OrderTraceJsonItems list is then handed to OrderTraceAdapter. controller uses the views that
 * initView looks up, so it must run after initView. Responses arrive in OnSuccess or OnFailed,
 * which switch the page's load state, and an empty list gets its own hint.
 */
package com.ixlelor.ixlelor_marchant.ui.ordertrace;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetConst;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.parser.RequestParams;
import com.ixlelor.tools.UpdateAgent;

import java.util.ArrayList;

public class OrderTraceActivity extends BaseActivity {

    private ListView lvOrderTrace;
    private OrderTraceAdapter orderTraceAdapter;
    /**
     * Holds the list from the last successful response; it is replaced, not appended to.
     */
    public ArrayList<OrderTraceBean> orderTraceList = new ArrayList<OrderTraceBean>();

    private NormalJsonSceneBase sceneBaseOrderTrace;
    private RequestParams rpOrderTrace;
    private TextView tvOrderNum;
    private String order_id = "";

    @Override
    public void setContentView() {
        setLoadContentView(R.layout.activity_order_trace);
        initLoadStatus(4);
    }

    @Override
    public void initView() {
        tv_head.setText("订单跟踪");
        lvOrderTrace = (ListView) findViewById(R.id.lvOrderTrace);
        tvOrderNum = (TextView) findViewById(R.id.tvOrderNum);
    }

    @Override
    public void controller() {
        order_id = getStringByKey("order_id");
        tvOrderNum.setText("订单号:" + order_id);
        orderTraceAdapter = new OrderTraceAdapter(this);
        lvOrderTrace.setAdapter(orderTraceAdapter);

        sceneBaseOrderTrace = new NormalJsonSceneBase();
        rpOrderTrace = new RequestParams();
        // The scene's id is checked again in OnSuccess to tell this response apart from others
        // delivered to the same callback.
        sceneBaseOrderTrace.doScene(this, new OrderTraceJsonItems(), "order", rpOrderTraceParams());
    }

    /**
     * Fills the shared rpOrderTrace, so controller must create it and read order_id before calling
     * this.
     */
    private String[] rpOrderTraceParams() {
        rpOrderTrace.putParam("action", "orderTrack");
        rpOrderTrace.putParam("order_id", order_id);
        return rpOrderTrace.getParams();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return:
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

    @Override
    public void OnFailed(int status, String info, NetSceneBase netScene) {
        toastShort(info);
        // The failure hint is set for every status; only the two statuses below also change the
        // load state.
        setHintMessage(getString(R.string.load_fail));
        if (NetConst.NetConnectError == status) {
            initLoadStatus(2);
        }
        if (NetConst.NEED_UPDATE == status) {
            initLoadStatus(3);
        }
    }

    @Override
    public void OnSuccess(BaseJsonItem data, NetSceneBase netScene) {
        // Only responses coming from this screen's own scene are handled.
        if (netScene.getId() == sceneBaseOrderTrace.getId()) {
            orderTraceList = ((OrderTraceJsonItems) data).mlist;
            // An empty list, including one from a response with no "return_result" array, shows a
            // no-logistics hint instead of rows.
            if (orderTraceList.size() == 0) {
                setHintMessage("暂无物流信息");
                initLoadStatus(1);
            } else {
                initLoadStatus(0);
                orderTraceAdapter.AddItems(orderTraceList);
            }
        }
    }
}
