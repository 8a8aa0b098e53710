/*
 * Runs one of three worker-thread jobs, chosen by kind. Kind 0 reads the chapter entries from the
 * publication url, which TaskPubDwnl$3 then downloads. Kind 1 deletes a cached publication's
 * chapter files and its index file, and records problems in the task's mWithError flag. Any other
 * kind fills a PathInfo with used and free space for its path.
 */
package com.selravel.jwhelper.wol;

import android.util.Log;

import com.selravel.jwhelper.merged.CloseableKt;

import com.selravel.jwhelper.core.storage.PathInfo;
import com.selravel.jwhelper.core.worker.tasks.SimpleAsyncTask;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BookPubIdentKeyImpl;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.tasks.PubDeleteTask;
import com.selravel.jwhelper.library.tasks.PubDeleteTask$2$NoOpMetaListConsumer;
import com.selravel.jwhelper.urlcoder.BibleStructInfoRegistry;
import com.selravel.jwhelper.merged.GlideExperiments;
import com.selravel.jwhelper.merged.Option$1;
import com.selravel.jwhelper.merged.SVG;

import java.io.File;
import java.util.ArrayList;

import com.selravel.jwhelper.merged.IOUtils;

public final class TaskPubDwnl$4 implements SimpleAsyncTask {

    public final byte kind;
    public final Object owner;

    public TaskPubDwnl$4(Object owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object runTask() throws WolException {
        switch (kind) {
            case 0: {
                ArrayList chpUrlList = new ArrayList<>();

                GlideExperiments monitor = new GlideExperiments((BibleStructInfoRegistry) null);
                // Extract chapter urls
                Option$1.extractContentData(((TaskPubDwnl) owner).url, true, new SVG(monitor, chpUrlList, (byte) 1));
                // The list becomes the previousResult of TaskPubDwnl$3 kind 0, which reads each
                // element as WebContentData.
                return chpUrlList;
            }
            case 1: {
                PubDeleteTask task = (PubDeleteTask) owner;
                LibraryInfoCacheImpl lib = task.lib;
                PublicationIdentKey pubIdent = task.pubIdent;
                // An uncached publication gives FALSE, and nothing is touched.
                if (!lib.isInCache(pubIdent)) {
                    return Boolean.FALSE;
                }
                PubDeleteTask$2$NoOpMetaListConsumer consumer = new PubDeleteTask$2$NoOpMetaListConsumer((byte) 0);
                // Idents of type IdentFactoryBible$BookPubIdentKeyImpl are never deleted.
                if (pubIdent instanceof IdentFactoryBible$BookPubIdentKeyImpl) {
                    Log.i("PubDeleteTask", "This item cannot be deleted");
                    return Boolean.FALSE;
                }
                // Cleared before each attempt, so the flag reports only this run.
                task.mWithError = false;
                try {
                    // The meta list is obtained through a registered no-op consumer; the finally
                    // block unregisters it even when deletion throws.
                    task.deleteChapterFiles(lib.mMetaListRegistry.registerConsumer(pubIdent, consumer).getMetaList(true));
                } catch (Exception e) {
                    Log.e("PubDeleteTask", "There was a problem deleting publication content, we just delete its index file", e);
                    task.mWithError = true;
                } finally {
                    lib.unregisterMetaList(pubIdent, consumer);
                }
                // The index file is removed even when chapter deletion failed.
                if (!IOUtils.removeFileOrFolder(task.storage.getChapterIndexPath(pubIdent))) {
                    Log.e("PubDeleteTask", "Publication index file could not be deleted");
                    task.mWithError = true;
                }
                // TRUE means deletion was attempted; a partial failure shows only in mWithError.
                return Boolean.TRUE;
            }
            default: {
                PathInfo info = (PathInfo) owner;
                File path = info.path;
                if (path.exists()) {
                    // An existing path reports its own used space and the free space of its
                    // volume.
                    info.used = CloseableKt.getUsedSpace(path);
                    info.freeSpace = CloseableKt.getFreeSpace(path.getAbsolutePath());
                } else {
                    // A folder that does not exist yet uses nothing; it is made on the volume of
                    // its parent, whose free space counts.
                    info.used = 0L;
                    info.freeSpace = CloseableKt.getFreeSpace(path.getParent());
                }
                return null;
            }
        }
    }
}
