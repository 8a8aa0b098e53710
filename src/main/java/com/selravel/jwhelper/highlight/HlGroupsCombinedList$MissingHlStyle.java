/*
 * HlStyling subclass that adds no behaviour, built from a parent style data object.
 */
package com.selravel.jwhelper.highlight;

public final class HlGroupsCombinedList$MissingHlStyle extends HlStyling {
    public HlGroupsCombinedList$MissingHlStyle(HlStyling$UserStyleDataParent styleDataParent) {
        super(styleDataParent);
    }
}
