/*
 * Builds a coupon-creation form for a merchant. Tapping a row either opens an input screen for a
 * number or text, or shows a selection popup filled from a configuration request that is sent when
 * controller runs. Results come back through onActivityResult and the popup listeners, which store
 * the raw value in a string field and show a version with units in the matching text view. On
 * submit, isInPutValid checks the displayed texts and the amount rule, then baseOnTypeSendRequest
 * posts the raw fields, adding the send threshold only for send type "2". Network replies arrive
 * in OnSuccess or OnFailed, which tell them apart by comparing scene ids.
 */
package com.ixlelor.ixlelor_marchant.ui.coupons;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.ixlelor_marchant.base.BaseJsonItems;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.widget.AlwaysMarqueeTextView;
import com.ixlelor.widget.SelectPopupViewTitle;

import java.util.ArrayList;
import java.util.List;

//创建优惠券页面
public class CreateCouponsActivity extends BaseActivity
{
    private LinearLayout mLlCreateCouponsMoney;
    private LinearLayout mLlCreateCouponsUseRule;
    private LinearLayout mLlCreateCouponsValidDate;
    private LinearLayout mLlCreateCouponsTotalNum;
    private LinearLayout mLlCreateCouponsLimitNum;
    private LinearLayout mLlCreateCouponsInstructions;
    private LinearLayout mLlCreateCouponsSendWay;
    private LinearLayout mLlCreateCouponsSendRule;

    private AlwaysMarqueeTextView mMarTvCreateCouponsMoney;
    private AlwaysMarqueeTextView mMarTvCreateCouponsUseRule;
    private AlwaysMarqueeTextView mMarTvCreateCouponsValidDate;
    private AlwaysMarqueeTextView mMarTvCreateCouponsTotalNum;
    private AlwaysMarqueeTextView mMarTvCreateCouponsLimitNum;
    private AlwaysMarqueeTextView mMarTvCreateCouponsInstructions;
    private AlwaysMarqueeTextView mMarTvCreateCouponsSendWay;
    private AlwaysMarqueeTextView mMarTvCreateCouponsSendRule;
    private Button mBtnCreateCouponsSure;
    private View mVCreateCouponsDivider;

    /**
     * Raw values that go into the create request, while the text views show the same values with
     * units added; for example, mStrMoney "50" is shown as "50元". mStrSendWayText is only
     * displayed, while mStrSendWay holds the type code that is sent.
     */
    private String mStrMoney = "";
    private String mStrUseRule = "";
    private String mStrValidDate = "";
    private String mStrTotalNum = "";
    private String mStrLimitNum = "";
    private String mStrInstructions = "";
    private String mStrSendWay = "";
    private String mStrSendWayText = "";
    private String mStrSendRule = "";

    /**
     * Kept so OnSuccess can tell replies apart by id; each config fetch or submit replaces the
     * matching field, so only the most recent request of each kind is matched.
     */
    private NormalJsonSceneBase createCouponsScene;
    private NormalJsonSceneBase getCouponsDetailScene;

    /**
     * Filled only from the configuration reply and null until it arrives, which the popup methods
     * treat as a failed load.
     */
    private List<ValidDateItem> mLValidDate;
    private List<SendWayItem> mLSendWay;

    /**
     * Each popup is built on first use and then reused, and neither opens while the other is
     * showing.
     */
    private SelectPopupViewTitle mSelectPopValidDate;
    private SelectPopupViewTitle mSelectPopSendWay;

    @Override
    public void setContentView()
    {
        setLoadContentView(R.layout.activity_create_coupons);
    }

    @Override
    public void initView()
    {
        tv_head.setText("创建优惠券");

        mLlCreateCouponsMoney = (LinearLayout) findViewById(R.id.mLlCreateCouponsMoney);
        mLlCreateCouponsUseRule = (LinearLayout) findViewById(R.id.mLlCreateCouponsUseRule);
        mLlCreateCouponsValidDate = (LinearLayout) findViewById(R.id.mLlCreateCouponsValidDate);
        mLlCreateCouponsTotalNum = (LinearLayout) findViewById(R.id.mLlCreateCouponsTotalNum);
        mLlCreateCouponsLimitNum = (LinearLayout) findViewById(R.id.mLlCreateCouponsLimitNum);
        mLlCreateCouponsInstructions = (LinearLayout) findViewById(R.id.mLlCreateCouponsInstructions);
        mLlCreateCouponsSendWay = (LinearLayout) findViewById(R.id.mLlCreateCouponsSendWay);
        mLlCreateCouponsSendRule = (LinearLayout) findViewById(R.id.mLlCreateCouponsSendRule);

        mMarTvCreateCouponsMoney = (AlwaysMarqueeTextView) findViewById(R.id.mMarTvCreateCouponsMoney);
        mMarTvCreateCouponsUseRule = (AlwaysMarqueeTextView) findViewById(R.id.mMarTvCreateCouponsUseRule);
        mMarTvCreateCouponsValidDate = (AlwaysMarqueeTextView) findViewById(R.id.mMarTvCreateCouponsValidDate);
        mMarTvCreateCouponsTotalNum = (AlwaysMarqueeTextView) findViewById(R.id.mMarTvCreateCouponsTotalNum);
        mMarTvCreateCouponsLimitNum = (AlwaysMarqueeTextView) findViewById(R.id.mMarTvCreateCouponsLimitNum);
        mMarTvCreateCouponsInstructions = (AlwaysMarqueeTextView) findViewById(R.id.mMarTvCreateCouponsInstructions);
        mMarTvCreateCouponsSendWay = (AlwaysMarqueeTextView) findViewById(R.id.mMarTvCreateCouponsSendWay);
        mMarTvCreateCouponsSendRule = (AlwaysMarqueeTextView) findViewById(R.id.mMarTvCreateCouponsSendRule);

        mBtnCreateCouponsSure = (Button) findViewById(R.id.mBtnCreateCouponsSure);
        mVCreateCouponsDivider = findViewById(R.id.mVCreateCouponsDivider);
    }

    @Override
    public void controller()
    {
        // Relies on initView having set these fields first; the activity itself handles every one
        // of these clicks in onClick.
        mLlCreateCouponsMoney.setOnClickListener(this);
        mLlCreateCouponsUseRule.setOnClickListener(this);
        mLlCreateCouponsValidDate.setOnClickListener(this);
        mLlCreateCouponsTotalNum.setOnClickListener(this);
        mLlCreateCouponsLimitNum.setOnClickListener(this);
        mLlCreateCouponsInstructions.setOnClickListener(this);
        mLlCreateCouponsSendWay.setOnClickListener(this);
        mBtnCreateCouponsSure.setOnClickListener(this);
        mLlCreateCouponsSendRule.setOnClickListener(this);

        // Fetches the valid-date and send-way choices up front so the popups can be filled without
        // waiting.
        getCouponsConfig();
    }

    @Override
    public void onClick(View v)
    {
        // One intent for the number input screen is filled by whichever row was tapped. The
        // request code chosen here decides which field onActivityResult updates, e.g. 31 for the
        // amount. Code 33 is never sent because the valid date comes from a popup.
        Intent mIntent = new Intent(this, CreateCouponsInputNumActivity.class);
        switch (v.getId())
        {
            case R.id.img_return:
                finish();
                break;
            case R.id.mLlCreateCouponsMoney: //优惠券面额
                mIntent.putExtra("title", "优惠券面额");
                mIntent.putExtra("content", mStrMoney);
                mIntent.putExtra("limit_length", 4);
                mIntent.putExtra("hint", "请输入优惠金额");
                mIntent.putExtra("type", "money");
                startActivityForResult(mIntent, 31);
                break;
            case R.id.mLlCreateCouponsUseRule: //使用条件
                mIntent.putExtra("title", "使用条件");
                mIntent.putExtra("content", mStrUseRule);
                mIntent.putExtra("limit_length", 5);
                mIntent.putExtra("hint", "消费满此金额可使用优惠券");
                mIntent.putExtra("type", "useRule");
                startActivityForResult(mIntent, 32);
                break;
            case R.id.mLlCreateCouponsValidDate: //有效期
                showValidDatePopupWindow();
                break;
            case R.id.mLlCreateCouponsTotalNum: //发放数量
                mIntent.putExtra("title", "发放数量");
                mIntent.putExtra("content", mStrTotalNum);
                mIntent.putExtra("limit_length", 7);
                mIntent.putExtra("hint", "请输入优惠券发放的总数量");
                mIntent.putExtra("type", "totalNum");
                startActivityForResult(mIntent, 34);
                break;
            case R.id.mLlCreateCouponsLimitNum: //每人限量
                mIntent.putExtra("title", "每人限领张数");
                mIntent.putExtra("content", mStrLimitNum);
                mIntent.putExtra("limit_length", 3);
                mIntent.putExtra("hint", "请输入每人限领的数量");
                mIntent.putExtra("type", "limitNum");
                startActivityForResult(mIntent, 35);
                break;
            case R.id.mLlCreateCouponsInstructions: //使用说明
                // Instructions use a separate text input screen, whose reply is read under its own
                // extra key in case 36.
                Intent mInputStrIntent = new Intent(this, CreateCouponsInputStringActivity.class);
                mInputStrIntent.putExtra("content", mStrInstructions);
                startActivityForResult(mInputStrIntent, 36);
                break;
            case R.id.mLlCreateCouponsSendWay: //发送方式
                showSendWayPopupWindow();
                break;
            case R.id.mLlCreateCouponsSendRule: //发送条件
                mIntent.putExtra("title", "发送条件");
                mIntent.putExtra("content", mStrSendRule);
                mIntent.putExtra("limit_length", 5);
                mIntent.putExtra("hint", "当一笔消费满此金额可获得1张优惠券");
                mIntent.putExtra("type", "sendRule");
                startActivityForResult(mIntent, 37);
                break;
            case R.id.mBtnCreateCouponsSure:
                // Submission goes ahead only after every required row has a value and the use
                // threshold exceeds the amount; the send threshold is checked later, in
                // baseOnTypeSendRequest.
                if (isInPutValid())
                {
                    baseOnTypeSendRequest();

                }
                break;
            default:
                break;
        }
    }

    @Override
    /**资源返回**/
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or a missing intent leaves the current values untouched.
        if (data != null && !data.equals("") && resultCode == Activity.RESULT_OK)
        {
            // All numeric screens reply under the same key, so only the request code tells which
            // field the value belongs to.
            String value = data.getStringExtra("create_coupons");//得到新Activity 关闭后返回的数据
            switch (requestCode)
            {
                case 31: //优惠券金额
                    // An input of 50 shows 50元 in the row and sets mStrMoney to 50.
                    mMarTvCreateCouponsMoney.setText(value + "元");
                    mStrMoney = value;
                    break;
                case 32: //使用条件
                    mMarTvCreateCouponsUseRule.setText("满" + value + "元");
                    mStrUseRule = value;
                    break;
                case 34: //发放数量
                    mMarTvCreateCouponsTotalNum.setText(value + "张");
                    mStrTotalNum = value;
                    break;
                case 35: //每人限领张数
                    mMarTvCreateCouponsLimitNum.setText(value + "张");
                    mStrLimitNum = value;
                    break;
                case 36: //使用说明
                    // The instruction text comes back under its own key, unlike the numeric
                    // values.
                    String value2 = data.getStringExtra("create_coupons_instructions");//得到新Activity 关闭后返回的数据
                    mMarTvCreateCouponsInstructions.setText(value2);
                    mStrInstructions = value2;
                    break;
                case 37: // 发送条件
                    mMarTvCreateCouponsSendRule.setText("消费满" + value + "元");
                    mStrSendRule = value;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void OnFailed(int retCode, String retMsg, NetSceneBase scene)
    {
        // Runs for a failed call of either scene; the button is made clickable again so that a
        // failed submit can be retried.
        toastShort(retMsg);
        mBtnCreateCouponsSure.setClickable(true);
    }

    @Override
    public void OnSuccess(BaseJsonItem respItem, NetSceneBase scene)
    {
        // The two checks are separate ifs, so each reply is compared with both scenes by id.
        if (createCouponsScene != null && scene.getId() == createCouponsScene.getId())
        {
            mBtnCreateCouponsSure.setClickable(true);
            //进行统计；
            StatService.onEvent(this, "createCouponsSucess", "创建优惠券成功");

            toastShort("创建成功！");
            finish();
        }

        if (getCouponsDetailScene != null && scene.getId() == getCouponsDetailScene.getId())
        {
            // The reply object is the CouPonConfigItems passed in getCouponsConfig, so this cast
            // matches that request.
            mLValidDate = ((CouPonConfigItems) respItem).validDateList;
            mLSendWay = ((CouPonConfigItems) respItem).sendWayList;
        }
    }

    //判断输入值是否合法
    private boolean isInPutValid()
    {
        boolean isValid = false;
        // Checks run in row order and stop at the first empty text view, with one toast naming it.
        // The send rule row is not checked here.
        if (TextUtils.isEmpty(mMarTvCreateCouponsMoney.getText()))
            toastShort("优惠券面额不能为空");
        else if (TextUtils.isEmpty(mMarTvCreateCouponsUseRule.getText()))
            toastShort("使用条件不能为空");
        else if (TextUtils.isEmpty(mMarTvCreateCouponsValidDate.getText()))
            toastShort("有效期不能为空");
        else if (TextUtils.isEmpty(mMarTvCreateCouponsTotalNum.getText()))
            toastShort("发放数量不能为空");
        else if (TextUtils.isEmpty(mMarTvCreateCouponsLimitNum.getText()))
            toastShort("每人限领张数不能为空");
        else if (TextUtils.isEmpty(mMarTvCreateCouponsInstructions.getText()))
            toastShort("使用说明不能为空");
        else if (TextUtils.isEmpty(mMarTvCreateCouponsSendWay.getText()))
            toastShort("发送方式不能为空");
        else
        {
            // Compares the raw values, not the displayed texts. With an amount of 50, a use
            // threshold of 100 passes, while 50 or 30 is refused because the threshold must be
            // strictly greater.
            double DInputMoney = Double.valueOf(mStrMoney);
            double DInputUseRule = Double.valueOf(mStrUseRule);
            if (DInputUseRule <= DInputMoney)
            {
                toastShort("优惠券的使用条件必须大于面额");
            } else
            {
                isValid = true;
            }
        }
        return isValid;
    }


    /**
     * 优惠券有效期弹窗
     */
    private void showValidDatePopupWindow()
    {
        // A null list means the config reply has not arrived yet. The request is sent again and no
        // popup is shown on this tap.
        if (mLValidDate == null)
        {
            getCouponsConfig();
            toastShort("网络连接失败！");
            return;
        }
        // Labels are copied in list order, so a popup position maps straight back to the same
        // index in mLValidDate.
        final ArrayList<String> list = new ArrayList<>();

        for (int i = 0; i < mLValidDate.size(); i++)
        {
            list.add(mLValidDate.get(i).validDateText);
        }
        // The popup keeps the labels it was first built with; later calls build the list again but
        // reuse the existing popup.
        if (mSelectPopValidDate == null)
        {
            mSelectPopValidDate = new SelectPopupViewTitle(CreateCouponsActivity.this, list, "优惠券有效期");
            mSelectPopValidDate.setItemSelectedListener(new SelectPopupViewTitle.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(View v, int position, String text)
                {
                    // A negative position clears the shown valid date and closes the popup. A
                    // valid position stores the days value that is sent and shows its label.
                    if (position >= 0)
                    {
                        String strText = mLValidDate.get(position).validDateText;
                        mStrValidDate = mLValidDate.get(position).validDateDays;
                        mMarTvCreateCouponsValidDate.setText(strText);
                    } else
                    {
                        mMarTvCreateCouponsValidDate.setText("");
                        mSelectPopValidDate.dismiss();
                    }
                }
            });

        }
        // When both popups exist, neither opens while the other is showing; if the send-way popup
        // has never been built, this one is shown directly.
        if (mSelectPopValidDate != null && mSelectPopSendWay != null)
        {
            if (mSelectPopValidDate.isShowing() || mSelectPopSendWay.isShowing())
                return;
            else
                mSelectPopValidDate.show();
        } else
        {
            mSelectPopValidDate.show();
        }
    }

    /**
     * 发送方式
     */
    private void showSendWayPopupWindow()
    {
        // As with the valid-date popup, a missing list triggers a new config request instead of
        // opening the popup.
        if (mLSendWay == null)
        {
            getCouponsConfig();
            toastShort("网络连接失败！");
            return;
        }
        final ArrayList<String> list = new ArrayList<>();

        for (int i = 0; i < mLSendWay.size(); i++)
        {
            list.add(mLSendWay.get(i).sendWayText);
        }

        if (mSelectPopSendWay == null)
        {

            mSelectPopSendWay = new SelectPopupViewTitle(CreateCouponsActivity.this, list, "发送方式");
            mSelectPopSendWay.setItemSelectedListener(new SelectPopupViewTitle.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(View v, int position, String text)
                {
                    if (position >= 0)
                    {
                        // The label is only shown, while the type code is what gets sent as
                        // receive_type.
                        mStrSendWayText = mLSendWay.get(position).sendWayText;
                        mMarTvCreateCouponsSendWay.setText(mStrSendWayText);
                        mStrSendWay = mLSendWay.get(position).sendWayType;

                        //发送方式为 2 时才显示发送条件
                        if (mStrSendWay.equals("2"))
                        {
                            mLlCreateCouponsSendRule.setVisibility(View.VISIBLE);
                            mVCreateCouponsDivider.setVisibility(View.VISIBLE);
                        } else
                        {
                            // INVISIBLE hides the row but keeps its space in the layout. Clearing
                            // mStrSendRule drops a threshold entered under type 2, so switching
                            // back to 2 needs a new entry before submit passes its empty check.
                            mLlCreateCouponsSendRule.setVisibility(View.INVISIBLE);
                            mVCreateCouponsDivider.setVisibility(View.INVISIBLE);
                            mStrSendRule = "";
                        }
                    } else
                    {
                        // A negative position only closes the popup and keeps the previous choice.
                        mSelectPopSendWay.dismiss();
                    }
                }
            });
        }
        // Same guard as in showValidDatePopupWindow, seen from the send-way side.
        if (mSelectPopValidDate != null && mSelectPopSendWay != null)
        {
            if (mSelectPopValidDate.isShowing() || mSelectPopSendWay.isShowing())
                return;
            else
                mSelectPopSendWay.show();
        } else
        {
            mSelectPopSendWay.show();
        }
    }

    // 发送接口，获取优惠券配置
    private void getCouponsConfig()
    {
        // A new scene each time replaces the stored one, so OnSuccess only matches the reply to
        // the latest config request.
        getCouponsDetailScene = new NormalJsonSceneBase();
        getCouponsDetailScene.doScene(this, new CouPonConfigItems(), "discount", "action", "merchDiscountAddConfig");
    }

    /**
     * 根据 sendWayType 走不同的接口参数
     */
    private void baseOnTypeSendRequest()
    {
        //提交给接口
        if (mStrSendWay.equals("2")) //当消费满此金额获得一张优惠券 接口只有一个，但是参数略有区别
        {
            // Only type 2 needs a threshold, so its emptiness is checked here rather than in
            // isInPutValid.
            if (mStrSendRule.equals(""))
            {
                toastShort("发送条件不能为空");
            } else
            {
                createCouponsScene = new NormalJsonSceneBase();
                // Same request as the other branch plus receive_amount_limit; valid_type is fixed
                // at 1 and discount_type at 2.
                createCouponsScene.doScene(this, new BaseJsonItems(),
                        "discount", "action", "merchAddDiscountInfo"
                        , "valid_type", "1"//有效期类型
                        , "amount", mStrMoney //面额
                        , "use_limit_amount", mStrUseRule//使用条件 单位元
                        , "valid_days", mStrValidDate//有效期
                        , "total_number", mStrTotalNum//发放总数量
                        , "receive_number_limit", mStrLimitNum//每人限领张数
                        , "instruction", mStrInstructions//用法说明
                        , "receive_type", mStrSendWay //发送类型
                        , "receive_amount_limit", mStrSendRule //发送限制 单位为元
                        , "discount_type", "2"//优惠券标签
                );
                // The button stays unclickable until OnSuccess or OnFailed runs, which blocks
                // repeat submits while this request is pending.
                mBtnCreateCouponsSure.setClickable(false);
            }

        } else
        {
            // For any type other than 2, the send threshold is left out of the request.
            createCouponsScene = new NormalJsonSceneBase();
            createCouponsScene.doScene(this, new BaseJsonItems(),
                    "discount", "action", "merchAddDiscountInfo"
                    , "valid_type", "1"//有效期类型
                    , "amount", mStrMoney //面额
                    , "use_limit_amount", mStrUseRule//使用条件 单位元
                    , "valid_days", mStrValidDate//有效期
                    , "total_number", mStrTotalNum//发放总数量
                    , "receive_number_limit", mStrLimitNum//每人限领张数
                    , "instruction", mStrInstructions//用法说明
                    , "receive_type", mStrSendWay //发送类型
                    , "discount_type", "2"//优惠券标签
            );
            mBtnCreateCouponsSure.setClickable(false);
        }
    }

}
