/*
 * Runs Runnables on one shared thread pool, built the first time execute is called.
 */
package com.lorratec.callend.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {

    private static ExecutorService getExecutor() {
        return ExecutorHolder.mExecutor;
    }

    public static final void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    private static class ExecutorHolder {
        /**
         * No task is queued: each gets an idle or new thread up to 64, then runs on the caller;
         * threads beyond one per processor end after 2 idle seconds.
         */
        private static ExecutorService mExecutor = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors(), 64, 2L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadPoolExecutor.CallerRunsPolicy());
    }
}
