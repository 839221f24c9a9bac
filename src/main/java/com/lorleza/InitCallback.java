package com.lorleza;

/**
 * Result of the config fetch that ends initialization; called on a worker thread.
 */
public interface InitCallback {
    void onSuccess();

    void onError(String message);
}
