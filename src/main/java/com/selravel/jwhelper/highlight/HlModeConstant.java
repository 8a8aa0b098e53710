/*
 * Highlight mode holding an int code; toString names 0 and 1 and reports every other code as
 * HIGHLIGHTMODE_UNSET.
 */
package com.selravel.jwhelper.highlight;

public final class HlModeConstant implements HlMode {
    public final int type;

    public HlModeConstant(int type) {
        this.type = type;
    }

    @Override
    public final String toString() {
        int mode = this.type;
        return mode == 0 ? "HIGHLIGHTMODE_NONE" : mode == 1 ? "HIGHLIGHTMODE_REMOVE" : "HIGHLIGHTMODE_UNSET";
    }
}
