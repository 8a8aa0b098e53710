/*
 * Style span compared by its typeface style alone; any StyleSpan with the same style, such as
 * bold, counts as equal.
 */
package com.selravel.jwhelper.highlight;

import android.text.style.StyleSpan;

public class HlSetting$CustomStyleSpan extends StyleSpan {
    public HlSetting$CustomStyleSpan(int style) {
        super(style);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StyleSpan)) {
            return false;
        }
        return getStyle() == ((StyleSpan) obj).getStyle();
    }
}
