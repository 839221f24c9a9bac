package com.valtabex.reader.base.net;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One server request: a path under the base URL, its parameters and the type the JSON answer is
 * parsed into. Each response class nests its own subclass.
 */
public abstract class ApiRequest<T> {

    private final String path;

    private final Type responseType;

    private final Map<String, String> params = new LinkedHashMap<>();

    protected ApiRequest(String path, Type responseType) {
        this.path = path;
        this.responseType = responseType;
    }

    /**
     * A null value adds nothing.
     */
    public ApiRequest<T> addParam(String key, Object value) {
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    public String getPath() {
        return path;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Type getResponseType() {
        return responseType;
    }
}
