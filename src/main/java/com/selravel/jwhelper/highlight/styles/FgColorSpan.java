package com.selravel.jwhelper.highlight.styles;

import android.text.style.ForegroundColorSpan;

/**
 * A {@link android.text.style.ForegroundColorSpan} that equals any other ForegroundColorSpan with the same color.
 */
public class FgColorSpan extends ForegroundColorSpan {
    public FgColorSpan(int color) {
        super(color);
    }

    /**
     * Matches any ForegroundColorSpan, not only FgColorSpan, when the text colors are equal.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // Other span types and null never match.
        if (!(o instanceof ForegroundColorSpan)) return false;

        return getForegroundColor() == ((ForegroundColorSpan)o).getForegroundColor();
    }
}
