/*
 * Presents an online hit as a content search result that wraps a book link and a text preview. The
 * parent publication and the primary chapter are worked out from the link through LibraryInfoCache
 * on each call instead of being stored.
 */
package com.selravel.jwhelper.search;

import android.text.SpannedString;

import com.selravel.jwhelper.content.ChpKeyIdent;
import com.selravel.jwhelper.content.ContentIdent;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.library.PublicationIdentKey;
import com.selravel.jwhelper.wol.BlCitateCreator;

public final class OnlineSearchResult implements SearchResult$ContentResult {
    public final BlCitateCreator mBl;
    public final SpannedString mTextPreview;

    public OnlineSearchResult(BlCitateCreator blCitateCreator, String previewText) {
        this.mBl = blCitateCreator;
        // The plain preview text is wrapped as a SpannedString with no spans.
        this.mTextPreview = new SpannedString(previewText);
    }

    @Override
    public final ContentIdent getBookLink() {
        return this.mBl;
    }

    @Override
    public final PublicationIdentKey getParentIdent() {
        // Looked up again on every call; nothing is cached in this object.
        return LibraryInfoCache.getParentPublicationIdent(this.mBl);
    }

    @Override
    public final ChpKeyIdent getPrimeChpIdent() {
        return LibraryInfoCache.getPrimChpIdent(this.mBl);
    }
}
