/*
 * Offers two places to run work: a two-thread scheduled pool for background tasks and a Handler on
 * the main looper for UI work. Each can run a task at once or after a delay in milliseconds or in
 * seconds.
 */
package com.jaltalor.detection;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One background scheduled pool and the main thread's Handler.
 */
public final class TaskExecutor {
    /**
     * Daemon threads, so pending background tasks never keep the process alive; every thread gets
     * the name jaltalor-task.
     */
    private static final ScheduledExecutorService POOL = Executors.newScheduledThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "jaltalor-task");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
    }

    public static void execute(Runnable task) {
        POOL.execute(task);
    }

    public static void scheduleMillis(Runnable task, long delayMillis) {
        POOL.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    public static void scheduleSeconds(Runnable task, long delaySeconds) {
        POOL.schedule(task, delaySeconds, TimeUnit.SECONDS);
    }

    public static void postOnMain(Runnable task) {
        MAIN.post(task);
    }

    public static void postOnMainDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    public static void postOnMainDelayedSeconds(Runnable task, int delaySeconds) {
        // Widens to long before multiplying, so 3 becomes 3000L, and large second counts don't
        // overflow int.
        postOnMainDelayed(task, delaySeconds * 1000L);
    }
}
