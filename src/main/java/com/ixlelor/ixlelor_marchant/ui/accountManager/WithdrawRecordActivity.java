/*
 * Shows a merchant's withdrawal records page by page, with pull-down refresh and pull-up
 * load-more. Merchants of type 4 can also filter the list by child merchant. reLoadData resets the
 * paging state and sends the withdraw-list request, plus the child-merchant list request for type
 * 4. onPullUpToRefresh moves offset forward one page. OnSuccess and OnFailed tell replies apart by
 * comparing scene ids with sceneBaseWithdraw and sceneBaseMerchList. Tapping a row opens
 * WithdrawRecordDetailsActivity with that record as a Parcelable extra.
 */
package com.ixlelor.ixlelor_marchant.ui.accountManager;

import android.content.Intent;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlelor.account.AccountManager;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.ixlelor_marchant.ui.login.LoginActivity;
import com.ixlelor.ixlelor_marchant.ui.merchantManagement.MerchantBean;
import com.ixlelor.ixlelor_marchant.ui.merchantManagement.MerchantItems;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetConst;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.parser.RequestParams;
import com.ixlelor.tools.UpdateAgent;
import com.ixlelor.widget.MyListView;
import com.ixlelor.widget.SelectPopupViewTitle;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

public class WithdrawRecordActivity extends BaseActivity implements MyListView.OnRefreshListener {
	private WithdrawRecordAdapter withdrawRecordAdapter;
	private MyListView lvWithdrawRecord;
	
	/**
	 * Holds only the last page received. The adapter holds the accumulated rows.
	 */
	public ArrayList<WithdrawRecordBean> mlist;
	/**
	 * After the child list arrives, index 0 is "全部" with an empty id, index 1 is the main shop,
	 * and the children follow. Popup positions index directly into this list.
	 */
	public ArrayList<MerchantBean> mMerchList;
	private NormalJsonSceneBase sceneBaseWithdraw;
	private NormalJsonSceneBase sceneBaseMerchList;
	/**
	 * Recreated before each withdraw request so parameters from an earlier request are not reused.
	 */
	private RequestParams rpWithdrawList;

	/**
	 * offset always equals limit * count. Example: after two pull-ups, count is 2 and offset is
	 * 20.
	 */
	private int offset = 0;
	private int limit = 10;
	private int count = 0;
	private int total_num = 0;

	private TextView tvMerchantChoose;
	
	View llChoose;
	View llStatusChoose;

	/**
	 * An empty value omits c_merch_id from the request, which means all merchants. controller
	 * seeds it from the "merch_id" extra.
	 */
	String cMerchId = "";

	public WithdrawRecordActivity() {
		mlist = new ArrayList<WithdrawRecordBean>();
		mMerchList = new ArrayList<MerchantBean>();
	}

	@Override
	public void setContentView() {
		setLoadContentView(R.layout.activity_withdraw_record);
		initLoadStatus(4);
	}

	@Override
	public void initView() {
		tv_head.setText("提现记录");

		lvWithdrawRecord = (MyListView) findViewById(R.id.lvWithdrawRecord);
		lvWithdrawRecord.setRefreshListener(this);
		lvWithdrawRecord.setMode(PullToRefreshBase.Mode.BOTH);
		lvWithdrawRecord.onPullUpToRefreshText(lvWithdrawRecord.getMyListView());
		
		tvMerchantChoose = (TextView) findViewById(R.id.tvMerchantChoose);
		llChoose = findViewById(R.id.llChoose);
		llStatusChoose = findViewById(R.id.llOrderStatusChoose);

		llChoose.setVisibility(View.VISIBLE);
		llStatusChoose.setVisibility(View.GONE);
		tvMerchantChoose.setText("全部");
		setTvDrawableRight(tvMerchantChoose, R.drawable.choose_down);

		tvMerchantChoose.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the chooser's visibility follows the current merchant type.
		if (AccountManager.getInstance().getMerch_type() != 4) {
			llChoose.setVisibility(View.GONE);
		} else {
			llChoose.setVisibility(View.VISIBLE);
			llStatusChoose.setVisibility(View.GONE);
		}
	}

	@Override
	public void controller() {
		cMerchId = getStringByKey("merch_id");
		withdrawRecordAdapter = new WithdrawRecordAdapter(this);
		lvWithdrawRecord.setAdapter(withdrawRecordAdapter);
		lvWithdrawRecord.getMyListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are one ahead of adapter items, so position 0 is ignored and
				// position 1 opens item 0.
				if (position != 0) {
					WithdrawRecordBean withdrawRecordBean = (WithdrawRecordBean) withdrawRecordAdapter.getItem(position - 1);

					Intent intent = new Intent(WithdrawRecordActivity.this, WithdrawRecordDetailsActivity.class);
					intent.putExtra("withdrawbean", withdrawRecordBean);
					startActivity(intent);
				}
			}
		});

		reLoadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_return:
				finish();
				break;
			case R.id.tvMerchantChoose: {
				doMerchChoose();
				break;
			}
			case R.id.rl_reload_data: {// 重新点击加载数据
				initLoadStatus(4);
				reLoadData();
				break;
			}
			case R.id.rl_need_login: {// 重新登录
				Intent intent = new Intent(WithdrawRecordActivity.this, LoginActivity.class);
				startActivityForResult(intent, 1);
				break;
			}
			case R.id.rl_reload_net: {// 重新加载网络数据
				initLoadStatus(4);
				reLoadData();
				break;
			}
			case R.id.rl_toast_update:{//检测版本更新
				showProgressBar();
				UpdateAgent.checkUpdate(this, true);
				dismissProgressBar();
				break;
			}
		}
	}

	/**
	 * Builds the popup from mMerchList in its stored order, so the selected position is also the
	 * mMerchList index. The arrow points up while the popup is open and down again on dismiss.
	 */
	private void doMerchChoose() {
		setTvDrawableRight(tvMerchantChoose, R.drawable.choose_up);

		ArrayList<String> arrayList = new ArrayList<String>();

		for (int i = 0; i < mMerchList.size(); i++) {
			arrayList.add(mMerchList.get(i).merch_name);
		}

		SelectPopupViewTitle selectPopupViewTitle = new SelectPopupViewTitle(this, arrayList, getString(R.string.str_order_merchatnt_title));
		selectPopupViewTitle.show();

		selectPopupViewTitle.setItemSelectedListener(new SelectPopupViewTitle.OnItemSelectedListener() {
			@Override
			public void onItemSelected(View v, int position, String str) {
				// A position of -1 is ignored. A real choice updates cMerchId and reloads from the
				// first page with the new filter.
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
	 * Resetting offset to 0 makes OnSuccess clear the adapter, so a refresh replaces the rows
	 * instead of appending. The child list is requested with limit 9999 so it arrives in one
	 * reply.
	 */
	private void reLoadData() {
		offset = 0;
		count = 0;
		sceneBaseWithdraw = new NormalJsonSceneBase();
		rpWithdrawList = new RequestParams();
		sceneBaseWithdraw.doScene(this, new WithdrawRecordJsonItems(), "user", getWithdrawParams(offset, limit));

		if (AccountManager.getInstance().getMerch_type() == 4) {
			sceneBaseMerchList = new NormalJsonSceneBase();
			sceneBaseMerchList.doScene(this, new MerchantItems(), "user", "action", "queryChildList", "offset", "0", "limit", "9999");
		}
	}

	/**
	 * Writes the action, the optional c_merch_id, and the paging values into rpWithdrawList.
	 * Example: offset 10 and limit 10 become "offset"="10" and "limit"="10".
	 */
	private String[] getWithdrawParams(int offset, int limit) {
		rpWithdrawList.putParam("action", "withdrawList");

		if (!cMerchId.equals("")) {
			rpWithdrawList.putParam("c_merch_id", cMerchId);
		}
		rpWithdrawList.putParam("offset", "" + offset);
		rpWithdrawList.putParam("limit", "" + limit);

		return rpWithdrawList.getParams();
	}

	/**
	 * Keeps the chooser label in step with cMerchId after the merchant list reloads. An id with no
	 * match leaves the label unchanged.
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

	/**
	 * Position 1 maps to the main shop's id, and later positions map to child ids.
	 */
	private void setOrderMerchId(int position) {
		if (position == 0) {
			cMerchId = "";
		} else {
			cMerchId = mMerchList.get(position).merch_id;
		}
	}

	/**
	 * Update and login statuses are checked first, for any scene. Next comes a failed load-more:
	 * if the page at offset 20 fails, count drops from 2 to 1 and offset to 10, so the next
	 * pull-up asks for offset 20 again. First-page failures set status 2 for a network error and 1
	 * otherwise. A failed merchant-list request only shows the toast.
	 */
	@Override
	public void OnFailed(int result, String info, NetSceneBase sceneBase) {
		lvWithdrawRecord.executeOnLoadFinish();
		toastShort(info);
		
		if (NetConst.NEED_UPDATE == result) {
			initLoadStatus(3);
		} else if (NetConst.NEED_LOGIN == result || NetConst.NEED_LOGIN1 == result) {
			initLoadStatus(6);
		} else if (sceneBaseWithdraw != null && sceneBase.getId() == sceneBaseWithdraw.getId() && offset > 0) {
			// 上拉加载失败：记录仍显示，下次上拉仍加载这一页
			count--;
			offset = limit * count;
		} else if (NetConst.NetConnectError == result && sceneBaseWithdraw != null && sceneBase.getId() == sceneBaseWithdraw.getId()) {
			initLoadStatus(2);
		} else {
			if (sceneBaseWithdraw != null && sceneBase.getId() == sceneBaseWithdraw.getId()) {
				initLoadStatus(1);
			}
		}

	}

	@Override
	public void OnSuccess(BaseJsonItem jsonItem, NetSceneBase sceneBase) {
		// Only the reply to the latest withdraw request updates the rows.
		if (sceneBaseWithdraw != null && sceneBase.getId() == sceneBaseWithdraw.getId()) {

			lvWithdrawRecord.executeOnLoadFinish();
			initLoadStatus(0);

			total_num = ((WithdrawRecordJsonItems) jsonItem).total_num;

			if (total_num == 0) {
				setHintMessage(getString(R.string.load_no_data));
				initLoadStatus(1);
			}

			// Example: with total_num 25 and limit 10, the pull-up to offset 30 shows this toast.
			// The reply's items are still appended.
			if (offset > total_num) {
				toastShort("当前没有数据可以加载");
			}

			if (offset == 0) {
				withdrawRecordAdapter.ClearData();
			}
			mlist = ((WithdrawRecordJsonItems) jsonItem).mlist;
			withdrawRecordAdapter.AddItems(mlist);
		} else if (sceneBaseMerchList != null && sceneBase.getId() == sceneBaseMerchList.getId()) {
			// The reply replaces mMerchList. The "全部" and main-shop entries are inserted at 0 and
			// 1 so the popup positions match setOrderMerchId.
			mMerchList = ((MerchantItems) jsonItem).items;
			MerchantBean merchantBean = new MerchantBean();
			merchantBean.merch_name = "全部";
			merchantBean.merch_id = "";
			mMerchList.add(0, merchantBean);

			MerchantBean merchantBean1 = new MerchantBean();
			merchantBean1.merch_name = AccountManager.getInstance().getMerchName() + "(主店)";
			merchantBean1.merch_id = AccountManager.getInstance().getMerch_id();
			mMerchList.add(1, merchantBean1);

			setOrderMerchName(cMerchId);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes 2 and 3 from the login screen started by rl_need_login trigger a full
		// reload. Other results are ignored.
		if (resultCode == 2 || resultCode == 3) {
			// 登录成功刷新数据
			Log.d("LOGIN_SUCCESS", "startRequestData()");
			initLoadStatus(4);
			reLoadData();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The label records the time of this refresh before the reload starts.
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		ILoadingLayout startLabels = refreshView.getLoadingLayoutProxy();

		startLabels.setLastUpdatedLabel("刷新时间:" + label);
		reLoadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Advances one page from the current count. The merchant list is not requested again.
		count++;
		offset = limit * count;
		sceneBaseWithdraw = new NormalJsonSceneBase();
		rpWithdrawList = new RequestParams();
		sceneBaseWithdraw.doScene(this, new WithdrawRecordJsonItems(), "user", getWithdrawParams(offset, limit));
	}
}
