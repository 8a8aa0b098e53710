package com.selravel.jwhelper.library.ident;

/**
 * Ident for chapter item with defined key
 */
public interface ChpKeyIdent extends ContentIdent, LibraryItemIdent {

    /**
     * @return The chapter's KEY
     */
    String getChapterKey();
}
