package com.selravel.jwhelper.highlight.styles;

import android.text.style.StyleSpan;

public class CustomStyleSpan extends StyleSpan {
    /**
     * Creates a {@link StyleSpan} from a style
     * value. Predefined values are defined in Typeface with names such
     * as BOLD and BOLD_ITALIC.
     *
     * @param style An integer constant describing the style for this span. Examples
     *              include bold, italic, and normal. Values are constants defined
     *              in Typeface.
     *
     * @see android.graphics.Typeface
     */
    public CustomStyleSpan(int style) {
        super(style);
    }

    /**
     * Equal to any StyleSpan with the same Typeface style, so spans created in different places
     * match.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // Other span types and null never match.
        if (!(o instanceof StyleSpan)) return false;

        return getStyle() == ((StyleSpan)o).getStyle();
    }
}
