/*
 * Lazily creates a single cached thread pool and hands the same one to every caller.
 */
package com.mitatix.sys.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    /**
     * The field is public and non-final, so code can read it directly before the getter has
     * created the pool.
     */
    public static ExecutorService executorService;

    public ThreadUtil() {

    }

    /**
     * Synchronized on the class, so concurrent first calls still create only one pool.
     */
    public static synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }
        return executorService;
    }

}
