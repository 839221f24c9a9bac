package com.valtabex.reader.base.net;

/**
 * A failed request. The code is the HTTP status, or -1 for I/O and parse errors; it is never 0,
 * which every event uses for success.
 */
public class ServerException extends Exception {

    private final int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
