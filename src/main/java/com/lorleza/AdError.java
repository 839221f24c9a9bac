package com.lorleza;

/**
 * Error passed to AdListener.onAdError: a code and a message.
 */
public class AdError {
    public static final int NETWORK_ERROR_CODE = 1000;
    public static final int INVALID_ERROR_CODE = 3001;
    public static final int NO_FILL_ERROR_CODE = 3007;

    /**
     * No answer from the ad server, or an answer that could not be read.
     */
    public static final AdError NETWORK_ERROR = new AdError(NETWORK_ERROR_CODE, "Network Error");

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
