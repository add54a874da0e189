/*
 * Moves a merchant's balance out as a withdrawal request. Opening the screen fires four queries
 * (merchant info, arrival time, withdrawal limit and user index), each kept in its own scene field
 * so OnSuccess and OnFailed can tell replies apart by scene id. The user-index reply supplies
 * merchIndexBean, whose balance caps what submit accepts. A valid amount is sent as withdrawApply,
 * and success of that request opens the withdrawal records and closes this screen. initLoadStatus
 * is set to 4 while loading, to 0 once the merchant-info request ends, and to 3 when the server
 * reports NEED_UPDATE.
 */
package com.ixlelor.ixlelor_marchant.ui.fund;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.ixlelor_marchant.ui.accountManager.ShopInfoBean;
import com.ixlelor.ixlelor_marchant.ui.accountManager.ShopInfoJsonItems;
import com.ixlelor.ixlelor_marchant.ui.accountManager.WithdrawRecordActivity;
import com.ixlelor.ixlelor_marchant.ui.main.MerchIndexBean;
import com.ixlelor.ixlelor_marchant.ui.main.MerchIndexJsonItems;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetConst;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.tools.MUtil;
import com.ixlelor.tools.UpdateAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 余额转出
 */
public class BalanceOutActivity extends BaseActivity {
    private EditText etInputWithdrawApply;
    private ImageView imgBankIcon;
    private TextView tvBank;
    private TextView tvHintTime;
    /*提现额度*/
    private TextView tvHintAccountLimit;
    /**
     * Null until the merchUserIndex reply arrives. Until then submit refuses to run and asks the
     * user to reload.
     */
    MerchIndexBean merchIndexBean;
    /**
     * Each scene field is replaced on every reload, so the ids compared in the callbacks refer to
     * the latest request.
     */
    private NormalJsonSceneBase sceneBaseMerchInfo;
    private NormalJsonSceneBase sceneBaseAccountTime;
    private NormalJsonSceneBase sceneBaseAccountLimit;
    private NormalJsonSceneBase sceneBaseWithDrawApply;
    private NormalJsonSceneBase sceneBaseMerchUserIndex ;
    /**
     * Filled from the withdrawAmountLimit reply. The description text is what appears in
     * tvHintAccountLimit.
     */
    int  withdraw_amount_limit_num = 0;
    String  withdraw_amount_limit = "";
    @Override
    public void setContentView() {
        setLoadContentView(R.layout.activity_balance_out);
        /*初始化加载状态的view*/
        initLoadStatus(4);

    }

    @Override
    public void initView() {
        tv_head.setText("余额转出");
        tv_submit = (TextView)findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        etInputWithdrawApply = (EditText)findViewById(R.id.etInputWithdrawApply);
        etInputWithdrawApply.setHint("当前可提现余额");
        imgBankIcon=(ImageView)findViewById(R.id.imgBankIcon);
        tvBank=(TextView)findViewById(R.id.tvBank);
        tvHintTime=(TextView)findViewById(R.id.tvHintTime);
        tvHintAccountLimit = (TextView)findViewById(R.id.tvHintAccountLimit);
    }

    @Override
    public void controller() {
        //从网络加载数据
        reLoadData();
    }

    /**
     * Builds a fresh scene for each of the four queries and starts them one after another. Only
     * the merchant-info reply clears the loading state.
     */
    private void reLoadData(){
        sceneBaseMerchInfo = new NormalJsonSceneBase();
        sceneBaseMerchInfo.doScene(this, new ShopInfoJsonItems(), "user", "action", "merchInfoQuery");
        sceneBaseAccountTime = new NormalJsonSceneBase();
        sceneBaseAccountTime.doScene(this, new AccountTimeJsonItems(), "common", "action", "accountTime");
        sceneBaseAccountLimit = new NormalJsonSceneBase();
        sceneBaseAccountLimit.doScene(this, new AccountLimitJsonItems(), "common", "action", "withdrawAmountLimit");
        sceneBaseMerchUserIndex = new NormalJsonSceneBase();
        sceneBaseMerchUserIndex.doScene(this, new MerchIndexJsonItems(), "user", "action", "merchUserIndex");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_submit :
                // merchIndexBean.balance is a string, and submit parses it as a Double before
                // comparing.
                if(merchIndexBean!=null){
                    submit(merchIndexBean.balance);

                }else {toastShort("网络请求不给力，请重新加载");}
                break;
            case R.id.img_return:
                finish();
                break;

            // Both reload targets reset the view to loading state 4 and repeat all four queries.
            case R.id.rl_reload_data:
                initLoadStatus(4);
                reLoadData();
                break;
            case R.id.rl_reload_net:
                initLoadStatus(4);
                reLoadData();
                break;
            case R.id.rl_toast_update:
                // The update check runs between showing and dismissing the progress bar.
                showProgressBar();
                UpdateAgent.checkUpdate(this, true);
                dismissProgressBar();
                break;
        }
    }

    /**
     * Checks run in a fixed order: empty input (isEmpty is given the prompt), the literal text
     * "0", the MUtil money pattern, then the balance cap. Only the literal "0" is caught by the
     * second check; forms such as "0.00" go on to the pattern check.
     */
    private void submit(String balance){
        String amount = etInputWithdrawApply.getText().toString();
        if(isEmpty(amount,"请输入转出金额")){
            return;
        }else if("0".equals(amount)){
            toastShort("提现金额不能为0");
        }else if(!MUtil.isRightPatternMoney(amount)){
            toastShort("请输入正确的金额");
        }else {
            Double d_balance = Double.valueOf(balance);
            Double d_amount = Double.valueOf(amount);
            // Equal amounts are allowed. With balance "100.00", an amount of "100" gives 0 and
            // passes, while "100.01" gives 0.01 > 0 and is refused.
            if (d_amount - d_balance > 0) {
                //提现金额不能大于账户余额
                toastShort("提现金额不能大于账户余额");
            }else{
                showProgressBar();
                sceneBaseWithDrawApply = new NormalJsonSceneBase();
                // The amount is sent as the typed text, not as the parsed Double.
                sceneBaseWithDrawApply.doScene(this, new BalanceOutJsonItems(), "user", "action", "withdrawApply", "amount", amount);

            }


        }
    }

    /**
     * Any failed scene hides the progress bar and shows the server's message. NEED_UPDATE is
     * checked last, so state 3 overrides the 0 set for a merchant-info failure.
     */
    @Override
    public void OnFailed(int status, String info, NetSceneBase scene) {
        dismissProgressBar();
        toastShort(info);
        if(sceneBaseMerchInfo!=null&&scene.getId()==sceneBaseMerchInfo.getId()){
            initLoadStatus(0);
        }

        if(NetConst.NEED_UPDATE == status){
            initLoadStatus(3);
        }


    }

    @Override
    public void OnSuccess(BaseJsonItem item, NetSceneBase scene) {

        // The null checks cover replies arriving for scenes that are not yet created; matching is
        // by getId.
        if(sceneBaseMerchInfo!=null&&scene.getId()==sceneBaseMerchInfo.getId()){
            //请求商户信息成功
            initLoadStatus(0);
            ShopInfoBean shopInfoBean = ((ShopInfoJsonItems)item).shopInfoBean;
            String card_no = shopInfoBean.card_no;
            // A missing or empty card number shows the bank name alone and prompts for review
            // documents.
            if(card_no==null ||card_no.equals("")){
                tvBank.setText(shopInfoBean.bank_name);
                toastShort("资料信息不完整，请上传审核资料");
            }else{
                // Appends the suffix from MUtil.getEnd4NumCardNum after the bank name, inside
                // "(尾号…)".
                tvBank.setText(shopInfoBean.bank_name+" (尾号"+ MUtil.getEnd4NumCardNum(card_no)+")");
            }
            // The icon URL is bank_pre_url joined directly to bank_img_url.
            ImageLoader.getInstance().displayImage(shopInfoBean.bank_pre_url+shopInfoBean.bank_img_url, imgBankIcon);

        }else if(sceneBaseAccountLimit!=null&&scene.getId()==sceneBaseAccountLimit.getId()){
            dismissProgressBar();
            withdraw_amount_limit = ((AccountLimitJsonItems)item).withdraw_amount_limit_desc;
            withdraw_amount_limit_num = ((AccountLimitJsonItems)item).withdraw_amount_limit_num;
            tvHintAccountLimit.setText(withdraw_amount_limit);

        }else if(sceneBaseAccountTime!=null&&scene.getId()==sceneBaseAccountTime.getId()){
            dismissProgressBar();
            String account_time =((AccountTimeJsonItems)item).account_time;
            tvHintTime.setText("预计 "+account_time+" 前到账");
        }else if(sceneBaseWithDrawApply!=null&&scene.getId()==sceneBaseWithDrawApply.getId()){
            // A Baidu Mobstat event is recorded before the user leaves for WithdrawRecordActivity.
            StatService.onEvent(this,"withdrawApply","余额转出");
            dismissProgressBar();
            toastShort("提现申请已提交");
            startActivityOnBase(this,WithdrawRecordActivity.class);
            finish();
        }else if(sceneBaseMerchUserIndex!=null&&scene.getId()==sceneBaseMerchUserIndex.getId()){
            dismissProgressBar();
            merchIndexBean =((MerchIndexJsonItems)item).merchIndexBean;
            // The hint then reads, for example, "当前可提现余额:100.00元" for a balance of "100.00".
            etInputWithdrawApply.setHint("当前可提现余额:"+merchIndexBean.balance+"元");
        }
    }


}
