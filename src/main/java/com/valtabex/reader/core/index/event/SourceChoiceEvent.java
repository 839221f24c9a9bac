package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.domian.SourceBeanSelection;

import java.util.List;

/**
 * The sources a reader can switch to.
 */
public class SourceChoiceEvent extends Event {

    public List<SourceBeanSelection> choices;

    /**
     * 0 on success, else the ServerException code.
     */
    public int code;

    public String message;
}
