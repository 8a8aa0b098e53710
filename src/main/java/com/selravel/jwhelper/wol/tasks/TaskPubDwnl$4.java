/*
 * Three synchronous jobs share this class, chosen by classId. Mode 0 extracts the content entries
 * of the publication page at the owner's URL into a list, which TaskPubDwnl$3 mode 0 consumes
 * next. Mode 1 deletes a cached publication's chapter files and its index file. The default mode
 * fills a PathInfo with used and free space.
 */
package com.selravel.jwhelper.wol.tasks;

import android.util.Log;

import androidx.core.util.Preconditions;
import com.selravel.jwhelper.merged.Trace;

import com.selravel.jwhelper.core.storage.PathInfo;
import com.selravel.jwhelper.core.worker.tasks.SimpleAsyncTask;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BookPubIdentKeyImpl;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.tasks.PubDeleteTask;
import com.selravel.jwhelper.library.tasks.PubDeleteTask$2$NoOpMetaListConsumer;
import com.selravel.jwhelper.wol.DecoderWorker;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.merged.GlideExperiments;
import com.selravel.jwhelper.merged.Option$1;

import java.io.File;
import java.util.ArrayList;

public final class TaskPubDwnl$4 implements SimpleAsyncTask {
    public final int classId;
    public final Object source;

    public TaskPubDwnl$4(Object obj, int i) {
        this.classId = i;
        this.source = obj;
    }

    @Override // com.selravel.jwhelper.core.worker.tasks.SimpleAsyncTask
    public final Object runTask() throws WolException {
        switch (this.classId) {
            case 0:
                String url = ((TaskPubDwnl) this.source).url;
                ArrayList contentList = new ArrayList();
                GlideExperiments glideExperiments = new GlideExperiments((LibraryInfoCacheImpl) null);
                // The decoder is handed contentList, and that same list is returned as the step's
                // result.
                Option$1.extractContentData(url, true, new DecoderWorker(glideExperiments, 28, contentList));
                return contentList;
            case 1:
                PubDeleteTask pubDeleteTask = (PubDeleteTask) this.source;
                LibraryInfoCacheImpl libraryInfoCacheImpl = pubDeleteTask.lib;
                PublicationIdentKey publicationIdentKey = pubDeleteTask.pubIdent;
                // Returns FALSE without touching storage when the publication is not cached.
                if (!libraryInfoCacheImpl.isInCache(publicationIdentKey)) {
                    return Boolean.FALSE;
                }
                PubDeleteTask$2$NoOpMetaListConsumer consumer = new PubDeleteTask$2$NoOpMetaListConsumer(0);
                // Idents of type IdentFactoryBible$BookPubIdentKeyImpl are never deleted.
                if (publicationIdentKey instanceof IdentFactoryBible$BookPubIdentKeyImpl) {
                    Log.i("PubDeleteTask", "This item cannot be deleted");
                    return Boolean.FALSE;
                }
                // mWithError is reset here and set by either deletion failure. TRUE is still
                // returned, so a partial failure shows only in the flag.
                pubDeleteTask.mWithError = false;
                try {
                    PubDeleteTask._$$Nest$mdeleteChapterFiles(pubDeleteTask,
                            libraryInfoCacheImpl.mMetaListRegistry.registerConsumer(publicationIdentKey, consumer).getMetaList(true));
                } catch (Exception e) {
                    Log.e("PubDeleteTask", "There was a problem deleting publication content, we just delete its index file", e);
                    pubDeleteTask.mWithError = true;
                } finally {
                    // Unregistering in finally releases the consumer even when deleting the
                    // chapter files throws.
                    libraryInfoCacheImpl.unregisterMetaList(publicationIdentKey, consumer);
                }
                // The index file is removed even when chapter deletion failed.
                if (!Trace.removeFileOrFolder(pubDeleteTask.storage.getChapterIndexPath(publicationIdentKey))) {
                    Log.e("PubDeleteTask", "Publication index file could not be deleted");
                    pubDeleteTask.mWithError = true;
                }
                return Boolean.TRUE;
            default:
                PathInfo pathInfo = (PathInfo) this.source;
                File file = pathInfo.path;
                // A missing path reports zero used space and zero free space without querying the
                // file system.
                if (file.exists()) {
                    pathInfo.used = Preconditions.getUsedSpace(file);
                    pathInfo.freeSpace = Preconditions.getFreeSpace(file.getAbsolutePath());
                    return null;
                }
                pathInfo.used = 0L;
                pathInfo.freeSpace = 0L;
                return null;
        }
    }
}
