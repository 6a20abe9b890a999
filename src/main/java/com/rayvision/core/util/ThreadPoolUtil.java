package com.rayvision.core.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for short background jobs. Idle threads are reused, and a new one is made when
 * all are busy, so a long job never holds up the others.
 */
public class ThreadPoolUtil {
    private static volatile ThreadPoolUtil instance;

    private final ExecutorService pool = Executors.newCachedThreadPool();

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
     * Runs runnable on a pool thread and returns at once.
     */
    public void newThread(Runnable runnable) {
        pool.execute(runnable);
    }
}
