/*
 * Handles one ad click in the background. It opens or reports the click through NativeAdHelper,
 * fires the click tracking URLs, then notifies the controller.
 */
package com.lorleza.nativead;

import com.lorleza.util.UrlTracker;
import com.lorleza.util.task.BaseTask;

class ClickTask extends BaseTask {
    final ClickListener listener;

    ClickTask(ClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void execute() {
        // The placement is set on the shared helper right before handleAd, which copies it into
        // the click record.
        NativeAdHelper.getInstance
                (listener.owner.getController().getContext())
                .setPlacementId(listener.owner.getController().getPlacementId())
                .handleAd(listener.owner.adItem);
        if (listener.owner.adData != null) {
            UrlTracker.track(listener.owner.adData.getClickTrackingUrls());
        }
        listener.owner.getController().notifyClicked();
    }
}
