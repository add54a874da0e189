/*
 * Screen for collecting money with payment codes. onResume loads the merchant's saved codes into a
 * swipe list. Submitting an amount first runs an amount-limit request, and only when that succeeds
 * is a code created with the amount and description. The no-amount button asks for a generic code.
 * Both paths open O2oQrCodeActivity with the code's pay_url. A swipe deletes a code on the server
 * and then drops it from the local list. Every reply arrives in OnSuccess, which finds its request
 * by comparing scene ids with the fields below.
 */
package com.ixlelor.ixlelor_marchant.ui.o2o;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.SwipeListView.SwipeMenu;
import com.ixlelor.ixlelor_marchant.SwipeListView.SwipeMenuCreator;
import com.ixlelor.ixlelor_marchant.SwipeListView.SwipeMenuItem;
import com.ixlelor.ixlelor_marchant.SwipeListView.SwipeMenuListView;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.ixlelor_marchant.base.BaseJsonItems;
import com.ixlelor.ixlelor_marchant.ui.o2oQrCode.O2oQrCodeActivity;
import com.ixlelor.ixlelor_marchant.ui.o2oQrCode.O2oQrCodeBean;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetConst;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.tools.MUtil;
import com.ixlelor.tools.UpdateAgent;
import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;

//付款码
public class O2oMerchantActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    private EditText etMoney;
    private EditText etDescribe;
    private SwipeMenuListView listView;
    private O2oGatherCodeAdapter o2oGatherCodeAdapter;
    /**
     * Each scene field holds the latest request of its kind, and OnSuccess matches the reply's id
     * against it. A field must therefore be assigned before doScene is called on it.
     */
    private NormalJsonSceneBase sceneBaseOrderAmountLimit;
    private NormalJsonSceneBase createPayCodeSceneBase;
    private NormalJsonSceneBase getPaymentCodeForNoSetMoneySceneBase;
    private NormalJsonSceneBase queryPaymentCodeListInCommonUse;
    private NormalJsonSceneBase delPaymentCodeSceneBase;
    /**
     * The amount captured at submit time is reused when the create request is sent after the limit
     * check, so edits made in between are ignored.
     */
    private String mstrMoney;
    private RelativeLayout rlGetPaymentCodeForNoSetMoney;

    /**
     * Mirrors the adapter's rows in the same order, so list positions from swipe and click events
     * index into it directly.
     */
    private ArrayList<O2oQrCodeBean> mlist = new ArrayList<O2oQrCodeBean>();
    /**
     * Row chosen for deletion, kept until the delete reply arrives and removes it locally.
     */
    private int mPosition;

    @Override
    public void setContentView()
    {
        setLoadContentView(R.layout.activity_o2o_setting_money);
        initLoadStatus(0);
    }

    @Override
    public void initView()
    {
        tv_head.setText("收钱");
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);

        listView = (SwipeMenuListView) findViewById(R.id.listView);
        etMoney = (EditText) findViewById(R.id.etMoney);
        etDescribe = (EditText) findViewById(R.id.etDescribe);
        rlGetPaymentCodeForNoSetMoney = (RelativeLayout) findViewById(R.id.rlGetPaymentCodeForNoSetMoney);
        rlGetPaymentCodeForNoSetMoney.setOnClickListener(this);
    }

    @Override
    public void controller()
    {
        o2oGatherCodeAdapter = new O2oGatherCodeAdapter(O2oMerchantActivity.this);
        listView.setAdapter(o2oGatherCodeAdapter);
        // 左滑删除
        SwipeMenuCreator creator = new SwipeMenuCreator()
        {
            @Override
            public void create(SwipeMenu menu)
            {
                SwipeMenuItem openItem = new SwipeMenuItem();
                openItem.background = new ColorDrawable(Color.RED);
                // applyDimension scales by screen density: at density 2.0 the 90 dp button is 180
                // px wide.
                openItem.width = dp2px(90);
                openItem.content = "删除";
                openItem.titleSize = 18;
                openItem.titleColor = Color.WHITE;
                menu.addMenuItem(openItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
        {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index)
            {
                // The creator adds a single menu item, so index 0 is the only action, delete.
                switch (index)
                {
                    case 0:
                        ShowProgress("");
                        // Saved because the removal happens later, in OnSuccess.
                        mPosition = position;
                        delPaymentCodeSceneBase = new NormalJsonSceneBase();
                        delPaymentCodeSceneBase.doScene(O2oMerchantActivity.this, new BaseJsonItems(), "paymentCode", "action", "delPaymentCode", "payment_code_key", mlist.get(position).payment_code_key);
                        break;
                }
            }
        });
        listView.setOnItemClickListener(this);
        showSoftKeyBoard();
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        ShowProgress("");
        queryPaymentCodeListInCommonUse = new NormalJsonSceneBase();
        queryPaymentCodeListInCommonUse.doScene(O2oMerchantActivity.this, new QueryCommonUseQrCodeJsonItems(), "paymentCode", "action", "queryPaymentCodeListInCommonUse");

    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_submit://提交
                mstrMoney = etMoney.getText().toString();

                if (TextUtils.isEmpty(mstrMoney))
                {
                    toastShort("收款金额不能为空");
                    return;
                }

                // Blocks an amount that does not match MUtil's money pattern before any request is
                // sent.
                if (!MUtil.isRightPatternMoney(mstrMoney))
                {
                    toastShort("请输入正确的收款金额");
                    return;
                }
                ShowProgress("");
                sceneBaseOrderAmountLimit = new NormalJsonSceneBase();
                // First of two chained requests: the server checks the amount against its limit.
                // On success OnSuccess sends createPaymentCode, and on failure OnFailed shows the
                // server message.
                sceneBaseOrderAmountLimit.doScene(O2oMerchantActivity.this, new BaseJsonItems(), "order", "action", "orderAmountLimitForPaymentCode", "amount", mstrMoney);
                break;
            case R.id.img_return://返回
                finish();
                break;
            case R.id.rl_toast_update:// 版本检测
                showProgressBar();
                UpdateAgent.checkUpdate(this, true);
                dismissProgressBar();
                break;
            case R.id.rlGetPaymentCodeForNoSetMoney://无需设置收款金额
                ShowProgress("");
                getPaymentCodeForNoSetMoneySceneBase = new NormalJsonSceneBase();
                // Sends no amount or name, unlike the createPaymentCode request.
                getPaymentCodeForNoSetMoneySceneBase.doScene(O2oMerchantActivity.this, new CreateQrCodeJsonItems(), "paymentCode", "action", "getPaymentCodeForNoSetMoney");
                break;

        }
    }

    @Override
    public void OnFailed(int i, String msg, NetSceneBase netSceneBase)
    {
        // Handles a failure from any of the five requests in the same way, so the message and
        // hidden progress apply to all of them.
        toastShort(msg);
        HideProgress();
        if (NetConst.NetConnectError == i)
        {
            initLoadStatus(2);
        }
    }

    @Override
    public void OnSuccess(BaseJsonItem baseJsonItem, NetSceneBase netSceneBase)
    {
        // The null checks are needed because each scene field stays null until its first request
        // is sent.
        if (queryPaymentCodeListInCommonUse != null && queryPaymentCodeListInCommonUse.getId() == netSceneBase.getId())
        {
            HideProgress();
            mlist.clear();
            // mlist now refers to the freshly parsed list, which is the same order handed to the
            // adapter.
            mlist = ((QueryCommonUseQrCodeJsonItems) baseJsonItem).mlist;
            o2oGatherCodeAdapter.ClearData();
            o2oGatherCodeAdapter.AddItems(mlist);
        }
        else if (createPayCodeSceneBase != null && createPayCodeSceneBase.getId() == netSceneBase.getId())
        {
            HideProgress();
            O2oQrCodeBean gatherCodeBean = ((CreateQrCodeJsonItems) baseJsonItem).o2oQrCodeBean;
            startQrCodeActivity(gatherCodeBean);
        }
        else if (getPaymentCodeForNoSetMoneySceneBase != null && getPaymentCodeForNoSetMoneySceneBase.getId() == netSceneBase.getId())
        {
            HideProgress();
            O2oQrCodeBean gatherCodeBean = ((CreateQrCodeJsonItems) baseJsonItem).o2oQrCodeBean;
            startQrCodeActivity(gatherCodeBean);
        }
        else if (delPaymentCodeSceneBase != null && delPaymentCodeSceneBase.getId() == netSceneBase.getId())
        {
            HideProgress();
            // Removes the row locally instead of reloading it. This relies on the list not having
            // changed between the swipe and the reply.
            mlist.remove(mPosition);
            o2oGatherCodeAdapter.ClearData();
            o2oGatherCodeAdapter.AddItems(mlist);
            toastShort("删除成功");
        }
        else if (sceneBaseOrderAmountLimit != null && sceneBaseOrderAmountLimit.getId() == netSceneBase.getId())
        {
            // Progress stays visible here because the chained create request continues, and its
            // own branch hides it. The description is read at this moment, not at submit.
            String str_describe = etDescribe.getText().toString();
            createPayCodeSceneBase = new NormalJsonSceneBase();
            createPayCodeSceneBase.doScene(O2oMerchantActivity.this, new CreateQrCodeJsonItems(), "paymentCode", "action", "createPaymentCode"
                    , "payment_code_amount", mstrMoney, "payment_code_name", str_describe);
        }
    }

    /**
     * 跳转到收钱码
     */
    private void startQrCodeActivity(O2oQrCodeBean gatherCodeBean)
    {
        Intent intent = new Intent(O2oMerchantActivity.this, O2oQrCodeActivity.class);
        intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
        // pay_url is the text the QR screen encodes, with the format given as ZXing's QR_CODE
        // name.
        intent.putExtra("ENCODE_DATA", gatherCodeBean.pay_url);
        intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
        // The whole bean is passed along, so the target screen also gets the amount, name, key and
        // isCommonUse.
        intent.putExtra("o2oQrCodeBean", gatherCodeBean);
        startActivity(intent);
    }

    private int dp2px(int dp)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // A saved code already carries its pay_url, so a tap opens it without any request.
        startQrCodeActivity(mlist.get(position));
    }
}
