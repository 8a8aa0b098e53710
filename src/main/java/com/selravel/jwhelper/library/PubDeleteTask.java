/*
 * Deletes a stored publication: it removes each chapter file listed in the publication's meta
 * list, then the publication's chapter index file, and returns an already-completed future.
 * Failures do not stop the run; they set mWithError, which is reset at the start of each run and
 * records whether any step failed. Bible book idents are refused and left on disk.
 */
package com.selravel.jwhelper.library;

import android.util.Log;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.core.worker.AsyncTask;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BookPubIdentKeyImpl;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.meta.MetaInfoList;
import com.selravel.jwhelper.storage.StorageDefault;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.wol.BlDecodeTarget;

import java.util.concurrent.CompletableFuture;

import org.acra.util.UriUtils;

public final class PubDeleteTask implements AsyncTask {
    /**
     * True after a run in which any chapter, the meta list lookup or the index file could not be
     * removed.
     */
    public boolean mWithError = false;
    public final LibraryInfoCacheImpl mLib;
    public final PublicationIdentKey pubIdent;
    public final StorageInfoFactory storageFactory;

    public PubDeleteTask(PublicationIdentKey publicationIdentKey, LibraryInfoCacheImpl libraryInfoCache, StorageInfoFactory storageInfoFactory) {
        this.pubIdent = publicationIdentKey;
        this.mLib = libraryInfoCache;
        this.storageFactory = storageInfoFactory;
    }

    public final void deleteChapterFiles(MetaInfoList metaInfoList) {
        StorageDefault defaultChpStorage = storageFactory.getDefaultChpStorage();
        for (int i = 0; i < metaInfoList.size(); i++) {
            boolean deleteChapter = defaultChpStorage.deleteChapter((ChpKeyIdent) metaInfoList.keyAt(i));
            // Sticky OR: one failed chapter keeps the flag true even if later chapters delete
            // cleanly.
            mWithError = !deleteChapter || mWithError;
        }
    }

    @Override
    public final CompletableFuture run(BlDecodeTarget blDecodeTarget) {
        LibraryInfoCacheImpl library = mLib;
        PubDeleteTask$1 pubDeleteTask$1 = new PubDeleteTask$1(0);
        PublicationIdentKey identKey = pubIdent;
        // Bible book publications return before the error flag is reset, so it keeps its value
        // from any earlier run.
        if (identKey instanceof IdentFactoryBible$BookPubIdentKeyImpl) {
            Log.i("PubDeleteTask", "This item cannot be deleted");
            return CompletableFuture.completedFuture(null);
        }
        mWithError = false;
        try {
            deleteChapterFiles(library.mMetaListRegistry.registerConsumer(identKey, pubDeleteTask$1).getMetaList(true));
        } catch (Exception e) {
            Log.e("PubDeleteTask", "There was a problem deleting publication content, we just delete its index file");
            Debug.printException(e);
            mWithError = true;
        } finally {
            // Unregistering in finally releases the consumer whether or not reading the list or
            // deleting chapters threw.
            library.unregisterMetaList(identKey, pubDeleteTask$1);
        }
        // The index file is removed even when chapter deletion failed, and its own failure also
        // sets the flag.
        if (!UriUtils.removeFileOrFolder(storageFactory.getLibraryStorage().getChapterIndexPath(identKey))) {
            Debug.printError("Publication index file could not be deleted");
            mWithError = true;
        }
        // The future always completes at once with null, so failures are reported only through
        // mWithError.
        return CompletableFuture.completedFuture(null);
    }
}
