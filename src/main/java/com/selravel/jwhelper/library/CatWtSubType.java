/*
 * Watchtower subtypes, each with a string resource for recognizing it in printed titles and the
 * suffix it adds to publication names.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.R;

public enum CatWtSubType implements CatType$PubNameSuffix {
    SIMPLIFIED(R.string.wol_sublist_importstring_watchtower_simplyfied, "ws"),
    STUDY(R.string.wol_sublist_importstring_watchtower_study, "w"),
    PUBLIC(R.string.wol_sublist_importstring_watchtower_public, "w"),
    /**
     * GENERAL has -1 as its resource id, so it has no printed title string. Every subtype except
     * SIMPLIFIED shares the suffix "w".
     */
    GENERAL(-1, "w");
    public final int wolPrintStringResId;
    public final String pubAppNameSuffix;

    CatWtSubType(int wolPrintStringResId, String pubAppNameSuffix) {
        this.wolPrintStringResId = wolPrintStringResId;
        this.pubAppNameSuffix = pubAppNameSuffix;
    }

    @Override
    public final String pubNameSuffix() {
        return pubAppNameSuffix;

    }
}
