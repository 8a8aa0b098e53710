package com.selravel.jwhelper.merged;

/**
 * A length with its unit (SVG$Unit$NameLookup: px 1 ... percent 9).
 */
public final class SVG$Length {
    public final float value;
    public final int unit;

    public SVG$Length(float value, int unit) {
        this.value = value;
        this.unit = unit;
    }

    @Override
    public String toString() {
        return value + "/" + unit;
    }
}
