package com.lorleza.util.task;

import android.util.Log;

/**
 * A unit of SDK work for TaskExecutor; a failure is logged, never thrown.
 */
public abstract class BaseTask implements Runnable {

    public BaseTask() {
    }

    public abstract void execute();

    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable t) {
            Log.e("Lorleza", "Task failed", t);
        }
    }
}
