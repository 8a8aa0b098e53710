package com.selravel.jwhelper.library.meta;

import com.selravel.jwhelper.library.ChpIdentList;
import com.selravel.jwhelper.library.ident.LibraryRootItemIdent;
import com.selravel.jwhelper.library.ident.ParentIdentHolder;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;

/**
 * Stores meta items for the chapters of a single publication.
 * The PrimaryKey is the chapter name<br>
 * Must have as parent a {@link com.selravel.jwhelper.library.ident.PublicationIdentKey}
 */
public final class MetaInfoListChapter extends MetaInfoListLoaded implements ParentIdentHolder, ChpIdentList {

    public MetaInfoListChapter(LibraryRootItemIdent publicationParent) {
        super(publicationParent);
    }

    /**
     * The cast runs on each call, so a parent that isn't a PublicationIdentKey fails on first use,
     * not in the constructor.
     */
    @Override
    public final LibraryRootItemIdent getParentIdent() {
        return (PublicationIdentKey)mParentIdent;
    }
}
