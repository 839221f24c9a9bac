/*
 * Gives every manager subclass the same four worker threads for runAsync and passes results to
 * EventHandler.dispatch. Stores are shared by all managers: createStore builds each ContentManager
 * type once through its no-argument constructor, opens it and caches it under a lock.
 */
package com.valtabex.reader.common.core.base;

import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.content.ContentManager;
import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.base.notify.EventHandler;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the managers: background work on one shared pool, results posted as events (delivered on
 * the main looper), and process-wide stores.
 */
public abstract class BaseManager {

    private static final int POOL_SIZE = 4;

    private static final AtomicInteger threadCount = new AtomicInteger();

    /**
     * Threads are daemon so idle workers never keep the process alive; they are named manager-1,
     * manager-2 and so on as the pool creates them.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(POOL_SIZE, runnable -> {
        Thread thread = new Thread(runnable, "manager-" + threadCount.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });

    private static final Map<Class<?>, ContentManager> stores = new HashMap<>();

    public BaseManager() {
    }

    public void runAsync(Runnable runnable) {
        executor.execute(runnable);
    }

    public void postEvent(Event event) {
        EventHandler.dispatch(event);
    }

    /**
     * One instance per class for the whole process, opened with {@link CommonUtil#context} on the
     * first request.
     */
    @SuppressWarnings("unchecked")
    public <T extends ContentManager> T createStore(Class<T> type) {
        // Lookup, construction and open all run under one lock, so two callers asking for the same
        // type at once get a single instance, while a slow open delays every other store request.
        synchronized (stores) {
            T store = (T) stores.get(type);
            if (store == null) {
                try {
                    Constructor<T> constructor = type.getDeclaredConstructor();
                    // Allows a private no-argument constructor. A type without one fails with
                    // IllegalStateException and nothing is cached, so a later call tries again.
                    constructor.setAccessible(true);
                    store = constructor.newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create " + type.getName(), e);
                }
                // The store is cached only after open returns, so an open that throws leaves
                // nothing behind.
                store.open(CommonUtil.context);
                stores.put(type, store);
            }
            return store;
        }
    }
}
