package com.valtabex.reader.core.setting.event;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.core.setting.data.entity.HistoryBook;

import java.util.List;

/**
 * Posted after the history is loaded or cleared; books holds what is stored now, newest first.
 */
public class HistoryCleanEvent extends Event {

    public List<HistoryBook> books;
}
