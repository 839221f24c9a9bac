package com.valtabex.reader.core.setting.event;

import com.valtabex.reader.base.notify.Event;

/**
 * The disclaimer text; null when it could not be loaded.
 */
public class DisclaimerEvent extends Event {

    public String content;

    public DisclaimerEvent(String content) {
        this.content = content;
    }
}
