// Stand-in for the outside platform's start-up runner, which can't be had: runs the steps in list
// order on the calling thread, each timed to the log.
package ext.platform.task;

import android.os.SystemClock;
import android.util.Log;

import java.util.List;

public final class TaskRunner {
    public static void runAll(List<InitStep> steps) {
        for (InitStep step : steps) {
            long start = SystemClock.elapsedRealtime();
            step.task.run();
            Log.i("TaskRunner", step.name + " " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
