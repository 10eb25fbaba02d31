package lib.game.app.main.news;

import android.view.View;

/**
 * Touch-down and touch-up callbacks for a view.
 */
public interface TouchCallback {
    void onTouchDown(View v);

    void onTouchUp(View v);
}
