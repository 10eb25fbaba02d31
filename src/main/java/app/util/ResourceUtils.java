/*
 * Reads the user's font scale and looks up drawable ids by name in the app's own package, where an
 * unknown name yields 0.
 */
package app.util;

import com.ihs.app.framework.HSApplication;

public class ResourceUtils {

    public static float getFontScale() {
        return HSApplication.f().getResources().getConfiguration().fontScale;
    }

    public static int getDrawableId(String name) {
        return HSApplication.f().getResources().getIdentifier(name, "drawable", HSApplication.f().getPackageName());
    }


}
