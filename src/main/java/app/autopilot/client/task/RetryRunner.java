package app.autopilot.client.task;

/**
 * Runs a task, trying again after a delay while it throws, at most retries more times.
 */
public class RetryRunner {
    public void run(int retries, Runnable task, int delayMs) {
        for (int attempt = 0; ; attempt++) {
            try {
                task.run();
                return;
            } catch (RuntimeException e) {
                if (attempt >= retries) {
                    throw e;
                }
                try {
                    Thread.sleep(delayMs);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }
}
