/*
 * Downloads an ad's media image in the background, with the owning NativeAdData as the callback
 * that receives the bitmap or an error message. It uses the context stored by Initializer, so init
 * must have run.
 */
package com.lorleza.nativead;

import com.lorleza.init.Initializer;
import com.lorleza.util.image.ImageLoader;
import com.lorleza.util.task.BaseTask;

class LoadMediaTask extends BaseTask {
    final NativeAdData owner;
    final String mediaUrl;

    LoadMediaTask(NativeAdData owner, String mediaUrl) {
        super();
        this.owner = owner;
        this.mediaUrl = mediaUrl;
    }

    @Override
    public void execute() {
        new ImageLoader(Initializer.getInstance().getContext())
                .setUrl(mediaUrl).setCallback(owner)
                .build().load();
    }
}
