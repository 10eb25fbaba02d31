package lib.commons;

import android.graphics.Typeface;

import com.ihs.app.framework.HSApplication;

/**
 * Fonts the app ships in its assets.
 */
public class FontLoader {

    /** The asset font of that file name; the default font when the asset is missing. */
    public static Typeface load(String fileName) {
        try {
            return Typeface.createFromAsset(HSApplication.f().getAssets(), fileName);
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }
}
