/*
 * Shows a fullscreen splash image, fades it in, then opens MainTabsActivity. Before the fade
 * starts, controller runs the native JNIUtils.checkSign check, and ends the process when it
 * returns false.
 */
package com.ixlelor.ixlelor_marchant.ui.main;

import android.os.Process;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.jni.JNIUtils;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetSceneBase;

/**
 * 开屏页
 */
public class StartActivity extends BaseActivity {

    private ImageView imgStart;

    @Override
    public void setContentView() {
        isHead = false;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Android only accepts requestWindowFeature before the content view is set, so this call
        // has to stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_start);
    }

    @Override
    public void initView() {
        imgStart = (ImageView) findViewById(R.id.imgStart);
    }

    @Override
    public void controller() {
        boolean check_sign = JNIUtils.checkSign(StartActivity.this);
        // finish() alone would let the rest of controller run and start the fade; killing this
        // process means nothing after it runs.
        if(!check_sign){
            finish();
            Process.killProcess(Process.myPid());
       }
        // Fades the image from half to full opacity over 1500 ms, and setFillAfter keeps it at
        // full opacity after the fade ends.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(1500);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The next screen opens only when the fade ends, and finish() removes the splash
                // so Back does not return to it.
                startActivityOnBase(StartActivity.this, MainTabsActivity.class);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        imgStart.startAnimation(alphaAnimation);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void OnFailed(int code, String msg, NetSceneBase scene) {

    }

    @Override
    public void OnSuccess(BaseJsonItem base, NetSceneBase scene) {

    }
}
