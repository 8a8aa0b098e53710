/*
 * Callback taking a result and an error, with two actions chosen by classId. With id 0 it receives
 * the WebContentData found by a publication search. On success it builds a TaskPubDwnl for the
 * found URL from the owning WolLoaderFactory's storage, library cache, decoder toolbox and key
 * factory, queues it, and chains a publication update notice. On a missing result or an error it
 * shows a UI message instead. Any other id asks the ContentIndexer to re-index the notes of the
 * chapter whose notes file was saved, hands the indexer to ContentIndexer$1, and routes failures
 * to TaskBibleChpDwnl$2.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.content.chapter.notes.SaveNtsFileTask;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.search.ContentIndexer;
import com.selravel.jwhelper.library.search.ContentIndexer$1;
import com.selravel.jwhelper.notes.ChpIdentNtsTypeKey;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.wol.bible.TaskBibleChpDwnl$2;
import com.selravel.jwhelper.wol.parser.WolParserChapter;

import com.selravel.jwhelper.merged.TextStreamsKt;

import com.selravel.jwhelper.merged.ConverterManager;

public final class WolLoaderFactory$3 extends TextStreamsKt {
    public final int classId;
    public final Object owner;
    public final Object pubIdent;

    public WolLoaderFactory$3(Object owner, int classId, Object pubIdent) {
        super(8);
        this.classId = classId;
        this.owner = owner;
        this.pubIdent = pubIdent;
    }

    @Override
    public final void onComplete(Object item, Throwable error) {
        switch (classId) {
            case 0: {
                final WebContentData cntData = (WebContentData) item;
                // Both a non-null result and a null error are needed. A null result without an
                // error still produces the "not found" message, whose text then ends in "null".
                if (cntData != null && error == null) {
                    final WolLoaderFactory factory = (WolLoaderFactory) owner;
                    final String url = cntData.mUrl;
                    final PublicationIdentKey key = (PublicationIdentKey) pubIdent;
                    final LinkedContentLoader linkedContentLoader = (LinkedContentLoader) factory.mImageAndLinkedContentLoader;
                    // A fresh WolParserChapter is created for each publication download task.
                    TaskPubDwnl taskPubDwnl = new TaskPubDwnl(url, (StorageInfoFactory) factory.storage, key,
                            (LibraryInfoCacheImpl) factory.lib, new WolParserChapter(),
                            (MenuHostHelper) factory.urlDecoderToolbox, (BlKeyFactory) factory.blKeyFactory);
                    // The factory's linked-content loader is set as the task's listener before the
                    // task is queued.
                    taskPubDwnl.mLinkedContentFoundListener = linkedContentLoader;
                    // WolLoaderFactory$8 with id 0 calls notifyPublicationUpdated for the key
                    // after the task and its subtasks finish.
                    factory.addTask(taskPubDwnl).createTaskAndSubtaskFuture(new WolLoaderFactory$8(factory, 0, key), null);
                } else {
                    MainActivity.showUiMessage("Publication " + (PublicationIdentKey) pubIdent + " not found on wol " + error);
                }
                return;
            }
            default: {
                final SaveNtsFileTask noteTask = (SaveNtsFileTask) item;
                // In this branch the owner is a ConverterManager, and its iIntervalConverters
                // field holds the ContentIndexer.
                final ContentIndexer contentIndexer = (ContentIndexer) ((ConverterManager) owner).iIntervalConverters;
                final ChpIdentNtsTypeKey ntsIdent = ((SaveNtsFileTask) pubIdent).ntsFileIdent;
                final ChpKeyIdent chpIdent = ntsIdent.chpIdent;
                // The chapter ident and the note type come from the notes file ident of the
                // pubIdent task. ContentIndexer$1 with id 1 receives the indexer result, and
                // TaskBibleChpDwnl$2 with id 4 receives any failure.
                contentIndexer.requestChpNtsIndexer(chpIdent, ntsIdent.ntType)
                        .thenAccept(new ContentIndexer$1(contentIndexer, chpIdent, 1))
                        .exceptionally(new TaskBibleChpDwnl$2(4));
                return;
            }
        }
    }
}
