package com.lorleza.util.task;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs SDK work on background threads.
 */
public class TaskExecutor {
    /**
     * Static and replaceable, so a test may run the work another way.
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
