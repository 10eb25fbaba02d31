/*
 * Finishes initialization on InitTask's handler. It ends the async init trace and calls the
 * listener, then runs the queued load and preload tasks, so the listener fires before any queued
 * request is replayed.
 */
package ads.manager;

import ads.stats.PerformanceTracer;

public class PostInitTask implements Runnable
{
    public final AdConfigTask task;

    public PostInitTask(AdConfigTask task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        PerformanceTracer.end(task.traceName);
        if (task.initTask.listener != null)
        {
            task.initTask.listener.onInitialized();
        }

        task.initTask.manager.pendingTasks.executePendingTasks();
    }
}
