package com.valtabex.reader.base.notify;

/**
 * Base class of every event delivered through {@link EventHandler#dispatch(Event)}.
 */
public class Event {
}
