/*
 * Foreground color span compared by color only, so it equals any ForegroundColorSpan, including
 * the platform class, that holds the same color value.
 */
package com.selravel.jwhelper.highlight;

import android.text.style.ForegroundColorSpan;

public class HlSetting$FgColorSpan extends ForegroundColorSpan {
    public HlSetting$FgColorSpan(int color) {
        super(color);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ForegroundColorSpan)) {
            return false;
        }
        return getForegroundColor() == ((ForegroundColorSpan) obj).getForegroundColor();
    }
}
