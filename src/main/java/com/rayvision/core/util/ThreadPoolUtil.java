package com.rayvision.core.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared worker for short background jobs. It runs them one at a time, in the order they are
 * given, so key presses and releases queued here reach the remote in the order they were made.
 */
public class ThreadPoolUtil {
    private static volatile ThreadPoolUtil instance;

    private final ExecutorService pool = Executors.newSingleThreadExecutor();

    private ThreadPoolUtil() {
    }

    public static ThreadPoolUtil getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolUtil.class) {
                if (instance == null) {
                    instance = new ThreadPoolUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Queues runnable behind the jobs given before it and returns at once.
     */
    public void newThread(Runnable runnable) {
        pool.execute(runnable);
    }
}
