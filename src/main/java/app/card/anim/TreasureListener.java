/*
 * Receives the events a treasure controller reports, including opening, hits, bounds changes,
 * position, level, progress, counts and completion. getTargetBounds supplies a rectangle back to
 * the controller.
 */
package app.card.anim;

import android.graphics.RectF;

public interface TreasureListener {

    void onOpen();

    void onPigHit(int id);

    void onBoundsChanged(RectF rect, boolean init);

    void onReset();

    void onPosition(int position, int level);

    void onCatch(int count);

    void onProgress(int count, double ratio);

    void onLevel(int level);

    void onCloseAll();

    void onCount(int count);

    void onFinish();

    RectF getTargetBounds();
}
