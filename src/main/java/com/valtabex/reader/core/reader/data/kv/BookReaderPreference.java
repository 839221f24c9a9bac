package com.valtabex.reader.core.reader.data.kv;

import com.valtabex.reader.base.content.kv.Key;

/**
 * One stored reader setting per constant (read and written by ReaderSettings).
 */
@Key.Scope
public enum BookReaderPreference implements Key {
    /**
     * PageStyle ordinal; -1 means unset (BG_3).
     */
    @Key.Field(type = int.class, intValue = -1)
    SHARED_READ_BG,

    /**
     * PageMode ordinal; -1 means unset (SIMULATION).
     */
    @Key.Field(type = int.class, intValue = -1)
    SHARED_READ_PAGE_MODE,

    @Key.Field(type = int.class, intValue = 18)
    SHARED_READ_TEXT_SIZE,

    @Key.Field(type = int.class, intValue = 128)
    SHARED_READ_BRIGHTNESS,

    @Key.Field(type = boolean.class, booleanValue = true)
    SHARED_READ_IS_BRIGHTNESS_AUTO,

    @Key.Field(type = float.class, floatValue = 1.3f)
    SHARED_READ_LINE_SPACING,

    @Key.Field(type = boolean.class)
    SHARED_READ_NIGHT_MODE,

    @Key.Field(type = boolean.class)
    SHARED_READ_EYES_PROGUARD,

    @Key.Field(type = boolean.class)
    SHARED_READ_VOLUME_TURN_PAGE,

    @Key.Field(type = boolean.class)
    SHARED_READ_FULL_SCREEN,

    @Key.Field(type = boolean.class)
    SHARED_READ_LANDSCAPE,

    /**
     * ScreenOnType time in ms.
     */
    @Key.Field(type = int.class, intValue = 5 * 60 * 1000)
    SHARED_READ_WAKE_UP_DURATION_TYPE,

    /**
     * Seconds between automatic page turns.
     */
    @Key.Field(type = int.class, intValue = 10)
    SHARED_READ_AUTO_FLIP_TIME
}
