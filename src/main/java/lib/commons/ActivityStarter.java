package lib.commons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts activities from any context; outside an activity the start opens a new task.
 */
public class ActivityStarter {

    public static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, Class<? extends Activity> activity) {
        start(context, new Intent(context, activity));
    }
}
