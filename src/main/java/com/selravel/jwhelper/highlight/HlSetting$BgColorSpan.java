/*
 * Background color span whose equality rests on the color alone, so two separately created spans
 * with the same color compare equal.
 */
package com.selravel.jwhelper.highlight;

import android.text.style.BackgroundColorSpan;

public class HlSetting$BgColorSpan extends BackgroundColorSpan {
    public HlSetting$BgColorSpan(int color) {
        super(color);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Accepts any BackgroundColorSpan, not only this subclass, so a platform span with the
        // same color also counts as equal.
        if (!(obj instanceof BackgroundColorSpan)) {
            return false;
        }
        return getBackgroundColor() == ((BackgroundColorSpan) obj).getBackgroundColor();
    }
}
