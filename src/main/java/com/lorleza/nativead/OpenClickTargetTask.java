/*
 * Background task that passes its click record to the helper's openClickTarget when it runs.
 */
package com.lorleza.nativead;

import com.lorleza.data.api.model.ClickRecord;
import com.lorleza.util.task.BaseTask;

class OpenClickTargetTask extends BaseTask {
    final NativeAdHelper helper;
    final ClickRecord record;

    OpenClickTargetTask(NativeAdHelper helper, ClickRecord record) {
        super();
        this.helper = helper;
        this.record = record;
    }

    @Override
    public void execute() {
        helper.openClickTarget(record);
    }
}
