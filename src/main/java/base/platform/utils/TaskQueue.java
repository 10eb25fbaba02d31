package base.platform.utils;

import java.util.HashSet;
import java.util.Set;

import app.autopilot.topic.ThreadUtils;

/**
 * Runs tasks one after another on the main thread, in the order queued; a key already waiting is
 * not queued again.
 */
public class TaskQueue {
    private static final TaskQueue instance = new TaskQueue();
    private final Set<String> waiting = new HashSet<>();

    public static TaskQueue getInstance() {
        return instance;
    }

    public void enqueue(Runnable task, String key) {
        if (waiting.add(key)) {
            ThreadUtils.post(() -> {
                waiting.remove(key);
                task.run();
            });
        }
    }
}
