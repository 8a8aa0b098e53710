/*
 * Wraps a byte mode tag. It inherits the HlMode constants because it implements HlMode, so each
 * constant is itself an HlModeValue.
 */
package com.selravel.jwhelper.highlight;

public final class HlModeValue implements HlMode {

    public final byte classId;

    public HlModeValue(byte type) {
        classId = type;
    }

    @Override
    public String toString() {
        switch (classId) {
            case 0:
                return "HIGHLIGHTMODE_NONE";
            case 1:
                return "HIGHLIGHTMODE_REMOVE";
            // Any tag other than 0 or 1 reads as unset, including 2 (UNSET) and values outside 0
            // to 2.
            default:
                return "HIGHLIGHTMODE_UNSET";
        }
    }
}
