/*
 * Shows one merchant passed in as a MerchantBean, loads its freeze settings from the server, and
 * lets the user toggle trade and withdrawal freezes, reset its password or open related screens.
 * The two freeze states live in shared preferences under "blocked_transactions_flag" and
 * "blocked_withdrawal_flag". reLoadData clears them and the info reply sets them from the server
 * values. A toggle click reads them to choose the request parameter, and its reply inverts them
 * before posting a handler message that shows a toast and redraws the toggles. Callbacks are
 * routed by comparing the reply's scene id with each stored scene.
 */
package com.ixlelor.ixlelor_marchant.ui.merchantManagement;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.ixlelor_marchant.base.BaseJsonItems;
import com.ixlelor.ixlelor_marchant.ui.accountManager.ShopInfoBean;
import com.ixlelor.ixlelor_marchant.ui.accountManager.ShopInfoJsonItems;
import com.ixlelor.ixlelor_marchant.ui.accountManager.WithdrawRecordActivity;
import com.ixlelor.ixlelor_marchant.ui.fund.FundDetailsActivity;
import com.ixlelor.ixlelor_marchant.ui.main.MainTabsActivity;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetConst;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.tools.SPUtils;
import com.ixlelor.tools.UpdateAgent;
import com.ixlelor.widget.ReSetPasswordDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.message.BasicNameValuePair;

public class MerchantInoperationDetailActivity extends BaseActivity implements View.OnClickListener {
	TextView tvDetailPointsMerchantsCompanyName;
	TextView tvDetailPointsMerchantsName;
	TextView tvDetailOperatingStatus;
	TextView tvResetPassword;

	RelativeLayout rlAccountInfo;
	RelativeLayout rlViewOrder;
	RelativeLayout rlViewMoneyDetail;
	RelativeLayout rlViewWithdrawalDetail;

	/**
	 * Read from the "c_merch_bean" extra on every reload; each click that opens another screen or
	 * sends a request uses its merch_id.
	 */
	MerchantBean merchantBean;
	ImageView tvDetailPointsMerchantsUrl;
	public ShopInfoBean shopInfoBean;

	private NormalJsonSceneBase sceneBaseMerchInfo;
	ImageView tbBlockedTransactions;
	ImageView tbBlockedWithdrawal;

	/**
	 * Copies of the stored flags taken at click time; OnSuccess uses them to decide which way to
	 * flip the stored flag.
	 */
	boolean isBlockedTransactions = false;
	boolean isBlockedWithdrawal = false;

	/**
	 * Request values: "1" when the flag was off at click time and "0" when it was on, so each
	 * click asks for the opposite state.
	 */
	String blockedTransactionsParam = "";
	String blockedWithdrawalParam = "";

	private NormalJsonSceneBase blockedTransactionsScene;
	private NormalJsonSceneBase blockedWithdrawalScene;

	private ReSetPasswordDialog reSetPasswordDialog;

	@Override
	public void setContentView() {
		setLoadContentView(R.layout.activity_merchant_inoperation_detail_layout);
		initLoadStatus(4);
	}

	@Override
	public void initView() {
		tv_head.setText(R.string.ban_merch_manager);
		findView();
	}

	private void findView() {
		tvDetailPointsMerchantsCompanyName = (TextView) findViewById(R.id.tvDetailPointsMerchantsCompanyName);

		tvDetailPointsMerchantsName = (TextView) findViewById(R.id.tvDetailPointsMerchantsName);
		tvDetailOperatingStatus = (TextView) findViewById(R.id.tvDetailOperatingStatus);
		tvResetPassword = (TextView) findViewById(R.id.tvResetPassword);

		rlAccountInfo = (RelativeLayout) findViewById(R.id.rlAccountInfo);
		rlViewOrder = (RelativeLayout) findViewById(R.id.rlViewOrder);
		rlViewMoneyDetail = (RelativeLayout) findViewById(R.id.rlViewMoneyDetail);
		rlViewWithdrawalDetail = (RelativeLayout) findViewById(R.id.rlViewWithdrawalDetail);
		tvDetailPointsMerchantsUrl = (ImageView) findViewById(R.id.tvDetailPointsMerchantsUrl);
		tbBlockedTransactions = (ImageView) findViewById(R.id.tbBlockedTransactions);
		tbBlockedWithdrawal = (ImageView) findViewById(R.id.tbBlockedWithdrawal);

		tbBlockedTransactions.setOnClickListener(this);
		tbBlockedWithdrawal.setOnClickListener(this);
		rlAccountInfo.setOnClickListener(this);
		rlViewOrder.setOnClickListener(this);
		rlViewMoneyDetail.setOnClickListener(this);
		rlViewWithdrawalDetail.setOnClickListener(this);
		tvResetPassword.setOnClickListener(this);

	}

	/**
	 * Boolean.valueOf on the string form of the stored value yields true only for text equal to
	 * "true" ignoring case, so any other value shows the off image.
	 */
	private void setBlockedBackground() {
		isBlockedTransactions = Boolean.valueOf("" + SPUtils.get(MerchantInoperationDetailActivity.this,
				"blocked_transactions_flag", false));

		isBlockedWithdrawal = Boolean.valueOf("" + SPUtils.get(MerchantInoperationDetailActivity.this,
				"blocked_withdrawal_flag", false));

		if (isBlockedTransactions) {
			tbBlockedTransactions.setBackgroundResource(R.drawable.tb_blocked_on);
		} else {
			tbBlockedTransactions.setBackgroundResource(R.drawable.tb_blocked_off);
		}
		if (isBlockedWithdrawal) {
			tbBlockedWithdrawal.setBackgroundResource(R.drawable.tb_blocked_on);
		} else {
			tbBlockedWithdrawal.setBackgroundResource(R.drawable.tb_blocked_off);
		}
	}

	@Override
	public void controller() {
		reLoadData();
	}

	private void reLoadData() {
		// Read again from the extras on every reload, including after the retry buttons.
		merchantBean = (MerchantBean) getObjByParceable("c_merch_bean");
		Log.d("merchantBean", "==-===>>" + merchantBean.merch_name);
		tvDetailPointsMerchantsCompanyName.setText(merchantBean.merch_name);

		// Concatenation turns the Spanned from Html.fromHtml into plain text, so only its text,
		// placed between name and mobile, ends up in the label.
		tvDetailPointsMerchantsName.setText(merchantBean.name + Html.fromHtml("&nbsp&nbsp&nbsp&nbsp&nbsp")
				+ merchantBean.mobile);

		tvDetailOperatingStatus.setText(merchantBean.approval_status_dec);
		ImageLoader.getInstance().displayImage(merchantBean.merchUrl, tvDetailPointsMerchantsUrl);

		// The flag keys carry no merchant id, so the last merchant's flags are cleared first.
		SPUtils.put(this, "blocked_transactions_flag", false);
		SPUtils.put(this, "blocked_withdrawal_flag", false);
		// The toggles are redrawn only when this request succeeds, through setBlockedBackground in
		// OnSuccess.
		sceneBaseMerchInfo = new NormalJsonSceneBase();
		sceneBaseMerchInfo.doScene(this, new ShopInfoJsonItems(), "user", "action", "merchInfoQuery", "c_merch_id",
				merchantBean.merch_id);

	}

	@Override
	protected void onDestroy() {
		// Drops pending messages so a queued toast or redraw does not run after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * This class posts only what 2 and 3, each after the matching flag has been written; 1 and 4
	 * concern the password reset, and the handler is passed to ReSetPasswordDialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {// 重置密码
				toastShort("重置密码成功");
			} else if (msg.what == 2) {// 冻结交易
				// Rereads the flag OnSuccess has just written, so the toast reports the new state:
				// true after a freeze, false after an unfreeze.
				isBlockedTransactions = Boolean.valueOf("" + SPUtils.get(MerchantInoperationDetailActivity.this,
						"blocked_transactions_flag", false));

				toastShort(isBlockedTransactions ? "冻结交易成功" : "解冻交易成功");
				setBlockedBackground();
			} else if (msg.what == 3) {// 冻结提现
				isBlockedWithdrawal = Boolean.valueOf("" + SPUtils.get(MerchantInoperationDetailActivity.this,
						"blocked_withdrawal_flag", false));

				toastShort(isBlockedWithdrawal ? "冻结提现成功" : "解冻提现成功");
				setBlockedBackground();
			} else if (msg.what == 4) {// 重置密码失败
				toastShort("重置密码失败");
			}
		}
	};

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
			UpdateAgent.checkUpdate(MerchantInoperationDetailActivity.this, true);
			dismissProgressBar();
			break;
		case R.id.rlAccountInfo:
			// The "merch_id" key matches what MerchantAccountInfoActivity reads in controller.
			startActivityOnBase(MerchantInoperationDetailActivity.this, MerchantAccountInfoActivity.class,
					new BasicNameValuePair("merch_id", merchantBean.merch_id));
			break;
		case R.id.rlViewOrder:
			Intent intent = new Intent(MerchantInoperationDetailActivity.this, MainTabsActivity.class);
			intent.putExtra("merch_id", merchantBean.merch_id);
			intent.putExtra("index",1);
			startActivity(intent);
			break;
		case R.id.rlViewMoneyDetail:
			startActivityOnBase(MerchantInoperationDetailActivity.this, FundDetailsActivity.class,
					new BasicNameValuePair("merch_id", merchantBean.merch_id));
			break;
		case R.id.rlViewWithdrawalDetail:
			startActivityOnBase(MerchantInoperationDetailActivity.this, WithdrawRecordActivity.class,
					new BasicNameValuePair("merch_id", merchantBean.merch_id));
			break;
		case R.id.tbBlockedTransactions:// 冻结交易

			// The stored flag, not the image, decides the request: a stored true sends
			// add_order_freeze_flag "0", a stored false sends "1".
			isBlockedTransactions = Boolean.valueOf("" + SPUtils.get(MerchantInoperationDetailActivity.this,
					"blocked_transactions_flag", false));
			if (isBlockedTransactions) {
				blockedTransactionsParam = "0";
				Log.d("blockedWithdrawalParam", "解冻");
			} else {
				blockedTransactionsParam = "1";
			}
			// The progress bar stays until OnSuccess or OnFailed for this scene dismisses it.
			showProgressBar();
			Log.d("TransactionsParam", "===>>" + blockedTransactionsParam);
			blockedTransactionsScene = new NormalJsonSceneBase();
			blockedTransactionsScene.doScene(this, new BaseJsonItems(), "user", "action", "merchFreezeOrder",
					"c_merch_id", merchantBean.merch_id, "add_order_freeze_flag", blockedTransactionsParam);

			break;
		case R.id.tbBlockedWithdrawal:// 冻结提现
			isBlockedWithdrawal = Boolean.valueOf("" + SPUtils.get(MerchantInoperationDetailActivity.this,
					"blocked_withdrawal_flag", false));
			if (isBlockedWithdrawal) {
				blockedWithdrawalParam = "0";
			} else {
				blockedWithdrawalParam = "1";
			}

			showProgressBar();
			blockedWithdrawalScene = new NormalJsonSceneBase();
			// Same flow as the trade toggle, with withdraw_flag as the parameter and message 3 on
			// success.
			blockedWithdrawalScene.doScene(this, new BaseJsonItems(), "user", "action", "merchFreezeWithdraw",
					"c_merch_id", merchantBean.merch_id, "withdraw_flag", blockedWithdrawalParam);

			break;

		case R.id.tvResetPassword:
			// Built on first use and reused afterward, keeping the handler and the bean it was
			// given at that time.
			if (reSetPasswordDialog == null) {
				reSetPasswordDialog = new ReSetPasswordDialog(MerchantInoperationDetailActivity.this,
						"确定要重置该分店的密码为\n经营者手机号吗?", 1, handler, merchantBean);
			}

			reSetPasswordDialog.show();
			break;
		}
	}

	@Override
	public void OnFailed(int status, String info, NetSceneBase netScene) {

		// An else-if chain: a reply matches at most one scene, and the update-required check runs
		// only when none of the three scenes match.
		if (sceneBaseMerchInfo != null && netScene.getId() == sceneBaseMerchInfo.getId()) {
			toastShort(info);
			setHintMessage("加载失败");
			initLoadStatus(1);
			// Cleared so later replies no longer match the info request; a retry creates a new
			// scene in reLoadData.
			sceneBaseMerchInfo = null;
		} else if (blockedTransactionsScene != null && netScene.getId() == blockedTransactionsScene.getId()) {
			dismissProgressBar();
			toastShort(info);
		} else if (blockedWithdrawalScene != null && netScene.getId() == blockedWithdrawalScene.getId()) {
			dismissProgressBar();
			toastShort(info);
		} else if (NetConst.NEED_UPDATE == status) {
			initLoadStatus(3);
		}
	}

	@Override
	public void OnSuccess(BaseJsonItem data, NetSceneBase netScene) {
		if (sceneBaseMerchInfo != null && netScene.getId() == sceneBaseMerchInfo.getId()) {
			initLoadStatus(0);
			shopInfoBean = ((ShopInfoJsonItems) data).shopInfoBean;
			// Only "0" and "1" update the stored flag. Any other value leaves it cleared, as
			// reLoadData left it.
			if (shopInfoBean.p_merch_freeze_order.equals("0")) {// 冻结交易
				SPUtils.put(this, "blocked_transactions_flag", false);
			} else if (shopInfoBean.p_merch_freeze_order.equals("1")) {
				SPUtils.put(this, "blocked_transactions_flag", true);
			}

			if (shopInfoBean.p_merch_freeze_withdraw.equals("0")) {// 冻结提现
				SPUtils.put(this, "blocked_withdrawal_flag", false);
			} else if (shopInfoBean.p_merch_freeze_withdraw.equals("1")) {
				SPUtils.put(this, "blocked_withdrawal_flag", true);
			}
			// Redraws both toggles from the flags just written.
			setBlockedBackground();
		}

		// The flip uses the value read at click time: true becomes false, false becomes true. It
		// is written before the message is sent because the handler rereads it.
		if (blockedTransactionsScene != null && netScene.getId() == blockedTransactionsScene.getId()) {
			dismissProgressBar();
			if (isBlockedTransactions) {// 关闭
				SPUtils.put(this, "blocked_transactions_flag", false);
			} else {
				SPUtils.put(this, "blocked_transactions_flag", true);
			}
			// sendEmptyMessage queues the toast and redraw on the handler's looper, so they run
			// after this callback returns.
			handler.sendEmptyMessage(2);

		} else if (blockedWithdrawalScene != null && netScene.getId() == blockedWithdrawalScene.getId()) {
			dismissProgressBar();
			if (isBlockedWithdrawal) {// 关闭
				SPUtils.put(this, "blocked_withdrawal_flag", false);
			} else {
				SPUtils.put(this, "blocked_withdrawal_flag", true);
			}
			handler.sendEmptyMessage(3);
		}

	}
}
