/*
 * Holds one shared cached thread pool, which adds threads on demand and reuses idle ones.
 */
package com.quatatix.vivatb.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The layer's background executor. */
public class ExecutorHolder {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
