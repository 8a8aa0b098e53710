package com.selravel.jwhelper.wol;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import com.selravel.jwhelper.merged.CardView$1;

import com.selravel.jwhelper.core.worker.tasks.DirectTask;
import com.selravel.jwhelper.highlight.registry.HlInfoRegistry;
import com.selravel.jwhelper.library.DataStatus;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.storage.StorageChpContent;

/**
 * Saving step run after a chapter is parsed. o is the ChapterParsingTarget and t is the failure,
 * or null on success.
 */
public final class ChapterParsingResultSavingTask implements DirectTask {
    public final StorageChpContent storage;
    public final LibraryInfoCacheImpl lib;
    public final CardView$1 env;
    /** The chapter; a failed parse hands on no target, so the failure branch takes it from here. */
    public ChpKeyIdent chpIdent;

    public ChapterParsingResultSavingTask(StorageChpContent storage, LibraryInfoCacheImpl lib, CardView$1 env) {
        this.storage = storage;
        this.lib = lib;
        this.env = env;
    }
    @Override
    public final Object runTask(Object o, Throwable t) {
        ChapterParsingTarget target = (ChapterParsingTarget) o;
        ChpKeyIdent ident = target != null ? target.chpIdent : chpIdent;

        if (t == null) {
            // replace the stored chapter with the newly parsed one; its media folder stays, it
            // already holds the images downloaded while parsing (only the media index is renewed)
            File[] files = {new File(storage.getTextContentPath(ident)),
                    new File(storage.getBookLinkContentPath(ident)),
                    new File(storage.getMediaIndexFile(ident))};
            for (File f : files) {
                File bak = new File(f.getPath() + ".bak");
                bak.delete();
                f.renameTo(bak);
            }
            try {
                target.writeChapterToStorage(storage, true, env);
                // A failed text write is only logged by the target, so a missing text file counts
                // as a failed write.
                if (!files[0].exists()) {
                    throw new IOException("Chapter text not written: " + files[0]);
                }
            } catch (Throwable e) {
                for (File f : files) {
                    File bak = new File(f.getPath() + ".bak");
                    if (bak.exists()) {
                        f.delete();
                        bak.renameTo(f);
                    }
                }
                t = e;
            }
            if (t == null) {
                for (File f : files) {
                    new File(f.getPath() + ".bak").delete();
                }
                // Listeners are notified only after the write.
                lib.notifyChapterUpdated(ident, true);
                return Boolean.TRUE;
            }
        }
        // On failure nothing is deleted, so the previously stored chapter stays. Its cache status
        // is marked impossible (at the on-demand loader too), and FALSE is returned.
        Log.e("ChapterParsingResultSavingTask", "Saving chapter " + ident + " failed", t);
        if (lib.mOnDemandLoader != null) {
            lib.mOnDemandLoader.setStatus(ident, DataStatus.STATUS_IMPOSSIBLE);
        }
        HlInfoRegistry primeContRegistry = lib.mPrimeContRegistry;
        if (primeContRegistry != null) {
            primeContRegistry.setLoadingStatusInCache(ident, DataStatus.STATUS_IMPOSSIBLE);
        }
        return Boolean.FALSE;
    }
}
