/*
 * Builds every ViewPager page once in the constructor and reuses those views. With two images,
 * page 0 is a plain ImageView, page 1 is the open-shop layout whose click target calls
 * startOpenShop on the activity, and page 2 is an empty View. Each image page takes its background
 * from the pixel at (10,10) of its bitmap. instantiateItem and destroyItem only attach and detach
 * the cached view for a position.
 */
package com.ixlelor.ixlelor_marchant.ui.openShop;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixlelor.ixlelor_marchant.R;

/**
 * 开店引导页格式图片
 *
 */
public class GuidePagerAdapter extends PagerAdapter {

    /**
     * 引导页图片资源
     */
    private final int[] guideRes = new int[]{R.drawable.entry1, R.drawable.entry2};

    /**
     * One prebuilt view per page, indexed by position and sized to getCount().
     */
    private View[] lists;

    private OpenShopGuideActivity mContext;

    public GuidePagerAdapter(OpenShopGuideActivity context) {
        mContext = context;
        // getCount can be called here because field initializers, including guideRes, run before
        // the constructor body.
        lists = new View[getCount()];
        // The bound guideRes.length + 1 equals getCount(), so every slot of lists is filled.
        for (int position = 0; position < guideRes.length + 1; position++) {
            if (lists[position] == null) {
                //取(10,10)处的像素作为背景色
                int bgColor = 0;
                // Only image pages sample a colour; the trailing blank page never uses bgColor.
                if (position < guideRes.length) {
                    BitmapDrawable bd = (BitmapDrawable) mContext.getResources().getDrawable(guideRes[position]);
                    // The cast requires the drawable to be a BitmapDrawable, and getPixel(10, 10)
                    // requires the bitmap to be at least 11 by 11 pixels or it throws.
                    bgColor = bd.getBitmap().getPixel(10, 10);
                }
                // The last image gets the layout with the open-shop click target rather than a
                // bare ImageView.
                if (position == guideRes.length - 1) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.layout_guide_open_shop, null, false);
                    view.setBackgroundColor(bgColor);
                    displayImage((ImageView) view.findViewById(R.id.mIvGuideOpenShop), guideRes[position]);
                    view.findViewById(R.id.mVGuideOpenShop).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.startOpenShop();
                        }
                    });
                    lists[position] = view;
                } else if (position < guideRes.length) {
                    ImageView iv = new ImageView(mContext);
                    iv.setBackgroundColor(bgColor);
                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    displayImage(iv, guideRes[position]);
                    lists[position] = iv;
                } else {
                    lists[position] = new View(context);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return guideRes.length + 1;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // An identity check is enough because instantiateItem returns the page view itself as the
        // key object.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays cached in lists, and it must be removed from the container before
        // instantiateItem can add the same instance again, since a view can have only one parent.
        container.removeView(lists[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(lists[position]);
        return lists[position];
    }

    private void displayImage(ImageView view, int resId) {
        view.setImageResource(resId);
    }

}
