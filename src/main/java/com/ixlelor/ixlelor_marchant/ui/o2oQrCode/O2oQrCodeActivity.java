/*
 * Shows a merchant's payment QR code and lists, live, the customers who scan it. controller()
 * reads the O2oQrCodeBean passed in the intent, sends the discount request, fills the amount and
 * name labels and registers a QRCodeReceiver. Each broadcast for this code's payment_code_key
 * replaces any earlier row for the same uid and puts the new row at the top of the list. Network
 * replies all arrive in OnSuccess or OnFailed, which tell requests apart by comparing scene ids
 * with the three scene fields. Long-pressing the QR image vibrates and saves a screenshot.
 */
package com.ixlelor.ixlelor_marchant.ui.o2oQrCode;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlelor.ixlelor_base.BaseApp;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.ixlelor_marchant.base.BaseJsonItems;
import com.ixlelor.ixlelor_marchant.broadcast.QRCodeReceiver;
import com.ixlelor.ixlelor_marchant.ui.o2o.O2oDiscountJsonItems;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetConst;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.tools.CreateQrCode;
import com.ixlelor.tools.ScreenShotHelper;
import com.ixlelor.tools.UpdateAgent;
import com.ixlelor.tools.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class O2oQrCodeActivity extends BaseActivity implements View.OnLongClickListener {

    public static final String KEY_EXTRAS = "extras";
    /**
     * Action that registerBroadcastReceiver listens for; senders must use this exact string.
     */
    public static final String QRCODE_RECEIVE_ACTION = "com.ixlelor.ixlelor_marchant.QRCODE_RECEIVE_ACTION";
    /**
     * Static, so it is shared by every instance; it is set true in onResume and set false only in
     * onDestroy, not in onPause.
     */
    public static boolean isForeground = false;


    private ImageView imgQr;
    private ImageView imgReturn;
    private TextView tvContent;
    private TextView tvMoney;
    private TextView tvSaveStatus;
    private TextView tvHint;
    private ListView lvQrCodeShow;
    /**
     * Payment code shown on this screen; its isCommonUse flag is changed locally only after the
     * save or unsave request succeeds.
     */
    private O2oQrCodeBean o2oQrCodeBean;
    private O2oQrCodeShowAdapter mO2oQrCodeShowAdapter;
    /**
     * Rows of scanning customers, newest first, with at most one row per uid; the adapter is
     * refilled from this list on each broadcast.
     */
    private ArrayList<O2oQrCodeShowBean> list;
    private View o2oHintLayout;
    private QRCodeReceiver mQRCodeReceiver;
    /**
     * Kept as fields so OnSuccess can match a reply to its request by getId(); a null field means
     * that request has not been sent yet.
     */
    private NormalJsonSceneBase getDiscountScene;
    private NormalJsonSceneBase unsetPaymentCodeInCommonUseSceneBase;
    private NormalJsonSceneBase setPaymentCodeInCommonUseSceneBase;
    private ImageView mIvDiscount;
    private Vibrator vibrator;

    @Override
    public void setContentView() {

        isHead = false;
        setContentView(R.layout.activity_o2o_qrcode_layout);
    }

    @Override
    public void initView() {

        imgQr = (ImageView) findViewById(R.id.imgQr);
        imgReturn = (ImageView) findViewById(R.id.imgReturn);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvSaveStatus = (TextView) findViewById(R.id.tvSaveStatus);
        tvHint = (TextView) findViewById(R.id.tvHint);
        lvQrCodeShow = (ListView) findViewById(R.id.lvQrCodeShow);
        mO2oQrCodeShowAdapter = new O2oQrCodeShowAdapter(this);
        o2oHintLayout = findViewById(R.id.o2oHintLayout);
    }

    @Override
    public void controller() {

        Intent intent = getIntent();
        // The QR image in imgQr is produced from the launching intent, not from o2oQrCodeBean.
        CreateQrCode.setQrCode(this, intent, imgQr, null);
        // The bean must be in the intent under "o2oQrCodeBean", because the log line and
        // everything below dereference it.
        o2oQrCodeBean = (O2oQrCodeBean) getObjByParceable("o2oQrCodeBean");
        Log.e("--O2oQrCodeActivity--", "==" + o2oQrCodeBean.payment_code_key);

        //请求有无优惠
        getDiscountScene = new NormalJsonSceneBase();
        // Asks whether this merchant key has a discount; OnSuccess shows the discount image only
        // when the reply carries a non-empty img URL.
        getDiscountScene.doScene(this, new O2oDiscountJsonItems(), "user", "action", "discount", "merch_key", o2oQrCodeBean.payment_code_key);

        // Only the exact string "0" takes this branch; "0.00" goes to the else branch and shows
        // "￥0.00" with the save button.
        if ("0".equals(o2oQrCodeBean.payment_code_amount)) {    //无金额，就不让 他保存为常用
            tvMoney.setVisibility(View.GONE);
            tvSaveStatus.setVisibility(View.GONE);
            tvHint.setText(getString(R.string.str_un_has_money));
            tvContent.setText("(" + o2oQrCodeBean.merch_name + ")");
        } else {
            tvMoney.setText("￥" + o2oQrCodeBean.payment_code_amount);
            tvSaveStatus.setVisibility(View.VISIBLE);
            tvHint.setText(getString(R.string.str_has_money));
            tvContent.setText(o2oQrCodeBean.payment_code_name + "(" + o2oQrCodeBean.merch_name + ")");
        }

        // The same label expression is repeated in OnSuccess, so the two must be changed together.
        tvSaveStatus.setText(o2oQrCodeBean.isCommonUse ? "取消保存" : "保存至常用");
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        lvQrCodeShow.setAdapter(mO2oQrCodeShowAdapter);
        list = new ArrayList<O2oQrCodeShowBean>();

        // The payload is JSON text that needs uid, type, merch_key, name and pay_status; a missing
        // key throws JSONException, and then the list is left unchanged.
        mQRCodeReceiver = new QRCodeReceiver(new QRCodeReceiver.OnQRCodeReceiverListener() {
            @Override
            public void OnQRCodeReceiverListener(String requestBean) {

                try {
                    JSONObject jsonObject = new JSONObject(requestBean);
                    String uid = jsonObject.getString("uid");
                    // The value is discarded, but a payload without "type" still fails here.
                    jsonObject.getString("type");
                    String merch_key = jsonObject.getString("merch_key");
                    String name = jsonObject.getString("name");
                    String pay_status = jsonObject.getString("pay_status");

                    O2oQrCodeShowBean o2oDetailShowBean = new O2oQrCodeShowBean();
                    o2oDetailShowBean.uid = uid;
                    o2oDetailShowBean.customerName = name;
                    o2oDetailShowBean.payStatue = pay_status;

                    // Broadcasts for other payment codes leave the list as it is, but the adapter
                    // is still refilled below.
                    if (merch_key.equals(o2oQrCodeBean.payment_code_key)) {
                        // Removes every earlier row with this uid; i-- re-checks the index the
                        // next element slid into. Example with uid A: [A,B,A] becomes [B,A] and
                        // then [B], and the new row gives [A,B].
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).uid.equals(uid)) {
                                list.remove(i);
                                i--;
                            }
                        }
                        list.add(0, o2oDetailShowBean);

                        // Hidden once the first matching row arrives; nothing here shows it again.
                        o2oHintLayout.setVisibility(View.GONE);

                    }
                    // The adapter is reloaded from the whole list, then the ListView height is
                    // recomputed for the new rows.
                    mO2oQrCodeShowAdapter.ClearData();
                    mO2oQrCodeShowAdapter.AddItems(list);
                    mO2oQrCodeShowAdapter.notifyDataSetChanged();
                    Util.setListViewHeightBasedOnChildren(lvQrCodeShow);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // Must run after mQRCodeReceiver is built; onDestroy unregisters it.
        registerBroadcastReceiver();

        this.imgReturn.setOnClickListener(this);
        this.tvSaveStatus.setOnClickListener(this);


        imgQr.setOnLongClickListener(this);


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_toast_update:
                showProgressBar();
                UpdateAgent.checkUpdate(this, true);
                dismissProgressBar();
                break;

            case R.id.imgReturn:
                finish();
                break;

            case R.id.tvSaveStatus:
                // The progress indicator stays up until OnSuccess or OnFailed calls HideProgress.
                ShowProgress("");

                // The request sent depends on the current flag, and each tap creates a new scene,
                // so the reply is matched to the latest request's id.
                if (o2oQrCodeBean.isCommonUse) {
                    unsetPaymentCodeInCommonUseSceneBase = new NormalJsonSceneBase();
                    unsetPaymentCodeInCommonUseSceneBase.doScene(this, new BaseJsonItems(), "paymentCode", "action", "unsetPaymentCodeInCommonUse", "payment_code_key", o2oQrCodeBean.payment_code_key);
                } else {
                    setPaymentCodeInCommonUseSceneBase = new NormalJsonSceneBase();
                    setPaymentCodeInCommonUseSceneBase.doScene(this, new BaseJsonItems(), "paymentCode", "action", "setPaymentCodeInCommonUse", "payment_code_key", o2oQrCodeBean.payment_code_key);
                }
                break;
        }
    }


    @Override
    public void OnFailed(int errorCode,String errStr, NetSceneBase sceneBase) {
        HideProgress();

        toastShort(errStr);

        // Only connection errors also call initLoadStatus(2); other errors just show the toast.
        if (NetConst.NetConnectError == errorCode) {
            initLoadStatus(2);
        }
    }

    @Override
    public void OnSuccess(BaseJsonItem items, NetSceneBase sceneBase) {

        // The reply's id is checked against each scene field in turn; a reply that matches none of
        // them is ignored.
        if (setPaymentCodeInCommonUseSceneBase != null && setPaymentCodeInCommonUseSceneBase.getId() == sceneBase.getId()) {
            HideProgress();
            // The flag flips only after the server confirms, so a failed request leaves the label
            // unchanged.
            o2oQrCodeBean.isCommonUse = true;
            tvSaveStatus.setText(o2oQrCodeBean.isCommonUse ? "取消保存" : "保存至常用");

        } else if (unsetPaymentCodeInCommonUseSceneBase != null && unsetPaymentCodeInCommonUseSceneBase.getId() == sceneBase.getId()) {
            HideProgress();
            o2oQrCodeBean.isCommonUse = false;
            tvSaveStatus.setText(o2oQrCodeBean.isCommonUse ? "取消保存" : "保存至常用");

        } else if (getDiscountScene != null && getDiscountScene.getId() == sceneBase.getId()) {

            HideProgress();
            O2oDiscountJsonItems mDiscountJsonItems = (O2oDiscountJsonItems) items;
            String url = mDiscountJsonItems.img;
            // The discount image is loaded only when the reply's img URL is not empty.
            if (!(url.equals("")) && !(url.equals(null))) {
                showDiscountImg(url);
            }
        }
    }


    /**
     * 重写长按事件
     */
    @Override
    public boolean onLongClick(View v) {

        switch (v.getId()) {
            case R.id.imgQr: {
                // Vibrates for 1000 ms, then saves the current screen image tagged with the code's
                // amount and name.
                vibrator.vibrate(1000);
                ScreenShotHelper.GetandSaveCurrentImage(O2oQrCodeActivity.this, o2oQrCodeBean.payment_code_amount,o2oQrCodeBean.payment_code_name);
            }
            break;


        }
        // Returning true marks the long press as handled.
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a vibration that a long press may have started.
        vibrator.cancel();
        if (mQRCodeReceiver != null) {
            unregisterReceiver(mQRCodeReceiver);
        }
        isForeground = false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
    }


    private void registerBroadcastReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        // Priority 800 orders this receiver among the ordered-broadcast receivers for the same
        // action; receivers with higher values run first.
        intentFilter.setPriority(800);
        intentFilter.addAction(QRCODE_RECEIVE_ACTION);

        this.registerReceiver(mQRCodeReceiver, intentFilter);

    }

    /**
     * 有无优惠图
     *
     * @param url
     */
    private void showDiscountImg(String url) {

        // The view is looked up only when a discount URL arrives.
        mIvDiscount = (ImageView) findViewById(R.id.mIvDiscount);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The image is loaded without being bound to a view; sizing and display happen in
        // onLoadingComplete.
        imageLoader.loadImage(url, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                int srcHeight = loadedImage.getHeight();
                int srcWidth = loadedImage.getWidth();


                // Scales to screen width and keeps the aspect ratio. For example, a 600x300 image
                // on a 1080 px wide screen gets a height of 1080*300/600 = 540. Multiplying before
                // dividing limits integer rounding.
                int resultWidth = BaseApp.getScreenWidth();
                int resultHeight = resultWidth * srcHeight / srcWidth;

                ViewGroup.LayoutParams layoutParams = mIvDiscount.getLayoutParams();
                layoutParams.height = resultHeight;
                layoutParams.width = resultWidth;
                mIvDiscount.setLayoutParams(layoutParams);
                mIvDiscount.requestLayout();

                if (null != loadedImage) {
                    mIvDiscount.setImageBitmap(loadedImage);
                }
                // The view becomes visible only here, after a load completes; a failed load leaves
                // it as the layout set it.
                mIvDiscount.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }
}
