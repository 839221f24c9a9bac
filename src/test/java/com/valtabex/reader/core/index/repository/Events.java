package com.valtabex.reader.core.index.repository;

import com.valtabex.reader.TestSupport;
import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.base.notify.EventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Records every event delivered on the main looper while registered.
 */
class Events extends EventHandler {

    final List<Event> all = new ArrayList<>();

    public void onEvent(Event event) {
        all.add(event);
    }

    <T extends Event> List<T> of(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Event event : all) {
            if (type.isInstance(event)) {
                found.add(type.cast(event));
            }
        }
        return found;
    }

    /**
     * Waits for count events of the type and returns them.
     */
    <T extends Event> List<T> await(Class<T> type, int count) {
        TestSupport.waitUntil(() -> of(type).size() >= count);
        return of(type);
    }

    <T extends Event> T await(Class<T> type) {
        return await(type, 1).get(0);
    }

    /**
     * Forgets what arrived so far.
     */
    void clear() {
        all.clear();
    }
}
