/*
 * Base for a job that runs through start, which stores the listener and then calls onStart; the
 * subclass reports with notifySuccess or notifyFailure, each marking the task finished.
 */
package app.autopilot.client.task;

import app.autopilot.client.util.RequestError;

/**
 * One asynchronous job; its outcome goes to the listener given to start, unless it was cancelled.
 */
public abstract class BaseTask {
    public interface Listener {
        void onSuccess(BaseTask task);

        void onFailure(BaseTask task, RequestError error);
    }

    protected boolean finished;
    protected boolean cancelled;
    protected float progress;
    protected Listener listener;

    public void start(Listener listener) {
        this.listener = listener;
        onStart();
    }

    public abstract void onStart();

    /**
     * Cancelling only sets a flag; the work begun by onStart keeps running.
     */
    public void cancel() {
        cancelled = true;
    }

    protected void notifyProgress(float progress) {
        this.progress = progress;
    }

    /**
     * A cancelled task still becomes finished but its listener is not called; a null listener is
     * skipped too.
     */
    protected void notifySuccess() {
        finished = true;
        if (!cancelled && listener != null) {
            listener.onSuccess(this);
        }
    }

    protected void notifyFailure(RequestError error) {
        finished = true;
        if (!cancelled && listener != null) {
            listener.onFailure(this, error);
        }
    }
}
