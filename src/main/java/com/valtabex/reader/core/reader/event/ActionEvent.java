/*
 * Event carrying an action type, one of the two TYPE constants, and a content string, both set at
 * construction.
 */
package com.valtabex.reader.core.reader.event;

import com.valtabex.reader.base.notify.Event;

public class ActionEvent extends Event {

    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;

    public int type;

    public String content;

    public ActionEvent(int type, String content) {
        this.type = type;
        this.content = content;
    }

}
