/*
 * Shows the merchant home screen: an account summary of balance, monthly trade amount and pending
 * amount, plus a grid of feature buttons chosen by merchant type. onResume calls startRequestData,
 * which requests the index data and rebuilds the grid. Replies come back through OnSuccess or
 * OnFailed, which tell requests apart by comparing the scene ids held in the fields. A grid tap
 * either opens the target activity by class name, or first sends a check request whose reply opens
 * a screen, shows a toast or shows a signing dialog.
 */
package com.ixlelor.ixlelor_marchant.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.ixlelor.account.AccountManager;
import com.ixlelor.ixlelor_base.BaseActivity;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.ui.accountManager.ShopInfoBean;
import com.ixlelor.ixlelor_marchant.ui.accountManager.ShopInfoJsonItems;
import com.ixlelor.ixlelor_marchant.ui.fund.BalanceOutActivity;
import com.ixlelor.ixlelor_marchant.ui.login.LoginActivity;
import com.ixlelor.ixlelor_marchant.ui.o2o.CreateQrCodeJsonItems;
import com.ixlelor.ixlelor_marchant.ui.o2oQrCode.O2oQrCodeActivity;
import com.ixlelor.ixlelor_marchant.ui.o2oQrCode.O2oQrCodeBean;
import com.ixlelor.ixlelor_marchant.ui.product.AddNewProductActivity;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetConst;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.staticvariable.StaticVariable;
import com.ixlelor.tools.UpdateAgent;
import com.ixlelor.widget.EmptyLayout;
import com.ixlelor.widget.ReSetPasswordDialog;
import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;

public class MainFragment extends BaseMainFragment implements AdapterView.OnItemClickListener {

	/**
	 * Inflated once and kept across view recreations, so the views bound from it stay the same
	 * objects.
	 */
	private View mRootView;

	EmptyLayout mErrorLayout;
	GridView mainBtnGv;
	private TextView tvAccountBalance, tvMonthVolemeMoney, tvDelayAccount;
	private NormalJsonSceneBase sceneBaseMerchUserIndex;
	/**
	 * Public and preset to an empty bean so it is never null before the first index reply;
	 * setMainData replaces it.
	 */
	public MerchIndexBean merchIndexBean = new MerchIndexBean();
	/**
	 * Replaced by each merchInfoQuery reply; the handler reads its approval_status, so it reflects
	 * the most recent check.
	 */
	public ShopInfoBean shopInfoBean = new ShopInfoBean();
	private MainFragmentAdapter mainAdapter;
	/**
	 * Reused list: initDataByMerchType clears and refills it each time the grid is rebuilt.
	 */
	private ArrayList<MainBean> mlist = new ArrayList<MainBean>();
	private NormalJsonSceneBase sceneBaseCherkCanOrder;
	private NormalJsonSceneBase getPaymentCodeForNoSetMoneySceneBase;
	/**
	 * Status of the last failure from OnFailed, 0 until a failure occurs; onClick uses it to
	 * choose between update, login and retry when the error layout is tapped.
	 */
	int netStatus = 0;
	private ScrollView scrollView;
	private NormalJsonSceneBase sceneBaseCherkCanBalanceOut;
	private NormalJsonSceneBase sceneBaseGetRedirectUrl;
	private ReSetPasswordDialog reCheckDialog;

	// 签约提示框点击“立即签约”后，按审核状态打开资料页面
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 3) {
				if (shopInfoBean.approval_status.equals("200")) {
					String mOpenUrl = "http://merchant-portal.example/m/material/index.html";
					startWebView(mOpenUrl);
				} else if (shopInfoBean.approval_status.equals("300")) {
					String mOpenUrl = "http://merchant-portal.example/m/material/result.html";
					startWebView(mOpenUrl);
				} else if (shopInfoBean.approval_status.equals("210")) {
					String mOpenUrl = "http://merchant-portal.example/m/material/index.html";
					startWebView(mOpenUrl);
				} else if (shopInfoBean.approval_status.equals("310")) {
					String mOpenUrl = "http://merchant-portal.example/m/material/result.html";
					startWebView(mOpenUrl);
				}
			}
		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_main, container, false);
		}

		ViewGroup parentView = (ViewGroup) mRootView.getParent();
		// A cached root may still be attached to the container of an earlier view, and Android
		// throws if a view that has a parent is added again, so it is detached first.
		if (parentView != null) {
			parentView.removeView(mRootView);
		}

		return mRootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views are bound before init because init configures mErrorLayout and mainBtnGv.
		bindViewFromXml();
		init();
	}

	@Override
	public void startRequestData() {
		// A new scene is made on each call, so OnSuccess only handles the reply whose id matches
		// the latest request.
		sceneBaseMerchUserIndex = new NormalJsonSceneBase();
		sceneBaseMerchUserIndex.doScene(this, new MerchIndexJsonItems(), "user", "action", "merchUserIndex");

		// getResources in initMerchType needs the fragment to be attached; if it is not, only the
		// network request is sent and the grid stays as it was.
		if (isAdded()) {
			initMerchType();
		}

	}

	private void bindViewFromXml() {

		mErrorLayout = (EmptyLayout) mRootView.findViewById(R.id.mFragmentLoaderHelper);
		mainBtnGv = (GridView) mRootView.findViewById(R.id.mainBtnGv);
		tvAccountBalance = (TextView) mRootView.findViewById(R.id.tvAccountBalance);
		tvDelayAccount = (TextView) mRootView.findViewById(R.id.tvDelayAccount);
		tvMonthVolemeMoney = (TextView) mRootView.findViewById(R.id.tvMonthVolemeMoney);
		scrollView = (ScrollView) mRootView.findViewById(R.id.scrollview);
	}

	private void init() {
		mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		// Taps on the error layout go to onClick, which retries, opens login or checks for
		// updates.
		mErrorLayout.setOnClickListener(this);
		mainAdapter = new MainFragmentAdapter((Activity) context);
		mainBtnGv.setAdapter(mainAdapter);
		mainBtnGv.setOnItemClickListener(this);
	}

	private void initMerchType() {
		Log.d("getMerch_type", "===>" + AccountManager.getInstance().getMerch_type());
		// Types 0, 1, 2, 5 and any unknown type all use the personal arrays; only 3, 4 and 6 have
		// their own icon, label and target sets.
		switch (AccountManager.getInstance().getMerch_type()) {

			case 0:// 无
				initDataByMerchType(
						StaticVariable.fenqi_personal_type_img_icon,
						getResources().getStringArray(R.array.personal_main), StaticVariable.personal_target_activity);

				break;
			case 1:// 个人
				initDataByMerchType(
						StaticVariable.fenqi_personal_type_img_icon,
						getResources().getStringArray(R.array.personal_main), StaticVariable.personal_target_activity);

				break;
			case 2:
				initDataByMerchType(
						StaticVariable.fenqi_personal_type_img_icon,
						getResources().getStringArray(R.array.personal_main), StaticVariable.personal_target_activity);
				break;
			case 3:// 小微
				initDataByMerchType(
						StaticVariable.fenqi_small_type_img_icon,
						getResources().getStringArray(R.array.small_main), StaticVariable.small_target_activity);
				break;
			case 4:// 集团
				initDataByMerchType(
						StaticVariable.fenqi_group_type_img_icon,
						getResources().getStringArray(R.array.group_main), StaticVariable.group_target_activity);
				break;
			case 5:// 个体
				initDataByMerchType(
						StaticVariable.fenqi_personal_type_img_icon,
						getResources().getStringArray(R.array.personal_main), StaticVariable.personal_target_activity);
				break;
			case 6:// 平台
				initDataByMerchType(
						StaticVariable.fenqi_platform_type_img_icon,
						getResources().getStringArray(R.array.platform_main),
						StaticVariable.platform_target_activity);
				break;

			default:
				initDataByMerchType(
						StaticVariable.fenqi_personal_type_img_icon,
						getResources().getStringArray(R.array.personal_main), StaticVariable.personal_target_activity);
				break;
		}
	}

	/**
	 * The three arrays are read in parallel by index, and img sets the count, so content and
	 * target_activity must be at least as long or the loop throws. With three icons, for example,
	 * cell 1 gets img[1], content[1] and target_activity[1].
	 */
	private void initDataByMerchType(int[] img, String[] content, String[] target_activity) {
		mlist.clear();
		// Both the local list and the adapter are cleared, so repeated requests do not append
		// duplicate cells.
		mainAdapter.ClearData();

		for (int i = 0, size = img.length; i < size; i++) {
			MainBean mainBean = new MainBean();
			mainBean.img_icon = img[i];
			mainBean.content = content[i];
			mainBean.target_activity = target_activity[i];
			mlist.add(mainBean);
		}
		mainAdapter.AddItems(mlist);
		scrollView.smoothScrollTo(0, 0);
	}

	private void gotoAddNewProductEvent() {
		if (AccountManager.getInstance().isLogin()) {
			startActivityOnBase(context, AddNewProductActivity.class);
		} else {
			// Login is started with request code 1; onActivityResult only passes results to the
			// superclass.
			startActivityForResult(new Intent(BaseActivity.GetTopActivity(), LoginActivity.class), 1);
		}
	}

	private void setMainData(MerchIndexJsonItems data) {
		merchIndexBean = data.merchIndexBean;
		// Each amount arrives as a string and is parsed with Double.valueOf, which throws on null
		// or non-numeric text.
		double d_balance = Double.valueOf(merchIndexBean.balance);
		// Each text view animates from 0 up to its parsed value, so a balance of 12.5 counts up
		// from 0.0 to 12.5.
		valueAnimatorFloatEvent(tvAccountBalance, 0.0F, d_balance);
		valueAnimatorFloatEvent(tvMonthVolemeMoney, 0.0F, Double.valueOf(merchIndexBean.trade_amount));
		valueAnimatorFloatEvent(tvDelayAccount, 0.0F, Double.valueOf(merchIndexBean.wait_pay_amount));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mFragmentLoaderHelper:
			// OnSuccess does not reset netStatus, so an update status keeps taking this branch
			// until a later failure replaces it.
			if (netStatus == NetConst.NEED_UPDATE) {
				UpdateAgent.checkUpdate(context, false);
			} else if (!AccountManager.getInstance().isLogin()) {
				startActivityForResult(new Intent(BaseActivity.GetTopActivity(), LoginActivity.class), 1);
			} else {
				// Loading is shown again before the retry, so the layout stays visible until a
				// reply arrives.
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				startRequestData();
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Data reloads each time the fragment resumes, which also rebuilds the grid for the
		// current merchant type.
		startRequestData();
	}

	@Override
	public void OnFailed(int status, String info, NetSceneBase netScene) {
		super.OnFailed(status, info, netScene);

		// Because the layout is hidden first, any status other than the three below leaves it
		// hidden and only the toast shows.
		mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		netStatus = status;
		toastShort(info);
		Log.d("OnFailed status", "==>" + status);
		if (NetConst.NEED_UPDATE == status) {
			mErrorLayout.setErrorType(EmptyLayout.NEED_UPDATE);
		} else if (NetConst.NEED_LOGIN == status || NetConst.NEED_LOGIN1 == status) {
			mErrorLayout.setErrorType(EmptyLayout.NEED_LOGIN);
		} else if (NetConst.NetConnectError == status) {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}

	}

	@Override
	public void OnSuccess(BaseJsonItem data, NetSceneBase netScene) {
		super.OnSuccess(data, netScene);

		mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);

		// Each reply is matched to its request by scene id. The null checks are needed because
		// each scene field stays null until its first request is sent.
		if (sceneBaseMerchUserIndex != null && netScene.getId() == sceneBaseMerchUserIndex.getId()) {
			setMainData((MerchIndexJsonItems) data);
		} else if (sceneBaseCherkCanOrder != null && netScene.getId() == sceneBaseCherkCanOrder.getId()) {
			shopInfoBean = ((ShopInfoJsonItems) data).shopInfoBean;
			Log.d("sceneBaseCherkCanOrder", "===============");
			// Only approval_status 400 lets the flow continue; a freeze flag of 1 then stops it
			// with a toast, and anything else goes on to the login-checked add-product step.
			if (shopInfoBean.approval_status.equals("400")) {
				if (shopInfoBean.p_merch_freeze_order.equals("1")) {
					toastShort("您已被冻结下单，如有疑问请联系主店");
				} else {
					gotoAddNewProductEvent();
				}
			} else {
				// The dialog is given the handler, whose what == 3 branch opens a materials page
				// based on the shopInfoBean stored just above.
				reCheckDialog = new ReSetPasswordDialog(context, "您还没完成签约哦，上传剩余资料并提交审核，通过后立刻开始新生意!", "立即签约", "取消", 2, handler);
				reCheckDialog.show();
			}
		} else if (sceneBaseCherkCanBalanceOut != null && netScene.getId() == sceneBaseCherkCanBalanceOut.getId()) {
			shopInfoBean = ((ShopInfoJsonItems) data).shopInfoBean;
			Log.d("CherkCanBalanceOut", "======");
			// The same gate as the add-product check, but it tests the withdraw freeze flag and
			// opens BalanceOutActivity without a login check.
			if (shopInfoBean.approval_status.equals("400")) {
				if (shopInfoBean.p_merch_freeze_withdraw.equals("1")) {
					toastShort("商户已被冻结，不能提现");
				} else {
					startActivityOnBase(context, BalanceOutActivity.class);
				}
			} else {
				reCheckDialog = new ReSetPasswordDialog(context, "您还没完成签约哦，上传剩余资料并提交审核，通过后才能开启提现功能!", "立即签约", "取消", 2, handler);
				reCheckDialog.show();
			}

		} else if (getPaymentCodeForNoSetMoneySceneBase != null && getPaymentCodeForNoSetMoneySceneBase.getId() == netScene.getId()) {
			O2oQrCodeBean o2oQrCodeBean = ((CreateQrCodeJsonItems) data).o2oQrCodeBean;
			startQrCodeActivity(o2oQrCodeBean);
		} else if (sceneBaseGetRedirectUrl != null && netScene.getId() == sceneBaseGetRedirectUrl.getId()) {
			String url = ((JuzilicaiJsonItems) data).jump_url;
			// Opens the URL from the reply, then records a Baidu Mobile Stats event for entering
			// the page.
			startWebView(url);
			StatService.onEvent(context, "juzilicai", "进入桔子理财页面");
		}
	}

	private void startQrCodeActivity(O2oQrCodeBean o2oQrCodeBean) {
		Intent intent = new Intent(context, O2oQrCodeActivity.class);
		// These extras tell O2oQrCodeActivity to encode pay_url as text in QR format; the bean
		// itself is passed as well.
		intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
		intent.putExtra("ENCODE_DATA", o2oQrCodeBean.pay_url);
		intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
		intent.putExtra("o2oQrCodeBean", o2oQrCodeBean);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MainBean mainBean = (MainBean) parent.getItemAtPosition(position);
		String target = mainBean.target_activity;
		// Branches are tried in order. Add product and withdraw for type 5, and the QR code for
		// type 3, first send a request whose reply in OnSuccess decides what opens. The web view
		// target always fetches its URL first, and every other target opens directly.
		if ((AccountManager.getInstance().getMerch_type() == 5)
				&& target.equals("com.ixlelor.ixlelor_marchant.ui.product.AddNewProductActivity")) {
			// 为商户添加产品功能做特殊处理
			sceneBaseCherkCanOrder = new NormalJsonSceneBase();
			sceneBaseCherkCanOrder.doScene(this, new ShopInfoJsonItems(), "user", "action", "merchInfoQuery");

		} else if (target.equals("com.ixlelor.ixlelor_marchant.ui.mywebview.WebViewActivity")) {
			// 为桔子理财功能做特殊处理
			sceneBaseGetRedirectUrl = new NormalJsonSceneBase();
			sceneBaseGetRedirectUrl.doScene(this, new JuzilicaiJsonItems(), "common", "action", "getRedirectUrl", "redirect_type", "juzilicai");
		} else if ((AccountManager.getInstance().getMerch_type() == 5)
				&& target.equals("com.ixlelor.ixlelor_marchant.ui.fund.BalanceOutActivity")) {
			// 为商户提现功能做特殊处理
			sceneBaseCherkCanBalanceOut = new NormalJsonSceneBase();
			sceneBaseCherkCanBalanceOut.doScene(this, new ShopInfoJsonItems(), "user", "action", "merchInfoQuery");

		} else if ((AccountManager.getInstance().getMerch_type() == 3)
				&& target.equals("com.ixlelor.ixlelor_marchant.ui.o2oQrCode.O2oQrCodeActivity")) {
			// 小微商户先获取未设置金额的收款码
			getPaymentCodeForNoSetMoneySceneBase = new NormalJsonSceneBase();
			getPaymentCodeForNoSetMoneySceneBase.doScene(this, new CreateQrCodeJsonItems(), "paymentCode", "action", "getPaymentCodeForNoSetMoney");
		} else {

			if (target.equals("") || target == null) {
				return;
			}

			// The target is a full class name loaded by reflection; if no such class exists, the
			// tap is ignored.
			try {
				Class targetClass = Class.forName(target);
				startActivityOnBase(context, targetClass);
			} catch (ClassNotFoundException e) {
				return;
			}
		}
	}
}
