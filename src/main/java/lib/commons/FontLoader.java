/*
 * Loads typefaces from the assets' fonts folder and caches each by file name, so every file is
 * read from assets once per process.
 */
package lib.commons;

import android.graphics.Typeface;

import com.ihs.app.framework.HSApplication;

import java.util.HashMap;
import java.util.Map;

/** Typefaces from the app's font assets (assets/fonts), each loaded once. */
public final class FontLoader {
    public enum Fonts {
        CUSTOM_FONT_REGULAR("AsapCondensed-SemiBold.ttf");

        final String file;

        Fonts(String file) {
            this.file = file;
        }
    }

    /**
     * Keyed by file name; accessed only inside the synchronized load.
     */
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    public static Typeface getTypeface(Fonts font) {
        return load(font.file);
    }

    /**
     * Synchronized so two threads asking for the same file at once share one Typeface instead of
     * both loading it.
     */
    public static synchronized Typeface load(String file) {
        Typeface typeface = typefaces.get(file);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(HSApplication.f().getAssets(), "fonts/" + file);
            typefaces.put(file, typeface);
        }
        return typeface;
    }
}
