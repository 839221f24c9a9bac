package com.lorleza.init;

/**
 * A failed init check; Initializer logs its message.
 */
class InitException extends Exception {
    InitException(String message) {
        super(message);
    }
}
