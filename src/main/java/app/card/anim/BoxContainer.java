/*
 * Holds one ground slot on a board. The slot draws its own ground bitmap at a fixed position and
 * size taken from CardResources, and can carry one BaseBoxView as content. Most BoxItem calls
 * (bounds, hit tests, moves, breathing, start/stop, visibility, activation) are forwarded to that
 * content and do nothing when the slot is empty. attachContent lays the content out inside the
 * ground rectangle. A separate lock flag vetoes isFinished.
 */
package app.card.anim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Pair;

import app.drawing.NoOpRenderer;

public class BoxContainer extends NoOpRenderer implements BoxItem {
    public Bitmap bitmap;
    public RectF bounds;
    public Paint paint;
    public BaseBoxView content; // 添加的内容
    public int index;
    /**
     * volatile, so a change made on one thread is seen by readers on another.
     */
    public volatile boolean locked;

    /**
     * The width and height come from the ground resource. For example, left 100, top 50 and a
     * 200×80 ground give bounds (100, 50, 300, 130).
     */
    public BoxContainer(int index, float left, float top, Paint paint) {
        this.paint = paint;
        this.index = index;
        bitmap = CardResources.getGroundBitmap();
        float w = CardResources.getGroundWidth();
        float h = CardResources.getGroundHeight();
        bounds = new RectF();
        bounds.left = left;
        bounds.top = top;
        bounds.right = bounds.left + w;
        bounds.bottom = bounds.top + h;
        locked = false;
    }

    /**
     * Returns the content's rectangle, or null when the slot is empty. Use getBoundsRect for the
     * ground rectangle.
     */
    @Override
    public RectF getBounds() {
        if (content != null) {
            return content.getBounds();
        }
        return null;
    }

    @Override
    public void setBounds(float left, float top, float right, float bottom) {
        if (content != null) {
            content.setBounds(left, top, right, bottom);
        }
    }

    public void reveal(int addedLevels) {
        if (content != null) {
            content.reveal(addedLevels);
        }
    }

    @Override
    public void startBreathAnim(long delay) {
        if (content != null) {
            content.startBreathAnim(delay);
        }
    }

    //region 渲染


    @Override
    public void draw(Canvas canvas) {
        // The ground is drawn first, so the content appears on top of it.
        canvas.drawBitmap(bitmap, null, bounds, paint);
        if (content != null) {
            content.draw(canvas);
        }
    }
    //endregion

    public void attachContent(BaseBoxView boxView) {
        // The parent is set before layout because content such as TreasureBox reads parent later,
        // and layoutBounds must run before showTreasure, whose entry animation uses the computed
        // bounds.
        boxView.setParent(this);
        content = boxView;
        content.layoutBounds(bounds);
    }

    /*
     * 查看箱子内容
     * */
    public void attachAndShow(BaseBoxView boxView, boolean anim, boolean autoBreath) {
        // attachContent has already laid out the content, so showTreasure can use its bounds.
        attachContent(boxView);
        content.showTreasure(anim, autoBreath);
    }

    public void setVisibility(boolean visible) {
        if (content != null) {
            content.onVisibilityChanged(visible);
        }
    }

    public void setLocked(boolean state) {
        this.locked = state;
    }

    @Override
    public boolean contains(float x, float y) {
        return content != null && content.contains(x, y);
    }

    @Override
    public void moveTo(float x, float y) {
        if (content != null) {
            content.moveTo(x, y);
        }
    }

    @Override
    public boolean isFinished() {
        // A locked slot never reports finished, whatever its content says, and an empty slot is
        // never finished.
        return !locked && content != null && content.isFinished();
    }

    @Override
    public int getItemType() {
        // 0 is returned for an empty slot.
        return content != null ? content.getItemType() : 0;
    }

    public BaseBoxView getContent() {
        return content;
    }

    public int getIndex() {
        return index;
    }

    public Pair<Float, Float> getCenter() {
        // Midpoint of the ground rectangle. For example, bounds 100..300 × 50..130 give (200, 90).
        float x = bounds.left + (bounds.right - bounds.left) / 2;
        float y = bounds.top + (bounds.bottom - bounds.top) / 2;
        return new Pair<>(x, y);
    }

    public RectF getBoundsRect() {
        return bounds;
    }

    @Override
    public boolean isShowing() {
        return content != null && content.isShowing();
    }

    public void activate() {
        if (this.content != null) {
            this.content.onActivate();
        }
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void deactivate() {
        if (this.content != null) {
            this.content.onDeactivate();
        }
    }

    @Override
    public void release() {
        if (content != null) {
            content.release();
            content = null;
        }
    }

    @Override
    public void start() {
        if (content != null) {
            content.start();
        }
    }

    @Override
    public void stop() {
        if (content != null) {
            content.stop();
        }
    }


}
