/*
 * Checks EventHandler dispatch. Handlers subclass EventHandler, declare an onEvent method for the
 * event type they accept, and receive events only while registered. Delivery is posted to the main
 * looper, so each test idles before asserting; handlers are called newest first, and one returning
 * true stops the rest. Every handler a test registers is recorded so that tearDown can unregister
 * it, keeping the shared registry empty for the next test.
 */
package com.valtabex.reader.base.notify;

import com.valtabex.reader.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EventHandlerTest {

    private static class PingEvent extends Event {
        /**
         * Returned from Consumer.onEvent, so true consumes the event.
         */
        final boolean consume;

        PingEvent(boolean consume) {
            this.consume = consume;
        }
    }

    private static class OtherEvent extends Event {
    }

    /**
     * Shared by all handlers of a test, so their call order shows up in one list.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<EventHandler> registered = new ArrayList<>();

    /** Private nested, private onEvent returning boolean: found through setAccessible. */
    private static class Consumer extends EventHandler {
        private final String name;
        private final List<String> calls;

        private Consumer(String name, List<String> calls) {
            this.name = name;
            this.calls = calls;
        }

        private boolean onEvent(PingEvent event) {
            calls.add(name);
            return event.consume;
        }
    }

    /** void onEvent over the base type: gets every event. */
    private static class Listener extends EventHandler {
        private final List<String> calls;

        private Listener(List<String> calls) {
            this.calls = calls;
        }

        /**
         * Declared for the base Event type, so it receives both PingEvent and OtherEvent.
         */
        public void onEvent(Event event) {
            calls.add("listener:" + event.getClass().getSimpleName());
        }
    }

    private <H extends EventHandler> H register(H handler) {
        handler.register();
        registered.add(handler);
        return handler;
    }

    @After
    public void tearDown() {
        for (EventHandler handler : registered) {
            handler.unregister();
        }
    }

    @Test
    public void deliversNewestFirstAndStopsAtTrue() {
        register(new Listener(calls));
        register(new Consumer("old", calls));
        register(new Consumer("new", calls));

        EventHandler.dispatch(new PingEvent(false));
        TestSupport.idle();
        // Registered as listener, old, new and called as new, old, listener, i.e. in reverse
        // registration order.
        assertEquals(listOf("new", "old", "listener:PingEvent"), calls);

        calls.clear();
        EventHandler.dispatch(new PingEvent(true));
        TestSupport.idle();
        // The newest consumer returns true, so neither the older consumer nor the listener is
        // called.
        assertEquals(listOf("new"), calls);
    }

    @Test
    public void deliveryIsPostedAndOnlyToRegisteredMatchingHandlers() {
        Consumer consumer = register(new Consumer("consumer", calls));
        Listener listener = register(new Listener(calls));

        // Consumer accepts only PingEvent, so OtherEvent reaches the listener alone.
        EventHandler.dispatch(new OtherEvent());
        assertTrue("delivered inline", calls.isEmpty());
        TestSupport.idle();
        assertEquals(listOf("listener:OtherEvent"), calls);

        calls.clear();
        listener.unregister();
        // One handler is unregistered before the dispatch and the other after it but before the
        // posted delivery runs; neither is called, so registration is checked at delivery time.
        EventHandler.dispatch(new PingEvent(false));
        consumer.unregister();
        TestSupport.idle();
        assertTrue("delivered after unregister", calls.isEmpty());
    }

    /**
     * Builds an ArrayList; list equality compares element order, which the delivery-order
     * assertions rely on.
     */
    private static List<String> listOf(String... values) {
        List<String> list = new ArrayList<>();
        for (String value : values) {
            list.add(value);
        }
        return list;
    }
}
