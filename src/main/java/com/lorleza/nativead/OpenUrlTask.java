/*
 * Background task that opens its URL through LinkUtils with the new-task flag set, because the
 * context may not be an activity.
 */
package com.lorleza.nativead;

import android.content.Context;

import com.lorleza.util.LinkUtils;
import com.lorleza.util.task.BaseTask;

class OpenUrlTask extends BaseTask {
    final NativeAdHelper helper;
    final Context context;
    final String url;

    OpenUrlTask(NativeAdHelper helper, Context context, String url) {
        super();
        this.helper = helper;
        this.context = context;
        this.url = url;
    }

    @Override
    public void execute() {
        LinkUtils.open(context, url, true);
    }
}
