/*
 * Reads and writes the id of the guide currently shown, kept as one string entry in the shared
 * PreferenceManager.
 */
package app.guide.view;

import app.common.util.PreferenceManager;

public class GuidePrefs {
    private static final String PREF_SHOWING_GUIDE = "pref_showing_guide";

    /**
     * Falls back to an empty string when nothing has been stored.
     */
    public static String getShowingGuide() {
        return PreferenceManager.getInstance().getString(PREF_SHOWING_GUIDE, "");
    }

    public static void setShowingGuide(String guideId) {
        PreferenceManager.getInstance().putString(PREF_SHOWING_GUIDE, guideId);
    }
}
