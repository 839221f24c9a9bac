package com.valtabex.reader.core.reader.page;

import android.support.annotation.ColorInt;

/**
 * Page background and text colours. Stored by ordinal (ReaderSettings.setBackground), so the
 * order must stay.
 */
public enum PageStyle {
    BG_0(0xFFFFFFFF, 0xFF333333),
    BG_1(0xFFF5E9CF, 0xFF4A3B28),
    BG_2(0xFFCDE8CD, 0xFF2E4A2E),
    BG_3(0xFFF3EDE0, 0xFF3A3A3A),
    BG_4(0xFFD6E4F0, 0xFF22384D);

    @ColorInt
    public final int bgColor;
    @ColorInt
    public final int textColor;

    PageStyle(@ColorInt int bgColor, @ColorInt int textColor) {
        this.bgColor = bgColor;
        this.textColor = textColor;
    }
}
