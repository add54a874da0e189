/*
 * Collects the first payment and repayment plan for a buyer's order, then passes the updated order
 * on. The amount borrowed is the total minus the first payment, kept at 100 or more. That amount
 * is sent to a product-list request, which returns the installment month counts and a fee id;
 * these fill a radio group of up to twelve buttons and, when needed, start a batch fee request
 * whose per-plan results are stored in hashMap. Text edits, radio choices and network callbacks
 * meet in setPayStyle, OnSuccess and a main-thread Handler that applies view changes after the
 * current callback returns. Submitting runs an amount-limit check first, and its success hands the
 * order either back to order confirmation or on to identity confirmation.
 */
package com.ixlelor.ixlelor_marchant.ui.payinfo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixlelor.account.AccountManager;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.ixlelor_marchant.base.BaseJsonItems;
import com.ixlelor.ixlelor_marchant.calandar.CalendarCardPager;
import com.ixlelor.ixlelor_marchant.ui.product.ProductBean;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetConst;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.parser.RequestParams;
import com.ixlelor.tools.MUtil;
import com.ixlelor.tools.UpdateAgent;
import com.ixlelor.tools.Util;
import com.ixlelor.widget.FlowRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * Description: 输入买家的还款信息界面
 */

public class UserPayInfoActivity extends BaseActivity {

	public static CalendarCardPager ccp = null;
	public static int currentId = 0;
	public static long startStamp;
	public static long endStamp;
	public static String curStamp = "";

	private int str_borrowings_money = 0; //借贷金额
	private TextView tvBorrowingsMoney; //借贷金额
	private TextView tvBuyShopname; //购买商户
	private TextView tvBuyProducts; //购买商品(支持里面动态添加)
	private TextView tvHintLendMoney; //提示借款金额框
	private TextView tvHintUserMonthPay; //提示用户预计还款案例
	private TextView tvShowUserMonthPay; //预计月还款显示
	RadioButton fenqi0;
	RadioButton fenqi3;
	RadioButton fenqi6;
	RadioButton fenqi9;
	RadioButton fenqi12;
	RadioButton fenqi15;
	RadioButton fenqi18;
	RadioButton fenqi21;
	RadioButton fenqi24;
	RadioButton fenqi27;
	RadioButton fenqi30;
	RadioButton fenqi33;
	/**
	 * Month counts as strings from the last product-list response; the button at index 0 is always
	 * labelled as no installment, whatever value index 0 holds.
	 */
	private ArrayList<String> fqList = new ArrayList<>();
	private EditText etFirstPay; //首付
	/**
	 * "-1" means nothing chosen yet, "0" means no installment, any other value is the chosen month
	 * count parsed from a button label.
	 */
	private String divideFqNum = "-1";//用户选择的分期数
	View llDivide;  //分期列表整体
	View lyPayFenqiGroupLine1;  //分期列表第1行
	View lyPayFenqiGroupLine2;  //分期列表第2行
	View lyPayFenqiGroupLine3;  //分期列表第3行
	View rlButtomText;  //底部提示语
	private FlowRadioGroup flowPayFenqiGroup; //分期组放入
	private OrderBean orderBean; //订单信息
	private OrderBean oldOrderBean; //原订单信息

	private NormalJsonSceneBase sceneBaseDivideCal;
	private RequestParams rpCalDivideFee;
	/**
	 * Fee results from the last batch fee response, replaced as a whole on each response and keyed
	 * as "borrowed_0_months". Offline radio choices are looked up here.
	 */
	public HashMap<String, CalDivideFeeBean> hashMap = new HashMap<>();
	private CalDivideFeeBean calDivideFeeBean = null;

	private NormalJsonSceneBase sceneBaseQueryProductList;
	private NormalJsonSceneBase sceneBaseOrderAmountLimit;
	private int fFirstPay; //首付金额
	private int fTotalAmount; //总金额
	private boolean isGotoOrder = false; //是否从订单进入
	/**
	 * Set by queryProductList; tells the product-list success branch whether to chain a batch fee
	 * request.
	 */
	private boolean isDivideFqListChange = false; //是否需要计算分期费用
	/**
	 * Becomes true only after a fee result, or a no-installment result, has been matched to the
	 * current choice.
	 */
	private boolean isCanSubmit = false; //是否可以提交
	private boolean isGotoReturn = false; //是否已经回退

	/**
	 * Message codes: 0 writes back the clamped first payment, 1 drops the last typed character, 2
	 * lays out the installment buttons, 3 hides them, 4 resets to no installment, 5 clears the fee
	 * text, 6 does nothing. Posting these defers EditText writes until the current TextWatcher
	 * callback has returned.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			HandlerMsg(msg);
		}
	};

	@Override
	public void setContentView() {
		setLoadContentView(R.layout.activity_user_pay_info1);
	}

	@Override
	public void initView() {
		tv_head.setText(getString(R.string.str_input_buyer_pay_info));
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tvBorrowingsMoney = (TextView) findViewById(R.id.tvBorrowingsMoney);
		tvBuyShopname = (TextView) findViewById(R.id.tvBuyShopname);
		tvBuyProducts = (TextView) findViewById(R.id.tvBuyProducts);
		tvHintLendMoney = (TextView) findViewById(R.id.tvHintLendMoney);
		tvShowUserMonthPay = (TextView) findViewById(R.id.tvShowUserMonthPay);
		tvHintUserMonthPay = (TextView) findViewById(R.id.tvHintUserMonthPay);

		llDivide = findViewById(R.id.llDivide);
		lyPayFenqiGroupLine1 = findViewById(R.id.lyPayFenqiGroupLine1);
		lyPayFenqiGroupLine2 = findViewById(R.id.lyPayFenqiGroupLine2);
		lyPayFenqiGroupLine3 = findViewById(R.id.lyPayFenqiGroupLine3);
		rlButtomText = findViewById(R.id.rlButtomText);
		fenqi0 = (RadioButton) findViewById(R.id.fenqi0);
		fenqi3 = (RadioButton) findViewById(R.id.fenqi3);
		fenqi6 = (RadioButton) findViewById(R.id.fenqi6);
		fenqi9 = (RadioButton) findViewById(R.id.fenqi9);
		fenqi12 = (RadioButton) findViewById(R.id.fenqi12);
		fenqi15 = (RadioButton) findViewById(R.id.fenqi15);
		fenqi18 = (RadioButton) findViewById(R.id.fenqi18);
		fenqi21 = (RadioButton) findViewById(R.id.fenqi21);
		fenqi24 = (RadioButton) findViewById(R.id.fenqi24);
		fenqi27 = (RadioButton) findViewById(R.id.fenqi27);
		fenqi30 = (RadioButton) findViewById(R.id.fenqi30);
		fenqi33 = (RadioButton) findViewById(R.id.fenqi33);
		etFirstPay = (EditText) findViewById(R.id.etFirstPay);
		flowPayFenqiGroup = (FlowRadioGroup) findViewById(R.id.flowPayFenqiGroup);
		flowPayFenqiGroup.setOnCheckedChangeListener(onCheckedListener);


		tv_submit.setOnClickListener(this);
	}

	@Override
	public void controller() {
		tvBuyShopname.setText(AccountManager.getInstance().getMerchName());
		//从上一个Acitity传过来的值
		orderBean = (OrderBean) getObjByParceable("order_bean");
		// update_order marks editing an existing order. Its bean is cloned so that old_order_bean
		// stays unchanged and can be sent back on return.
		isGotoOrder = getBooleanByKey("update_order");
		isGotoReturn = getBooleanByKey("return_activity");
		if (isGotoOrder) {
			oldOrderBean = (OrderBean) getObjByParceable("old_order_bean");
			if (oldOrderBean == null) { //第一次从订单进来时，oldOrderBean就等于原订单数据
				oldOrderBean = (OrderBean) getObjByParceable("order_bean");
			}
			try {
				// If clone throws, orderBean keeps the bean read from order_bean above.
				orderBean = (OrderBean) oldOrderBean.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			//重新校验值是否有效
			if (orderBean.total_amount - orderBean.total_firstpay < 100) {
				toastShort(getString(R.string.str_format_borrow_money));
				// Example: total 1000 with first payment 950 leaves 50 to borrow, so the first
				// payment becomes 900 and the amount borrowed becomes 100.
				orderBean.total_firstpay = orderBean.total_amount - 100;
			}
			etFirstPay.setText("" + orderBean.total_firstpay);
			setTotalPrice("" + (orderBean.total_amount - orderBean.total_firstpay));
			setHintBorrowMoney("" + (orderBean.total_amount - orderBean.total_firstpay));
			divideFqNum = String.valueOf(orderBean.fq_num);
			Log.d("orderBean", "==orderBean.repay_type===" + orderBean.repay_type + "====orderBean.fq_num===" + orderBean.fq_num);
			// Passing true chains a fee calculation so the existing plan's monthly figures can be
			// shown.
			queryProductList("" + (orderBean.total_amount - orderBean.total_firstpay), true);
		} else {
			//先拿分期，在显示借贷金额
			getFqListByAmount();
			// A new order only loads the month list here, without fees, and shows the full total
			// as borrowed.
			str_borrowings_money = orderBean.total_amount;
			setTotalPrice("" + str_borrowings_money);
			setHintBorrowMoney("" + str_borrowings_money);
		}

		setBuyProducts(orderBean.productBeansList);

		//光标至于文本末尾
		MUtil.setEditTextCursor(etFirstPay);
		// Registered after the initial setText above, so filling the field on entry starts no
		// requests from this watcher.
		etFirstPay.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Message msg = Message.obtain();
				if (!TextUtils.isEmpty(s)) {
					MUtil.setEditTextCursor(etFirstPay);
					String money = s.toString();
					// On invalid input, message 1 removes the last character; the watcher fires
					// again for that change.
					if (!MUtil.isZeroIntFormatMoney(money)) {
						msg.what = 1;
						handler.sendMessage(msg);
						toastShort("首付金额输入有误");
						return;
					}
					fFirstPay = Integer.valueOf(s.toString());
				} else {
					fFirstPay = 0;
				}
				fTotalAmount = orderBean.total_amount;
				// Example: total 500 with 450 typed leaves 50 to borrow, so fFirstPay becomes 400
				// and message 0 rewrites the field to 400.
				if (fTotalAmount - fFirstPay < 100) {
					toastShort(getString(R.string.str_format_borrow_money));
					fFirstPay = fTotalAmount - 100;
					msg.what = 0;
					handler.sendMessage(msg);
				}
				// The amount borrowed shown below is computed from the clamped value.
				orderBean.total_firstpay = fFirstPay;
				int f = fTotalAmount - fFirstPay;
				setTotalPrice("" + f);
				setHintBorrowMoney("" + f);
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs even when onTextChanged returned early for invalid input; setPayStyle
				// checks the text again and only shows a toast in that case.
				Log.d("orderBean.fq_num", "==>>" + orderBean.fq_num);
				// 先检查网络状况
				if (Util.isNetWorkConnected(UserPayInfoActivity.this)) {
					// 改变首付，重新调接口查询分期数
					setPayStyle(orderBean.repay_type, orderBean.fq_num, true);
				} else {
					// 网络异常处理
					toastShort("请检查网络");
					// Offline: hide the month list and block submitting until a later request
					// succeeds.
					handler.sendEmptyMessage(3);
					isCanSubmit = false;
					submitUnClick();
				}
			}
		});

		mStack.add(this);

		// Shows any fee result already held and sets the submit button to match isCanSubmit.
		if (calDivideFeeBean == null || TextUtils.isEmpty(divideFqNum)) {
			showEmptyFeeDataEvent();
		} else {
			calDivideFeeDataEvent(calDivideFeeBean);
		}
		if (isCanSubmit) {
			submitClick();
		} else {
			submitUnClick();
		}


	}


	private void HandlerMsg(Message msg) {
		if (msg.what == 0) {
			// Setting the text fires the watcher again with the clamped value, which then passes
			// the 100 check.
			etFirstPay.setText("" + fFirstPay);
		} else if (msg.what == 1) {
			String str = etFirstPay.getText().toString();
			// Message 1 is only sent for non-empty text, so there is at least one character to
			// drop.
			String newStr = str.substring(0, str.length() - 1);
			etFirstPay.setText("" + newStr);
		}
		if (msg.what == 2) {
			Log.d("handler", "------------handler");
			llDivide.setVisibility(View.VISIBLE);
			//控制布局中可选项多少，靠增加子View显示实现,未做整体动态累加
			handlerFenqiNumSHow();
			// Labels are set by position, so button i shows fqList element i; index 0 shows no
			// installment.
			for (int i = 0; i < fqList.size(); i++) {
				if (i == 0) {
					flowPayFenqiGroup.getRadioButton(i).setText("不分期");
				} else {
					flowPayFenqiGroup.getRadioButton(i).setText(fqList.get(i) + "个月");
				}
			}
			// When editing an order, the button for its previous plan is checked again: button 0
			// for repay_type 20, or the button whose month count equals fq_num for repay_type 10.
			if (isGotoOrder) {
				//不分期即还款方式为20,选中不分期
				if (orderBean.repay_type == 20) {
					flowPayFenqiGroup.getRadioButton(0).setChecked(true);
					handler.sendEmptyMessage(5);
				}
				//如果是分期则选中对应的分期个数
				if (orderBean.repay_type == 10) {
					String fenqiNumStr;
					for (int i = 1; i < flowPayFenqiGroup.getRadioButtonCount(); i++) {
						fenqiNumStr = flowPayFenqiGroup.getRadioButton(i).getText().toString();
						// Labels have the form "<months>个月"; removing the suffix leaves the
						// integer to compare with fq_num.
						fenqiNumStr = fenqiNumStr.substring(0, fenqiNumStr.lastIndexOf("个月"));
						if (orderBean.fq_num==Integer.valueOf(fenqiNumStr)){
							flowPayFenqiGroup.getRadioButton(i).setChecked(true);
						}
					}
					handler.sendEmptyMessage(6);
				}
			}
		}
		if (msg.what == 3) {
			llDivide.setVisibility(View.GONE);
		}
		if (msg.what == 4) {
			//重新计算时,选中了错误的分期数,自动选择不分期
			toastShort("请重新选择分期数");
			// Also used after a fee response finds no result for a choice whose button is now
			// hidden.
			divideFqNum = "0";
			orderBean.fq_num = Integer.valueOf(divideFqNum);
			orderBean.repay_type = 20;
			showEmptyFeeDataEvent();
			setPayStyle(20, Integer.valueOf(divideFqNum), true);
		}
		if (msg.what==5){
			//不分期处理
			showEmptyFeeDataEvent();
		}
		if (msg.what==6){
			//分期处理
		}
	}

	/**
	 * At most 12 options, four per row. A row is shown only when the count reaches it. Every slot
	 * is shown first; unused slots in the last row are then INVISIBLE rather than GONE, so they
	 * keep their place in the row.
	 */
	private void handlerFenqiNumSHow() {
		for (View v : new View[]{fenqi0, fenqi3, fenqi6, fenqi9, fenqi12, fenqi15, fenqi18, fenqi21, fenqi24, fenqi27, fenqi30, fenqi33}) v.setVisibility(View.VISIBLE);
		if (fqList.size() <= 4) {
			lyPayFenqiGroupLine1.setVisibility(View.VISIBLE);
			lyPayFenqiGroupLine2.setVisibility(View.GONE);
			lyPayFenqiGroupLine3.setVisibility(View.GONE);

			// Labels for sizes 1 to 3 are set again by the loop in message 2 once this method
			// returns; size 4 relies on that loop alone.
			if (fqList.size() == 1) {
				fenqi0.setText("不分期");
				fenqi0.setVisibility(View.VISIBLE);
				fenqi3.setVisibility(View.INVISIBLE);
				fenqi6.setVisibility(View.INVISIBLE);
				fenqi9.setVisibility(View.INVISIBLE);
			} else if (fqList.size() == 2) {
				fenqi0.setVisibility(View.VISIBLE);
				fenqi0.setText("不分期");
				fenqi3.setVisibility(View.VISIBLE);
				fenqi3.setText(fqList.get(1) + "个月");
				fenqi6.setVisibility(View.INVISIBLE);
				fenqi9.setVisibility(View.INVISIBLE);
			} else if (fqList.size() == 3) {
				fenqi0.setVisibility(View.VISIBLE);
				fenqi3.setVisibility(View.VISIBLE);
				fenqi6.setVisibility(View.VISIBLE);
				fenqi0.setText("不分期");
				fenqi3.setText(fqList.get(1) + "个月");
				fenqi6.setText(fqList.get(2) + "个月");
				fenqi9.setVisibility(View.INVISIBLE);
			} else if (fqList.size() == 4) {
				fenqi0.setVisibility(View.VISIBLE);
				fenqi3.setVisibility(View.VISIBLE);
				fenqi6.setVisibility(View.VISIBLE);
				fenqi9.setVisibility(View.VISIBLE);
			}

		} else if (fqList.size() > 4 && fqList.size() <= 8) {
			lyPayFenqiGroupLine1.setVisibility(View.VISIBLE);
			lyPayFenqiGroupLine2.setVisibility(View.VISIBLE);
			lyPayFenqiGroupLine3.setVisibility(View.GONE);

			if (fqList.size() == 5) {
				fenqi12.setVisibility(View.VISIBLE);
				fenqi15.setVisibility(View.INVISIBLE);
				fenqi18.setVisibility(View.INVISIBLE);
				fenqi21.setVisibility(View.INVISIBLE);
			} else if (fqList.size() == 6) {
				fenqi12.setVisibility(View.VISIBLE);
				fenqi15.setVisibility(View.VISIBLE);
				fenqi18.setVisibility(View.INVISIBLE);
				fenqi21.setVisibility(View.INVISIBLE);
			} else if (fqList.size() == 7) {
				fenqi12.setVisibility(View.VISIBLE);
				fenqi15.setVisibility(View.VISIBLE);
				fenqi18.setVisibility(View.VISIBLE);
				fenqi21.setVisibility(View.INVISIBLE);
			} else if (fqList.size() == 8) {
				fenqi12.setVisibility(View.VISIBLE);
				fenqi15.setVisibility(View.VISIBLE);
				fenqi18.setVisibility(View.VISIBLE);
				fenqi21.setVisibility(View.VISIBLE);
			}
		} else if (fqList.size() > 8 && fqList.size() <= 12) {
			lyPayFenqiGroupLine1.setVisibility(View.VISIBLE);
			lyPayFenqiGroupLine2.setVisibility(View.VISIBLE);
			lyPayFenqiGroupLine3.setVisibility(View.VISIBLE);
			if (fqList.size() == 9) {
				fenqi24.setVisibility(View.VISIBLE);
				fenqi27.setVisibility(View.INVISIBLE);
				fenqi30.setVisibility(View.INVISIBLE);
				fenqi33.setVisibility(View.INVISIBLE);
			} else if (fqList.size() == 10) {
				fenqi24.setVisibility(View.VISIBLE);
				fenqi27.setVisibility(View.VISIBLE);
				fenqi30.setVisibility(View.INVISIBLE);
				fenqi33.setVisibility(View.INVISIBLE);
			} else if (fqList.size() == 11) {
				fenqi24.setVisibility(View.VISIBLE);
				fenqi27.setVisibility(View.VISIBLE);
				fenqi30.setVisibility(View.VISIBLE);
				fenqi33.setVisibility(View.INVISIBLE);
			} else if (fqList.size() == 12) {
				fenqi24.setVisibility(View.VISIBLE);
				fenqi27.setVisibility(View.VISIBLE);
				fenqi30.setVisibility(View.VISIBLE);
				fenqi33.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 设置借贷总金额
	 *
	 * @param totalPrice 借贷总金额
	 */
	private void setTotalPrice(String totalPrice) {
		String text = String.format("借款金额:<font color='#ff4444'>%s</font>元", totalPrice);
		tvBorrowingsMoney.setText(Html.fromHtml(text));
	}

	/**
	 * 设置底部提示语借贷金额
	 *
	 * @param totalPrice 借贷总金额
	 */
	private void setHintBorrowMoney(String totalPrice) {
		String text = String.format("该订单借款金额共<font color='#ff4444'>%s</font>元,请与买家确认还款方式", totalPrice);
		tvHintLendMoney.setText(Html.fromHtml(text));
	}

	/**
	 * 添加购买的商品
	 *
	 * @param mlist 商品集合
	 */
	private void setBuyProducts(ArrayList<ProductBean> mlist) {
		StringBuilder textsb = new StringBuilder("");
		// Each product adds "name x count "; for example, products A with 1 and B with 2 give "Ax1
		// Bx2 ".
		for (ProductBean mmlist : mlist) {
			textsb.append(mmlist.productName).append("x").append(mmlist.productNum).append(" ");
		}
		tvBuyProducts.setText(textsb.toString());
	}

	/**
	 * 查询商品列表
	 *
	 * @param money        金额
	 * @param isFqListData 是否查找需要查找分期列表数据
	 */
	private void queryProductList(String money, boolean isFqListData) {
		showProgressBar();
		// Stored in a field because the response branch in OnSuccess reads it to decide whether to
		// chain the fee request.
		isDivideFqListChange = isFqListData;
		//调接口获取商品列表名称
		sceneBaseQueryProductList = new NormalJsonSceneBase();
		// A new scene object is created on every call; OnSuccess tells responses apart by this
		// object's id, so only the latest request's response matches.
		sceneBaseQueryProductList.doScene(UserPayInfoActivity.this, new QueryProudchtListJsonItems(), "product", "action", "queryProductList", "amount", money);
	}

	/**
	 * 提交按钮可以提交了
	 */
	private void submitClick() {
		tv_submit.setBackgroundResource(R.drawable.selector_light_green_btn_bg);
		tv_submit.setClickable(true);
	}

	/**
	 * 提交按钮不可以提交了
	 */
	private void submitUnClick() {
		tv_submit.setBackgroundColor(getResources().getColor(R.color.btn_not_click));
		tv_submit.setClickable(false);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			//先校验借款金额,成功后再提交
			sceneBaseOrderAmountLimit = new NormalJsonSceneBase();
			// The amount borrowed is checked by the server first; only its success reaches
			// submit() through OnSuccess.
			sceneBaseOrderAmountLimit.doScene(UserPayInfoActivity.this, new BaseJsonItems(), "order", "action", "orderAmountLimit", "amount",
				"" + (orderBean.total_amount - orderBean.total_firstpay));
			break;
		case R.id.img_return:
			// When editing, leaving sends the untouched original order back to order confirmation,
			// unless return_activity was set.
			if (isGotoOrder && !isGotoReturn) {
				Intent intent = new Intent(UserPayInfoActivity.this, UserConfirmOrderInfoActivity.class);
				intent.putExtra("order_bean", oldOrderBean);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.rl_toast_update: //更新
			showProgressBar();
			UpdateAgent.checkUpdate(this, true);
			dismissProgressBar();
			break;
		}
	}

	/**
	 * Finds the checked button, turns its label into divideFqNum, then either asks the server
	 * again (online) or looks in hashMap (offline).
	 */
	private FlowRadioGroup.OnCheckedChangeListener onCheckedListener = new FlowRadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
			for (int i = 0; i < group.getRadioButtonCount(); ++i) {
				RadioButton rb = group.getRadioButton(i);
				if (checkedId == rb.getId()) {
					Log.d("checkedId", "" + rb.getText());
					String s = rb.getText().toString();
					if (s.equals("不分期")) {
						divideFqNum = "0";
					} else {
						s = s.substring(0, s.lastIndexOf("个月"));
						divideFqNum = s;
					}
					if (rb.getId() == R.id.fenqi0) { //不分期
						// 先检查网络状况
						if (!Util.isNetWorkConnected(UserPayInfoActivity.this)) {
							// The key uses the current amount borrowed, so a cached result only
							// matches while the first payment is unchanged. Example: borrowed 2000
							// with no installment gives "2000_0_0".
							String key = (orderBean.total_amount - orderBean.total_firstpay) + "_" + 0 + "_" + divideFqNum;
							Log.d("key", "key==>" + key);
							if (hashMap.containsKey(key)) {
								calDivideFeeBean = hashMap.get(key);
								orderBean.month_captial = Integer.valueOf(calDivideFeeBean.capital);
								orderBean.month_fee = Integer.valueOf(calDivideFeeBean.fee);
								//显示值
								calDivideFeeDataEvent(calDivideFeeBean);
								isCanSubmit = true;
								submitClick();
							} else {
								isCanSubmit = false;
								submitUnClick();
								showEmptyFeeDataEvent();
							}
						} else {
							//用户手动选择了不分期
							setPayStyle(20, Integer.valueOf(divideFqNum), true);
						}
						// Runs after both branches above, so the no-installment choice always ends
						// with the monthly text cleared, including after a cache hit.
						showEmptyFeeDataEvent();
					} else { //分期的处理
						// 先检查网络状况
						if (!Util.isNetWorkConnected(UserPayInfoActivity.this)) {
							String key = (orderBean.total_amount - orderBean.total_firstpay) + "_" + 0 + "_" + divideFqNum;
							Log.d("key", "key==>" + key);
							if (hashMap.containsKey(key)) {
								calDivideFeeBean = hashMap.get(key);
								orderBean.month_captial = Integer.valueOf(calDivideFeeBean.capital);
								orderBean.month_fee = Integer.valueOf(calDivideFeeBean.fee);
								//显示值
								calDivideFeeDataEvent(calDivideFeeBean);
								isCanSubmit = true;
								submitClick();
							} else {
								isCanSubmit = false;
								submitUnClick();
								showEmptyFeeDataEvent();
							}
						} else {
							// Online installment choice: repay_type 10 with the parsed month
							// count, chaining a fee calculation.
							setPayStyle(10, Integer.valueOf(divideFqNum), true);
						}
					}
					return;
				}
			}
		}
	};


	//按借款金额查询分期列表
	private void getFqListByAmount() {
		// Requests the month list without a fee calculation.
		String amount = "" + (orderBean.total_amount - orderBean.total_firstpay);
		if (TextUtils.isEmpty(amount)) {
			toastShort("借款金额不能为0");
		} else {
			queryProductList(amount, false);
		}
	}

	/**
	 * All plan changes pass through here. repay_type is stored first; only 10 and 20 start a
	 * request, and any other type only stores the first payment.
	 */
	private void setPayStyle(int repay_type, int fq_num, boolean isDivideFqListChange) {
		orderBean.repay_type = repay_type;
		// Reads the field instead of fFirstPay, so an empty field counts as a first payment of 0.
		String str_first_pay = (etFirstPay).getText().toString();
		if (TextUtils.isEmpty(str_first_pay)) { //如果首付为空,设置首付为0
			str_first_pay = "0";
		}
		if ("0".equals(str_first_pay) || MUtil.isZeroIntFormatMoney(str_first_pay)) {
			if (repay_type == 10) { // 分期
				showProgressBar();
				if (fq_num == -1) {
					isCanSubmit = false;
					submitUnClick();
				}
				orderBean.fq_num = fq_num;
				queryProductList("" + (orderBean.total_amount - orderBean.total_firstpay), isDivideFqListChange);
			}
			if (repay_type == 20){ //不分期
				if (divideFqNum.equals("-1")) { //未选择分期数
					isCanSubmit=false;
					submitUnClick();
				}
				orderBean.fq_num=fq_num;
				// No installment always chains the fee request, so its response can enable submit
				// through the "0" branch in OnSuccess.
				queryProductList("" + (orderBean.total_amount - orderBean.total_firstpay),true);
			}
			// Stores the raw field value. If onTextChanged clamped the amount, the clamped value
			// reaches orderBean once message 0 rewrites the field and the watcher runs again.
			orderBean.total_firstpay = Integer.valueOf(str_first_pay);
		} else {
			toastShort(getString(R.string.first_pay_month_format));
		}
	}

	/**
	 * Called only after the amount-limit request succeeds. repay_type 0 means no plan has been
	 * chosen; an installment plan also needs a month count.
	 */
	private void submit() {
		if (orderBean.repay_type == 0) {
			toastShort(getString(R.string.choose_repay_style));
		} else {
			if (orderBean.repay_type == 10) { //分期,必须选择分期数
				if (divideFqNum.equals("-1")) {
					toastShort("请选择分期数");
					return;
				}
				orderBean.fq_num = Integer.valueOf(divideFqNum);
			}
			// For no installment, divideFqNum is normally "0" from the button label or message 4.
			if (orderBean.repay_type==20){
				orderBean.fq_num = Integer.valueOf(divideFqNum);
			}
			startActivitySelf();
		}
	}


	/**
	 * An edited order goes back to order confirmation and this screen closes. A new order goes on
	 * to identity confirmation with request code 22.
	 */
	private void startActivitySelf() {
		if (isGotoOrder) {
			Intent intent = new Intent(UserPayInfoActivity.this, UserConfirmOrderInfoActivity.class);
			intent.putExtra("order_bean", orderBean);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(UserPayInfoActivity.this, UserConfirmIdentifyInfoActivity.class);
			intent.putExtra("order_bean", orderBean);
			startActivityForResult(intent, 22);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When identity confirmation finishes with OK, that result is passed to this screen's
		// caller and this screen closes too.
		if (requestCode == 22 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void OnFailed(int status, String info, NetSceneBase netScene) {
		toastShort(info);
		// This server message hides the month list; any other failure only shows its text.
		if (info.equals("超过最大额度")) {
			handler.sendEmptyMessage(3);
		}
		dismissProgressBar();
		Log.d("info==", info);
		// A status needing an app update switches the base screen's load state to 3.
		if (NetConst.NEED_UPDATE == status) {
			initLoadStatus(3);
		}
	}


	@Override
	public void OnSuccess(BaseJsonItem data, NetSceneBase netScene) {
		String fee_id; //计费Id
		// One callback serves all three requests, so each response is matched to the scene field
		// that started it.
		if (sceneBaseOrderAmountLimit != null && netScene.getId() == sceneBaseOrderAmountLimit.getId()) {
			submit();
		} else if (sceneBaseQueryProductList != null && netScene.getId() == sceneBaseQueryProductList.getId()) {
			//分期列表查询结果
			fee_id = ((QueryProudchtListJsonItems) data).fee_id;
			fqList = ((QueryProudchtListJsonItems) data).fq_list;
			Log.d("fqList", "==>>>" + fqList.size());
			dismissProgressBar();
			// A non-empty list shows the installment buttons (message 2); an empty list hides them
			// (message 3).
			if (fqList.size() > 0) { //有分期数据则走Handler中的2(显示分期)
				Message msg = Message.obtain();
				msg.what = 2;
				handler.sendMessage(msg);
			} else if (fqList.size() == 0) {
				Message msg = Message.obtain();
				msg.what = 3;
				handler.sendMessage(msg);
			}
			if (isDivideFqListChange) {
				sceneBaseDivideCal = new NormalJsonSceneBase();
				// rpCalDivideFee must exist before getCalDivideFeeParams, which writes into it, is
				// evaluated as an argument below.
				rpCalDivideFee = new RequestParams();
				sceneBaseDivideCal.doScene(UserPayInfoActivity.this, new CalDivideFeeJsonItems(), "product", "amount_list", getAmountListArr(), "fq_num_list", getFqListArr(fqList),
					getCalDivideFeeParams(fee_id));
			} else {
				dismissProgressBar();
			}
		} else if (sceneBaseDivideCal != null && netScene.getId() == sceneBaseDivideCal.getId()) {
			dismissProgressBar();
			Log.d("fqList", "==>>>进来了--------------------");
			// No month chosen yet keeps submit disabled, and the key lookup below then finds
			// nothing.
			if (divideFqNum.equals("-1")) {
				isCanSubmit = false;
				submitUnClick();
			}
			if (divideFqNum.equals("0")) { //不分期
				showEmptyFeeDataEvent();
				isCanSubmit = true;
				submitClick();
			} else {
				// Example key: total 3000 with first payment 1000 and 6 months gives "2000_0_6".
				hashMap = ((CalDivideFeeJsonItems) data).hashMap;
				String key = (orderBean.total_amount - orderBean.total_firstpay) + "_" + 0 + "_" + divideFqNum;
				Log.d("key", "key==>" + key);
				if (hashMap.containsKey(key)) {
					calDivideFeeBean = hashMap.get(key);
					orderBean.month_captial = Integer.valueOf(calDivideFeeBean.capital);
					orderBean.month_fee = Integer.valueOf(calDivideFeeBean.fee);
					//显示值
					calDivideFeeDataEvent(calDivideFeeBean);
					isCanSubmit = true;
					submitClick();
				} else {
					// No result for the current choice. If the checked button has been hidden by a
					// shorter month list, the choice returns to button 0 and message 4 resets the
					// plan to no installment.
					for (int i = 0; i < flowPayFenqiGroup.getRadioButtonCount(); i++) {
						if (flowPayFenqiGroup.getRadioButton(i).isChecked() && flowPayFenqiGroup.getRadioButton(i).getVisibility() != View.VISIBLE) {
							flowPayFenqiGroup.getRadioButton(i).setChecked(false);
							flowPayFenqiGroup.getRadioButton(0).setChecked(true);
							handler.sendEmptyMessage(4);
						}
					}
					isCanSubmit = false;
					submitUnClick();
				}
			}

		}
	}

	/**
	 * Shows the monthly payment in colour, then the total capital and monthly fee in the hint
	 * line, all taken from the given bean.
	 */
	private void calDivideFeeDataEvent(CalDivideFeeBean calDivideFeeBean) {
		String text = String.format(getString(R.string.month_need_pay) + "<font color='#71B7FF'>%s</font>" + getString(R.string.rmb), calDivideFeeBean.mon_pay);
		tvShowUserMonthPay.setText(Html.fromHtml(text));
		tvHintUserMonthPay.setText(getString(R.string.total_capital) + calDivideFeeBean.capital + getString(R.string.rmb) + " " + getString(R.string.month_fee_day) + calDivideFeeBean.fee + getString(R.string.rmb));
	}

	private void showEmptyFeeDataEvent() {
		tvShowUserMonthPay.setText("");
		tvHintUserMonthPay.setText("");
	}

	/**
	 * Adds the batch fee action, the fee id from the product-list response and an empty discount
	 * amount; these become the trailing request parameters.
	 */
	private String[] getCalDivideFeeParams(String fee_id) {
		rpCalDivideFee.putParam("action", "feeBatchCal");
		rpCalDivideFee.putParam("fee_id", fee_id);
		rpCalDivideFee.putParam("discount_amount", "");
		return rpCalDivideFee.getParams();
	}

	/**
	 * Holds only the current amount borrowed, so each batch request computes fees for one amount
	 * across every month count.
	 */
	private JSONArray getAmountListArr() {
		JSONArray arr = new JSONArray();
		arr.put(orderBean.total_amount - orderBean.total_firstpay);
		return arr;
	}

	private JSONArray getFqListArr(ArrayList<String> mlist) {
		JSONArray arr = new JSONArray();
		for (String str : mlist) {
			arr.put(str);
		}
		return arr;
	}

	@Override
	protected void onDestroy() {
		// Removes pending messages so no queued view update runs after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back follows the same path as the return button: when editing, the original order
			// goes back to order confirmation.
			if (isGotoOrder && !isGotoReturn) {
				Intent intent = new Intent(UserPayInfoActivity.this, UserConfirmOrderInfoActivity.class);
				intent.putExtra("order_bean", oldOrderBean);
				startActivity(intent);
			}
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
