package com.beltavik.richman.cn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The system's part for a SurfaceView, as on a device: its surface is created once the view is in a
 * window and laid out, and destroyed when the view leaves; lockCanvas waits for the next frame of
 * the display (16 ms) and gives a canvas over a bitmap of the view's size, which the view shows.
 */
@Implements(SurfaceView.class)
public class HostSurface extends ShadowSurfaceView {
    private final Holder holder = new Holder();

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    @Implementation
    protected void onAttachedToWindow() {
        realView.post(() -> holder.getCallbacks().forEach(c -> c.surfaceCreated(holder)));
        realView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                holder.getCallbacks().forEach(c -> c.surfaceDestroyed(holder));
            }
        });
    }

    @Implementation
    protected void draw(Canvas canvas) {
        Bitmap frame = holder.frame;
        if (frame != null) {
            canvas.drawBitmap(frame, 0, 0, null);
        }
    }

    private class Holder extends FakeSurfaceHolder {
        volatile Bitmap frame;

        @Override
        public Canvas lockCanvas() {
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                return null;
            }
            int width = Math.max(1, realView.getWidth()), height = Math.max(1, realView.getHeight());
            if (frame == null || frame.getWidth() != width || frame.getHeight() != height) {
                frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            return new Canvas(frame);
        }

        @Override
        public boolean isCreating() {
            return false;
        }
    }
}
