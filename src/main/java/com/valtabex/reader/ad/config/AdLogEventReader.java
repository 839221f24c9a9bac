package com.valtabex.reader.ad.config;

import com.valtabex.reader.base.klog.KLog;

/**
 * Collects what happened for one reader ad (providers, adapters and types tried, in order) and
 * logs it as one event line when the result comes in.
 */
public enum AdLogEventReader {
    INSTANCE;

    private static final String tag = "AdLogEvent";
    private final StringBuilder event = new StringBuilder();

    public void logType(String type) {
        append("type", type);
    }

    public void logProvider(String provider) {
        append("provider", provider);
    }

    /**
     * The class name of the mediation adapter that served the ad.
     */
    public void logAdapter(String adapterClassName) {
        append("adapter", adapterClassName);
    }

    public void logResult(boolean result) {
        append("result", String.valueOf(result));
        KLog.d(tag, event.toString());
        event.setLength(0);
    }

    private void append(String name, String value) {
        if (event.length() > 0) {
            event.append(' ');
        }
        event.append(name).append('=').append(value);
    }
}
