/*
 * Lets a merchant open a new shop or edit an existing one: on start it queries the current shop
 * info, fills the form when the shop already exists, collects a logo and a background image
 * through camera, album and crop screens, uploads each image at once, and finally posts every
 * field in one modify request. All network work goes through scene objects whose replies arrive in
 * OnSuccess and OnFailed, which tell them apart by comparing each reply's scene id with the fields
 * holding the logo upload, background upload, query and update scenes. openShopInfoBean is the
 * shared state: text edits from child screens, uploaded image URLs, the location fix and the
 * visibility toggle all write into it, and getShopInfoParams reads it at submit time. The query
 * started in controller touches views bound in initView, so those views must be bound first.
 */
package com.ixlelor.ixlelor_marchant.ui.openShop;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mobstat.StatService;
import com.ixlelor.account.AccountManager;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetConst;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.parser.NormalJsonSceneBase;
import com.ixlelor.parser.RequestParams;
import com.ixlelor.parser.UploadImgItems;
import com.ixlelor.parser.UploadImgScene;
import com.ixlelor.tools.LBSHelper;
import com.ixlelor.tools.MUtil;
import com.ixlelor.tools.UpdateAgent;
import com.ixlelor.tools.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.apache.http.message.BasicNameValuePair;

/**
 * Screen state lives in the bean plus two upload flags; every network reply is routed by scene id
 * rather than by reply type.
 */
public class OpenShopActivity extends BaseActivity {

    ImageView ivOpenShopLogo, ivOpenShopBgLogo;
    ToggleButton ivShowInApp;
    TextView tvUploadShopLocationBtn, tvUploadShopLocationing, tvUploadShopLocationSuccess;
    TextView tvMerchantShortContent, tvBusinessHoursContent, tvContactphoneContent, tvMerchantDescContent;

    LinearLayout rlMerchantShort, rlBusinessHours, rlContactphone, rlMerchantDesc;

    /**
     * Logo uploads use uploadImgScene and background uploads use uploadImgScene1; the callbacks
     * rely on this split to know which image a reply belongs to.
     */
    private UploadImgScene uploadImgScene;
    private UploadImgScene uploadImgScene1;
    ProgressBar pbUploadingLogoIcon, pbUploadingBgLogoIcon;
    ImageView imgUploadingLogoBg, imgUploadingBgLogoBg;

    RelativeLayout rlShopLogo, rlShopBgLogo, rlShowInApp;

    /**
     * Rebuilt from scratch on every submit by getShopInfoParams, so no parameter from an earlier
     * attempt carries over.
     */
    private RequestParams rpUpdateOpenShop = new RequestParams();
    private NormalJsonSceneBase sceneBaseOpenShopInfo;
    private NormalJsonSceneBase sceneBaseOpenShopUpdate;

    /**
     * Set from the query reply; it picks the button labels, whether the visibility row is shown,
     * and which success toast and statistics event follow a save.
     */
    public boolean isNewOpenShop = false;
    /**
     * Replaced wholesale by the bean in the query reply, so any value written into the earlier
     * instance before that reply arrives is not kept.
     */
    public OpenShopInfoBean openShopInfoBean = new OpenShopInfoBean();

    /**
     * Base folder on external storage; controller appends the account uid and a product_pic
     * folder, giving for example
     * .../ixlelor_merchant/uploadPhoto/<uid>/product_pic/user_avatar.png as the camera file.
     */
    private String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ixlelor_merchant" + File.separator + "uploadPhoto" + File.separator;
    private String newProductPath = "user_avatar.png";//设置默认新添商品图片存放地址
    private String strNewProductPath = "";
    /**
     * Single camera output file shared by the logo and background flows; results 20 and 21 both
     * crop from this same file.
     */
    private File tempFile;

    /**
     * Holds the text most recently returned by any of the four edit screens; it is overwritten on
     * each result.
     */
    private String backData = "";

    /**
     * Upload state per image: 0 before any upload, 1 while one is running, 2 once it ended in
     * success or failure. Submit is refused only while either flag is 1.
     */
    int loadingLogo = 0;
    int loadingBackground = 0;

    public void setContentView() {
        setLoadContentView(R.layout.activity_open_shop);
        // Status 4 is the same status set again before every reload; the reply handlers later
        // switch it to 0, 1 or 3.
        initLoadStatus(4);
    }

    public void initView() {
        tv_head.setText("我要开店 ");
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        ivOpenShopLogo = (ImageView) findViewById(R.id.ivOpenShopLogo);
        ivOpenShopBgLogo = (ImageView) findViewById(R.id.ivOpenShopBgLogo);
        ivShowInApp = (ToggleButton) findViewById(R.id.ivShowInApp);
        tvMerchantShortContent = (TextView) findViewById(R.id.tvMerchantShortContent);
        tvBusinessHoursContent = (TextView) findViewById(R.id.tvBusinessHoursContent);
        tvContactphoneContent = (TextView) findViewById(R.id.tvContactphoneContent);
        tvMerchantDescContent = (TextView) findViewById(R.id.tvMerchantDescContent);
        tvUploadShopLocationBtn = (TextView) findViewById(R.id.tvUploadShopLocationBtn);
        tvUploadShopLocationing = (TextView) findViewById(R.id.tvUploadShopLocationing);
        tvUploadShopLocationSuccess = (TextView) findViewById(R.id.tvUploadShopLocationSuccess);
        pbUploadingLogoIcon = (ProgressBar) findViewById(R.id.pbUploadingLogoIcon);
        pbUploadingBgLogoIcon = (ProgressBar) findViewById(R.id.pbUploadingBgLogoIcon);
        imgUploadingLogoBg = (ImageView) findViewById(R.id.imgUploadingLogoBg);
        imgUploadingBgLogoBg = (ImageView) findViewById(R.id.imgUploadingBgLogoBg);

        rlShopLogo = (RelativeLayout) findViewById(R.id.rlShopLogo);
        rlShopBgLogo = (RelativeLayout) findViewById(R.id.rlShopBgLogo);
        rlShowInApp = (RelativeLayout) findViewById(R.id.rlShowInApp);
        rlMerchantShort = (LinearLayout) findViewById(R.id.rlMerchantShort);
        rlBusinessHours = (LinearLayout) findViewById(R.id.rlBusinessHours);
        rlContactphone = (LinearLayout) findViewById(R.id.rlContactphone);
        rlMerchantDesc = (LinearLayout) findViewById(R.id.rlMerchantDesc);

        // The activity itself is the click listener for every row and button, so all taps funnel
        // into onClick below.
        tvUploadShopLocationBtn.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        rlShopLogo.setOnClickListener(this);
        rlShopBgLogo.setOnClickListener(this);
        ivShowInApp.setOnClickListener(this);
        rlMerchantShort.setOnClickListener(this);
        rlBusinessHours.setOnClickListener(this);
        rlContactphone.setOnClickListener(this);
        rlMerchantDesc.setOnClickListener(this);

        // Maps the toggle to the bean's shop_state as "1" or "0". setChecked in OnSuccess also
        // fires this listener when the state changes, which writes the loaded value back
        // unchanged.
        ivShowInApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    openShopInfoBean.shop_state = "1";
                } else {
                    openShopInfoBean.shop_state = "0";
                }
            }
        });

        // Starts with only the upload-location button visible.
        setUploadShopLocationStatus(0);

    }

    public void controller() {

        // Builds the per-account folder before tempFile is derived from it, so camera output lands
        // under the current uid.
        rootPath = rootPath + AccountManager.getInstance().getUid() + File.separator + "product_pic" + File.separator;
        strNewProductPath = rootPath + newProductPath;
        tempFile = new File(strNewProductPath);
        initPhoto(tempFile);

        // Issues the shop-info query; its reply decides whether the screen is in new-shop or edit
        // mode.
        reLoadData();
    }

    /**
     * Marks the logo as uploading, shows its overlay and spinner, and starts a fresh scene so the
     * scene id later matched in the callbacks is the one for this upload.
     */
    private void uploadingLogoImg(Bitmap resultTempBitmap) {
        loadingLogo = 1;
        imgUploadingLogoBg.setVisibility(View.VISIBLE);
        pbUploadingLogoIcon.setVisibility(View.VISIBLE);

        uploadImgScene = new UploadImgScene();
        uploadImgScene.doScene(this, resultTempBitmap, "face", "file");
    }

    /**
     * Used after both success and failure, so state 2 does not mean the upload succeeded.
     */
    private void dismissUploadLogoImg() {
        loadingLogo = 2;
        imgUploadingLogoBg.setVisibility(View.GONE);
        pbUploadingLogoIcon.setVisibility(View.GONE);
    }

    /**
     * Same as the logo upload but tracked through loadingBackground and uploadImgScene1, keeping
     * the two uploads independent.
     */
    private void uploadingBackgroundImg(Bitmap resultTempBitmap) {
        loadingBackground = 1;
        imgUploadingBgLogoBg.setVisibility(View.VISIBLE);
        pbUploadingBgLogoIcon.setVisibility(View.VISIBLE);

        uploadImgScene1 = new UploadImgScene();
        uploadImgScene1.doScene(this, resultTempBitmap, "face", "file");
    }

    private void dismissUploadBackgroundImg() {
        loadingBackground = 2;
        imgUploadingBgLogoBg.setVisibility(View.GONE);
        pbUploadingBgLogoIcon.setVisibility(View.GONE);
    }

    /**
     * Shows exactly one of the three location views: 0 the upload button, 1 the in-progress text,
     * 2 the success text. Any other value leaves the views as they are.
     */
    private void setUploadShopLocationStatus(int status) {
        if (status == 0) {
            tvUploadShopLocationBtn.setVisibility(View.VISIBLE);
            tvUploadShopLocationing.setVisibility(View.GONE);
            tvUploadShopLocationSuccess.setVisibility(View.GONE);
        } else if (status == 1) {
            tvUploadShopLocationBtn.setVisibility(View.GONE);
            tvUploadShopLocationing.setVisibility(View.VISIBLE);
            tvUploadShopLocationSuccess.setVisibility(View.GONE);
        } else if (status == 2) {
            tvUploadShopLocationBtn.setVisibility(View.GONE);
            tvUploadShopLocationing.setVisibility(View.GONE);
            tvUploadShopLocationSuccess.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // The && chain stops at the first field isEmpty reports, so only the first missing
                // field's message is checked per tap. merch_intro is not tested, and the location
                // is tested through latitude alone, which the location callback sets together with
                // longitude.
                if (isNetWorks()) {
                    /** 检查相关信息是否填写完整 */
                    if (!isEmpty(openShopInfoBean.merch_logo, "店铺Logo不能为空")
                            && !isEmpty(openShopInfoBean.merch_background_pic, "店铺背景图片不能为空")
                            && !isEmpty(openShopInfoBean.merch_short_name, "店铺简介不能为空")
                            && !isEmpty(openShopInfoBean.business_time, "店铺营业时间不能为空")
                            && !isEmpty(openShopInfoBean.mobile1, "店铺联系电话不能为空")
                            && !isEmpty(openShopInfoBean.latitude, "店铺位置不能为空")) {

                        // A running image upload blocks submit because the bean would still hold
                        // the old image URL until OnSuccess stores the new one.
                        if (loadingLogo == 1 || loadingBackground == 1) {
                            toastShort("您还有图片在上传，请稍后再试");
                        } else {
                            // A new scene per submit makes its id the one OnSuccess and OnFailed
                            // match for the save result.
                            sceneBaseOpenShopUpdate = new NormalJsonSceneBase();
                            sceneBaseOpenShopUpdate.doScene(this, new OpenShopInfoJsonItems(), "user", getShopInfoParams());

                        }
                    }
                } else {
                    toastShort("网络连接不可用!");
                }
                break;
            case R.id.img_return:
                finish();
                break;
            // Both reload rows reset the load status to 4 and repeat the query from reLoadData.
            case R.id.rl_reload_data:
                initLoadStatus(4);
                reLoadData();
                break;
            case R.id.rl_reload_net:
                initLoadStatus(4);
                reLoadData();
                break;
            case R.id.rl_toast_update:
                // Wraps the update check with the progress bar shown and dismissed around the
                // call.
                showProgressBar();
                UpdateAgent.checkUpdate(this, true);
                dismissProgressBar();
                break;
            // The logo and background rows open separate photo popups; the camera and album
            // buttons below belong to one popup each.
            case R.id.rlShopLogo:
                showPhotoPopupView();
                break;
            case R.id.rlShopBgLogo:
                showPhotoPopupView1();
                break;
            // Each edit row opens its own screen with the current value and a request code from
            // 101 to 104; onActivityResult copies the returned text into the matching label and
            // bean field.
            case R.id.rlMerchantShort:
                /** 跳转到修改店铺简介 */
                startActivityForResultOnBase(this, ModifyNameActivity.class, 101, new BasicNameValuePair("REQUEST_MODIFY_NAME", openShopInfoBean.merch_short_name));
                break;
            case R.id.rlBusinessHours:
                /** 跳转到修改营业时间 */
                startActivityForResultOnBase(this, ModifyHoursActivity.class, 102, new BasicNameValuePair("REQUEST_MODIFY_BUSINESSHOURS", openShopInfoBean.business_time));
                break;
            case R.id.rlContactphone:
                /** 跳转到修联系电话 */
                startActivityForResultOnBase(this, ModifyPhoneActivity.class, 103, new BasicNameValuePair("REQUEST_MODIFY_PHONE", openShopInfoBean.mobile1));
                break;
            case R.id.rlMerchantDesc:
                /** 跳转到修店铺介绍 */
                startActivityForResultOnBase(this, ModifyDescActivity.class, 104, new BasicNameValuePair("REQUEST_MODIFY_DESC", openShopInfoBean.merch_intro));
                break;
            case R.id.tvUploadShopLocationBtn:
                // When GPS is off the dialog is shown and the method returns before the status
                // changes, so the button stays visible.
                LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
                if (!Util.isGpsEnabled(alm)) {
                    shouGpsdialog();
                    return;
                }
                // Shows the in-progress text before the fix starts so a second tap on the hidden
                // button cannot start another request.
                setUploadShopLocationStatus(1);
                // Coordinates are stored only when the fix succeeds with a non-null location.
                // Otherwise the bean keeps its earlier values and the button is shown again.
                LBSHelper.newInstance().setListener(new LBSHelper.LbsHelperListener() {
                    @Override
                    public void onReceive(boolean isSuccessful, BDLocation bdLocation, ReverseGeoCodeResult.AddressComponent address) {
                        if (isSuccessful && bdLocation != null) {
                            setUploadShopLocationStatus(2);
                            Log.d("BDLocation", "==经度==>" + bdLocation.getLongitude());
                            Log.d("BDLocation", "===纬度==>" + bdLocation.getLatitude());
                            openShopInfoBean.longitude = String.valueOf(bdLocation.getLongitude());
                            openShopInfoBean.latitude = String.valueOf(bdLocation.getLatitude());
                        } else {
                            setUploadShopLocationStatus(0);
                        }
                    }
                }).startLocation();
                break;
            // The camera buttons hand over tempFile as the capture target; the variants ending in
            // 1 close the background popup instead of the logo popup.
            case R.id.bt_from_camera:
                dismissPhotoPopupView();
                startCameraAty(tempFile);
                break;
            case R.id.bt_from_album:
                dismissPhotoPopupView();
                startAlbumAty();
                break;
            case R.id.bt_from_camera1:
                dismissPhotoPopupView1();
                startCameraAty1(tempFile);
                break;
            case R.id.bt_from_album1:
                dismissPhotoPopupView1();
                startAlbumAty1(tempFile);
                break;
            default:
                break;
        }
    }

    /**
     * Copies every bean field into a fresh parameter set under the merchShopInfoModify action.
     * shop_state is left out when null, for example when the bean came from a reply without that
     * field and the toggle was never moved.
     */
    private String[] getShopInfoParams() {
        rpUpdateOpenShop = new RequestParams();
        rpUpdateOpenShop.putParam("action", "merchShopInfoModify");
        rpUpdateOpenShop.putParam("merch_logo", openShopInfoBean.merch_logo);
        rpUpdateOpenShop.putParam("merch_background_pic", openShopInfoBean.merch_background_pic);
        rpUpdateOpenShop.putParam("merch_short_name", openShopInfoBean.merch_short_name);
        rpUpdateOpenShop.putParam("business_time", openShopInfoBean.business_time);
        rpUpdateOpenShop.putParam("merch_intro", openShopInfoBean.merch_intro);
        rpUpdateOpenShop.putParam("mobile1", openShopInfoBean.mobile1);
        rpUpdateOpenShop.putParam("longitude", openShopInfoBean.longitude);
        rpUpdateOpenShop.putParam("latitude", openShopInfoBean.latitude);
        if (openShopInfoBean.shop_state != null)
            rpUpdateOpenShop.putParam("shop_state", openShopInfoBean.shop_state);

        return rpUpdateOpenShop.getParams();
    }

    /**
     * Offers to open the system location settings; cancelling only closes the dialog and location
     * stays unavailable.
     */
    private void shouGpsdialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("打开定位开关");
        builder.setMessage("无法正常定位，请开启GPS定位服务");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 转到手机设置界面，用户设置GPS
                Intent callGPSSettingIntent = new Intent(
                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(callGPSSettingIntent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Resets the location views first, so a reload always starts with the upload button visible,
     * then queries with action merchShopInfoQuery; the reply arrives in the sceneBaseOpenShopInfo
     * branch of OnSuccess or OnFailed.
     */
    private void reLoadData() {
        setUploadShopLocationStatus(0);
        sceneBaseOpenShopInfo = new NormalJsonSceneBase();
        sceneBaseOpenShopInfo.doScene(this, new OpenShopInfoJsonItems(), "user", "action", "merchShopInfoQuery");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("REQUEST_MODIFY_NAME", "==>进入onActivityResult");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        // This switch handles image results; the if chain after it handles the text edits. Both
        // run for every result, but their request codes never overlap.
        switch (requestCode) {
            // Logo pick result: a returned uri goes to the crop screen, whose output comes back as
            // 1002; without a uri the bitmap in the "data" extra is compressed, shown and uploaded
            // straight away. Out-of-memory and null errors end in a toast, leaving the logo
            // unchanged.
            case 10:
                if (data == null || "".equals(data)) {
                    return;
                }
                try {
                    Uri uri = data.getData();
                    if (uri == null) {
                        //uri为空时，使用bundle返回
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            Bitmap resultTempBitmap = (Bitmap) bundle.get("data");
                            resultTempBitmap = MUtil.compressImage(resultTempBitmap);  //压缩图片


                            ivOpenShopLogo.setImageBitmap(resultTempBitmap);
                            uploadingLogoImg(resultTempBitmap);
                        }
                    } else {
                        startPhotoZoom(uri);
                    }
                } catch (OutOfMemoryError e) {
                    toastShort("图片过大,请重新上传");
                } catch (NullPointerException e) {
                    toastShort("请重新上传图片");
                }

                break;
            // Background counterpart of case 10; a uri goes to the background crop, whose output
            // returns as 1003.
            case 11:
                if (data == null || "".equals(data)) {
                    return;
                }
                try {
                    Uri uri = data.getData();
                    if (uri == null) {
                        //uri为空时，使用bundle返回
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            Bitmap resultTempBitmap = (Bitmap) bundle.get("data");
                            resultTempBitmap = MUtil.compressImage(resultTempBitmap);  //压缩图片


                            ivOpenShopBgLogo.setImageBitmap(resultTempBitmap);
                            uploadingBackgroundImg(resultTempBitmap);
                        }
                    } else {
                        startPhotoZoom1(uri);
                    }
                } catch (OutOfMemoryError e) {
                    toastShort("图片过大,请重新上传");
                } catch (NullPointerException e) {
                    toastShort("请重新上传图片");
                }

                break;
            // The camera wrote tempFile; it is cropped unless the capture was cancelled, and the
            // crop result returns as 1002.
            case 20:
                if (resultCode != RESULT_CANCELED) {
                    startPhotoZoom(Uri.fromFile(tempFile));
                }
                break;
            // Same as case 20, but the crop result returns as 1003 for the background.
            case 21:
                if (resultCode != RESULT_CANCELED) {
                    startPhotoZoom1(Uri.fromFile(tempFile));
                }
                break;
            // Crop output for the logo: the 100 by 100 bitmap comes back in the "data" extra
            // because the crop intent asked for return-data, and it is shown and uploaded at once.
            case 1002:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        ivOpenShopLogo.setImageBitmap(photo);
                        uploadingLogoImg(photo);
                    }
                }
                break;
            // Crop output for the background, handled the same way as 1002 but through the
            // background image view and upload.
            case 1003:
                if (data != null) {

                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        ivOpenShopBgLogo.setImageBitmap(photo);
                        uploadingBackgroundImg(photo);
                    }
                }
                break;
        }

        // Only RESULT_OK results are applied; the text arrives in the ModifyInfoBack extra and is
        // written both to the visible label and to the bean field that submit reads.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            backData = data.getStringExtra("ModifyInfoBack");
            tvMerchantShortContent.setText(backData);
            openShopInfoBean.merch_short_name = backData;
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            backData = data.getStringExtra("ModifyInfoBack");
            tvBusinessHoursContent.setText(backData);
            openShopInfoBean.business_time = backData;
        } else if (requestCode == 103 && resultCode == RESULT_OK) {
            backData = data.getStringExtra("ModifyInfoBack");
            tvContactphoneContent.setText(backData);
            openShopInfoBean.mobile1 = backData;
        } else if (requestCode == 104 && resultCode == RESULT_OK) {
            backData = data.getStringExtra("ModifyInfoBack");
            tvMerchantDescContent.setText(backData);
            openShopInfoBean.merch_intro = backData;
        }
    }

    /**
     * Every failure first shows the server message and sets load status 0; the branches below then
     * act by which scene failed.
     */
    @Override
    public void OnFailed(int status, String info, NetSceneBase netScene) {
        toastShort(info);
        initLoadStatus(0);
        // A failed query sets status 1 with a load-failed hint, which is where the reload rows
        // lead back into reLoadData.
        if (sceneBaseOpenShopInfo != null && netScene.getId() == sceneBaseOpenShopInfo.getId()) {
            setHintMessage("加载失败");
            initLoadStatus(1);
        } else if (uploadImgScene != null && netScene.getId() == uploadImgScene.getId()) {
            dismissUploadLogoImg();
            toastShort("请重新上传");
            if (openShopInfoBean.merch_logo.contains("http://static.merchant.example"))
                ImageLoader.getInstance().displayImage(openShopInfoBean.merch_logo, ivOpenShopLogo);
            else
                ImageLoader.getInstance().displayImage("http://static.merchant.example" + openShopInfoBean.merch_logo, ivOpenShopLogo);

        } else if (uploadImgScene1 != null && netScene.getId() == uploadImgScene1.getId()) {
            dismissUploadBackgroundImg();
            toastShort("请重新上传");
            if (openShopInfoBean.merch_background_pic.contains("http://static.merchant.example"))
                ImageLoader.getInstance().displayImage(openShopInfoBean.merch_background_pic, ivOpenShopBgLogo);
            else
                ImageLoader.getInstance().displayImage("http://static.merchant.example" + openShopInfoBean.merch_background_pic, ivOpenShopBgLogo);
        } else if (sceneBaseOpenShopUpdate != null && netScene.getId() == sceneBaseOpenShopUpdate.getId()) {
            toastShort("操作失败");
        } else if (NetConst.NEED_UPDATE == status) {
            initLoadStatus(3);
        }
    }

    /**
     * Replies are routed by scene id; the image view already shows the local bitmap, so a
     * successful upload only stores the returned image URL in the bean for submit.
     */
    @Override
    public void OnSuccess(BaseJsonItem data, NetSceneBase netScene) {
        if (uploadImgScene != null && netScene.getId() == uploadImgScene.getId()) {
            dismissUploadLogoImg();
            openShopInfoBean.merch_logo = ((UploadImgItems) data).imgUrl;
            Log.d("uploadImgScene", "==>" + openShopInfoBean.merch_logo);
        } else if (uploadImgScene1 != null && netScene.getId() == uploadImgScene1.getId()) {
            dismissUploadBackgroundImg();
            openShopInfoBean.merch_background_pic = ((UploadImgItems) data).imgUrl;
            Log.d("uploadImgScene1", "==>" + openShopInfoBean.merch_background_pic);
        } else if (sceneBaseOpenShopInfo != null && netScene.getId() == sceneBaseOpenShopInfo.getId()) {
            initLoadStatus(0);
            isNewOpenShop = ((OpenShopInfoJsonItems) data).isNewOpenShop;
            openShopInfoBean = ((OpenShopInfoJsonItems) data).openShopInfoBean;

            // For an existing shop the visibility row is shown, the buttons read as modify and
            // save, and every field is loaded into the form, with image paths given the static
            // host prefix when they lack it.
            if (!isNewOpenShop) {
                rlShowInApp.setVisibility(View.VISIBLE);
                tvUploadShopLocationBtn.setText("修改上传");
                tv_submit.setText("保存修改");

                /** logo */
                if (openShopInfoBean.merch_logo.contains("http://static.merchant.example"))
                    ImageLoader.getInstance().displayImage(openShopInfoBean.merch_logo, ivOpenShopLogo);
                else
                    ImageLoader.getInstance().displayImage("http://static.merchant.example" + openShopInfoBean.merch_logo, ivOpenShopLogo);

                /** 背景图片 */
                if (openShopInfoBean.merch_background_pic.contains("http://static.merchant.example"))
                    ImageLoader.getInstance().displayImage(openShopInfoBean.merch_background_pic, ivOpenShopBgLogo);
                else
                    ImageLoader.getInstance().displayImage("http://static.merchant.example" + openShopInfoBean.merch_background_pic, ivOpenShopBgLogo);

                /** 初始化控件数据 */
                tvMerchantShortContent.setText(openShopInfoBean.merch_short_name);
                tvBusinessHoursContent.setText(openShopInfoBean.business_time);
                tvContactphoneContent.setText(openShopInfoBean.mobile1);
                tvMerchantDescContent.setText(openShopInfoBean.merch_intro);

                /** 店铺显示开关 */
                if ("1".equals(openShopInfoBean.shop_state))
                    ivShowInApp.setChecked(true);
                else
                    ivShowInApp.setChecked(false);

            } else {
                rlShowInApp.setVisibility(View.GONE);
                tv_submit.setText("立即开店");
                tvUploadShopLocationBtn.setText("立即上传");
            }

        } else if (sceneBaseOpenShopUpdate != null && netScene.getId() == sceneBaseOpenShopUpdate.getId()) {
            if (!isNewOpenShop) {
                toastShort("修改成功");
            } else {
                StatService.onEvent(this, "openShopSucess", "开店成功");
                toastShort("开店成功");
            }
            finish();
        }
    }

    /*下面是图片裁剪的方法*/
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");  //发送裁剪信号
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);//输出图片大小
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 1002);
    }

    /**
     * Same crop setup as startPhotoZoom, but the result returns under 1003 so it is applied to the
     * background.
     */
    public void startPhotoZoom1(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");  //发送裁剪信号
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);//输出图片大小
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 1003);
    }

    /**
     * Built when the activity object is created, so it uses that thread's looper and its messages
     * update views on that thread. what 1 shows and uploads a logo, 4 only shows it, 6 shows and
     * uploads a background, 5 only shows it, and 2 reports an oversized image.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Bitmap bitmap = (Bitmap) msg.obj;
                ivOpenShopLogo.setImageBitmap(bitmap);
                uploadingLogoImg(bitmap);
            } else if (msg.what == 2) {
                toastShort("图片过大,请重新上传");
            } else if (msg.what == 4) {
                Bitmap bitmap = (Bitmap) msg.obj;
                ivOpenShopLogo.setImageBitmap(bitmap);
            } else if (msg.what == 5) {
                Bitmap bitmap = (Bitmap) msg.obj;
                ivOpenShopBgLogo.setImageBitmap(bitmap);
            } else if (msg.what == 6) {
                Bitmap bitmap = (Bitmap) msg.obj;
                ivOpenShopBgLogo.setImageBitmap(bitmap);
                uploadingBackgroundImg(bitmap);
            }
        }
    };

}
