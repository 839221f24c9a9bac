package com.valtabex.reader.base.notify;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives events between {@link #register()} and {@link #unregister()}. A subclass declares
 * methods named onEvent with one parameter of an {@link Event} type, returning void or boolean.
 * Events are always delivered later on the main looper, never inside the dispatch call. The most
 * recently registered handler is asked first, and delivery stops at the first onEvent that
 * returns true.
 */
public class EventHandler {

    /**
     * Registered handlers, newest first.
     */
    private static final List<EventHandler> handlers = new ArrayList<>();

    public EventHandler() {
    }

    public void register() {
        synchronized (handlers) {
            handlers.remove(this);
            handlers.add(0, this);
        }
    }

    public void unregister() {
        synchronized (handlers) {
            handlers.remove(this);
        }
    }

    public static void dispatch(final Event event) {
        new Handler(Looper.getMainLooper()).post(() -> deliver(event));
    }

    private static void deliver(Event event) {
        List<EventHandler> snapshot;
        synchronized (handlers) {
            snapshot = new ArrayList<>(handlers);
        }
        for (EventHandler handler : snapshot) {
            if (handler.handle(event)) {
                return;
            }
        }
    }

    /**
     * Calls the matching onEvent methods; true as soon as one returns true.
     */
    private boolean handle(Event event) {
        for (Method method : getClass().getDeclaredMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (!"onEvent".equals(method.getName()) || params.length != 1
                    || !params[0].isAssignableFrom(event.getClass())) {
                continue;
            }
            try {
                method.setAccessible(true);
                if (Boolean.TRUE.equals(method.invoke(this, event))) {
                    return true;
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        return false;
    }
}
