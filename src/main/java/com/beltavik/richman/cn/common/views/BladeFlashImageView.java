/*
 * Image view that paints a bitmap band sliding across its own content. A caller feeds
 * setFlashTranslationProgress a fraction, which is stored before the view is invalidated; onDraw
 * then calls drawFlash, which places a flashWidth-wide rectangle whose right edge sits at progress
 * times travelWidth. onSizeChanged must run before a visible flash, since it sets travelWidth and
 * the band's vertical extent. The SRC_ATOP paint keeps the flash only where the image already has
 * pixels.
 */
package com.beltavik.richman.cn.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.beltavik.richman.cn.R;

import app.common.util.DensityUtil;

/**
 * 带刀光扫过效果的图片控件
 */
public final class BladeFlashImageView extends AppCompatImageView {

    public final Paint paint = new Paint();
    public final Rect clipRect = new Rect();
    public float flashProgress;
    /**
     * Width plus flashWidth, so the band starts fully off the left edge at progress 0 and ends
     * fully off the right edge at progress 1.
     */
    public int travelWidth;
    public final int flashWidth = DensityUtil.dp2px(24f);
    public final Bitmap flashBitmap;

    public BladeFlashImageView(Context context) {
        this(context, null);
    }

    public BladeFlashImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BladeFlashImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BladeFlashImageView);
        int flashBitmapResId = typedArray.getResourceId(0, 0);
        typedArray.recycle();

        // The hardware layer gives SRC_ATOP this view's own drawn pixels to composite against.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        flashBitmap = flashBitmapResId > 0 ? BitmapFactory.decodeResource(getResources(), flashBitmapResId)
                : BitmapFactory.decodeResource(getResources(), R.drawable.lottery_start_light_icon);

        paint.setFilterBitmap(true);
        paint.setAlpha(240);
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    public final void drawFlash(Canvas canvas) {
        // Example: width 300 and flashWidth 72 give travelWidth 372; progress 0.5 puts the band at
        // 114..186, progress 1 at 300..372.
        clipRect.right = (int) (travelWidth * flashProgress);
        clipRect.left = clipRect.right - flashWidth;
        if (canvas != null) {
            canvas.drawBitmap(flashBitmap, null, clipRect, paint);
        }
    }

    public final void setFlashTranslationProgress(float progress) {
        flashProgress = progress;
        invalidate();
    }

    @Override
    public void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        travelWidth = width + flashWidth;
        clipRect.top = 0;
        // The band stops 18 dp above the bottom edge.
        clipRect.bottom = height - DensityUtil.dp2px(18f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Progress 0 or below draws no flash.
        if (flashProgress > 0) {
            drawFlash(canvas);
        }
    }
}
