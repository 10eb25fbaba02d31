/*
 * Renderer that does nothing: bounds, drawing, movement and start/stop calls are ignored, contains
 * always reports no hit, and isFinished always reports false.
 */
package app.drawing;

import android.graphics.Canvas;

public class NoOpRenderer implements Renderer {
    @Override
    public void setBounds(float x, float y, float width, float height) {
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public boolean contains(float x, float y) {
        return false;
    }

    @Override
    public void moveTo(float x, float y) {
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
