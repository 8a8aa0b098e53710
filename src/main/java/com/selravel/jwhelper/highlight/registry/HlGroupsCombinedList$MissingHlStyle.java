/*
 * Adds no state or behaviour of its own: the constructor only hands the parent to HlStyling, so it
 * acts as a plain styling of that parent.
 */
package com.selravel.jwhelper.highlight.registry;

import com.selravel.jwhelper.highlight.HlStyling;
import com.selravel.jwhelper.highlight.HlStyling$UserStyleDataParent;

/**
 * Used where no Style existing in registry
 */
public final class HlGroupsCombinedList$MissingHlStyle extends HlStyling {
    public HlGroupsCombinedList$MissingHlStyle(HlStyling$UserStyleDataParent parent) {
        super(parent);
    }
}
