/*
 * Watchtower subcategories, each with a string resource id and the publication-key suffix it
 * reports through PubNameSuffix. Three constants share w and only SIMPLIFIED uses ws.
 */
package com.selravel.jwhelper.library.ident;

import com.selravel.jwhelper.R;

public enum CatWtSubType implements CatType.PubNameSuffix {
    SIMPLIFIED(R.string.wol_sublist_importstring_watchtower_simplyfied, "ws"),
    STUDY(R.string.wol_sublist_importstring_watchtower_study, "w"),
    /**
     * getItemPerYear checks PUBLIC by identity, so sharing w with STUDY gives different results
     * there.
     */
    PUBLIC(R.string.wol_sublist_importstring_watchtower_public, "w"),
    GENERAL(-1, "w");

    public final int wolPrintStringResId;
    public final String pubAppNameSuffix;

    CatWtSubType(int wolPrintStringResId, String pubAppNameSuffix) {
        this.wolPrintStringResId = wolPrintStringResId;
        this.pubAppNameSuffix = pubAppNameSuffix;
    }

    @Override
    public String pubNameSuffix() {
        return pubAppNameSuffix;
    }
}
