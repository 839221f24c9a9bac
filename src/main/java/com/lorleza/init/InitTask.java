/*
 * Runs the SDK's startup work as a background task. It prepares the data manager, then the config
 * store, then starts a remote config fetch that reports to the caller's callback, and logs success
 * after the fetch call returns.
 */
package com.lorleza.init;

import android.util.Log;

import com.lorleza.InitCallback;
import com.lorleza.data.DataManager;
import com.lorleza.data.config.ConfigFetcher;
import com.lorleza.data.config.ConfigStore;
import com.lorleza.util.task.BaseTask;

class InitTask extends BaseTask {
    final Initializer initializer;
    final InitCallback callback;

    InitTask(Initializer initializer, InitCallback callback) {
        super();
        this.initializer = initializer;
        this.callback = callback;
    }

    @Override
    public void execute() {
        // Locking on Initializer.class serializes overlapping init tasks with each other and with
        // the singleton creation in Initializer.getInstance. An exception thrown by any step skips
        // the success log.
        synchronized (Initializer.class) {
            DataManager.getInstance(initializer.context).init();
            ConfigStore.getInstance().init(initializer.context);
            ConfigFetcher.getInstance(initializer.context).fetch(callback);
            Log.i("Lorleza", "Initialization success");
        }
    }
}
