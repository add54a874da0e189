/*
 * Shop information screen. It requests merchInfoQuery from the user module and fills the text
 * views and bank icon from the parsed ShopInfoBean. Load state is set through initLoadStatus
 * codes: 4 before each request, 0 on success, and 1, 3 or 6 on failure depending on the status.
 * Taps on the reload views, and a result code of 2 or 3 from LoginActivity, restart the same load.
 */
package com.ixlelor.ixlelor_marchant.ui.accountManager;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.ixlelor_marchant.ui.login.LoginActivity;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetConst;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.tools.UpdateAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 *	店铺信息
 */
public class ShopInfoActivity extends BaseActivity {

	private NormalJsonSceneBase sceneBaseMerchInfo;

	private TextView tvShopManagerName, tvMobile, tvEmail, tvSettlementDate, tvDayLimit,
			tvMonthLimit, tvOneOrderLimit, tvBankName, tvBankCardNum, tvMarketServiceName, tvMarketServiceMobile;

	private ImageView imgBankIcon;
	private LinearLayout llMobile;

	/**
	 * Starts as an empty bean and is replaced by the parsed one on each successful load.
	 */
	public ShopInfoBean shopInfoBean = new ShopInfoBean();

	@Override
	public void setContentView() {
		setLoadContentView(R.layout.activity_shop_info);
		// Status 4 is what each load starts from. Callers of reLoadData set it again before
		// retrying.
		initLoadStatus(4);
	}

	@Override
	public void initView() {
		tv_head.setText("店铺信息");
		tvShopManagerName = (TextView) findViewById(R.id.tvShopManagerName);
		tvMobile = (TextView) findViewById(R.id.tvMobile);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		tvSettlementDate = (TextView) findViewById(R.id.tvSettlementDate);
		tvDayLimit = (TextView) findViewById(R.id.tvDayLimit);
		tvMonthLimit = (TextView) findViewById(R.id.tvMonthLimit);
		tvOneOrderLimit = (TextView) findViewById(R.id.tvOneOrderLimit);
		tvBankName = (TextView) findViewById(R.id.tvBankName);
		tvBankCardNum = (TextView) findViewById(R.id.tvBankCardNum);
		tvMarketServiceName = (TextView) findViewById(R.id.tvMarketServiceName);
		tvMarketServiceMobile = (TextView) findViewById(R.id.tvMarketServiceMobile);
		imgBankIcon = (ImageView) findViewById(R.id.imgBankIcon);

		llMobile = (LinearLayout) findViewById(R.id.llMobile);
		llMobile.setOnClickListener(this);
	}

	@Override
	public void controller() {
		reLoadData();
	}
	
	/**
	 * 重新加载数据
	 */
	private void reLoadData() {
		// A new scene is made for each load, so only the newest request's id matches in OnSuccess
		// and OnFailed.
		sceneBaseMerchInfo = new NormalJsonSceneBase();
		sceneBaseMerchInfo.doScene(this, new ShopInfoJsonItems(), "user", "action" ,"merchInfoQuery");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_return:
				this.finish();
				break;
			case R.id.rl_reload_data:
				initLoadStatus(4);
				reLoadData();
				break;
			case R.id.rl_need_login:
				// Request code 1. onActivityResult looks only at the result code.
				startActivityForResult(new Intent(this,LoginActivity.class), 1);
				break;
			case R.id.rl_reload_net:
				initLoadStatus(4);
				reLoadData();
				break;
			case R.id.rl_toast_update:
				showProgressBar();
				UpdateAgent.checkUpdate(this,true);
				dismissProgressBar();
				break;
			case R.id.llMobile:
				// Dials the market-service number shown on screen, so it does nothing until a load
				// has put a non-empty number in that view.
				String tel = tvMarketServiceMobile.getText().toString();
				if(!TextUtils.isEmpty(tel)) {
					Intent intent = new Intent(
							Intent.ACTION_DIAL,
							Uri.parse("tel://" + tel));
					startActivity(intent);
				}
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 登录或注册成功后重新加载
		if (resultCode == 2 || resultCode == 3) {
			Log.d("LOGIN_SUCCESS", "startRequestData()");
			initLoadStatus(4);
			reLoadData();
			return;
		}
	}
	@Override
	public void OnFailed(int status, String info, NetSceneBase netScene) {
		toastShort(info);
		// Status 1 is set first as the fallback. An update status overrides it with 3, and a login
		// status with 6.
		initLoadStatus(1);
		if(NetConst.NEED_UPDATE == status) {
			initLoadStatus(3);
		} else if (NetConst.NEED_LOGIN == status || NetConst.NEED_LOGIN1 == status) {
			initLoadStatus(6);
		} else {
			// Only a failed shop query adds the hint text. Other failing scenes keep status 1 with
			// just the toast.
			if (sceneBaseMerchInfo != null && netScene.getId() == sceneBaseMerchInfo.getId()) {
				setHintMessage("加载失败");
				initLoadStatus(1);
			}
		}
	}

	@Override
	public void OnSuccess(BaseJsonItem json, NetSceneBase netScene) {
		if (sceneBaseMerchInfo != null && netScene.getId() == sceneBaseMerchInfo.getId()) {
			initLoadStatus(0);
			shopInfoBean = ((ShopInfoJsonItems)json).shopInfoBean;
			tvShopManagerName.setText(shopInfoBean.name);
			tvMobile.setText(shopInfoBean.mobile);
			tvEmail.setText(shopInfoBean.email);
			// Values get a unit suffix, so a limit_day of 5000 is shown as 5000 followed by the
			// rmb string.
			tvSettlementDate.setText(shopInfoBean.clear_account_period + "天");
			tvDayLimit.setText(shopInfoBean.limit_day + getString(R.string.rmb));
			tvMonthLimit.setText(shopInfoBean.limit_month + getString(R.string.rmb));
			tvOneOrderLimit.setText(shopInfoBean.limit_order + getString(R.string.rmb));
			tvBankName.setText(shopInfoBean.bank_name);
			tvBankCardNum.setText(shopInfoBean.card_no);
			tvMarketServiceName.setText(shopInfoBean.delivery_name);
			tvMarketServiceMobile.setText(shopInfoBean.delivery_mobile);
			// The icon URL is bank_pre_url joined directly with bank_img_url.
			ImageLoader.getInstance().displayImage(shopInfoBean.bank_pre_url + shopInfoBean.bank_img_url, imgBankIcon);
		}
	}
}
