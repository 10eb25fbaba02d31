/*
 * Lists the calls a board makes on a slot or its contents.
 */
package app.card.anim;

import android.graphics.RectF;

public interface BoxItem {
    RectF getBounds();

    void startBreathAnim(long delay);

    int getItemType();

    boolean isShowing();

    void release();
}
