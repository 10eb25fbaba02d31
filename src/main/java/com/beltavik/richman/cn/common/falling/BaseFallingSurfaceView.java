/*
 * Runs a particle animation on a transparent SurfaceView from its own HandlerThread.
 * surfaceCreated starts the thread and runs any start that startFalling deferred. startFalling
 * posts the subclass's prepareSprites and then frameTask, which moves each particle, redraws
 * through drawFrame and reposts itself while drawSprites reports content. When a frame has nothing
 * to show, the sprites are cleared, the view is hidden on the UI thread and the listener is told.
 * surfaceDestroyed drops queued work and posts releaseTask to quit the looper; handlerLock guards
 * the handler swap and spritesLock guards changes to the list.
 */
package com.beltavik.richman.cn.common.falling;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.particle.Particle;
import app.particle.StopListener;
import app.autopilot.topic.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFallingSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	//掉落粒子
	public List<Particle> sprites;

	public HandlerThread thread;

	public Handler handler;

	/**
	 * Held by clearSprites here and by subclasses when they add or hit-test sprites from other
	 * threads.
	 */
	public final Object spritesLock = new Object();

	/**
	 * Volatile because stopFalling writes it on the caller's thread and frameTask reads it on the
	 * drawing thread; once true, the next frame returns without reposting, so the view stays
	 * visible and the listener is not called.
	 */
	public volatile boolean stopRequested = false;

	/**
	 * Posting through handler happens under this lock so it cannot race surfaceDestroyed setting
	 * handler to null.
	 */
	public final Object handlerLock = new Object();

	public Paint clearPaint;

	/**
	 * True only between surfaceCreated and surfaceDestroyed; while false, drawFrame draws nothing
	 * and startFalling defers.
	 */
	public boolean ready;

	/**
	 * Holds at most one deferred start; a later call replaces an earlier one, and resetSprites
	 * drops it.
	 */
	public Runnable pendingStart;

	public StopListener fallingListener;
	/**
	 * Each run draws one frame and reposts itself with no delay.
	 */
	public Runnable frameTask = new Runnable() {
		@Override
		public void run() {
			if (stopRequested) {
				return;
			}
			for (Particle particle : sprites) {
				if (particle != null) {
					particle.advance(getWidth(), getHeight());
				}
			}

			// Also false when the surface is not ready or the view is not visible, so hiding the
			// view or losing the surface ends the loop as well.
			boolean hasContents = drawFrame();
			if (hasContents) {
				synchronized (handlerLock) {
					// After surfaceDestroyed the handler is null, so the loop stops here without
					// notifying the listener.
					if (handler != null) {
						handler.post(this);
					}
				}
			} else {
				// we're done
				clearSprites();

				// Visibility has to change on the UI thread, and the listener is called there too.
				ThreadUtils.runOnUiThread(() -> {
					setVisibility(GONE);
					if (fallingListener != null) {
						fallingListener.onStop();
					}
				});
			}
		}
	};

	/**
	 * Posted to the drawing thread by startFalling, so it never runs while frameTask is iterating
	 * the list.
	 */
	public Runnable finishTask = new Runnable() {
		@Override
		public void run() {
			for (Particle item : sprites) {
				item.finish();
			}
		}
	};

	/**
	 * With the list empty, the single drawFrame only clears the surface to transparent.
	 */
	public Runnable resetTask = () -> {
		clearSprites();
		drawFrame();
	};

	/**
	 * Posted on surfaceDestroyed so sprites are cleared on the drawing thread before its looper
	 * quits. surfaceDestroyed nulls thread so a later surfaceCreated starts a new one.
	 */
	public Runnable releaseTask = () -> {
		clearSprites();
		// Runs on the drawing thread, so myLooper is that thread's looper; quitting it drops any
		// later messages and ends the thread.
		Looper.myLooper().quit();
	};

	public BaseFallingSurfaceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseFallingSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initView();
	}

	public final void initView() {
		// Together with the transparent pixel format, this lets the areas left cleared each frame
		// show whatever lies beneath the view.
		setZOrderOnTop(true);
		clearPaint = new Paint();
		// CLEAR mode makes drawPaint erase every pixel to transparent.
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		sprites = new ArrayList<>();

		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.TRANSPARENT);
	}


	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// thread is null at the first creation and after each surfaceDestroyed, so each new
		// surface gets a fresh thread.
		if (thread == null) {
			thread = new HandlerThread("FallingSurfaceView");
			thread.start();
			handler = new Handler(thread.getLooper());
		}
		ready = true;
		if (pendingStart != null) {
			// The deferred startFalling now finds ready true and posts its work.
			pendingStart.run();
			pendingStart = null;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		ready = false;
		synchronized (handlerLock) {
			if (handler != null) {
				// Drops queued frames and finishTask so releaseTask runs next; nulling handler
				// stops frameTask from reposting.
				handler.removeCallbacksAndMessages(null);
				handler.post(releaseTask);
				handler = null;
			}
			thread = null;
		}
	}


	/**
	 * Starts falling on the drawing thread, or defers the start until the surface is ready.
	 * @param finishAfterDelay whether the sprites are told to finish after finishDelay
	 * @param finishDelay delay in milliseconds before the sprites finish
	 * @param top value passed on to prepareSprites
	 */
	public final void startFalling(final boolean finishAfterDelay, final long finishDelay, final int top) {
		// For example, a call made before the surface exists is replayed from surfaceCreated.
		if (!isSurfaceReady()) {
			pendingStart = () -> startFalling(finishAfterDelay, finishDelay, top);
			return;
		}
		stopRequested = false;
		synchronized (handlerLock) {
			// Removing the earlier finishTask and frameTask keeps a restart from finishing early
			// or running two frame loops.
			handler.removeCallbacks(finishTask);

			if (finishAfterDelay) {
				handler.postDelayed(finishTask, finishDelay);
			}
			handler.removeCallbacks(frameTask);

			// The queue runs in order, so the sprites exist before the first frame draws.
			handler.post(() -> prepareSprites(top));

			handler.post(frameTask);
		}
	}

	public abstract void prepareSprites(int top);

	/**
	 * The sprites finish after leftOffsetTime milliseconds, and top is always 0.
	 */
	public void startDelayed(long leftOffsetTime) {
		startFalling(true, leftOffsetTime, 0);
	}

	public boolean isSurfaceReady() {
		return ready;
	}

	public final void clearSprites() {
		synchronized (spritesLock) {
			sprites.clear();
		}
	}

	public void stopFalling() {
		stopRequested = true;
	}

	/**
	 * Cancels every queued task, including the frame loop, and redraws an empty surface without
	 * hiding the view.
	 */
	public void resetSprites() {
		pendingStart = null;
		synchronized (handlerLock) {
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
				handler.post(resetTask);
			}
		}
	}

	public final boolean drawFrame() {
		if (!ready || getVisibility() != VISIBLE)
			return false;

		boolean hasContents = false;
		SurfaceHolder holder = getHolder();
		// No drawing while the holder is still running its surfaceCreated callbacks.
		if (holder == null || holder.isCreating()) {
			return false;
		}
		Canvas canvas;
		try {
			// A surface that cannot be locked, whether lockCanvas throws or returns null, counts
			// as a frame with no content.
			canvas = holder.lockCanvas();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if (canvas == null) {
			return false;
		}
		// clear surface
		canvas.drawPaint(clearPaint);
		// With an empty list, the surface is cleared and false is returned, which ends the frame
		// loop.
		if (!sprites.isEmpty()) {
			hasContents = drawSprites(canvas);
		}
		try {
			// Each successful lock has to be matched by this call for the cleared frame to appear.
			holder.unlockCanvasAndPost(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasContents;
	}

	/**
	 * Subclasses return true to keep the frame loop running and false to end it.
	 */
	public abstract boolean drawSprites(Canvas canvas);

	public void setFallingListener(StopListener listener) {
		this.fallingListener = listener;
	}
}
