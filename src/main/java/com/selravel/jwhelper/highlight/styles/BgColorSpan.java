package com.selravel.jwhelper.highlight.styles;

import android.text.style.BackgroundColorSpan;

/**
 * A {@link android.text.style.BackgroundColorSpan} that equals any other BackgroundColorSpan with the same color.
 */
public class BgColorSpan extends BackgroundColorSpan {

    public BgColorSpan(int color) {
        super(color);
    }

    /**
     * Matches any BackgroundColorSpan, not only BgColorSpan, when the background colors are equal.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // Other span types and null never match.
        if (!(o instanceof BackgroundColorSpan)) return false;
        return getBackgroundColor() == ((BackgroundColorSpan)o).getBackgroundColor();
    }
}
