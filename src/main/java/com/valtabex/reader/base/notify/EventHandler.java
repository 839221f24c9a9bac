package com.valtabex.reader.base.notify;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    private static final Map<Class<?>, List<Method>> methodCache = new HashMap<>();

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
            // A handler unregistered by an earlier one during this delivery is skipped.
            synchronized (handlers) {
                if (!handlers.contains(handler)) {
                    continue;
                }
            }
            if (handler.handle(event)) {
                return;
            }
        }
    }

    /**
     * Calls every matching onEvent of this handler; true when one of them returned true.
     */
    private boolean handle(Event event) {
        for (Method method : findMethods(getClass())) {
            if (!method.getParameterTypes()[0].isAssignableFrom(event.getClass())) {
                continue;
            }
            Object result;
            try {
                result = method.invoke(this, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            }
            if (Boolean.TRUE.equals(result)) {
                return true;
            }
        }
        return false;
    }

    private static List<Method> findMethods(Class<?> type) {
        synchronized (methodCache) {
            List<Method> methods = methodCache.get(type);
            if (methods == null) {
                methods = new ArrayList<>();
                // A method overridden in a subclass is taken once, from the subclass.
                List<Class<?>> seen = new ArrayList<>();
                for (Class<?> c = type; c != null && c != EventHandler.class; c = c.getSuperclass()) {
                    for (Method method : c.getDeclaredMethods()) {
                        Class<?>[] params = method.getParameterTypes();
                        Class<?> returnType = method.getReturnType();
                        if ("onEvent".equals(method.getName()) && params.length == 1
                                && Event.class.isAssignableFrom(params[0])
                                && (returnType == void.class || returnType == boolean.class
                                || returnType == Boolean.class)
                                && !method.isBridge() && !method.isSynthetic()
                                && !seen.contains(params[0])) {
                            seen.add(params[0]);
                            method.setAccessible(true);
                            methods.add(method);
                        }
                    }
                }
                methodCache.put(type, methods);
            }
            return methods;
        }
    }
}
