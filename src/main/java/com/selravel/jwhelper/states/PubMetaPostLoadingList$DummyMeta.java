/*
 * Placeholder MetaInfo whose printable name is always a question mark.
 */
package com.selravel.jwhelper.states;

import com.selravel.jwhelper.library.meta.MetaInfo;

public final class PubMetaPostLoadingList$DummyMeta implements MetaInfo {
    @Override
    public final String getPrintableName() {
        return "?";
    }
}
