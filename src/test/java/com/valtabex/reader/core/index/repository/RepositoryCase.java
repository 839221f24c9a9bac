/*
 * Base for repository tests. Before each test it starts the book server and registers a handler
 * that appends every delivered Event to a list; after each test it unregisters the handler and
 * stops the server. Tests read that list by type with of and await.
 */
package com.valtabex.reader.core.index.repository;

import com.valtabex.reader.TestSupport;
import com.valtabex.reader.base.net.HttpUtil;
import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.base.notify.EventHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.BookServer;

// Starts the server and records the events delivered during a test.
@RunWith(RobolectricTestRunner.class)
public abstract class RepositoryCase {

    BookServer server;
    private final List<Event> events = new ArrayList<>();
    private final EventHandler recorder = new EventHandler() {
        public void onEvent(Event event) {
            events.add(event);
        }
    };

    @Before
    public void startServer() {
        server = TestSupport.startServer();
        recorder.register();
    }

    @After
    public void stopServer() {
        recorder.unregister();
        server.stop();
    }

    <T> List<T> of(Class<T> type) {
        List<T> found = new ArrayList<>();
        // Matching by isInstance counts subclasses too and keeps delivery order.
        for (Event event : events) {
            if (type.isInstance(event)) {
                found.add(type.cast(event));
            }
        }
        return found;
    }

    <T extends Event> List<T> await(Class<T> type, int count) {
        // Polls until enough events have arrived, then returns every match, which can be more than
        // count.
        TestSupport.waitUntil(() -> of(type).size() >= count);
        return of(type);
    }

    <T extends Event> T await(Class<T> type) {
        return await(type, 1).get(0);
    }

    void clear() {
        // Idling first lets events from work still in flight arrive before the list is emptied.
        TestSupport.idle();
        events.clear();
    }

    void offline() {
        HttpUtil.setBaseUrl("http://127.0.0.1:1");
    }
}
