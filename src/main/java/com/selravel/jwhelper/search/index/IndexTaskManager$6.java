package com.selravel.jwhelper.search.index;

import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.MainActivityViewModel$1;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.container.ChapterNts;
import com.selravel.jwhelper.ui.main.HlPreview;

import java.io.File;
import java.util.function.BiFunction;

public final class IndexTaskManager$6 implements BiFunction {
    public final IndexTaskManager this$0;
    public final ChpKeyIdent val$ident;
    public final UserNoteListType val$ntType;

    public IndexTaskManager$6(IndexTaskManager manager, ChpKeyIdent ident, UserNoteListType ntType) {
        this.this$0 = manager;
        this.val$ident = ident;
        this.val$ntType = ntType;
    }

    @Override
    public final Object apply(Object o, Object o1) {
        ChapterNts nts = (ChapterNts)o;
        Throwable error = (Throwable)o1;
        MainActivityViewModel$1 consumer = new MainActivityViewModel$1((byte)1);
        IndexTaskManager manager = this.this$0;
        MetadataRepo ntsManager = (MetadataRepo)manager.ntsManager;
        ChpKeyIdent ident = this.val$ident;
        ntsManager.unregisterChpNtsConsumer(ident, consumer);
        MenuHostHelper pathHelper = (MenuHostHelper)((HlPreview)manager.contentHelper).viewWithPreviewHl;
        UserNoteListType ntType = this.val$ntType;
        String chapterNtsPath = pathHelper.getChapterNtsPath(ident, ntType);
        return new NtsIndexer(this.val$ident, nts, ntType, (new File(chapterNtsPath)).lastModified());
    }
}
