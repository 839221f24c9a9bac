package com.lorleza;

/**
 * Marker for an ad handed to AdListener callbacks; NativeAd is the only kind.
 */
public interface Ad {
}
