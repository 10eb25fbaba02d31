/*
 * Keeps a list of Renderer shapes, clears itself, draws them all on every frame, and lets the user
 * drag a finished shape with one finger. startAnimation starts each shape and kicks off a loop:
 * onDraw schedules frameTask, and frameTask invalidates the view to bring on the next onDraw.
 * stopAnimation clears running and removes the pending task. On touch, a shape is picked on press,
 * moved by the offset from the press point while the finger moves, and given new bounds on
 * release.
 */
package com.beltavik.richman.cn.common.drwable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.drawing.RenderHost;
import app.drawing.Renderer;
import android.support.v4.view.MotionEventCompat;
import app.util.Logger;
import app.autopilot.topic.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class DrawableView extends View implements RenderHost {

    /**
     * Shapes are drawn in list order, so later ones paint over earlier ones; a null entry is
     * logged instead of drawn.
     */
    public List<Renderer> shapes;
    public Renderer selectedShape;
    /**
     * The position of the last press, set only on ACTION_DOWN, so move and release offsets are
     * measured from the press and not from the previous move.
     */
    public float lastX, lastY;
    public Paint paint;
    /**
     * init sets this to true, so the frame loop already runs from the first draw, before
     * startAnimation is called.
     */
    public boolean running = false;

    public DrawableView(Context context) {
        this(context, null);
    }

    public DrawableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DrawableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public final void init() {
        shapes = new ArrayList<>();

        running = true;

        // Clears the canvas before each frame
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Only finished shapes can be picked, and the first one in list order that contains the press
     * point wins. Returning false from ACTION_DOWN makes the view drop the rest of that gesture.
     */
    public final boolean pickShape() {
        selectedShape = null;
        for (Renderer shape : shapes) {
            if (shape.isFinished() && shape.contains(lastX, lastY)) {
                selectedShape = shape;
                break;
            }
        }
        return selectedShape != null;
    }

    public final void moveSelected(float dx, float dy) {
        if (selectedShape != null) {
            selectedShape.moveTo(dx, dy);
        }
    }

    public final void finishDrag(float x, float y, float dx, float dy) {
        if (selectedShape != null) {
            selectedShape.setBounds(x, y, dx, dy);
            selectedShape = null;
        }
    }

    public final void drawShapes(Canvas canvas) {
        canvas.drawPaint(paint);
        for (Renderer renderer : shapes) {
            if (renderer != null) {
                renderer.draw(canvas);
            } else {
                Logger.log("bean is null!!!");
            }
        }
    }

    @Override
    public void addListener(Renderer renderer) {
        shapes.add(renderer);
    }

    public void addShapes(List<? extends Renderer> shapes) {
        this.shapes.addAll(shapes);
    }

    @Override
    public void removeListener(Renderer renderer) {
        shapes.remove(renderer);
    }

    public void startAnimation() {
        running = true;
        for (Renderer shape : shapes) {
            shape.start();
        }
        ThreadUtils.post(frameTask);
    }

    public void stopAnimation() {
        running = false;
        ThreadUtils.remove(frameTask);
        for (Renderer shape : shapes) {
            shape.stop();
        }
    }

    // Redraws the view again and again while running
    public Runnable frameTask = () -> {
        if (!running) {
            return;
        }
        invalidate();
    };

    @Override
    public void onDraw(Canvas canvas) {
        drawShapes(canvas);
        // Each drawn frame queues the next invalidation about 5 ms later. Once running is false,
        // frameTask returns without invalidating, which ends the chain.
        ThreadUtils.postDelayed(frameTask, 5L);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        int pointerIndex = MotionEventCompat.getActionIndex(event);

        // The raw action value is compared, so only these listed actions are handled here;
        // everything else goes straight to the superclass.
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                lastX = MotionEventCompat.getX(event, pointerIndex);
                lastY = MotionEventCompat.getY(event, pointerIndex);
                return pickShape();
            }
            case MotionEvent.ACTION_CANCEL:
            // A cancel is handled like a release, so the selected shape keeps the bounds it was
            // dragged to.
            case MotionEvent.ACTION_UP: {
                float x = MotionEventCompat.getX(event, pointerIndex);
                float y = MotionEventCompat.getY(event, pointerIndex);
                float dx = x - lastX;
                float dy = y - lastY;
                finishDrag(x, y, dx, dy);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float x = MotionEventCompat.getX(event, pointerIndex);
                float y = MotionEventCompat.getY(event, pointerIndex);
                float dx = x - lastX;
                float dy = y - lastY;
                moveSelected(dx, dy);
                break;
            }
        }
        return super.onTouchEvent(event);
    }
}
