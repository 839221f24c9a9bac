package com.lorleza.nativead;

import android.os.Handler;
import android.os.Looper;

import com.lorleza.util.task.BaseTask;

/**
 * Shows the owner's downloaded bitmap in its media view on the main thread.
 */
class ShowMediaTask extends BaseTask {
    final NativeAdData owner;

    ShowMediaTask(NativeAdData owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void execute() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (owner.mediaView != null && owner.mediaBitmap != null) {
                owner.mediaView.setImageBitmap(owner.mediaBitmap);
            }
        });
    }
}
