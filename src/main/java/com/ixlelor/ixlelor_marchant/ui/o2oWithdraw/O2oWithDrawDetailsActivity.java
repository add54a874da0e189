/*
 * Shows the details of one order. The activity reads "order_id" from its launch data and sends it
 * with a "paymentCodeOrder"/"orderDetail" request through a NormalJsonSceneBase. On success it
 * pairs each label from the o2o_withdraw_details string array with the parsed content at the same
 * index, passes the rows to the adapter, and formats the total amount. The load status starts at
 * 4, becomes 0 on success, 1 on failure, and 2 when the failure is NetConst.NetConnectError.
 */
package com.ixlelor.ixlelor_marchant.ui.o2oWithdraw;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetConst;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.tools.UpdateAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class O2oWithDrawDetailsActivity extends BaseActivity {

	private ListView lvWithdrawRecordDetails;
	private TextView tvAmount;
	private O2oWithDrawDetailsAdapter o2oWithDrawDetailsAdapter;
	private NormalJsonSceneBase withDrawDetailScenaBase;
	private ArrayList<O2oWithDrawDetailBean> mlist = new ArrayList<O2oWithDrawDetailBean>();
	private String order_id;

	@Override
	public void setContentView() {
		setLoadContentView(R.layout.activity_o2o_withdraw_record_details);
		initLoadStatus(4);

	}

	@Override
	public void initView() {
		tv_head.setText("收款详情");
		lvWithdrawRecordDetails = (ListView) findViewById(R.id.lvWithdrawRecordDetails);
		tvAmount = (TextView) findViewById(R.id.tvAmount);
	}

	@Override
	public void controller() {
		// The caller's order id is sent as the order_id parameter of the detail request, so it
		// must be read before doScene.
		order_id = getStringByKey("order_id");
		o2oWithDrawDetailsAdapter = new O2oWithDrawDetailsAdapter(this);
		lvWithdrawRecordDetails.setAdapter(o2oWithDrawDetailsAdapter);
		withDrawDetailScenaBase = new NormalJsonSceneBase();
		withDrawDetailScenaBase.doScene(this, new WithDrawDetailsJsonItems(), "paymentCodeOrder", "action", "orderDetail", "order_id", order_id);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_return:
			// RESULT_OK is set before finish so the starting activity receives it in its result
			// callback.
			setResult(RESULT_OK);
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
	public void OnFailed(int retType, String retMsg, NetSceneBase scene) {
		// Status 1 is set first and is overwritten with 2 only for a connection error.
		initLoadStatus(1);
		if (NetConst.NetConnectError == retType)
			initLoadStatus(2);

	}

	@Override
	public void OnSuccess(BaseJsonItem item, NetSceneBase scene) {

		// The response is matched by scene id, so only the result of the detail request built in
		// controller fills the list.
		if (withDrawDetailScenaBase != null && withDrawDetailScenaBase.getId() == scene.getId()) {
			initLoadStatus(0);
			String[] content = ((WithDrawDetailsJsonItems) item).content;
			String[] hint = getResources().getStringArray(R.array.o2o_withdraw_details);
			// The row count follows the label array, so the labels must not outnumber the 10
			// content slots of WithDrawDetailsJsonItems, or content[i] throws
			// ArrayIndexOutOfBoundsException.
			for (int i = 0; i < hint.length; i++) {
				O2oWithDrawDetailBean o2oWithDrawDetailBean = new O2oWithDrawDetailBean();
				o2oWithDrawDetailBean.hint = hint[i];
				o2oWithDrawDetailBean.content = content[i];
				mlist.add(o2oWithDrawDetailBean);
			}

			o2oWithDrawDetailsAdapter.AddItems(mlist);
			
			String amount = ((WithDrawDetailsJsonItems) item).amount;
			// The pattern ##0.00 keeps at least one integer digit and exactly two decimals; for
			// example "5" shows as "5.00元" and "0.5" as "0.50元".
			DecimalFormat fnum = new DecimalFormat("##0.00");
			// A blank or non-numeric amount, such as the empty string optString gives for a
			// missing key, makes Double.valueOf throw NumberFormatException.
			tvAmount.setText(fnum.format(Double.valueOf(amount)) + "元");
		}

	}
}
