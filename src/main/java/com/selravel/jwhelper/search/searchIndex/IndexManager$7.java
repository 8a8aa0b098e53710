/*
 * Maps a loaded ChapterTextContainer to a ChpTxtIndexer. It first unregisters its token from the
 * library's chapter-text consumers, then stamps the indexer with the text file's modification
 * time.
 */
package com.selravel.jwhelper.search.searchIndex;

import com.selravel.jwhelper.content.ChpKeyIdent;
import com.selravel.jwhelper.content.container.ChapterTextContainer;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.library.LibraryInfoCache$3;

import java.io.File;
import java.util.function.Function;

public final class IndexManager$7 implements Function {
    public final LibraryInfoCache lib;
    public final ChpKeyIdent ident;
    public final LibraryInfoCache$3 token;

    public IndexManager$7(LibraryInfoCache lib, ChpKeyIdent ident, LibraryInfoCache$3 token) {
        this.lib = lib;
        this.ident = ident;
        this.token = token;
    }

    @Override
    public final Object apply(Object arg) {
        ChapterTextContainer mIn = (ChapterTextContainer) arg;
        ChpKeyIdent ident = this.ident;
        lib.unregisterChpTxtConsumer(ident, this.token);
        LibraryInfoCache lib = this.lib;
        String txtFilePath = lib.mStorageContent.getTextContentPath(ident);
        // Gives -1 when no path is known, and File.lastModified gives 0 for a missing file;
        // isIndexed treats a stored value of 0 or less as not indexed, so such chapters are never
        // reported as up to date.
        long lastMod = txtFilePath == null ? -1 : new File(txtFilePath).lastModified();
        return new ChpTxtIndexer(mIn, lastMod);
    }
}
