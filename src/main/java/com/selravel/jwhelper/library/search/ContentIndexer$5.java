/*
 * A Function applied to loaded chapter text that ends the consumer registration made for that load
 * and returns a ChpTxtIndexer carrying the text and the content file's modification time.
 */
package com.selravel.jwhelper.library.search;

import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl$NoOpChpTxtConsumer;
import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;

import java.io.File;
import java.util.function.Function;

public final class ContentIndexer$5 implements Function {
    public final ContentIndexer indexer;

    public final ChpKeyIdent ident;

    public final LibraryInfoCacheImpl$NoOpChpTxtConsumer token;

    public ContentIndexer$5(ContentIndexer contentIndexer, ChpKeyIdent identImpl, LibraryInfoCacheImpl$NoOpChpTxtConsumer obj) {
        this.indexer = contentIndexer;
        this.ident = identImpl;
        this.token = obj;
    }

    @Override
    public final Object apply(Object chapterText) {
        LibraryInfoCacheImpl cache = (LibraryInfoCacheImpl)this.indexer.lib;
        LibraryInfoCacheImpl$NoOpChpTxtConsumer myToken = this.token;
        ChpKeyIdent identImpl = this.ident;
        // Uses the same token that was passed to registerChpTxtConsumer when the load started, so
        // that registration is released once the text has arrived.
        cache.unregisterChpTxtConsumer(identImpl, myToken);
        String fileName = cache.mStorageContent.getTextContentPath(identImpl);
        // The timestamp is -1 when storage gives no path; for a path whose file is missing,
        // File.lastModified returns 0.
        return new ChpTxtIndexer((ChapterTextContainer)chapterText, (fileName != null) ? new File(fileName).lastModified() : -1L);
    }
}
