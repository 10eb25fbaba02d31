/*
 * Runs work on four kinds of thread: the main looper, one lazily started serial HandlerThread, one
 * lazily started database HandlerThread, and a lazily built pool of four scheduled threads. Each
 * run* method creates its target on first use, using double-checked locking on ThreadUtils.class
 * over a volatile field, then posts the runnable with an optional delay in milliseconds.
 * getDispatcher puts the main, serial and concurrent paths behind the Dispatcher interface, so
 * callers can pick a thread by ThreadMode. No method quits the handler threads once they are
 * started.
 */
package app.autopilot.topic;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.autopilot.client.task.RetryRunner;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils {

    /**
     * These lazily set fields are volatile so that the unlocked null check in each init method
     * sees a fully built object.
     */
    public static volatile Handler dbHandler;
    public static volatile Handler serialHandler;
    public static volatile ScheduledExecutorService concurrentExecutor;
    /**
     * Built when the class loads and tied to the main looper, so it can be used from any thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Dispatcher getDispatcher(ThreadMode threadMode) {
        // Each call returns a new Dispatcher that forwards to the matching run method; a null mode
        // throws NullPointerException from the switch.
        switch (threadMode) {
            case MAIN:
                return new Dispatcher() {
                    @Override
                    public void dispatch(Runnable runnable) {
                        runOnMain(runnable);
                    }
                };
            case SERIAL:
                return new Dispatcher() {
                    @Override
                    public void dispatch(Runnable runnable) {
                        runSerial(runnable);
                    }
                };
            case CONCURRENT:
                return new Dispatcher() {
                    @Override
                    public void dispatch(Runnable runnable) {
                        runConcurrent(runnable);
                    }
                };
        }
        return null;
    }

    public static void initConcurrentExecutor() {
        if (concurrentExecutor == null) {
            synchronized (ThreadUtils.class) {
                if (concurrentExecutor == null) {
                    // Runs four core threads named APConcurrentThread1, APConcurrentThread2 and so
                    // on; the queue is unbounded, so tasks beyond four wait instead of adding
                    // threads.
                    concurrentExecutor = new LoggingScheduledExecutor(4, new NamedThreadFactory("APConcurrentThread"));
                }
            }
        }
    }

    public static void runConcurrent(Runnable runnable) {
        runConcurrentDelayed(runnable, 0);
    }

    public static void runConcurrentDelayed(Runnable runnable, long delay) {
        initConcurrentExecutor();
        // With a delay of zero the task runs as soon as a pool thread is free; tasks may run in
        // parallel and in no fixed order.
        concurrentExecutor.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Hands the runnable to a RetryRunner on the serial thread.
     **/
    public static void postWithRetry(final Runnable runnable, final long delay, final long retries) {
        // retries and delay are narrowed to int, so a value above Integer.MAX_VALUE wraps; for
        // example 3000000000L becomes -1294967296.
        initSerialHandler();
        serialHandler.post(new Runnable() {
            @Override
            public void run() {
                new RetryRunner().run((int) retries, runnable, (int) delay);
            }
        });
    }

    public static void initDbHandler() {
        if (dbHandler == null) {
            synchronized (ThreadUtils.class) {
                if (dbHandler == null) {
                    // This thread is separate from the serial one, so database work queues only
                    // behind other database work.
                    HandlerThread handlerThread = new HandlerThread("APDBThread");
                    handlerThread.start();
                    dbHandler = new Handler(handlerThread.getLooper());
                }
            }
        }
    }

    public static void runDb(Runnable runnable) {
        runDbDelayed(runnable, 0L);
    }

    public static void runDbDelayed(Runnable runnable, long delay) {
        initDbHandler();
        // Tasks run one at a time, in posting order as shifted by their delays.
        dbHandler.postDelayed(runnable, delay);
    }

    public static void initSerialHandler() {
        if (serialHandler == null) {
            synchronized (ThreadUtils.class) {
                if (serialHandler == null) {
                    HandlerThread handlerThread = new HandlerThread("APSerialThread");
                    handlerThread.start();
                    serialHandler = new Handler(handlerThread.getLooper());
                }
            }
        }
    }

    public static void runOnMain(Runnable runnable) {
        runOnMainDelayed(runnable, 0);
    }

    public static void runOnMainDelayed(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    /**
     * postDelayed, runDelayed and post are aliases for the main-thread methods; their work never
     * runs on the serial thread.
     */
    public static void postDelayed(Runnable runnable, long delay) {
        runOnMainDelayed(runnable, delay);
    }

    public static void runDelayed(Runnable runnable, long delay) {
        runOnMainDelayed(runnable, delay);
    }

    public static void post(Runnable runnable) {
        runOnMain(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        // Runs synchronously when already on the main thread, so the runnable has finished when
        // this returns; from any other thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            runOnMain(runnable);
        }
    }

    public static void removeCallbacks(Runnable runnable) {
        // Only the main handler's queue is searched, so a runnable posted with runSerial, runDb or
        // runConcurrent is not removed.
        mainHandler.removeCallbacks(runnable);
    }

    public static void remove(Runnable runnable) {
        removeCallbacks(runnable);
    }

    public static void runSerial(Runnable runnable) {
        runSerialDelayed(runnable, 0);
    }

    public static void runSerialDelayed(Runnable runnable, long delay) {
        initSerialHandler();
        serialHandler.postDelayed(runnable, delay);
    }

    public interface Dispatcher {
        void dispatch(Runnable runnable);
    }

    public static final class LoggingScheduledExecutor extends ScheduledThreadPoolExecutor {
        public LoggingScheduledExecutor(int corePoolSize, ThreadFactory threadFactory) {
            super(corePoolSize, threadFactory);
        }

        @Override
        public void afterExecute(Runnable r, Throwable t) {
            super.afterExecute(r, t);
            // Surfaces any failure of the finished task as a RuntimeException
            Future<?> future = (Future<?>) r;
            try {
                future.get();
            } catch (Throwable e) {
                // Throwing here ends this worker thread through its uncaught-exception handling;
                // the pool adds a new worker for later tasks.
                throw new RuntimeException(e);
            }
        }
    }

    public static class NamedThreadFactory implements ThreadFactory {
        public String namePrefix;
        public ThreadGroup group;
        public int priority;
        public AtomicInteger threadNumber = new AtomicInteger(1);

        public NamedThreadFactory(String namePrefix) {
            configure(namePrefix, Thread.NORM_PRIORITY);
        }

        public final void configure(String namePrefix, int priority) {
            SecurityManager securityManager = System.getSecurityManager();
            // New threads join the security manager's group when one is installed, and otherwise
            // the group of the thread that built the factory.
            this.group = (securityManager != null) ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = namePrefix;
            this.priority = priority;
        }


        @Override
        public Thread newThread(Runnable r) {
            // Names count up from 1, as in "APConcurrentThread1"; a stack size of 0 lets the
            // platform pick its default.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            // Threads are forced to non-daemon and to the configured priority, NORM_PRIORITY from
            // the constructor, whatever the creating thread had.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != priority) {
                t.setPriority(priority);
            }
            return t;
        }
    }


}
