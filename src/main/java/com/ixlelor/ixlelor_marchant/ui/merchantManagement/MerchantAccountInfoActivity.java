/*
 * Shows one merchant's account figures and bank details by sending two requests with the same
 * merchant id and filling labels from whichever replies arrive. controller reads the id passed
 * under "merch_id" and calls reLoadData, which starts both requests. OnSuccess and OnFailed tell
 * the two replies apart by comparing scene ids. loadFailed is shared by both callbacks, so a
 * failure of either request keeps a later success from switching the load status to 0. The reload
 * buttons rerun the same path after setting the status back to 4.
 */
package com.ixlelor.ixlelor_marchant.ui.merchantManagement;

import android.view.View;
import android.widget.TextView;

import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.ixlelor_marchant.ui.accountManager.ShopInfoBean;
import com.ixlelor.ixlelor_marchant.ui.accountManager.ShopInfoJsonItems;
import com.ixlelor.ixlelor_marchant.ui.main.MerchIndexBean;
import com.ixlelor.ixlelor_marchant.ui.main.MerchIndexJsonItems;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetConst;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.tools.UpdateAgent;

public class MerchantAccountInfoActivity extends BaseActivity {

	TextView tvDetailAccountBalance;
	TextView tvDetailAccountToOrder;
	TextView tvDetailBankAccountName;
	TextView tvDetailBankType;

	TextView tvDetailBillAmount;
	TextView tvDetailDealAmountOfMonth;
	TextView tvDetailDealBackNumber;

	TextView tvDetailVolumeOfMonth;
	/**
	 * Replaced by the parsed bean when the trade request succeeds.
	 */
	public MerchIndexBean merchIndexBean = new MerchIndexBean();
	public ShopInfoBean shopInfoBean = new ShopInfoBean();

	private NormalJsonSceneBase sceneBaseMerchUserIndex;
	private NormalJsonSceneBase sceneBaseMerchInfo;
	/**
	 * Set in controller from the "merch_id" extra, which MerchantInoperationDetailActivity passes
	 * when opening this screen.
	 */
	String cMerchId = "";
	boolean loadFailed = false;

	@Override
	public void setContentView() {
		setLoadContentView(R.layout.activity_merchant_account_detail_layout);
		initLoadStatus(4);
	}

	@Override
	public void initView() {
		tv_head.setText("账户信息");

		tvDetailAccountBalance = (TextView) findViewById(R.id.tvDetailAccountBalance);
		tvDetailVolumeOfMonth = (TextView) findViewById(R.id.tvDetailVolumeOfMonth);
		tvDetailDealAmountOfMonth = (TextView) findViewById(R.id.tvDetailDealAmountOfMonth);
		tvDetailAccountToOrder = (TextView) findViewById(R.id.tvDetailAccountToOrder);
		tvDetailBillAmount = (TextView) findViewById(R.id.tvDetailBillAmount);
		tvDetailBankAccountName = (TextView) findViewById(R.id.tvDetailBankAccountName);
		tvDetailBankType = (TextView) findViewById(R.id.tvDetailBankType);
		tvDetailDealBackNumber = (TextView) findViewById(R.id.tvDetailDealBackNumber);
	}

	@Override
	public void controller() {
		cMerchId = getStringByKey("merch_id");
		reLoadData();
	}

	private void reLoadData() {
		// Reset before the requests start, otherwise a failure from an earlier attempt would keep
		// the status from reaching 0 after a retry.
		loadFailed = false;
		sceneBaseMerchUserIndex = new NormalJsonSceneBase();
		// Both requests go out at once and may answer in either order; each keeps its own scene so
		// the callbacks can match replies by id.
		sceneBaseMerchUserIndex.doScene(this, new MerchIndexJsonItems(), "user", "action", "merchUserIndex",
				"c_merch_id", cMerchId);

		sceneBaseMerchInfo = new NormalJsonSceneBase();
		sceneBaseMerchInfo.doScene(this, new ShopInfoJsonItems(), "user", "action", "merchInfoQuery", "c_merch_id",
				cMerchId);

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
		case R.id.rl_reload_net:
			initLoadStatus(4);
			reLoadData();
			break;

		case R.id.rl_toast_update:
			showProgressBar();
			UpdateAgent.checkUpdate(MerchantAccountInfoActivity.this, true);
			dismissProgressBar();
			break;
		}

	}

	@Override
	public void OnFailed(int status, String info, NetSceneBase netScene) {
		loadFailed = true;

		if (sceneBaseMerchUserIndex != null && netScene.getId() == sceneBaseMerchUserIndex.getId()) {
			setHintMessage("加载失败");
			initLoadStatus(1);
		}

		if (sceneBaseMerchInfo != null && netScene.getId() == sceneBaseMerchInfo.getId()) {
			setHintMessage("加载失败");
			initLoadStatus(1);
		}

		// Checked apart from the scene tests, so an update-required status replaces the failure
		// status 1 with 3 whichever request failed.
		if (NetConst.NEED_UPDATE == status) {
			initLoadStatus(3);
		}
	}

	@Override
	public void OnSuccess(BaseJsonItem data, NetSceneBase netScene) {

		// Each reply fills only its own labels, so the screen can be partly filled when one
		// request fails.
		if (sceneBaseMerchUserIndex != null && netScene.getId() == sceneBaseMerchUserIndex.getId()) {
			if (!loadFailed) initLoadStatus(0);
			fillerTradeData((MerchIndexJsonItems) data);
		}

		if (sceneBaseMerchInfo != null && netScene.getId() == sceneBaseMerchInfo.getId()) {
			if (!loadFailed) initLoadStatus(0);
			fillerBankInfo((ShopInfoJsonItems) data);
		}
	}

	private void fillerBankInfo(ShopInfoJsonItems data) {
		shopInfoBean = data.shopInfoBean;
		tvDetailBankAccountName.setText("银行开户名:" + shopInfoBean.merch_name);
		tvDetailBankType.setText("银行类型:" + shopInfoBean.bank_name);
		tvDetailDealBackNumber.setText("银行卡号:" + shopInfoBean.card_no);
	}

	private void fillerTradeData(MerchIndexJsonItems data) {
		merchIndexBean = data.merchIndexBean;

		// Double.valueOf needs numeric text: balance "12.5" becomes 12.5 and goes to
		// formatDoubleToString before the unit is appended, while non-numeric text throws
		// NumberFormatException.
		double dBalance=Double.valueOf(merchIndexBean.balance);
		tvDetailAccountBalance.setText("账户余额:" + formatDoubleToString(dBalance) + "元");
		// Counts are shown as received, without parsing.
		tvDetailVolumeOfMonth.setText("本月成交量:" + merchIndexBean.trade_num + "笔");

		double tradeAmount=Double.valueOf(merchIndexBean.trade_amount);
		tvDetailDealAmountOfMonth.setText("本月成交金额:" + formatDoubleToString(tradeAmount) + "元");
		tvDetailAccountToOrder.setText("待到帐订单量:" + merchIndexBean.wait_num + "笔");

		double waitPayAmount=Double.valueOf(merchIndexBean.wait_pay_amount);
		tvDetailBillAmount.setText("待到帐金额:" + formatDoubleToString(waitPayAmount) + "元");
	}

}
