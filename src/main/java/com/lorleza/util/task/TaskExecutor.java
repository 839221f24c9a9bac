package com.lorleza.util.task;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs SDK work on background threads.
 */
public class TaskExecutor {
    /**
     * A pool of daemon threads, created as tasks need them.
     */
    static Executor executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "lorleza-task");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
