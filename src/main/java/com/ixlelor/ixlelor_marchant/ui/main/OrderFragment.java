/*
 * Shows a merchant's paged order list with filters for order status and sub-shop, and lets the
 * user cancel an order with a chosen reason. Each request kind is sent through its own
 * NormalJsonSceneBase field, and OnSuccess/OnFailed tell replies apart by comparing
 * netScene.getId() with those fields. The status flags, cMerchId and the paging counters are
 * written by the pickers and pull callbacks and read by getOrderListParams each time a list
 * request is built. onActivityCreated runs bindViewFromXml before init and startRequestData,
 * because both use the views it looks up. Pulling down restarts from the first page, and pulling
 * up appends the next page.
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

import com.baidu.mobstat.StatService;
import com.ixlelor.account.AccountManager;
import com.ixlelor.ixlelor_base.BaseActivity;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseJsonItems;
import com.ixlelor.ixlelor_marchant.ui.login.LoginActivity;
import com.ixlelor.ixlelor_marchant.ui.merchantManagement.MerchantBean;
import com.ixlelor.ixlelor_marchant.ui.merchantManagement.MerchantItems;
import com.ixlelor.ixlelor_marchant.ui.nodeal.CancelReasonJsonItems;
import com.ixlelor.ixlelor_marchant.ui.orderList.OrderListAdapter;
import com.ixlelor.ixlelor_marchant.ui.orderList.OrderListBean;
import com.ixlelor.ixlelor_marchant.ui.orderList.OrderListJsonItems;
import com.ixlelor.ixlelor_marchant.ui.orderinfo.OrderDetailsInfoActivity;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetConst;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.parser.RequestParams;
import com.ixlelor.tools.UpdateAgent;
import com.ixlelor.widget.EmptyLayout;
import com.ixlelor.widget.MyListView;
import com.ixlelor.widget.PopupWindowUtil;
import com.ixlelor.widget.SelectPopupViewTitle;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

/**
 * 订单中心主界面
 * 
 */
public class OrderFragment extends BaseMainFragment implements MyListView.OnRefreshListener {
	/**
	 * First-page request; its reply replaces the adapter contents. Each new request assigns a new
	 * scene here, so only the latest one of each kind is matched in OnSuccess.
	 */
	private NormalJsonSceneBase sceneBaseOrderList;
	/**
	 * Request sent after returning from order details; it fetches every loaded page in one reply
	 * and replaces the adapter contents.
	 */
	private NormalJsonSceneBase sceneBaseRefresh;
	/**
	 * Next-page request; its reply is appended to the adapter.
	 */
	private NormalJsonSceneBase sceneBaseLoadMore;
	private NormalJsonSceneBase sceneBaseCancelReason;// 取消订单原因
	private NormalJsonSceneBase sceneBaseCancelOrder;// 取消订单
	private NormalJsonSceneBase sceneBaseMerchList; // 子店铺查询
	private NormalJsonSceneBase sceneBaseMerchUserIndex; // 用户中心接口

	/**
	 * Filled by getOrderListParams; every caller assigns a new instance just before the call.
	 */
	private RequestParams rpOrderList;

	private MyListView lvOrderList;
	private OrderListAdapter orderListAdapter;

	EmptyLayout mErrorLayout;
	EmptyLayout noDataLayout;

	/**
	 * Holds only the items of the last reply; the adapter keeps the accumulated rows.
	 */
	public ArrayList<OrderListBean> orderList = new ArrayList<OrderListBean>();
	/**
	 * After the sub-shop reply, index 0 is "全部" with an empty id and index 1 is the main shop,
	 * followed by the children; picker positions index straight into this list.
	 */
	public ArrayList<MerchantBean> mMerchList = new ArrayList<MerchantBean>();

	private TextView orderTvStatusChoose;
	private TextView orderTvMerchantChoose;
	private ImageView orderIvStatusChoose;
	private ImageView orderIvMerchantChoose;
	SelectPopupViewTitle selectPopupViewStatusChoose;

	/**
	 * offset is always limit * count, and count is the number of pages loaded after the first.
	 * Example: after two pull-ups count is 2 and offset is 20, so the request asks for items from
	 * 20 with limit 10.
	 */
	private int offset = 0;
	private int limit = 10;
	private int count = 0;
	private int total_num = 0;

	private String order_id;

	/**
	 * Each flag is "" or "1" as set by setOrderStatus, and pay_state is "", "11" or "21"; all of
	 * them are sent with every list request.
	 */
	private String close_order_flag = "", wait_submit_flag = "", approval_order_flag = "", approval_again_flag = "",
			trace_suc_flag = "", pay_state = "";

	View orderLlChoose; // 选择
	View orderLlOrderStatusChoose; // 状态
	View orderLlOrderListMerchantChoose; // 店铺

	private View mRootView;

	/**
	 * An empty value sends no c_merch_id, so the list is not filtered by sub-shop.
	 */
	String cMerchId = ""; // 子商户ID

	/**
	 * Status of the last failure; a tap on the error layout uses it to choose between an update
	 * check and a reload.
	 */
	int netStatus = 0;

	/**
	 * 视图只创建一次并保存在mRootView中，
	 * 如果mRootView已有父视图，先将它从父视图中删除
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_order, container, false);
		}
		ViewGroup parentView = (ViewGroup) mRootView.getParent();
		if (parentView != null)
			parentView.removeView(mRootView);
		return mRootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	// 生命周期 -- Activity 创建完毕
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		bindViewFromXml();

		// 控件初始化
		init();

		// 请求数据
		startRequestData();
	}

	private void bindViewFromXml() {
		mErrorLayout = (EmptyLayout) mRootView.findViewById(R.id.mFragmentLoaderHelper);
		lvOrderList = (MyListView) mRootView.findViewById(R.id.lvOrderList);
		// The adapter is built before init registers its cancel listener on it.
		orderListAdapter = new OrderListAdapter((Activity) context);
		lvOrderList.setAdapter(orderListAdapter);

		orderTvStatusChoose = (TextView) mRootView.findViewById(R.id.orderTvStatusChoose);
		orderTvMerchantChoose = (TextView) mRootView.findViewById(R.id.orderTvMerchantChoose);
		orderIvStatusChoose = (ImageView) mRootView.findViewById(R.id.orderIvStatusChoose);
		orderIvMerchantChoose = (ImageView) mRootView.findViewById(R.id.orderIvMerchantChoose);
		orderLlChoose = mRootView.findViewById(R.id.orderLlChoose);
		// Shows the filter bar; the shop picker inside it is shown or hidden later in
		// startRequestData.
		orderLlChoose.setVisibility(View.VISIBLE);
		orderLlOrderListMerchantChoose = mRootView.findViewById(R.id.orderLlOrderListMerchantChoose);
		orderLlOrderStatusChoose = mRootView.findViewById(R.id.orderLlOrderStatusChoose);

		orderTvStatusChoose.setText("全部");
		orderTvMerchantChoose.setText("全部");

		// Both pickers start grey with a down arrow, turn blue while their popup is open, and turn
		// grey again on dismiss.
		setChangeGaryTvAndIv(orderTvStatusChoose, orderIvStatusChoose);
		setChangeGaryTvAndIv(orderTvMerchantChoose, orderIvMerchantChoose);

		// Both taps reach onClick, which dispatches on the view id.
		orderLlOrderListMerchantChoose.setOnClickListener(this);
		orderLlOrderStatusChoose.setOnClickListener(this);

		// Created in code rather than looked up; it becomes the list's empty view only when a
		// reply reports total_num 0.
		noDataLayout = new EmptyLayout(context);
	}

	/**
	 * 控件初始化
	 */
	private void init() {
		// The loading state stays until the first reply or failure hides it; taps on this layout
		// go to the mFragmentLoaderHelper case in onClick.
		mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		mErrorLayout.setOnClickListener(this);

		// The starting sub-shop filter comes from the stored "merch_id" value.
		cMerchId = getStringByKey("merch_id");
		Log.d("cMerchId", "cMerchId==>" + cMerchId);

		// 取消原因对话框的提交点击由本页处理
		PopupWindowUtil.getInstance().setSubmitCancelReasonClick(this);

		lvOrderList.setRefreshListener(this);
		// BOTH enables onPullDownToRefresh and onPullUpToRefresh.
		lvOrderList.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		//拉动更新文字描述
		lvOrderList.onPullUpToRefreshText(lvOrderList.getMyListView());
		lvOrderList.getMyListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is treated as a non-item row and the rest are shifted by one; for
				// example, tapping position 3 opens adapter item 2.
				if (position != 0) {
					Log.d("onItemClick", "======>" + position);
					OrderListBean orderListBean = (OrderListBean) orderListAdapter.getItem(position - 1);
					Intent intent = new Intent(OrderFragment.this.context, OrderDetailsInfoActivity.class);
					intent.putExtra("order_list", orderListBean);
					// Request code 23 is checked in onActivityResult to refresh the list after the
					// details screen reports a change.
					startActivityForResult(intent, 23);
				}
			}
		});

		orderListAdapter.setOnCancelOrderListener(new OrderListAdapter.OnCancelOrderListener() {

			@Override
			public void onCancelOrderClick(int position, String order_id) {
				// Kept in a field because the dialog's submit click arrives later in onClick,
				// which sends this id with the cancel request.
				OrderFragment.this.order_id = order_id;
				// Registers this fragment again so the submit click from the cancel dialog reaches
				// its onClick.
				PopupWindowUtil.getInstance().setSubmitCancelReasonClick(OrderFragment.this);
				// 取消原因未加载时先请求原因列表,否则直接弹出选择框
				if (CancelReasonJsonItems.cancelNoDealMap.size() == 0) {
					mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
					sceneBaseCancelReason = new NormalJsonSceneBase();
					// The reply is handled in OnSuccess, which opens the reason dialog with the
					// map.
					sceneBaseCancelReason.doScene(OrderFragment.this, new CancelReasonJsonItems(),
							"order", "action", "cancelReason");
				} else {
					PopupWindowUtil.getInstance().cancelOrderDialog((Activity) context, "请选择取消订单的原因",
							CancelReasonJsonItems.cancelNoDealMap);
				}
			}
		});
		// Tapping the empty view reloads from the first page.
		noDataLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				reLoadData();
			}
		});
	}

	/**
	 * Resets paging and requests the first page with the current filters; for merchant types 4 and
	 * 6 it also requests the sub-shop list, and the two replies are handled separately as they
	 * arrive.
	 */
	private void reLoadData() {
		offset = 0;//重新设置,页数
		count = 0;//重新设置,页数
		sceneBaseOrderList = new NormalJsonSceneBase();
		rpOrderList = new RequestParams();
		sceneBaseOrderList.doScene(OrderFragment.this, new OrderListJsonItems(), "order",
				getOrderListParams(close_order_flag, wait_submit_flag, approval_order_flag, approval_again_flag,
						trace_suc_flag, offset, limit));
		// 商户类型为4或6时请求子店铺
		if (AccountManager.getInstance().getMerch_type() == 4 || AccountManager.getInstance().getMerch_type() == 6) {
			// 请求 子店铺查询
			sceneBaseMerchList = new NormalJsonSceneBase();
			// Offset 0 with limit 9999 asks for the sub-shop list in one request.
			sceneBaseMerchList.doScene(OrderFragment.this, new MerchantItems(), "user", "action",
					"queryChildList", "offset", "0", "limit", "9999");
		}
	}

	/**
	 * 请求 订单列表
	 *
	 * @param close_order_flag   已失败
	 * @param wait_submit_flag   待提交
	 * @param approval_order_flag 审核中
	 * @param approval_again_flag 已驳回
	 * @param trace_suc_flag     交易成功
	 * @param offset
	 * @param limit
	 */
	private String[] getOrderListParams(String close_order_flag, String wait_submit_flag, String approval_order_flag,
			String approval_again_flag, String trace_suc_flag, int offset, int limit) {
		// Example: status "审核中" on the second page gives approval_order_flag=1, offset=10 and
		// limit=10, with the other flags sent empty; pay_state is read from the field rather than
		// from a parameter.
		rpOrderList.putParam("action", "orderQueryByMerch");
		// The "全部" shop entry has an empty id, so choosing it drops this parameter.
		if (!cMerchId.equals("")) {
			rpOrderList.putParam("c_merch_id", cMerchId);
		}
		rpOrderList.putParam("close_order_flag", close_order_flag);
		rpOrderList.putParam("wait_submit_flag", wait_submit_flag);
		rpOrderList.putParam("approval_order_flag", approval_order_flag);
		rpOrderList.putParam("approval_again_flag", approval_again_flag);
		rpOrderList.putParam("trace_suc_flag", trace_suc_flag);
		rpOrderList.putParam("pay_state", pay_state);
		rpOrderList.putParam("offset", offset + "");
		rpOrderList.putParam("limit", limit + "");
		return rpOrderList.getParams();
	}

	/*********************************
	 * 选择状态
	 ***************/
	private void doStatusChoose() {
		setChangeBlueTvAndIv(orderTvStatusChoose, orderIvStatusChoose);
		ArrayList<String> arrayList = new ArrayList<String>();
		// setOrderStatus matches the chosen text against fixed strings, so the entries of this
		// array must equal those strings; unmatched text leaves the flags as they were.
		String[] arr = getResources()
				.getStringArray(R.array.order_status);
		for (String str : arr) {
			arrayList.add(str);
		}

		// Both pickers share this field, so opening one closes the other if it is still showing.
		if (selectPopupViewStatusChoose != null && selectPopupViewStatusChoose.isShowing()) {
			selectPopupViewStatusChoose.dismiss();
		}
		selectPopupViewStatusChoose = new SelectPopupViewTitle(context, arrayList,
				getString(R.string.str_order_status_title));
		selectPopupViewStatusChoose.show();
		selectPopupViewStatusChoose.setItemSelectedListener(new SelectPopupViewTitle.OnItemSelectedListener() {
			@Override
			public void onItemSelected(View v, int position, String str) {
				// Position -1 or choosing the label already shown does nothing, so no reload is
				// sent.
				if (position != -1 && !orderTvStatusChoose.getText().toString().trim().equals(str)) {
					orderTvStatusChoose.setText(str);
					setOrderStatus(str);
					mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
					reLoadData();// 选择后重新加载
				}
			}
		});

		selectPopupViewStatusChoose.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setChangeGaryTvAndIv(orderTvStatusChoose, orderIvStatusChoose);
			}
		});

	}

	private void setChangeBlueTvAndIv(TextView tv, ImageView iv) {
		// Recolors only while the fragment is attached; otherwise the call is ignored.
		if (isAdded()) {
			tv.setTextColor(context.getResources().getColor(R.color.theme_color));
			iv.setBackgroundResource(R.drawable.merchant_up_arrow);
		}
	}

	private void setChangeGaryTvAndIv(TextView tv, ImageView iv) {
		if (isAdded()) {
			tv.setTextColor(context.getResources().getColor(R.color.tv_bg));
			iv.setBackgroundResource(R.drawable.merchant_down_arrow);
		}
	}

	/***********************************
	 * 选择店铺
	 ****************/
	private void doMerchantChoose() {
		setChangeBlueTvAndIv(orderTvMerchantChoose, orderIvMerchantChoose);
		ArrayList<String> arrayList = new ArrayList<String>();
		// Names are added in mMerchList order, so the picker position equals the list index. Until
		// the sub-shop reply arrives, the list is empty and the picker has no entries.
		for (int i = 0; i < mMerchList.size(); i++) {
			arrayList.add(mMerchList.get(i).merch_name);
		}
		if (selectPopupViewStatusChoose != null && selectPopupViewStatusChoose.isShowing()) {
			selectPopupViewStatusChoose.dismiss();
		}
		selectPopupViewStatusChoose = new SelectPopupViewTitle(context, arrayList,
				getString(R.string.str_order_merchatnt_title));
		selectPopupViewStatusChoose.show();
		selectPopupViewStatusChoose.setItemSelectedListener(new SelectPopupViewTitle.OnItemSelectedListener() {
			@Override
			public void onItemSelected(View v, int position, String str) {
				if (position != -1 && !orderTvMerchantChoose.getText().toString().trim().equals(str)) {
					orderTvMerchantChoose.setText(str);
					setOrderMerchId(position);
					mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
					reLoadData();// 选择后重新加载
				}
			}
		});

		selectPopupViewStatusChoose.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setChangeGaryTvAndIv(orderTvMerchantChoose, orderIvMerchantChoose);
			}
		});

	}

	/**
	 * Relabels the shop picker for the given id: an empty id shows "全部", and an id not found in
	 * mMerchList leaves the text unchanged.
	 */
	private void setOrderMerchName(String strOrderMerchId) {
		if (!strOrderMerchId.equals("")) {
			for (int i = 0; i < mMerchList.size(); i++) {
				if (mMerchList.get(i).merch_id.equals(strOrderMerchId)) {
					orderTvMerchantChoose.setText(mMerchList.get(i).merch_name);
					setChangeGaryTvAndIv(orderTvMerchantChoose, orderIvMerchantChoose);
				}
			}
		} else {
			orderTvMerchantChoose.setText("全部");
			setChangeGaryTvAndIv(orderTvMerchantChoose, orderIvMerchantChoose);
		}

	}

	private void setOrderMerchId(int position) {
		// Position 0 yields the empty id of "全部", which clears the filter, and position 1 yields
		// the main shop's id.
		cMerchId = mMerchList.get(position).merch_id;
		Log.d("setOrderMerchId", "==position==>" + position + "==cMerchId==>" + cMerchId);
	}

	/**
	 * 根据选择的订单状态设置请求参数
	 * 
	 * @param strOrderStatus
	 */
	private void setOrderStatus(String strOrderStatus) {
		// Each branch sets at most one flag to "1" and clears the rest, so only one status filter
		// is sent at a time.
		if ("全部".equals(strOrderStatus)) {
			close_order_flag = "";
			wait_submit_flag = "";
			approval_order_flag = "";
			approval_again_flag = "";
			trace_suc_flag = "";
			pay_state = "";
		} else if ("待提交".equals(strOrderStatus)) {
			close_order_flag = "";
			wait_submit_flag = "1";
			approval_order_flag = "";
			approval_again_flag = "";
			trace_suc_flag = "";
			pay_state = "";
		} else if ("审核中".equals(strOrderStatus)) {
			close_order_flag = "";
			wait_submit_flag = "";
			approval_order_flag = "1";
			approval_again_flag = "";
			trace_suc_flag = "";
			pay_state = "";
		} else if ("已驳回".equals(strOrderStatus)) {
			close_order_flag = "";
			wait_submit_flag = "";
			approval_order_flag = "";
			approval_again_flag = "1";
			trace_suc_flag = "";
			pay_state = "";
		} else if ("已失败".equals(strOrderStatus)) {
			close_order_flag = "1";
			wait_submit_flag = "";
			approval_order_flag = "";
			approval_again_flag = "";
			pay_state = "";
			trace_suc_flag = "";
		} else if ("交易成功,待到账".equals(strOrderStatus)) {
			close_order_flag = "";
			wait_submit_flag = "";
			approval_order_flag = "";
			approval_again_flag = "";
			// The two "交易成功" entries share trace_suc_flag=1 and differ only in pay_state, "11" or
			// "21".
			trace_suc_flag = "1";
			pay_state = "11";
		} if ("交易成功,已到账".equals(strOrderStatus)) {
			close_order_flag = "";
			wait_submit_flag = "";
			approval_order_flag = "";
			approval_again_flag = "";
			trace_suc_flag = "1";
			pay_state = "21";
		}
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		Intent intentLoginCallback;
		switch (v.getId()) {
		case R.id.tv_submit_dialog:
			// The chosen reason and its code are read from the dialog singleton, and order_id is
			// the value stored by onCancelOrderClick.
			String reason = PopupWindowUtil.getInstance().cancelReasonStr;
			String reasonCode = PopupWindowUtil.getInstance().cancelReasonCode;
			Log.d("tv_submit_dialog", "==>>" + reason);
			// The cancel request is sent only when isEmpty returns false for the reason.
			if (!isEmpty(reason, getString(R.string.str_cancel_reason))) {
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				sceneBaseCancelOrder = new NormalJsonSceneBase();
				sceneBaseCancelOrder.doScene(OrderFragment.this, new BaseJsonItems(), "order",
						"action", "orderClose", "order_id", order_id, "memo_type", reasonCode, "memo", reason);
			}
			break;
		case R.id.mFragmentLoaderHelper:
			// A tap after a NEED_UPDATE failure runs an update check; otherwise it reloads when
			// logged in, or opens the login screen with request code 1.
			if (netStatus == NetConst.NEED_UPDATE) {// 版本更新
				UpdateAgent.checkUpdate(context, true);
			} else {
				// 判断登录状态
				if (AccountManager.getInstance().isLogin()) {
					mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
					reLoadData();
				} else {
					intentLoginCallback = new Intent(BaseActivity.GetTopActivity(), LoginActivity.class);
					// A result with resultCode 2 restarts loading through onActivityResult.
					startActivityForResult(intentLoginCallback, 1);
				}
			}
			break;
		case R.id.orderLlOrderStatusChoose: // 状态
			doStatusChoose();
			break;
		case R.id.orderLlOrderListMerchantChoose: // 店铺
			doMerchantChoose();
			break;
		default:
			break;
		}
	}

	@Override
	public void OnFailed(int status, String info, NetSceneBase netScene) {
		// Hides the loader and stops the pull animation before choosing an error state. Failures
		// of the cancel, cancel-reason or sub-shop requests with an ordinary status show only the
		// toast.
		super.OnFailed(status, info, netScene);
		toastShort(info);
		Log.d("OnFailed status", "==>" + status);
		mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		lvOrderList.executeOnLoadFinish();
		netStatus = status;
		// 加载更多失败时退回页数，下次上拉重新请求这一页
		if (sceneBaseLoadMore != null && netScene.getId() == sceneBaseLoadMore.getId() && count > 0) {
			count--;
			offset = limit * count;
		}
		// Update and login statuses are checked before the generic error, whichever request
		// failed.
		if (NetConst.NEED_UPDATE == status) {// 版本更新
			mErrorLayout.setErrorType(EmptyLayout.NEED_UPDATE);
		} else if (NetConst.NEED_LOGIN == status || NetConst.NEED_LOGIN1 == status) {
			mErrorLayout.setErrorType(EmptyLayout.NEED_LOGIN);
		} else if (NetConst.NetConnectError == status) {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else if (sceneBaseOrderList != null && netScene.getId() == sceneBaseOrderList.getId()) {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}
	}

	@Override
	public void OnSuccess(BaseJsonItem data, NetSceneBase netScene) {
		super.OnSuccess(data, netScene);
		// Replies are routed by scene id: the first page and the refresh replace the adapter rows,
		// and a load-more reply appends to them.
		mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		if (sceneBaseOrderList != null && netScene.getId() == sceneBaseOrderList.getId()) {
			lvOrderList.executeOnLoadFinish();
			//设置列表总数(默认为0)
			total_num = ((OrderListJsonItems) data).total_num;
			orderList = ((OrderListJsonItems) data).mlist;
			if (total_num == 0) {//不存在列表信息,显示空视图
				noDataLayout.setErrorType(EmptyLayout.NODATA);
				lvOrderList.getMyListView().setEmptyView(noDataLayout);
			}
			orderListAdapter.ClearData();
			orderListAdapter.AddItems(orderList);
		} else if (sceneBaseLoadMore != null && netScene.getId() == sceneBaseLoadMore.getId()) {
			lvOrderList.executeOnLoadFinish();
			total_num = ((OrderListJsonItems) data).total_num;
			//不存在列表信息,显示空视图
			orderList = ((OrderListJsonItems) data).mlist;
			if (total_num == 0) {
				noDataLayout.setErrorType(EmptyLayout.NODATA);
				lvOrderList.getMyListView().setEmptyView(noDataLayout);
			}
			// Example: with total_num 25, a pull-up to offset 30 shows the toast, and whatever
			// list came back is still appended.
			if (offset > total_num) {
				toastShort("当前没有数据可以加载");
			}
			orderListAdapter.AddItems(orderList);
		} else if (sceneBaseRefresh != null && netScene.getId() == sceneBaseRefresh.getId()) {
			//从订单详情返回后重新加载数据
			lvOrderList.executeOnLoadFinish();
			total_num = ((OrderListJsonItems) data).total_num;
			if (total_num == 0) {
				noDataLayout.setErrorType(EmptyLayout.NODATA);
				lvOrderList.getMyListView().setEmptyView(noDataLayout);
			}
			orderList = ((OrderListJsonItems) data).mlist;
			orderListAdapter.ClearData();//清除列表数据
			orderListAdapter.AddItems(orderList);
		} else if (sceneBaseCancelReason != null && netScene.getId() == sceneBaseCancelReason.getId()) {
			PopupWindowUtil.getInstance().cancelOrderDialog((Activity) context, "请选择取消订单的原因",
					CancelReasonJsonItems.cancelNoDealMap);
		} else {
			if (sceneBaseCancelOrder != null && netScene.getId() == sceneBaseCancelOrder.getId()) {
				toastShort("取消成功");
				StatService.onEvent(context, "cancelOrder", "普通商户取消订单");
				// After a successful cancel, the list reloads from the first page and paging is
				// reset.
				reLoadData();
			}
			// 子店铺查询
			if (sceneBaseMerchList != null && netScene.getId() == sceneBaseMerchList.getId()) {
				total_num = ((MerchantItems) data).total_num; //获取总店铺数量
				mMerchList = ((MerchantItems) data).items; //获取店铺item
				//全部
				MerchantBean merchantBean = new MerchantBean();
				merchantBean.merch_name = "全部";
				merchantBean.merch_id = "";
				// Inserting at 0 and then at 1 gives the layout "全部", main shop, then children,
				// which doMerchantChoose relies on.
				mMerchList.add(0, merchantBean);//列表添加第0个成员
				//主店铺
				merchantBean = new MerchantBean();
				merchantBean.merch_name = AccountManager.getInstance().getMerchName() + "(主店)";
				merchantBean.merch_id = AccountManager.getInstance().getMerch_id();
				mMerchList.add(1, merchantBean);//列表添加第一个成员
				// Relabels the picker after the list is rebuilt; for example, a stored main-shop
				// id shows the merchant name with "(主店)".
				setOrderMerchName(cMerchId);
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 23) {
			getActivity();
			// 从订单详情返回且有变更时刷新当前列表(从第一条起,含已加载的各页)
			if (resultCode == Activity.RESULT_OK) {
				Log.d("OrderFragment", "onActivityResult===");
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				sceneBaseRefresh = new NormalJsonSceneBase();
				rpOrderList = new RequestParams();
				// Example: with offset 20 and limit 10 this asks for offset 0 and limit 30,
				// replacing the adapter with all three loaded pages in one reply; offset and count
				// stay unchanged, so the next pull-up continues at offset 30.
				sceneBaseRefresh.doScene(OrderFragment.this, new OrderListJsonItems(), "order",
						getOrderListParams(close_order_flag, wait_submit_flag, approval_order_flag, approval_again_flag,
								trace_suc_flag, 0, offset + limit));
				return;
			}
		}
		// Reached for any result other than request 23 with RESULT_OK, which returns early above.
		if (resultCode == 2) {
			startRequestData();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The pull header shows the date and time of this refresh.
		String label = DateUtils.formatDateTime(context,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		ILoadingLayout startLabels = refreshView.getLoadingLayoutProxy();
		startLabels.setLastUpdatedLabel("刷新时间:" + label);
		reLoadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// count is raised before offset is derived, so the first pull-up asks for offset 10 with
		// limit 10.
		count++;
		offset = limit * count;//请求偏移列表值
		rpOrderList = new RequestParams();
		sceneBaseLoadMore = new NormalJsonSceneBase();
		sceneBaseLoadMore.doScene(OrderFragment.this, new OrderListJsonItems(), "order",
				getOrderListParams(close_order_flag, wait_submit_flag, approval_order_flag, approval_again_flag,
						trace_suc_flag, offset, limit));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 开始获取网络数据
	 */
	@Override
	public void startRequestData() {
		// 商户类型为4或6时显示店铺选择
		if (AccountManager.getInstance().getMerch_type() == 4 || AccountManager.getInstance().getMerch_type() == 6) {
			// Only merchant types 4 and 6 get the shop picker, the same condition under which
			// reLoadData requests the sub-shop list.
			orderLlOrderListMerchantChoose.setVisibility(View.VISIBLE);
		} else {
			orderLlOrderListMerchantChoose.setVisibility(View.GONE);
		}
		reLoadData();
	}

}
