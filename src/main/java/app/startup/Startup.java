/*
 * Startup entry point whose only work is refreshing attribution with the supplied Android context.
 */
package app.startup;

import android.content.Context;

import app.attribution.Attribution;

public class Startup {
    public static void initialize(Context context) {
        Attribution.refresh(context);
    }
}
