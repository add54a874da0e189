/*
 * An ImageView that, depending on the colorFadeType attribute, turns every bitmap it is given into
 * a state list whose pressed and selected states show a color-matrix-filtered copy and whose
 * default state shows the original. setImageResource and setImageDrawable both funnel into
 * setImageBitmap, which needs a BitmapDrawable, builds the filtered copy and installs the result
 * through setDrawable. Types 1, 2 and 4 fade, any other value shows the plain bitmap.
 * createStateListDrawable tints with a given color regardless of the fade type.
 */
package com.ixlelor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixlelor.ixlelor_marchant.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 *
 * 自定义图片
 *
 */
public class CustomImageView extends ImageView {

    /**
     * Packed ARGB color whose red, green and blue bytes become the filter's per-channel offsets; 0
     * means no offset.
     */
    private int color = 0;
    private int colorFadeType = -1;
    private float degrade = 1.0f;

    public CustomImageView(Context context) {
        this(context, null, 0);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.customImageview);
        color = a.getColor(R.styleable.customImageview_color, 0);
        colorFadeType = a.getInt(R.styleable.customImageview_colorFadeType, -1);
        // The attribute default is 0.9, not the field's initial 1.0; setImageBitmap caps any
        // larger value at 0.9.
        degrade = a.getFloat(R.styleable.customImageview_degrade, 0.9f);
        a.recycle();
        // The super constructor applies android:src before these fields are read, so the drawable
        // is passed through again now that the fade settings are known.
        setImageDrawable(getDrawable());
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Type 1 halves alpha, type 2 replaces RGB with the color, type 4 scales RGB by degrade.
        if ((colorFadeType == 1) || (colorFadeType == 2) || (colorFadeType == 4)) {
            // Types 1 and 4 require color to be 0, otherwise this throws; only type 2 may carry a
            // color.
            if ((color != 0) && (colorFadeType != 2))
                throw new IllegalArgumentException("ColorFadeType should set to type of 'color'");
            float brightness = 1.0f;
            float alpha = 1.0f;
            // The cap is written back to the field, so it persists for later bitmaps.
            if (degrade > 0.9) {
                degrade = 0.9f;
            }
            if (colorFadeType == 1) {
                alpha = 0.5f;
            } else if (colorFadeType == 2) {
                brightness = 0.0f;
            } else if (colorFadeType == 4) {
                brightness = degrade;
            }
            // Each channel is taken from its byte of the ARGB int and used as an offset in the 0
            // to 255 range.
            int red = (color >> 16) & 0xFF;
            int green = (color >> 8) & 0xFF;
            int blue = color & 0xFF;
            // ColorMatrix is row-major 4x5, so each output channel is brightness times the input
            // channel plus the offset. With type 4 and degrade 0.9, a red of 200 becomes 180; with
            // type 2 and a color whose RGB is 51, 102, 153, every pixel becomes that RGB with its
            // own alpha.
            float[] colorFilter_matri_array = {brightness,
                    0,
                    0,
                    0,
                    red,
                    0,
                    brightness,
                    0,
                    0,
                    green,
                    0,
                    0,
                    brightness,
                    0,
                    blue,
                    0,
                    0,
                    0,
                    alpha,
                    0};//亮度、偏色和透明度都在这里进行修改
            int height = bm.getHeight();
            int width = bm.getWidth();
            // The filtered copy matches the source size; the source bitmap itself is left
            // unchanged.
            Bitmap grayBm = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            //画布
            Canvas c = new Canvas(grayBm);
            Paint paint = new Paint();//画笔
            ColorMatrix cMatrix = new ColorMatrix();// 颜色矩阵
            cMatrix.set(colorFilter_matri_array);
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cMatrix);
            paint.setColorFilter(f);// 设置颜色过滤
            c.drawBitmap(bm, 0, 0, paint);

            // A StateListDrawable uses the first state that matches, so the empty set, which
            // matches every state, must come last as the default.
            StateListDrawable stateDrawable = new StateListDrawable();
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(getContext().getResources(), grayBm));
            stateDrawable.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(getContext().getResources(), grayBm));
            stateDrawable.addState(new int[]{}, new BitmapDrawable(this.getContext().getResources(), bm));
            setDrawable(stateDrawable);
        } else {
            setDrawable(new BitmapDrawable(getResources(), bm));
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A null drawable is ignored, so the current image stays.
        if (drawable != null) {
            // Precondition: any non-null drawable must be a BitmapDrawable, otherwise the cast
            // throws ClassCastException.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            setImageBitmap(bitmap);
        }
    }

    @SuppressWarnings("unchecked")
    private void setDrawable(Drawable drawable) {
        // Installs the drawable by reflectively calling ImageView's private updateDrawable.
        Class clazz = ImageView.class;
        try {
            // Where the platform hides updateDrawable, ImageView's own setImageDrawable sets the
            // drawable; other reflection failures are only printed, and the previous image stays.
            Method method = clazz.getDeclaredMethod("updateDrawable", Drawable.class);
            method.setAccessible(true);
            method.invoke(this, drawable);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            super.setImageDrawable(drawable);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Layout and redraw are requested in every case, including after a failed reflective call.
        requestLayout();
        invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        // ImageView loads the resource, then its drawable is sent through setImageDrawable so the
        // fade state list applies to it too.
        super.setImageResource(resId);
        setImageDrawable(getDrawable());
    }

    /**
     * Because the color stays in the field, a later setImageBitmap with fade type 1 or 4 throws
     * when solidColor is non-zero.
     */
    public void createStateListDrawable(Bitmap sourceBitmap, int solidColor) {
        color = solidColor;
        setImageBitmap(sourceBitmap, solidColor);
    }

    /**
     * Same state list as the fade path, but brightness and alpha stay 1, so the pressed and
     * selected copies add the color to each channel. ColorMatrix clamps each result to 255: a red
     * of 100 plus an offset of 51 gives 151, while 240 plus 51 gives 255.
     */
    private void setImageBitmap(Bitmap bm, int colorInt) {
        float brightness = 1.0f;
        float alpha = 1.0f;
        int red = (colorInt >> 16) & 0xFF;
        int green = (colorInt >> 8) & 0xFF;
        int blue = colorInt & 0xFF;
        float[] colorFilter_matri_array = {brightness,
                0,
                0,
                0,
                red,
                0,
                brightness,
                0,
                0,
                green,
                0,
                0,
                brightness,
                0,
                blue,
                0,
                0,
                0,
                alpha,
                0};//亮度、偏色和透明度都在这里进行修改
        int height = bm.getHeight();
        int width = bm.getWidth();
        Bitmap grayBm = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        //画布
        Canvas c = new Canvas(grayBm);
        Paint paint = new Paint();//画笔
        ColorMatrix cMatrix = new ColorMatrix();// 颜色矩阵
        cMatrix.set(colorFilter_matri_array);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cMatrix);
        paint.setColorFilter(f);// 设置颜色过滤
        c.drawBitmap(bm, 0, 0, paint);

        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(getContext().getResources(), grayBm));
        stateDrawable.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(getContext().getResources(), grayBm));
        stateDrawable.addState(new int[]{}, new BitmapDrawable(this.getContext().getResources(), bm));
        setDrawable(stateDrawable);
    }
}
