package com.lorleza;

/**
 * Error passed to AdListener.onAdError: a code and a message.
 */
public class AdError {
    /**
     * No answer from the ad server, or an answer that could not be read.
     */
    public static final AdError NETWORK_ERROR = new AdError(1000, "Network Error");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
