/*
 * Lets a merchant photograph or pick a product picture, upload it, and enter a name, a unit price
 * and a quantity for one new product. The camera path writes the photo to tempFile under a
 * per-user folder. Album or camera results are decoded in onActivityResult, then shown and
 * uploaded through uploadingImg. OnSuccess stores the returned URL in productBean.picUrl, and
 * submit refuses to continue until that URL is set. A valid product is either returned to the
 * caller with result code 12 or passed to a newly started AddProductActivity, depending on the
 * "from_activity" extra.
 */
package com.ixlelor.ixlelor_marchant.ui.product;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlelor.account.AccountManager;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.ixlelor_marchant.ui.login.LoginActivity;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetConst;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.parser.UploadImgItems;
import com.ixlelor.parser.UploadImgScene;
import com.ixlelor.tools.MUtil;
import com.ixlelor.tools.UpdateAgent;

import java.io.File;

public class AddNewProductActivity extends BaseActivity {

    //底部上传图片
    private TextView tvSubIcon, tvAddIcon;
    private TextView tvCount;
    private TextView tvMiddleHint;

    //主体
    private ImageView imgAddProduct;
    private TextView tvUpdatePhoto;
    private EditText etProductName;
    private EditText etProductPrice;

    /**
     * Product quantity, kept between 1 and 99 by the minus and plus buttons; submit reads it back
     * from tvCount's text as productNum.
     */
    private int count = 1;

    /**
     * Camera target file, built in controller from the completed rootPath and handed to
     * startCameraAty.
     */
    private File tempFile;
    /**
     * Only the base folder. controller() appends the uid and "product_pic", so the full path looks
     * like <storage>/ixlelor_merchant/uploadPhoto/<uid>/product_pic/new_product_pic.png.
     */
    private String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ixlelor_merchant" + File.separator + "uploadPhoto" + File.separator;
    private String newProductPath = "new_product_pic.png";
    /**
     * Read from the "from_activity" extra; the value "add_new_product" makes submit hand the
     * product back with setResult instead of opening AddProductActivity.
     */
    private String from_activity;

    /**
     * Full path of the camera photo; case 20 of onActivityResult decodes and rotates the file
     * found here.
     */
    private String strNewProductPath = "";

    private ImageView imgUploadingBg;
    private ProgressBar pbUploadingIcon;

    /**
     * The product being built; picUrl is filled only by a successful upload in OnSuccess and
     * cleared whenever a new picture starts loading.
     */
    private ProductBean productBean;

    //上传信息场景类
    private UploadImgScene uploadImgScene;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_add_new_product);
    }

    @Override
    public void initView() {
        tv_head.setText("添加商品信息");
        //底部
        tvUpdatePhoto = (TextView) findViewById(R.id.tvUpdatePhoto);
        tvSubIcon = (TextView) findViewById(R.id.tvSubIcon);
        tvCount = (TextView) findViewById(R.id.tvCount);
        tvAddIcon = (TextView) findViewById(R.id.tvAddIcon);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tvMiddleHint = (TextView) findViewById(R.id.tvMiddleHint);

        etProductName = (EditText) findViewById(R.id.etProductName);
        etProductPrice = (EditText) findViewById(R.id.etProductPrice);

        imgAddProduct = (ImageView) findViewById(R.id.imgAddProduct);

        imgUploadingBg = (ImageView) findViewById(R.id.imgUploadingBg);
        pbUploadingIcon = (ProgressBar) findViewById(R.id.pbUploadingIcon);

        tv_submit.setOnClickListener(this);
        tvUpdatePhoto.setOnClickListener(this);
        tvSubIcon.setOnClickListener(this);
        tvAddIcon.setOnClickListener(this);
        imgAddProduct.setOnClickListener(this);

        tvCount.setText(count + "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("onCreate", "调用了onCreate");
    }

    @Override
    public void controller() {
        productBean = new ProductBean();
        tvMiddleHint.setText(getString(R.string.str_add_photo_hint));

        // The uid and folder must be appended before strNewProductPath and tempFile are derived,
        // because the camera target and the case 20 decode both depend on this path.
        rootPath += AccountManager.getInstance().getUid() + File.separator + "product_pic" + File.separator;
        strNewProductPath = rootPath + newProductPath;
        tempFile = new File(strNewProductPath);
        initPhoto(tempFile);
        from_activity = getStringByKey("from_activity");

        // A logged-out user is sent to LoginActivity with request code 1, which onActivityResult
        // has no case for, so its result falls to default.
        if(!AccountManager.getInstance().isLogin()){
            //用户没有登录
            startActivityForResult(new Intent(com.ixlelor.ixlelor_base.BaseActivity.GetTopActivity(), LoginActivity.class), 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }
    /*监听手机竖屏横屏切换的时候 */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Orientation changes are only logged; no view state is rebuilt here.
        super.onConfigurationChanged(newConfig);
        Log.d("onConfigurationChanged", "屏幕横竖屏切换了");
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {  //横屏
            Log.d("onConfigurationChanged", "横屏");
        } else {  //竖屏
            Log.d("onConfigurationChanged", "竖屏");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The image and the tvUpdatePhoto text open the same photo popup, first hiding the
            // keyboard from both input fields.
            case R.id.imgAddProduct:
                hideSoftKeyBoard(etProductName);
                hideSoftKeyBoard(etProductPrice);
                showPhotoPopupView();
                break;
            case R.id.tvUpdatePhoto:
                hideSoftKeyBoard(etProductName);
                hideSoftKeyBoard(etProductPrice);
                showPhotoPopupView();
                break;
            case R.id.tvSubIcon:
                // Example: at count 1 the minus button only shows a toast and the value stays 1;
                // at 99 the plus button does the same.
                if (count <= 1) {
                    toastShort("商品数量不能小于1件");
                } else {
                    count--;
                    tvCount.setText(count + "");
                }

                break;
            case R.id.tvAddIcon:
                if (count >= 99) {
                    toastShort("商品数量不能大于99件");
                } else {
                    count++;
                    tvCount.setText(count + "");
                }
                break;
            case R.id.tv_submit:
                submit();
                break;

            case R.id.img_return:
                finish();
                break;
            case R.id.rl_toast_update:
                // The progress bar is dismissed as soon as checkUpdate returns.
                showProgressBar();
                UpdateAgent.checkUpdate(this,true);
                dismissProgressBar();
                break;
            //dialog点击事件
            case R.id.bt_from_camera:
                dismissPhotoPopupView();
                startCameraAty(tempFile);
                break;
            case R.id.bt_from_album:
                dismissPhotoPopupView();
                startAlbumAty();
                break;

            default:
                break;
        }

    }

    /**
     * Checks run in a fixed order: uploaded picture, then name, then price, then count. Because &&
     * short-circuits, only the first empty field's isEmpty call runs with its message.
     */
    private void submit() {
        if(TextUtils.isEmpty(productBean.picUrl)){
            toastShort("请上传图片");
        }else{
            String str_product_name = etProductName.getText().toString();
            String str_product_price = etProductPrice.getText().toString();
            if(!isEmpty(str_product_name,"请输入商品名称") && !isEmpty(str_product_price,"请输入商品单价")){
                // Only the exact text "0" is caught here; every other malformed price is left to
                // MUtil.isIntFormatMoney.
                if("0".equals(str_product_price)){
                    toastShort("商品单价不能为0");
                }else if(!MUtil.isIntFormatMoney(str_product_price)){
                    toastShort("商品单价为整数,请修改");
                } else{
                    String str_count = tvCount.getText().toString();
                    if(!isEmpty(str_count,"请输入商品数量")){
                        productBean.productName = str_product_name;
                        // Integer.valueOf is reached only after isIntFormatMoney accepted the
                        // text.
                        productBean.productPrice = Integer.valueOf(str_product_price);
                        productBean.productNum = str_count;
                        // Result code 12 is the value AddProductActivity's onActivityResult
                        // expects, together with its request code 11.
                        if("add_new_product".equals(from_activity)){
                            Intent intent = new Intent();
                            intent.putExtra("product_bean",productBean);
                            setResult(12, intent);
                            finish();
                        }else{
                            // Otherwise a fresh AddProductActivity is started with this product as
                            // its only new entry; both branches finish this screen.
                            Intent intent = new Intent(this,AddProductActivity.class);
                            intent.putExtra("product_bean",productBean);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }

        }
    }

    @Override
    public void OnFailed(int status, String info, NetSceneBase netScene) {
        /**
         * 如果是上传图片的场景类访问失败*/
        if(uploadImgScene!=null && netScene.getId() == uploadImgScene.getId()){
            toastShort(info);
            dismissUploadImg();
            toastShort("请重新上传");
        }
        // The update status is handled whichever scene failed.
        if (NetConst.NEED_UPDATE == status) {
            initLoadStatus(3);
        }
    }

    @Override
    public void OnSuccess(BaseJsonItem data, NetSceneBase netScene) {

        //上传图片场景,成功后拿回url
        if(netScene.getId() == uploadImgScene.getId()){
            dismissUploadImg();
            //加载图片，隐藏提示
            productBean.picUrl = ((UploadImgItems)data).imgUrl;
            toastShort("上传成功");
            tvUpdatePhoto.setVisibility(View.VISIBLE);
            tvMiddleHint.setText(getString(R.string.str_update_photo_hint));
        }
    }

    /**
     * 图库或相机返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Set only in the album branch; the camera branch passes bitmaps through the handler
        // instead.
        Bitmap resultBitmap;
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 如果是浏览图册返回的
            case 10:
                // Album results come in three forms: a "data" bitmap extra when there is no URI, a
                // file path decoded with MUtil.getimage, or a direct URI decode when no path can
                // be resolved.
                if (data != null && !"".equals(data)) {

                    try {
                        Bundle bundle = null;
                        Bitmap resultTempBitmap = null;
                        Uri uri = data.getData();
                        if (uri == null) {
                            bundle = data.getExtras();
                            if (bundle == null) {
                                // Leaves the switch without a preview or an upload.
                                break;
                            }
                            resultTempBitmap = (Bitmap) bundle.get("data");
                        } else {
                            String identity_path = getPicPathFromUri(uri);
                            if (TextUtils.isEmpty(identity_path)) {
                                resultTempBitmap = getBitmapFromUri(uri);
                            } else {
                                resultTempBitmap = MUtil.getimage(identity_path);
                            }
                        }
                        // The compressed bitmap is used for both the preview and the upload.
                        resultBitmap = MUtil.compressImage(resultTempBitmap);
                        imgAddProduct.setImageBitmap(resultBitmap);
                        uploadingImg(resultBitmap);
                    } catch (OutOfMemoryError e) {
                        toastShort("图片过大,请重新上传");
                    } catch (NullPointerException e) {
                        toastShort("请重新上传图片");
                    }
                }
                break;
            case 20:
                if (resultCode != RESULT_CANCELED) {
                    // Camera results are decoded twice. A quick decode at inSampleSize 4 runs on
                    // this thread for the preview; for example, a 4000x3000 photo becomes
                    // 1000x750. A full decode then runs on a background thread for the upload.
                    BitmapFactory.Options opts = new BitmapFactory.Options();//创建opts
                    opts.inSampleSize = 4;//数值越高，图片像素越低
                    final Message msg = Message.obtain();
                    // The photo's rotation degree is applied so the preview is shown upright.
                    int degree = BaseActivity
                            .readPictureDegree(strNewProductPath);
                    Bitmap resultTempBitmap = BitmapFactory
                            .decodeFile(strNewProductPath, opts);

                    resultTempBitmap = BaseActivity.rotaingImageView(degree,
                            resultTempBitmap);
                    msg.what = 4;
                    msg.obj = resultTempBitmap;
                    // The preview is queued as what=4 before the worker thread starts, so it is
                    // always handled ahead of that thread's what=1 or what=2.
                    handler.sendMessage(msg);
                    // The full decode and compression run off the main thread; an OutOfMemoryError
                    // is reported as what=2 instead of crashing.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = Message.obtain();
                            try {
                                int degree = BaseActivity
                                        .readPictureDegree(strNewProductPath);
                                Bitmap resultTempBitmap = MUtil
                                        .getimage(strNewProductPath);

                                resultTempBitmap = BaseActivity.rotaingImageView(
                                        degree, resultTempBitmap);
                                resultTempBitmap = MUtil
                                        .compressImage(resultTempBitmap);
                                msg.what = 1;
                                msg.obj = resultTempBitmap;
                                handler.sendMessage(msg);
                            } catch (OutOfMemoryError e) {
                                msg.what = 2;
                                handler.sendMessage(msg);
                            }
                        }
                    }).start();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Image clicks are disabled so no new photo can be picked while an upload is running;
     * dismissUploadImg re-enables them from either callback.
     */
    private void uploadingImg(Bitmap bitmap) {
        // The earlier photo's URL no longer matches the picture shown.
        productBean.picUrl = null;
        imgAddProduct.setClickable(false);
        imgUploadingBg.setVisibility(View.VISIBLE);
        pbUploadingIcon.setVisibility(View.VISIBLE);
        uploadImgScene = new UploadImgScene();
        //上传商品图片的文件名是file
        uploadImgScene.doScene(this, bitmap,"merch","file");
    }

    //上传结束后，释放UI
    private void dismissUploadImg() {
        imgAddProduct.setClickable(true);
        imgUploadingBg.setVisibility(View.GONE);
        pbUploadingIcon.setVisibility(View.GONE);
    }

    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity. The
     * worker's messages are therefore handled on the UI thread. Codes: 1 means a full bitmap ready
     * to upload, 2 means out of memory, 4 means a preview.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Bitmap bitmap = (Bitmap) msg.obj;
                imgAddProduct.setImageBitmap(bitmap);
                //upload then
                uploadingImg(bitmap);
            } else if (msg.what == 2) {
                // The preview stays visible but picUrl is still null, so submit is blocked until
                // another photo uploads.
                pbUploadingIcon.setVisibility(View.GONE);
                toastShort("图片过大,请重新上传");
            } else if (msg.what == 4) {
                // The spinner shown with the preview stays visible until the upload started by
                // what=1 ends, or what=2 reports the picture too large.
                productBean.picUrl = null;
                pbUploadingIcon.setVisibility(View.VISIBLE);
                Bitmap bitmap = (Bitmap) msg.obj;
                imgAddProduct.setImageBitmap(bitmap);
            }
        }
    };

}
