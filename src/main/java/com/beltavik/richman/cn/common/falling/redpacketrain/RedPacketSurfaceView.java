/*
 * Runs a red packet rain: nine RainDrop particles made from one bitmap, each placed at a random x
 * at the top with a random speed. drawSprites keeps returning true while every sprite is a
 * RainDrop. The rain therefore runs until stopFalling, loss of the surface or hiding of the view.
 * A finger lifted over a packet counts a pop. If rootView is set, the pop also shows an animated
 * pop image there, plays a sound and sends that packet back to the top.
 */
package com.beltavik.richman.cn.common.falling.redpacketrain;

import com.beltavik.richman.cn.R;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beltavik.richman.cn.common.falling.BaseFallingSurfaceView;

import app.particle.Particle;
import app.particle.rain.RainDrop;
import app.farm.SoundManager;
import app.common.util.DensityUtil;

import java.util.Random;

public class RedPacketSurfaceView extends BaseFallingSurfaceView {

	public Paint paint;
	public Matrix matrix;

	public ViewGroup rootView;

	public volatile Bitmap bitmap = null;

	/**
	 * Pops since the view was created; the same value also serves as the id of each pop image.
	 */
	public int count;

	public RedPacketSurfaceView(Context context) {
		this(context, null);
	}

	public RedPacketSurfaceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RedPacketSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	@Override
	public void prepareSprites(int top) {
		if (bitmap == null) {
			return;
		}

		for (int i = 0; i < 9; i++) {
			addPacket();
		}
	}

	public final void addPacket() {
		Random rd = new Random();
		// x falls in [0, width); a packet that would overflow the right edge moves left by one
		// bitmap width, so with a 1080 px view and a 120 px bitmap, 1000 becomes 880.
		float x = (rd.nextFloat()) * getWidth();
		if (x > getWidth() - bitmap.getWidth()) {
			x -= bitmap.getWidth();
		}
		float y = 0;
		// The dp value is nextFloat*6 (0 to under 6), plus nextInt(6) (0 to 5), plus 6, giving a
		// range from 6 to under 17 before it is converted to px.
		float speed = DensityUtil.dp2px(rd.nextFloat() * 6 + rd.nextInt(6) + 6);
		RainDrop rainDrop = new RainDrop(x, y, speed, bitmap);
		synchronized (spritesLock) {
			sprites.add(rainDrop);
		}
	}

	@Override
	public boolean drawSprites(Canvas canvas) {
		// Starts true, so drops that have fallen off screen still keep the loop going; an empty
		// list never reaches here, because drawFrame skips it.
		boolean hasContents = true;

		for (Particle item : sprites) {
			if (!(item instanceof RainDrop)) {
				hasContents = false;
				break;
			}
			RainDrop subitem = (RainDrop) item;
			matrix.reset();
			matrix.postTranslate(subitem.x, subitem.y);
			canvas.drawBitmap(subitem.bitmap, matrix, paint);
		}
		return hasContents;
	}

	@Override
	public void stopFalling() {
		// With no bitmap, the stop flag is left unset.
		if (bitmap == null) {
			return;
		}
		super.stopFalling();
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		// Only a lift pops; returning true claims the whole gesture, so the up event reaches this
		// view.
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			popPacketAt((int) event.getX(), (int) event.getY());
		}
		return true;
	}

	public final void popPacketAt(int x, int y) {
		// The lock keeps the list from changing during the search, and the loop stops at the first
		// hit.
		synchronized (spritesLock) {
			int size = sprites.size();
			for (int i = 0; i < size; i++) {
				RainDrop item = (RainDrop) sprites.get(i);

				// The hit box uses the current bitmap's size at the drop's top-left corner.
				Rect rect = new Rect((int) item.x, (int) item.y, (int) item.x + bitmap.getWidth(),
						(int) item.y + bitmap.getHeight());

				if (rect.contains(x, y)) {

					//popped ,add animation view
					count++;
					// Without rootView, a hit still raises count, but the packet is not reset and
					// no sound plays.
					if (rootView != null) {
						AppCompatImageView popView = new AppCompatImageView(getContext());
						popView.setId(count);
						popView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						popView.setImageDrawable(getResources().getDrawable(R.drawable.red_packet_pop));

						ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						// 0 is ConstraintLayout's parent id, so the image is anchored to the
						// parent's top-left and offset by the margins to the packet's position;
						// the params only place it this way in a ConstraintLayout.
						lp.leftToLeft = 0;
						lp.topToTop = 0;
						lp.leftMargin = (int) item.x;
						lp.topMargin = (int) item.y;
						rootView.addView(popView, lp);

						// The same drop is reused, so the rain keeps nine packets.
						randomizePacket(item);
						animateAndRemove(popView);
						SoundManager.getInstance().playPopSound();
					}

					break;
				}
			}
		}
	}

	public final void animateAndRemove(final View popView) {
		// The image grows from half size in 100 ms; its alpha keyframes fade in over the first 100
		// ms of 500, hold, then fade out over the last 100 ms, while it drifts 30 dp down.
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(popView, "scaleX", 0.5f, 1).setDuration(100);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(popView, "scaleY", 0.5f, 1).setDuration(100);

		ObjectAnimator alpha = ObjectAnimator.ofFloat(popView, "alpha", 0, 1, 1, 1, 1, 0).setDuration(500);
		ObjectAnimator translationY = ObjectAnimator.ofFloat(popView, "translationY", 0, DensityUtil.dp2px(30)).setDuration(500);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(scaleY, scaleX,alpha,translationY);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Removing the image at the end keeps pop images from piling up in rootView.
				if (rootView != null) {
					rootView.removeView(popView);
				}
			}
		});
		animatorSet.start();
	}

	/**
	 * Uses the same placement and speed formula as addPacket, and moves the drop back to y 0.
	 */
	public final void randomizePacket(RainDrop item) {
		Random rd = new Random();
		item.x = (rd.nextFloat()) * getWidth();
		if (item.x > getWidth() - bitmap.getWidth()) {
			item.x -= bitmap.getWidth();
		}
		item.y = 0;
		item.speed = DensityUtil.dp2px(rd.nextFloat() * 6 + rd.nextInt(6) + 6);
	}

	public int getCount() {
		return count;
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

	public void setRootView(ViewGroup rootView) {
		this.rootView = rootView;
	}
}
