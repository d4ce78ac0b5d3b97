package com.tool.applock.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Database writes go to one thread, so they run in the order given. Other work goes to a pool.
 */
public class ThreadManager {
    private static final ExecutorService sDbWriteExecutor = Executors.newSingleThreadExecutor();
    private static final ExecutorService sBackgroundExecutor = Executors.newCachedThreadPool();

    public static void executeInDbWriteThread(Runnable runnable) {
        sDbWriteExecutor.execute(runnable);
    }

    public static void executeInBackground(Runnable runnable) {
        sBackgroundExecutor.execute(runnable);
    }
}
