/*
 * Stores the time of the last cleanup of unused topic resources in a private preferences file;
 * reads go straight to prefs, while writes go through Editor and take effect only once apply is
 * called.
 */
package ads.manager.core.topic.service.components.global.settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.service.BaseComponent;

/**
 * When the unused topic resources were last cleaned up.
 */
public class CleanupPreferences extends BaseComponent {

    public SharedPreferences prefs() {
        return context.getSharedPreferences("PREFS_AUTOPILOT_CLEANUP", Context.MODE_PRIVATE);
    }

    /**
     * The caller's default comes back while no cleanup has been recorded.
     */
    public long getLastCleanup(long defaultValue) {
        return prefs().getLong("KEY_LAST_CLEANUP", defaultValue);
    }

    public Editor edit() {
        return new Editor(prefs().edit());
    }

    public static final class Editor {
        public final SharedPreferences.Editor editor;

        public Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor putLastCleanup(long time) {
            editor.putLong("KEY_LAST_CLEANUP", time);
            return this;
        }

        /**
         * apply writes to disk asynchronously, but a read in the same process right after it
         * already sees the new value.
         */
        public void apply() {
            editor.apply();
        }
    }
}
