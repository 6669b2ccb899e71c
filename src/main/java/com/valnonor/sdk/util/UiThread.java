/*
 * Holds one executor for the whole process with a single thread, so runnables passed to execute
 * run one at a time, in the order they were submitted.
 */
package com.valnonor.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A single worker thread for server calls. */
public class UiThread {
    private static final UiThread INSTANCE = new UiThread();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static UiThread getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
