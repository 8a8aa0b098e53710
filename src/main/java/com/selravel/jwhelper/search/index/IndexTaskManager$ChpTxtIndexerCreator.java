/*
 * Function applied once a chapter's text has arrived: it drops the text-consumer registration made
 * with the same ident and token, then wraps the ChapterTextContainer in a ChpTxtIndexer stamped
 * with the modification time of the chapter's text file.
 */
package com.selravel.jwhelper.search.index;

import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl$NoOpChpTxtConsumer;
import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;

import java.io.File;
import java.util.function.Function;

public final class IndexTaskManager$ChpTxtIndexerCreator implements Function {
    public final IndexTaskManager manager;
    public final ChpKeyIdent ident;
    public final LibraryInfoCacheImpl$NoOpChpTxtConsumer token;

    public IndexTaskManager$ChpTxtIndexerCreator(IndexTaskManager manager, ChpKeyIdent ident, LibraryInfoCacheImpl$NoOpChpTxtConsumer token) {
        this.manager = manager;
        this.ident = ident;
        this.token = token;
    }

    @Override
    public final Object apply(Object o) {
        ChapterTextContainer container = (ChapterTextContainer)o;
        LibraryInfoCacheImpl lib = (LibraryInfoCacheImpl)this.manager.lib;
        lib.unregisterChpTxtConsumer(ident, token);
        String textContentPath = lib.storageChp.getTextContentPath(ident);
        // File.lastModified returns 0 when the file does not exist, so in that case the indexer
        // carries 0 as its timestamp.
        return new ChpTxtIndexer(container, (new File(textContentPath)).lastModified());
    }
}
