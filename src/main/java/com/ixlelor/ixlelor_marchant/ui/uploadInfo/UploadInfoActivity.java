/*
 * Shows an order's required and assist material slots, lets the merchant fill them with photos and
 * submits them in a chain of "order" requests. controller() reads the order from the intent and
 * fires orderRebutQuery. OnSuccess and OnFailed tell replies apart by comparing netScene.getId()
 * with each stored scene, so a scene field must hold the most recent request of its kind. Photo
 * results come back through onActivityResult, which replaces one slot in mlistData or mlistAssist
 * and re-runs verifySubmitButton. Submitting sends orderAddMaterial first, then either
 * orderRebutUpdate or orderSubmitMaterial, and a success reply finishes with RESULT_OK.
 */
package com.ixlelor.ixlelor_marchant.ui.uploadInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.ixlelor_marchant.ui.orderList.OrderListBean;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetConst;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.parser.RequestParams;
import com.ixlelor.tools.UpdateAgent;

import java.util.ArrayList;

public class UploadInfoActivity extends BaseActivity {

	private EditText etRemarks;
	private ListView lvUploadInfo,lvUploadAssistInfo;
	private LinearLayout llRebutHint,llAssistAddContent;
	private TextView tvRebutHint,tvAssistAddUpload;
	private NormalJsonSceneBase sceneBaseOrderRebutQuery,sceneBaseUploadMaterial,sceneBaseOrderRebutUpdate,
			sceneBaseOrderSubmitMaterial,sceneBaseOrderQueryCheck,sceneBaseLbs;
	private UploadInfoAdapter uploadInfoAdapter;
	private OrderListBean orderListBean;
	private UploadBean uploadBeanData, uploadBeanAssist;
	/**
	 * Slot groups from the query; verifySubmitButton uses each group's group_id and
	 * require_number.
	 */
	private ArrayList<GroupUploadBean> mlist = new ArrayList<GroupUploadBean>();
	private ArrayList<UploadBean> mlistData = new ArrayList<UploadBean>();
	private ArrayList<UploadBean> mlistAssist = new ArrayList<UploadBean>();
	/**
	 * Shallow clone of mlistAssist taken right after the query, before the "310" clear, so it
	 * shares the same bean objects.
	 */
	private ArrayList<UploadBean> mlistAssistTemp = new ArrayList<UploadBean>();
	/**
	 * Static, so it is shared by every instance of this activity and overwritten each time
	 * controller() runs.
	 */
	public static	String order_id  = "";
	private RequestParams rpOrderRebutUpdate;
	private RequestParams rpUploadMaterial;
	/**
	 * Taken from the query reply; 1 switches the screen to re-submission and triggers
	 * orderQueryCheck.
	 */
	public	int rebut_type = 0;
	/**
	 * Set true in OnSuccess when any slot has status 1; nothing in this class sets it back to
	 * false.
	 */
	public	boolean reButUpDate = false;
	public	int userType = 0;
	UploadAssistInfoAdapter uploadAssistInfoAdapter;
	int assistIndex = 0;
	@Override
	public void setContentView() {
		setLoadContentView(R.layout.activity_upload_info);
		initLoadStatus(4);
	}

	@Override
	public void initView() {
		tv_head.setText(getString(R.string.str_self_upload));
		lvUploadInfo = (ListView) findViewById(R.id.lvUploadInfo);
		lvUploadAssistInfo = (ListView) findViewById(R.id.lvUploadAssistInfo);
		llRebutHint = (LinearLayout) findViewById(R.id.llRebutHint);
		tvRebutHint = (TextView) findViewById(R.id.tvRebutHint);
		etRemarks   = (EditText)findViewById(R.id.etRemarks);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		llAssistAddContent = (LinearLayout) findViewById(R.id.llAssistAddContent);
		tvAssistAddUpload = (TextView) findViewById(R.id.tvAssistAddUpload);
		llAssistAddContent.setOnClickListener(this);
		tvAssistAddUpload.setOnClickListener(this);
		
		tv_submit.setText(getString(R.string.str_ok));
		tv_submit.setOnClickListener(this);
		// Stays unclickable until verifySubmitButton finds every group filled.
		tv_submit.setClickable(false);
	}

	@Override
	public void controller() {
		// The order_id, uid, user_type, order_type and order_state of this bean feed every request
		// the activity sends.
		orderListBean = (OrderListBean) getObjByParceable("order_list");
		order_id  = orderListBean.order_id;
		userType = orderListBean.user_type;
		Log.d("userType", "====>"+userType);
		uploadInfoAdapter = new UploadInfoAdapter(this,userType);
		lvUploadInfo.setAdapter(uploadInfoAdapter);
		setListViewHeightBasedOnChildren(lvUploadInfo);
		
		uploadAssistInfoAdapter = new UploadAssistInfoAdapter(this);
		lvUploadAssistInfo.setAdapter(uploadAssistInfoAdapter);
		setListViewHeightBasedOnChildren(lvUploadAssistInfo);
		
		sceneBaseOrderRebutQuery = new NormalJsonSceneBase();
		// Arguments after "order" are key/value pairs; appending " " turns order_type into a
		// String, so an order_type of 2 is sent as "2 ".
		sceneBaseOrderRebutQuery.doScene(this, new OrderRebutQueryJsonItems(),
				"order", "action", "orderRebutQuery", "order_id",
				orderListBean.order_id, "order_type", orderListBean.order_type
						+ " ", "order_state", orderListBean.order_state);
		// Lets the adapter re-run the submit check whenever a slot is tapped for upload.
		uploadInfoAdapter.setOnCustomerUploadListener(new UploadInfoAdapter.OnCustomerUploadListener() {
			@Override
			public void onCustomerUploadClick() {
				verifySubmitButton();
			}
		});
		
	}

	/**
	 * For each group, counts the chosen slots in mlistData with the same group_id and returns at
	 * the first group below require_number. For example, a group with require_number 2 and one
	 * chosen slot keeps the button disabled. With an empty mlist the loop is skipped and the
	 * button is enabled at once. It only ever enables the button.
	 */
	private void verifySubmitButton(){
		int count;
		for (int i = 0; i < mlist.size(); i++) {
			count = 0;
			for (int j = 0; j < mlistData.size(); j++) {
				if (mlist.get(i).group_id  == mlistData.get(j).group_id) {
					if (mlistData.get(j).isChoose) {
						count++;
					}
				}
			}
			Log.d("verifySubmitButton", "==count=>"+count+"===require_number===>"+mlist.get(i).require_number
					+"===group_id===>"+mlist.get(i).group_id);
			if(count <  mlist.get(i).require_number){
				return;
			}
		}
		tv_submit.setBackgroundResource(R.drawable.selector_light_green_btn_bg);
		tv_submit.setClickable(true);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			submit();
			break;
		case R.id.img_return:
			finish();
			break;
		case R.id.rl_reload_net:
			initLoadStatus(4);
			// A new scene object is needed so its id matches the reply that OnSuccess will
			// receive.
			sceneBaseOrderRebutQuery = new NormalJsonSceneBase();
			sceneBaseOrderRebutQuery.doScene(this, new OrderRebutQueryJsonItems(),
					"order", "action", "orderRebutQuery", "order_id",
					orderListBean.order_id, "order_type", orderListBean.order_type
							+ " ", "order_state", orderListBean.order_state);
			break;
		case R.id.rl_toast_update:
			UpdateAgent.checkUpdate(this, true);
			break;
		case R.id.llAssistAddContent:
		case R.id.tvAssistAddUpload:
			UploadBean uploadBean = new UploadBean();
			AddNewAssistData(uploadBean);
			break;
		}
	}
	/*
	 *新增上传辅助文件
	 */
	private void AddNewAssistData(UploadBean uploadBean) {
		// Caps assist slots at 8 and refuses a new one while any existing slot is not chosen. With
		// 3 chosen slots, the new bean gets desc "辅助文件4" and field "assisted_pic_4".
		if(mlistAssist.size() < 8){
			for (UploadBean bean :  mlistAssist) {
				if(!bean.isChoose){
					toastShort("您必须上传照片后才能新增");
					return;
				}
			}
			uploadBean.desc = "辅助文件"+(mlistAssist.size()+1);
			uploadBean.upload_scene = "assist";
			// Copies the picture description from the first assist slot the query returned, if any.
			// The copy in mlistAssistTemp is used because mlistAssist may have been cleared for
			// state "310".
			if (!mlistAssistTemp.isEmpty()) uploadBean.upload_pic_desc = mlistAssistTemp.get(0).upload_pic_desc;
			uploadBean.status = 0;
			uploadBean.isChoose = false;
			uploadBean.can_revise = 0;
			uploadBean.field = "assisted_pic_"+(mlistAssist.size()+1);
			mlistAssist.add(uploadBean);
			// The adapter is cleared and refilled from the list, then the ListView height is
			// recomputed so the new row shows.
			uploadAssistInfoAdapter.ClearData();
			uploadAssistInfoAdapter.AddItems(mlistAssist);
			lvUploadAssistInfo.setAdapter(uploadAssistInfoAdapter);
			uploadAssistInfoAdapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(lvUploadAssistInfo);
		}else{
			toastShort("最多上传辅助文件不超过8");
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results with request code 13 and result code 14 are handled. "which_photo" is the
		// index into the list picked by "upload_assist", and the returned bean replaces that slot.
		if (requestCode == 13 && resultCode == 14) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				int poi = bundle.getInt("which_photo");
				UploadBean uploadBean = bundle.getParcelable("upload_bean_back");
				Log.d("onActivityResult", "===group_id==>"+uploadBean.group_id+"==poi===>"+poi+"==showTitle===>"
						+ uploadBean.showTitle);
				if(bundle.getBoolean("upload_assist",false)){
					mlistAssist.set(poi, uploadBean);
					uploadAssistInfoAdapter.ClearData();
					uploadAssistInfoAdapter.AddItems(mlistAssist);
					lvUploadAssistInfo.setAdapter(uploadAssistInfoAdapter);
					uploadAssistInfoAdapter.notifyDataSetChanged();
					setListViewHeightBasedOnChildren(lvUploadAssistInfo);
				}else{
					mlistData.set(poi, uploadBean);
					uploadInfoAdapter.ClearData();
					uploadInfoAdapter.AddItems(mlistData);
					uploadInfoAdapter.notifyDataSetChanged();
					setListViewHeightBasedOnChildren(lvUploadInfo);
				}
				verifySubmitButton();
			}
		}
	}

	/**
	 * Step one of submitting: orderAddMaterial. rpUploadMaterial is recreated first because
	 * getUploadMaterialParams appends to it.
	 */
	private void submit() {
		showProgressBar();
		sceneBaseUploadMaterial = new NormalJsonSceneBase();
		rpUploadMaterial = new RequestParams();
		sceneBaseUploadMaterial.doScene(this, new UploadMaterialJsonItems(),
				"order", getUploadMaterialParams("orderAddMaterial"));
	}

	/**
	 * Writes action, order_id and uid, then field=pic for every bean with status 2 in both lists,
	 * then memo. Beans with any other status send no picture.
	 */
	private String[] getUploadMaterialParams(String action) {
		rpUploadMaterial.putParam("action", action);
		rpUploadMaterial.putParam("order_id", orderListBean.order_id);
		rpUploadMaterial.putParam("uid", orderListBean.uid);
		for (UploadBean bean : mlistData) {
			if (bean.status == 2) {
				rpUploadMaterial.putParam(bean.field, bean.pic);
			}
		}
		for (UploadBean bean : mlistAssist) {
			if (bean.status == 2) {
				rpUploadMaterial.putParam(bean.field, bean.pic);
			}
		}
		rpUploadMaterial.putParam("memo", etRemarks.getText().toString());
		return rpUploadMaterial.getParams();
	}
	@Override
	public void OnFailed(int status, String info, NetSceneBase netScene) {
		toastShort(info);
		dismissProgressBar();
		initLoadStatus(0);
		if (NetConst.NEED_UPDATE == status) {
			initLoadStatus(3);
		}else if (sceneBaseOrderRebutQuery != null
				&& netScene.getId() == sceneBaseOrderRebutQuery.getId()) {
			initLoadStatus(1);
		} else if (sceneBaseUploadMaterial != null
				&& netScene.getId() == sceneBaseUploadMaterial.getId()) {
			initLoadStatus(0);
		} else if (sceneBaseOrderRebutUpdate != null
				&& netScene.getId() == sceneBaseOrderRebutUpdate.getId()) {
			initLoadStatus(0);
		} else if (sceneBaseOrderSubmitMaterial != null
				&& netScene.getId() == sceneBaseOrderSubmitMaterial.getId()) {
			initLoadStatus(0);
		} else if (sceneBaseOrderQueryCheck != null
				&& netScene.getId() == sceneBaseOrderQueryCheck.getId()) {
			initLoadStatus(1);
		} else if(status == NetConst.NetConnectError){
			initLoadStatus(2);
		}
	}

	@Override
	public void OnSuccess(BaseJsonItem data, NetSceneBase netScene) {
		initLoadStatus(0);
		if (sceneBaseOrderRebutQuery != null
				&& netScene.getId() == sceneBaseOrderRebutQuery.getId()) {
			// The list fields are swapped for the parsed lists, so earlier list references no
			// longer point at the data shown.
			mlistData = ((OrderRebutQueryJsonItems) data).mUploadBeansNecessary;
			mlist = ((OrderRebutQueryJsonItems) data).groupUploadBeans;
			mlistAssist = ((OrderRebutQueryJsonItems) data).mUploadBeansAssest;
			// Because the clone is shallow, initAssistData below also resets the beans held in
			// mlistAssistTemp.
			mlistAssistTemp = (ArrayList<UploadBean>) mlistAssist.clone();
			rebut_type = ((OrderRebutQueryJsonItems) data).rebut_type;
			initNecessaryData();
			initAssistData();
			uploadInfoAdapter.AddItems(mlistData);
			setListViewHeightBasedOnChildren(lvUploadInfo);
			// For order state "310", the assist slots are initialised and then dropped from the
			// shown list; only mlistAssistTemp keeps them.
			if(orderListBean.order_state.equals("310")){
				mlistAssist.clear();
			}
			uploadAssistInfoAdapter.AddItems(mlistAssist);
			setListViewHeightBasedOnChildren(lvUploadAssistInfo);
			if (rebut_type == 1) {
				tv_head.setText(getString(R.string.str_check_unpass));
				tv_submit.setText(getString(R.string.str_again_submit));
				sceneBaseOrderQueryCheck = new NormalJsonSceneBase();
				// Passes the current lists to the check item; its reply replaces both lists and
				// shows the rejection memo.
				sceneBaseOrderQueryCheck.doScene(this,
						new OrderRebutCheckJsonItems(mlistData,mlistAssist), "order",
						"action", "orderQueryCheck", "order_id",
						orderListBean.order_id, "uid", orderListBean.uid,
						"query_memo_flag", "1", "memo_type", "8000");
			}
			// Runs after the lists are loaded, so in re-submit mode the slots preset to status 2
			// already count toward each group.
			verifySubmitButton();//校验提交按钮状态
		} else if (sceneBaseUploadMaterial != null
				&& netScene.getId() == sceneBaseUploadMaterial.getId()) {
			// Created here because getOrderRebutUpdateParams writes into this field.
			rpOrderRebutUpdate =  new RequestParams();
			// If any slot has status 1, orderRebutUpdate is sent; otherwise orderSubmitMaterial is
			// sent with a freshly built material parameter set.
			for (UploadBean bean : mlistData) {
				if (bean.status == 1) {
					reButUpDate = true;
				}
			}
			for (UploadBean bean : mlistAssist) {
				if (bean.status == 1) {
					reButUpDate = true;
				}
			}
			if(reButUpDate){
				Log.d("驳回单项更新", "===>驳回单项更新");
				sceneBaseOrderRebutUpdate = new NormalJsonSceneBase();
				sceneBaseOrderRebutUpdate.doScene(this, new OrderRebutUpdateJsonItems(), "order",
						getOrderRebutUpdateParams(mlistData, mlistAssist,
								orderListBean.order_id,
								orderListBean.order_state, etRemarks.getText().toString()));
			}else{
				Log.d("提交二审", "===>提交二审");
				sceneBaseOrderSubmitMaterial = new NormalJsonSceneBase();
				rpUploadMaterial = new RequestParams();
				sceneBaseOrderSubmitMaterial.doScene(this, new UploadApprJsonItems(),
						"order",
						getUploadMaterialParams("orderSubmitMaterial"));
			}
		} else if (sceneBaseOrderRebutUpdate != null
				&& netScene.getId() == sceneBaseOrderRebutUpdate.getId()) {
			dismissProgressBar();
			toastShort("上传成功");
			setResult(Activity.RESULT_OK);
			finish();
		} else if (sceneBaseOrderSubmitMaterial != null
				&& netScene.getId() == sceneBaseOrderSubmitMaterial.getId()) {
			dismissProgressBar();
			toastShort("上传成功");
			setResult(Activity.RESULT_OK);
			finish();
		} else if (sceneBaseOrderQueryCheck != null
				&& netScene.getId() == sceneBaseOrderQueryCheck.getId()) {
			// Both adapters are cleared and refilled from the check reply, and the rejection hint
			// row is made visible.
			mlistData	= ((OrderRebutCheckJsonItems) data).mlistData;
			String memo = ((OrderRebutCheckJsonItems) data).memo;
			uploadInfoAdapter.ClearData();
			uploadInfoAdapter.AddItems(mlistData);
			uploadInfoAdapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(lvUploadInfo);

			mlistAssist	= ((OrderRebutCheckJsonItems) data).mlistAssist;
			uploadAssistInfoAdapter.ClearData();
			uploadAssistInfoAdapter.AddItems(mlistAssist);
			uploadAssistInfoAdapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(lvUploadAssistInfo);
			llRebutHint.setVisibility(View.VISIBLE);
			tvRebutHint.setText("二审驳回原因:" + memo.toString());
		}else if(sceneBaseLbs != null && netScene.getId() == sceneBaseLbs.getId() && rebut_type==0){
			dismissProgressBar();
			toastShort("上传成功");
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	/**
	 * Sends action, field="1" for each bean with status 1 in either list, then order_id,
	 * order_state and memo. The parameters shadow the fields of the same names.
	 */
	private String[] getOrderRebutUpdateParams(ArrayList<UploadBean> mlistData,ArrayList<UploadBean> mlistAssist,
											   String order_id,
			String order_state, String memo) {
			rpOrderRebutUpdate.putParam("action", "orderRebutUpdate");
		for (UploadBean bean : mlistData) {
			if (bean.status == 1) {
				rpOrderRebutUpdate.putParam(bean.field, "1");
			}
		}
		for (UploadBean bean : mlistAssist) {
			if (bean.status == 1) {
				rpOrderRebutUpdate.putParam(bean.field, "1");
			}
		}
		rpOrderRebutUpdate.putParam("order_id", order_id);
		rpOrderRebutUpdate.putParam("order_state", order_state);
		rpOrderRebutUpdate.putParam("memo", memo);
		return rpOrderRebutUpdate.getParams();
	}

	/**
	 * Resets every assist slot to status 0, not chosen. When rebut_type is 1, slots with
	 * modify_flag 1 stay open with can_revise 0. All others are preset to status 2, chosen,
	 * can_revise 1, so getUploadMaterialParams sends their existing pic.
	 */
	private void initAssistData() {
		for (int j = 0; j < mlistAssist.size(); j++) {
			uploadBeanAssist = mlistAssist.get(j);
			Log.d("field", "==>"+uploadBeanAssist.field);
			uploadBeanAssist.status = 0;//初始化状态为未选中
			uploadBeanAssist.isChoose = false;//初始化状态为未选中
			if (rebut_type == 1) {
				if (uploadBeanAssist.modify_flag == 1) {
                    uploadBeanAssist.status = 0;
					uploadBeanAssist.can_revise = 0;
					uploadBeanAssist.isChoose = false;
				} else {
					uploadBeanAssist.can_revise = 1;
					uploadBeanAssist.status = 2;
					uploadBeanAssist.isChoose = true;
				}
			}
			uploadBeanAssist.uid = orderListBean.uid;
		}
	}

	/**
	 * Same reset as initAssistData, for the required slots. Each slot also gets the order's uid.
	 */
	private void initNecessaryData() {
		for (int i = 0; i < mlistData.size(); i++) {
			uploadBeanData = mlistData.get(i);
			uploadBeanData.status = 0;//初始化状态为未选中
			uploadBeanData.isChoose = false;//初始化状态为未选中
			if (rebut_type == 1) {
				if (uploadBeanData.modify_flag == 1) {
                    uploadBeanData.status = 0;
					uploadBeanData.can_revise = 0;
					uploadBeanData.isChoose = false;
				} else {
					uploadBeanData.can_revise = 1;
					uploadBeanData.status = 2;
					uploadBeanData.isChoose = true;
				}
			}
			uploadBeanData.uid = orderListBean.uid;
		}
	}
}
