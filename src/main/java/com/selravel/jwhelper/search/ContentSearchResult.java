/*
 * Holds one search hit: the content link, optional extra text and a source type byte. The type
 * starts as TYPE_SOURCE_SEARCH and may be overwritten later.
 */
package com.selravel.jwhelper.search;

import androidx.annotation.NonNull;

import com.selravel.jwhelper.library.ident.ContentIdent;

public final class ContentSearchResult implements ContentResult {
    public static final byte TYPE_SOURCE_SEARCH = 3;
    public static final byte TYPE_SOURCE_BIBLE = 1;
    public static final byte TYPE_SOURCE_CHP_KEY = 2;
    public static final byte TYPE_SOURCE_PAR_TEXT = 6;
    public final ContentIdent mBookLink;
    public String mExtraText;
    public byte mType;

    public ContentSearchResult(ContentIdent bookLink) {
        mBookLink = bookLink;
        mType = TYPE_SOURCE_SEARCH;
    }

    @Override
    @NonNull
    public final ContentIdent getBookLink() {
        return mBookLink;
    }

    @Override
    @NonNull
    public final String toString() {
        // hashCode is Object's here, so two results for the same link still print different ids.
        return ContentSearchResult.class.getSimpleName() + "@" + hashCode() + "{" + mBookLink + "}";
    }
}
