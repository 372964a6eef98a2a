/*
 * Tasks share one cached pool that reuses idle threads and adds more without bound, so they run
 * concurrently, in no fixed order.
 */
package com.sylarix.engine.china.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the request tasks on background threads.
 */
public class HttpTaskManager {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
