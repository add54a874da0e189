/*
 * Lets the user take or pick one photo for an UploadBean, uploads it and hands the updated bean
 * back to the caller. controller reads the bean, the position and the assist flag from the intent,
 * builds a per-user file path and shows either the existing picture or a sample image. A camera
 * result is reloaded, rotated and compressed on a background thread and delivered to the
 * main-thread handler, while an album result is processed directly. Both paths end in
 * uploadingImg. OnSuccess records the returned URL and switches the submit button, so the next tap
 * returns result code 14 with the bean.
 */
package com.ixlelor.ixlelor_marchant.ui.uploadInfo;

import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlelor.account.AccountManager;
import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetSceneBase;
import com.ixlelor.parser.UploadImgItems;
import com.ixlelor.parser.UploadImgScene;
import com.ixlelor.tools.MUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class UploadPhotoActivity extends BaseActivity {
    private ImageView imgUpload;
    private ImageView imgUploadingBg;
    private ProgressBar pbUploadingIcon;
    private TextView tvChangePhoto;//重新拍摄
    private TextView tvHintMiddle;//头部提示
    private TextView tvHintDesc;//头部解释

    /**
     * Base folder only; controller appends the user id and derives strNewProductPath and tempFile
     * from it, so those stay empty or null until controller has run.
     */
    private String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
            "ixlelor_merchant" +
            File.separator + "uploadPhoto" + File.separator;
    private String newProductPath = "new_product_pic.png";
    private String strNewProductPath = "";
    /**
     * While false, the submit button opens the photo picker; uploadSuccess sets it to true so the
     * same button returns the result instead.
     */
    private boolean isOk = false;//点击“上传成功”或者“添加照片”
    private int which_photo = -1;//对应XX信息的上传
    private UploadBean uploadBean;//获取从UploadInfoAdapter的item传过来的数据
    /**
     * The file has a fixed name under the user folder, so each capture overwrites the previous
     * one; strNewProductPath names the same file.
     */
    private File tempFile;//拍照保存的图片文件
    private boolean upload_assist = false;//是否是上传协助照片
    private UploadImgScene uploadImgScene;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_upload_photo);
    }

    @Override
    public void initView() {
        tv_head.setText("上传照片");

        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setText("添加照片");
        tv_submit.setOnClickListener(this);

        imgUpload = (ImageView) findViewById(R.id.imgUpload);
        imgUploadingBg = (ImageView) findViewById(R.id.imgUploadingBg);
        pbUploadingIcon = (ProgressBar) findViewById(R.id.pbUploadingIcon);
        tvChangePhoto = (TextView) findViewById(R.id.tvChangePhoto);
        tvHintMiddle = (TextView) findViewById(R.id.tvHintMiddle);
        tvHintDesc = (TextView) findViewById(R.id.tvHintDesc);

        tvChangePhoto.setOnClickListener(this);
    }

    @Override
    public void controller() {
        which_photo = getIntByKey("which_photo");
        upload_assist = getBooleanByKey("upload_assist");
        uploadBean = (UploadBean) getObjByParceable("upload_bean");
        Log.d("UploadPhotoActivity", "===upload_assist=>" + upload_assist + "==uploadBean==>" + uploadBean.desc +
                "==isChoose===>" + uploadBean.isChoose + "=====group_id===>" + uploadBean.group_id);
        rootPath = rootPath + AccountManager.getInstance().getUid() + File.separator;
        strNewProductPath = rootPath + newProductPath;
        tempFile = new File(strNewProductPath);

        tvHintMiddle.setText("上传" + uploadBean.desc + "照片");
        tvHintDesc.setText(uploadBean.upload_pic_desc);
        //当点击招协助的时候
        if (upload_assist) {
            if (TextUtils.isEmpty(uploadBean.pic)) {
                imgUpload.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.ico_loading));

            } else {
                if (uploadBean.pic.contains("http://files.example")) {
                    ImageLoader.getInstance().displayImage("" + uploadBean.pic, imgUpload);
                } else {
                    ImageLoader.getInstance().displayImage("http://files.example" + uploadBean.pic,
                            imgUpload);
                }
            }
            //第一次进入进行上传时，进来的path为空
        } else {
            // Outside assist mode an empty pic falls back to the bean's example image on the
            // samples base URL, so the user sees what to photograph.
            if (TextUtils.isEmpty(uploadBean.pic)) {
                ImageLoader.getInstance().displayImage("http://samples.example" + uploadBean
                        .android_example_url, imgUpload);
                Log.d("ImageLoader", "==>http://samples.example" + uploadBean.android_example_url);
            } else if (uploadBean.pic.contains("http://files.example")) {
                ImageLoader.getInstance().displayImage("" + uploadBean.pic, imgUpload);
            } else {
                ImageLoader.getInstance().displayImage("http://files.example" + uploadBean.pic, imgUpload);
            }

        }

    }

    /**
     * 上传成功
     */
    private void uploadSuccess() {
        tvChangePhoto.setVisibility(View.VISIBLE);
        tv_submit.setText("确认上传");
        isOk = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // Returns the modified bean under upload_bean_back with the same which_photo index
                // it received. upload_assist is added only when true, so a Bundle reader without
                // the key gets the default false.
                if (isOk) {//点击返回按钮
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("upload_bean_back", uploadBean);
                    bundle.putInt("which_photo", which_photo);
                    if (upload_assist) {
                        bundle.putBoolean("upload_assist", upload_assist);
                    }

                    intent.putExtras(bundle);
                    setResult(14, intent);
                    finish();
                } else {
                    initPhoto(tempFile);
                    showPhotoPopupView();
                }
                break;
            case R.id.img_return:
                // Finishing without setResult leaves the caller with RESULT_CANCELED.
                finish();
                break;
            case R.id.tvChangePhoto:
                initPhoto(tempFile);
                showPhotoPopupView();
                break;
            case R.id.bt_from_camera:// 拍照
                // The popup is dismissed before launching; startCameraAty receives tempFile, the
                // same file the request 20 branch later decodes through strNewProductPath.
                dismissPhotoPopupView();
                startCameraAty(tempFile);
                break;
            case R.id.bt_from_album:// 相册
                dismissPhotoPopupView();
                startAlbumAty();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Quarter-scale sampling applies only to the immediate decode in the camera branch; the
        // background thread loads through MUtil.getimage instead.
        opts.inSampleSize = 4;
        switch (requestCode) {
            case 20:// 拍照
                if (resultCode != RESULT_CANCELED) {
                    Message msg = Message.obtain();
                    int degree = BaseActivity.readPictureDegree(strNewProductPath);

                    Bitmap resultTempBitmap = BitmapFactory.decodeFile(strNewProductPath, opts);
                    resultTempBitmap =
                            BaseActivity.rotaingImageView(degree, resultTempBitmap);
                    msg.what = 4;
                    msg.obj = resultTempBitmap;
                    handler.sendMessage(msg);
                    // The captured file is reloaded, rotated by its recorded degree and compressed
                    // off the main thread, so the large decode does not block the UI; the result
                    // reaches the handler as what 1.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            Message msg = Message.obtain();
                            try {
                                int degree = BaseActivity.readPictureDegree(tempFile
                                        .getAbsolutePath());
                                Bitmap resultTempBitmap =
                                        MUtil.getimage(strNewProductPath);
                                resultTempBitmap =
                                        MUtil.compressImage(BaseActivity.rotaingImageView(degree,
                                                resultTempBitmap));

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
            case 10:// 相冊
                if (data == null || "".equals(data)) {
                    return;
                }

                try {
                    Uri uri = data.getData();
                    Bitmap resultTempBitmap;
                    // Without a Uri the bitmap is taken from the data extra. With a Uri, a
                    // resolvable file path is loaded through MUtil.getimage; otherwise the Uri is
                    // read directly.
                    if (uri == null) {
                        Bundle bundle = data.getExtras();
                        if (bundle == null) {
                            return;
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
                    resultTempBitmap = MUtil.compressImage(resultTempBitmap);

                    imgUpload.setImageBitmap(resultTempBitmap);

                    uploadingImg(resultTempBitmap);
                } catch (OutOfMemoryError e) {
                    toastShort("图片过大,请重新上传");
                } catch (NullPointerException e) {
                    toastShort("请重新上传图片");
                }

                break;
            default:
                break;
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there and may touch views. what 1 carries a ready bitmap to show and upload, and what 2
     * signals an out-of-memory failure.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Bitmap bitmap = (Bitmap) msg.obj;
                imgUpload.setImageBitmap(bitmap);
                uploadingImg(bitmap);
            } else if (msg.what == 2) {
                toastShort("图片过大,请重新上传");
            }
        }
    };

    /**
     * The overlay stays visible until OnSuccess or OnFailed. Each call replaces uploadImgScene, so
     * only the latest upload's response passes the id check.
     */
    private void uploadingImg(Bitmap resultTempBitmap) {
        imgUploadingBg.setVisibility(View.VISIBLE);
        pbUploadingIcon.setVisibility(View.VISIBLE);

        uploadImgScene=new UploadImgScene();
        uploadImgScene.doScene(this,resultTempBitmap,uploadBean.upload_scene, "file");
    }

    private void dismissUploadImg() {
        imgUploadingBg.setVisibility(View.GONE);
        pbUploadingIcon.setVisibility(View.GONE);
    }


    @Override
    public void OnSuccess(BaseJsonItem data, NetSceneBase netScene) {
        // On success the bean gets status 2, which the list adapter shows as the success icon.
        // can_revise 2 means the row's no-change toast condition no longer matches, and pic is set
        // to the returned image URL.
        if(netScene.getId()==uploadImgScene.getId()){
            dismissUploadImg();
            uploadBean.isChoose=true;
            uploadBean.status=2;
            uploadBean.can_revise=2;
            uploadBean.modify_flag=0;
            uploadBean.pic= ((UploadImgItems)data).imgUrl;
            toastShort("上传成功");
            uploadSuccess();
        }
    }

    @Override
    public void OnFailed(int status, String info, NetSceneBase netScene) {
        // Only the current scene's failure hides the overlay. The bean stays unchanged and isOk
        // stays false, so submit keeps opening the picker.
        if(netScene.getId()==uploadImgScene.getId()){
            dismissUploadImg();
            toastShort("请重新上传");
        }
    }
}
