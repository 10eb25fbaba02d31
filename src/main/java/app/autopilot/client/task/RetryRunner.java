package app.autopilot.client.task;

import app.util.Logger;

/**
 * Runs a task on the calling thread, running it again after a pause when it throws, at most
 * `retries` more times.
 */
public final class RetryRunner {
    public void run(int retries, Runnable runnable, int delayMs) {
        for (int attempt = 0; ; attempt++) {
            try {
                runnable.run();
                return;
            } catch (RuntimeException e) {
                if (attempt >= retries) {
                    Logger.warn("RetryRunner", "gave up after " + (attempt + 1) + " tries: " + e);
                    return;
                }
            }
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
