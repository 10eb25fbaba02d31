/*
 * Draws a translucent light-blade bitmap over the image content, positioned by a normalized 0..1
 * sweep value and faded by an alpha value, both meant to be driven from outside. SRC_ATOP
 * compositing on a software layer limits the blade to pixels the image has already drawn, so the
 * light only shows over the picture.
 */
package com.beltavik.richman.cn.lottery;

import com.beltavik.richman.cn.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import app.common.util.BitmapUtils;
import app.common.util.DensityUtil;

public class BladeFlashImage extends AppCompatImageView {

    public Bitmap bladeBitmap;
    /**
     * Sweep position as a fraction of totalWidth; the initial -1 means nothing is drawn until
     * setFlashLightTranslate supplies a value of 0 or more.
     */
    public float translateX = -1;
    public Rect bladeRect = new Rect();
    public int bladeWidth;
    /**
     * Image width plus blade width, so a sweep from 0 to 1 moves the blade from fully off the left
     * edge to fully past the right edge.
     */
    public int totalWidth;
    public Paint paint;

    public BladeFlashImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = context.getResources();

        // The view starts hidden at runtime, while the layout editor still shows it.
        if (!isInEditMode() && getVisibility() == VISIBLE) {
            setVisibility(INVISIBLE);
        }

        // A software layer lets the SRC_ATOP mode composite against the image's own pixels instead
        // of the window underneath.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Initial alpha is 0.3 of opaque: (int)(255 * 0.3) = 76.
        paint.setAlpha((int) (255 * 0.3f));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        bladeBitmap = BitmapUtils.decodeResource(resources, R.drawable.lottery_blade_light);
        bladeWidth = DensityUtil.dpToPx(50.0F);
    }

    public final void drawBlade(Canvas canvas) {
        // The blade's right edge sits at translateX * totalWidth. Example: width 300 and
        // bladeWidth 150 give totalWidth 450; at 0.5 the right edge is 225 and the blade spans 75
        // to 225.
        int left = (int) (translateX * totalWidth);
        bladeRect.set(left - bladeWidth, 0, left, getHeight());
        canvas.drawBitmap(bladeBitmap, null, bladeRect, paint);
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if (isInEditMode()) return;

        if (translateX >= 0) {
            drawBlade(canvas);
        }

    }

    public void setFlashLightAlpha(float alpha) {
        // Alpha is taken as a 0..1 fraction and scaled to the Paint's 0..255 range; 0.5 becomes
        // 127.
        paint.setAlpha((int) (alpha * 255));
        invalidate();
    }

    public void setFlashLightTranslate(float translateX) {
        // totalWidth is computed once, on the first call, and kept for every later call.
        if (totalWidth == 0) {
            totalWidth = getWidth() + bladeWidth;
        }
        this.translateX = translateX;
        invalidate();
    }
}
