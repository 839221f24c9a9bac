package com.valtabex.reader.core.index.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.index.domian.SourceSelection;

import java.util.ArrayList;

/**
 * A book's sources, the bound one selected.
 */
public class BookSourceEvent extends Event {

    public ArrayList<SourceSelection> data;

    /**
     * 0 on success, else the ServerException code.
     */
    public int code;

    public String message;
}
