package com.valtabex.reader.core.reader.event;

import com.valtabex.reader.base.notify.Event;

public class ResultEvent extends Event {

    public String detail;

    public String message;

    public boolean success;

    public int resultCode = -1000;

    /**
     * resultCode is not a parameter, so it stays -1000 unless set separately.
     */
    public ResultEvent(boolean success, String message, String detail) {
        this.success = success;
        this.message = message;
        this.detail = detail;
    }
}
