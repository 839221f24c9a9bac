package com.valtabex.reader.ad.adactivities.applovin;

/**
 * State of one AppLovin carousel card: whether its media has been prepared.
 */
public class InlineCarouselCardState {
    boolean mediaPrepared;
}
