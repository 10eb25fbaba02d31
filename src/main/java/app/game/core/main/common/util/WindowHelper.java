/*
 * Makes a window fill the screen in two ways: hideSystemUi hides the status and navigation bars
 * through decor-view flags, and setLayoutFullscreen sizes the window to its parent and adds
 * full-screen window flags.
 */
package app.game.core.main.common.util;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen windows: system bars hidden until swiped in, content laid out under them.
 */
public class WindowHelper {

    public static void hideSystemUi(Window window) {
        // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again. The LAYOUT
        // flags lay content out as if the bars were hidden, so it doesn't shift when they appear.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    public static void setLayoutFullscreen(Window window) {
        // MATCH_PARENT on both sides makes the window span the screen rather than keep its default
        // size.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }
}
