/*
 * Rains twelve copies of one bitmap as FallingBitmap particles. Each particle is built from the
 * bitmap, the view width and the given top. drawSprites draws every unfinished particle that is
 * still within horizontal range, at its position and with its alpha. It reports whether any was
 * drawn, so the frame loop ends once all are finished or off to the side. Nothing starts while no
 * bitmap is set.
 */
package com.beltavik.richman.cn.common.falling.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.beltavik.richman.cn.common.falling.BaseFallingSurfaceView;

import app.particle.Particle;
import app.particle.falling.FallingBitmap;

public class FallingImageSurfaceView extends BaseFallingSurfaceView {

	//当前绘制的对象
	public volatile Bitmap bitmap = null;

	public Paint paint;
	public Matrix matrix;

	public FallingImageSurfaceView(Context context) {
		this(context, null);
	}

	public FallingImageSurfaceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FallingImageSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initPaint();
	}

	@Override
	public void prepareSprites(int top) {

		if (bitmap == null) {
			return;
		}

		// Nothing is cleared first, so each start adds twelve more particles to whatever remains.
		for (int i = 0; i < 12; i++) {
			sprites.add(new FallingBitmap(bitmap, getWidth(), top));
		}
	}

	@Override
	public void startDelayed(long leftOffsetTime) {
		// With no bitmap, no start is posted or deferred.
		if (bitmap == null) {
			return;
		}
		super.startDelayed(leftOffsetTime);
	}

	@Override
	public boolean drawSprites(Canvas canvas) {
		boolean hasContents = false;

		for (Particle item : sprites) {
			// Any other particle type ends the loop and returns false, discarding earlier draws.
			if (!(item instanceof FallingBitmap)) {
				hasContents = false;
				break;
			}

			FallingBitmap subitem = (FallingBitmap) item;
			// For a 100 px bitmap in a 1080 px view, an item is drawn only while x is between -100
			// and 1180.
			if (subitem.finished || subitem.x < -subitem.bitmap.getWidth()
					|| subitem.x > getWidth() + subitem.bitmap.getWidth()) {
				continue; // skip
			}
			if (!hasContents)
				hasContents = true;

			// The reset keeps translations from piling up across items, and the shared paint's
			// alpha is set again for each one.
			matrix.reset();
			matrix.postTranslate(subitem.x, subitem.y);
			paint.setAlpha(subitem.alpha);
			canvas.drawBitmap(subitem.bitmap, matrix, paint);
		}
		return hasContents;
	}

	public final void initPaint() {
		paint = new Paint();
		matrix = new Matrix();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
