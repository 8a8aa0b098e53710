package com.selravel.jwhelper.highlight.styles;

import android.text.style.CharacterStyle;

/**
 * Setting the color a text will be printed with
 */
public final class Foreground extends ColorHlSetting {

    @Override
    public CharacterStyle createSpan() {
        // FgColorSpan is used so spans with the same color compare equal.
        return new FgColorSpan(color);
    }


}
