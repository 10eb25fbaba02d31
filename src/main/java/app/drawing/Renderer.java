/*
 * Contract for a drawable element that is sized, drawn on a Canvas, hit-tested, moved, started and
 * stopped.
 */
package app.drawing;

import android.graphics.Canvas;

/**
 * 渲染组件
 */
public interface Renderer {
    void setBounds(float x, float y, float width, float height);

    void draw(Canvas canvas);

    boolean contains(float x, float y);

    void moveTo(float x, float y);

    boolean isFinished();

    void start();

    void stop();

}
