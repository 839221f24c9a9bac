package com.valtabex.reader.core.reader.enmus;

/**
 * Line-spacing multiplier of the page text. Stored as its spacing value.
 */
public enum LineSpacing {
    SMALL(1.0f),
    MEDIUM(1.3f),
    LARGE(1.6f);

    public final float spacing;

    LineSpacing(float spacing) {
        this.spacing = spacing;
    }

    /**
     * The constant with exactly this spacing, else MEDIUM.
     */
    public static LineSpacing fromValue(float spacing) {
        for (LineSpacing value : values()) {
            if (value.spacing == spacing) {
                return value;
            }
        }
        return MEDIUM;
    }
}
