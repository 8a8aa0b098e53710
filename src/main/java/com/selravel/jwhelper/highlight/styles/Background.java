package com.selravel.jwhelper.highlight.styles;

import android.text.style.CharacterStyle;

/**
 * Setting the background color of a word/text.
 */
public final class Background extends ColorHlSetting {

    @Override
    public CharacterStyle createSpan() {
        // BgColorSpan is used so spans with the same color compare equal.
        return new BgColorSpan(color);
    }
}
