/*
 * Holds ad requests made before initialization and replays them once PostInitTask calls
 * executePendingTasks. Every access to the list synchronizes on it. Tasks run in insertion order;
 * priority is only passed on to the loaders and does not affect the order.
 */
package ads.manager;

import ads.manager.core.ad.AdLoader;
import ads.manager.core.ad.AdRequest;
import ads.manager.core.ad.AdType;
import ads.util.DebugLog;
import ads.manager.core.express.AdLoaderManager;
import ads.manager.core.interstitial.InterstitialManager;
import ads.manager.core.nativead.ActivityRegistry;
import ads.manager.core.rewarded.AdManager;

import java.util.ArrayList;
import java.util.List;

public class PendingTaskQueue
{

    public List<PendingTask> tasks = new ArrayList<PendingTask>();

    /**
     * Runs each task while holding the lock, then clears the list so that each task runs at most
     * once.
     */
    public void executePendingTasks()
    {
        synchronized (tasks)
        {
            DebugLog.d("PendingLoadTasks", "PendingLoadTasks in executePendingTasks");
            for (PendingTask task : tasks)
            {
                DebugLog.d("PendingLoadTasks", "PendingLoadTasks in executePendingTasks execute");
                task.execute();
            }
            tasks.clear();
        }
    }

    /**
     * Matches load tasks by reference to the AdRequest; preload tasks are never removed here.
     */
    public void removePendingTask(AdRequest adRequest)
    {
        synchronized (tasks)
        {
            DebugLog.d("PendingLoadTasks", "PendingPreloadTask removePendingTask in");
            List<PendingTask> toRemove = new ArrayList<PendingTask>();
            for (PendingTask task : tasks)
            {
                if (task instanceof PendingLoadTask && ((PendingLoadTask) task).getPlacementListener() == adRequest)
                {
                    DebugLog.d("PendingLoadTasks", "PendingPreloadTask removePendingTask " + task.toString());
                    toRemove.add(task);
                }
            }

            tasks.removeAll(toRemove);
            DebugLog.d("PendingLoadTasks", "PendingPreloadTask removePendingTask out");
        }
    }

    public void addPendingLoadTask(AdRequest adRequest, int priority, AdRequest.AdRequestListener listener)
    {
        PendingLoadTask task = new PendingLoadTask(priority, adRequest, listener);

        synchronized (tasks)
        {
            tasks.add(task);
        }
    }

    public void addPendingPreloadTask(AdType adType, int priority, String placement)
    {
        PendingPreloadTask task = new PendingPreloadTask(adType, priority, placement);
        synchronized (tasks)
        {
            tasks.add(task);
        }
    }

    public enum TaskType
    {
        LOAD,
        PRELOAD,
    }

    /**
     * The task type is accepted by the constructor but not stored; only the priority is kept.
     */
    public static abstract class PendingTask
    {
        public int priority;

        public PendingTask(TaskType type, int priority)
        {
            this.priority = priority;
        }

        /**
         * No-op in the base class; each subclass overrides it.
         */
        public void execute()
        {
        }
    }

    public static class PendingPreloadTask extends PendingTask
    {
        public AdType adType;
        public String placement;

        public PendingPreloadTask(AdType adType, int priority, String placement)
        {
            super(TaskType.PRELOAD, priority);
            this.adType = adType;
            this.placement = placement;
        }

        @Override
        public void execute()
        {
            super.execute();
            DebugLog.d("PendingLoadTasks", "PendingPreloadTask in");
            AdLoader loader = null;
            // Each case hands the stored priority and placement to that type's loader singleton;
            // any other type does nothing.
            switch (this.adType)
            {
                case NATIVE:
                    DebugLog.d("PendingLoadTasks", "PendingPreloadTask in native");
                    loader = ActivityRegistry.getInstance();
                    loader.preload(priority, placement);
                    break;
                case EXPRESS:
                    DebugLog.d("PendingLoadTasks", "PendingPreloadTask in express");
                    loader = AdLoaderManager.getInstance();
                    loader.preload(priority, placement);
                    break;
                case INTERSTITIAL:
                    DebugLog.d("PendingLoadTasks", "PendingPreloadTask in interstitial");
                    loader = InterstitialManager.getInstance();
                    loader.preload(priority, placement);
                    break;
                case REWARDED_VIDEO:
                    DebugLog.d("PendingLoadTasks", "PendingPreloadTask in video");
                    loader = AdManager.getInstance();
                    loader.preload(priority, placement);
                    break;
                default:
                    break;
            }

            DebugLog.d("PendingLoadTasks", "PendingPreloadTask out");
        }
    }

    public static class PendingLoadTask extends PendingTask
    {
        public AdRequest request;
        public AdRequest.AdRequestListener listener;

        public PendingLoadTask(int priority, AdRequest adRequest, AdRequest.AdRequestListener listener)
        {
            super(TaskType.LOAD, priority);
            this.request = adRequest;
            this.listener = listener;
        }

        /**
         * Replays the original call with the stored priority and listener.
         */
        @Override
        public void execute()
        {
            this.request.load(priority, this.listener);
        }

        /**
         * Returns the request, not the listener; removePendingTask compares against it.
         */
        public AdRequest getPlacementListener()
        {
            return this.request;
        }
    }
}
