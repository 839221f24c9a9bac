package com.lorleza.init;

import android.util.Log;

import com.lorleza.InitCallback;
import com.lorleza.data.DataManager;
import com.lorleza.data.config.ConfigFetcher;
import com.lorleza.data.config.ConfigStore;
import com.lorleza.util.task.BaseTask;

/**
 * Runs the setup steps in order: data manager, config store, then the config fetch that receives
 * the callback.
 */
class InitTask extends BaseTask {
    final Initializer outer;
    final InitCallback callback;

    InitTask(Initializer outer, InitCallback callback) {
        super();
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void execute() {
        // Same monitor as getInstance, so two InitTasks never run these steps at once.
        synchronized (Initializer.class) {
            DataManager.getInstance(outer.context).init();
            ConfigStore.getInstance().init(outer.context);
            ConfigFetcher.getInstance(outer.context).fetch(callback);
            Log.i("Lorleza", "Initialization success");
        }
    }
}
