/*
 * Used as a BiFunction, it turns a chapter's loaded notes into an NtsIndexer for one note type. It
 * first asks the notes manager to unregister a chapter-notes consumer for the ident. It then
 * resolves the notes file path for ident and ntType and gives the file's last-modified time to the
 * indexer as its timestamp.
 */
package com.selravel.jwhelper.search.index;

import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.MainActivityViewModel$NoOpChpNtsConsumer;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.container.ChapterNts;
import com.selravel.jwhelper.ui.main.HlPreview;

import java.io.File;
import java.util.function.BiFunction;

public final class IndexTaskManager$NtsIndexerCreator implements BiFunction {
    public final IndexTaskManager manager;
    public final ChpKeyIdent ident;
    public final UserNoteListType ntType;

    public IndexTaskManager$NtsIndexerCreator(IndexTaskManager manager, ChpKeyIdent ident, UserNoteListType ntType) {
        this.manager = manager;
        this.ident = ident;
        this.ntType = ntType;
    }

    @Override
    public final Object apply(Object o, Object o1) {
        ChapterNts nts = (ChapterNts)o;
        Throwable error = (Throwable)o1;
        MainActivityViewModel$NoOpChpNtsConsumer consumer = new MainActivityViewModel$NoOpChpNtsConsumer((byte)1);
        MetadataRepo ntsManager = (MetadataRepo)manager.ntsManager;
        ntsManager.unregisterChpNtsConsumer(ident, consumer);
        MenuHostHelper pathHelper = (MenuHostHelper)((HlPreview)manager.contentHelper).viewWithPreviewHl;
        String chapterNtsPath = pathHelper.getChapterNtsPath(ident, ntType);
        // File.lastModified returns 0 when the notes file does not exist, so the indexer then gets
        // a timestamp of 0.
        return new NtsIndexer(ident, nts, ntType, (new File(chapterNtsPath)).lastModified());
    }
}
