/*
 * Shows a full-screen, swipeable guide built by GuidePagerAdapter with a row of indicator dots,
 * and opens OpenShopActivity once the user reaches the last page. controller() attaches the
 * adapter and sets mImgCnt to the page count minus one, so the final page gets no dot. initPoint()
 * then builds one dot per remaining page. onPageSelected and the dot click listeners share
 * currentIndex through setCurDot; the single disabled dot marks the current page. initPoint must
 * run after the adapter is set, because it sizes the dot array from mImgCnt.
 */
package com.ixlelor.ixlelor_marchant.ui.openShop;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixlelor.ixlelor_marchant.R;
import com.ixlelor.ixlelor_marchant.base.BaseActivity;
import com.ixlelor.network.BaseJsonItem;
import com.ixlelor.network.NetSceneBase;

/*
 * 开店引导页面
 */
public class OpenShopGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private View mVRootView;
    private ViewPager mVpGuideSpotImg;
    private LinearLayout mVGuidePoints;
    /**
     * Number of pages that get a dot: the adapter count minus the final page that launches the
     * shop.
     */
    private int mImgCnt;
    private ImageView[] points;
    /**
     * Index of the dot currently shown in its disabled (selected) state.
     */
    private int currentIndex;

    @Override
    public void setContentView() {
        setLoadContentView(R.layout.activity_open_shop_guide);
    }

    @Override
    public void initView() {
        // Hides the status bar; the next call hides the base title bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTitleVisibility(false);

        mVRootView = findViewById(R.id.mVRootView);
        mVpGuideSpotImg = (ViewPager) findViewById(R.id.mVpGuideSpotImgs);

    }

    @Override
    public void controller() {
        mVpGuideSpotImg.setOnPageChangeListener(this);
        mVpGuideSpotImg.setAdapter(new GuidePagerAdapter(this));
        // 最后一页用于进入开店页面，不显示指示点
        mImgCnt = mVpGuideSpotImg.getAdapter().getCount() - 1;
        // initPoint reads mImgCnt, so it must come after the count. With 4 pages, mImgCnt is 3:
        // pages 0 to 2 get dots and page 3 opens the shop.
        initPoint();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return:
                finish();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Reaching the final page launches the shop screen and closes the guide at once, so the
        // dot logic never runs for it.
        if (position == mImgCnt) {
            startOpenShop();
            return;
        }

        setCurDot(position);

        // With mImgCnt 3, the dots hide on page 2; INVISIBLE keeps their space. They show again if
        // the user swipes back.
        if (position == mImgCnt - 1) {
            mVGuidePoints.setVisibility(View.INVISIBLE);
        } else {
            mVGuidePoints.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void OnFailed(int i, String s, NetSceneBase netSceneBase) {

    }

    @Override
    public void OnSuccess(BaseJsonItem baseJsonItem, NetSceneBase netSceneBase) {

    }

    private void initPoint() {
        mVGuidePoints = (LinearLayout) findViewById(R.id.mVGuidePoints);

        // The dot's tag stores its page index, and the click listener reads it back.
        points = new ImageView[mImgCnt];
        for (int k = 0; k < mImgCnt; k++) {
            points[k] = new ImageView(this);
            LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            par.gravity = Gravity.CENTER_VERTICAL;
            par.setMargins(15, 15, 15, 5);
            points[k].setLayoutParams(par);
            points[k].setClickable(true);
            points[k].setBackgroundResource(R.drawable.point);
            points[k].setEnabled(true);
            // Tapping a dot moves the pager and then the selection. If onPageSelected has already
            // moved it, the second setCurDot returns early because the index already matches.
            points[k].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    setCurView(position);
                    setCurDot(position);
                }
            });
            points[k].setTag(Integer.valueOf(k));
            mVGuidePoints.addView(points[k]);
        }
        currentIndex = 0;
        // The first dot starts disabled, marking page 0 as current.
        points[currentIndex].setEnabled(false);
    }

    private void setCurView(int position) {
        // Ignores indexes outside the dotted pages, so a dot tap never jumps to the launching
        // page.
        if (position < 0 || position >= mImgCnt) {
            return;
        }

        mVpGuideSpotImg.setCurrentItem(position);
    }

    private void setCurDot(int position) {
        // Out-of-range indexes and re-selecting the current dot do nothing. Otherwise the new dot
        // is disabled and the old one re-enabled, so only one dot shows as selected.
        if (position < 0 || position > mImgCnt - 1 || currentIndex == position) {
            return;
        }

        points[position].setEnabled(false);
        points[currentIndex].setEnabled(true);

        currentIndex = position;
    }


    /**
     * Opens the shop screen and finishes the guide so Back does not return here, then requests
     * garbage collection.
     */
    public void startOpenShop() {
        Intent intent = new Intent(this, OpenShopActivity.class);
        startActivity(intent);
        finish();
        System.gc();
    }


}
