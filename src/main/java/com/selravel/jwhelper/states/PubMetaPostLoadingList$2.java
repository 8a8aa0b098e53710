package com.selravel.jwhelper.states;

import com.selravel.jwhelper.library.meta.MetaInfo;

/**
 * Placeholder meta for the start chapter until the real meta list loads.
 */
public final class PubMetaPostLoadingList$2 implements MetaInfo {
    @Override
    public final String getPrintableName() {
        return "?";
    }
}
