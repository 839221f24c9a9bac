/*
 * Click handler attached to an ad's views that hands each click to a ClickTask on the task
 * executor instead of doing the work in the UI callback.
 */
package com.lorleza.nativead;

import android.view.View;

import com.lorleza.util.task.TaskExecutor;

class ClickListener implements View.OnClickListener {
    final NativeAdData owner;

    ClickListener(NativeAdData owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        TaskExecutor.execute(new ClickTask(this));
    }
}
