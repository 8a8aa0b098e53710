/*
 * Completion callback that runs one of three actions when an asynchronous task ends. The action is
 * chosen by classId, which is fixed at construction, and owner and ident are cast to whatever that
 * action expects. Id 0 calls updateWolDefaultBibleIdent for the ident's locale. Id 1 tells the
 * library cache that a Bible chapter changed. Every other id writes the structure data of a Bible
 * book download to disk, publishing status 0 before the write and status 1 after it. None of the
 * branches read the throwable.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.wol.bible.TaskAddBibleBookDwnl;
import com.selravel.jwhelper.wol.bible.TaskAddBibleBookDwnl$BibleSaveStatusDesc;
import com.selravel.jwhelper.wol.bible.structure.BibleDataBase$BibleBooks;
import com.selravel.jwhelper.merged.GlideExperiments;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.acra.util.UriUtils;

public final class WolLoaderFactory$2 extends UriUtils {
    public final int classId;
    public final Object owner;
    public final Object ident;

    public WolLoaderFactory$2(Object owner, int classId, Object ident) {
        super();
        this.classId = classId;
        this.owner = owner;
        this.ident = ident;
    }

    @Override
    public final void onComplete(Throwable throwable) {
        switch (classId) {
            case 0:
                try {
                    ((WolLoaderFactory) owner)
                            .updateWolDefaultBibleIdent(((LibraryItemIdent) ident).getLocale());
                } catch (WolException | IOException ex) {
                    // A failed default-flag update is only logged, and the callback still returns
                    // normally.
                    Debug.printException(ex);
                }
                return;
            // The false flag is passed unchanged to notifyChapterUpdated, while the chapter
            // branches of WolLoaderFactory$4 and WolLoaderFactory$8 pass true.
            case 1:
                ((LibraryInfoCacheImpl) ((WolLoaderFactory) owner).lib)
                        .notifyChapterUpdated((BibleChapterIdent) ident, false);
                return;
            default: {
                final TaskAddBibleBookDwnl task = (TaskAddBibleBookDwnl) owner;
                final BlDecodeTarget target = (BlDecodeTarget) ident;
                // Status 0 is published before any file work starts.
                target.publishStatus(new TaskAddBibleBookDwnl$BibleSaveStatusDesc(0));

                String structureFilePath = task.mStorage.getBibleStructureDataPath();
                GlideExperiments structureData = task.mBibleStructureData;

                // incomplete structure data is kept in a .temp file
                if (!structureData.isComplete()) {
                    // While the data is incomplete it is written to path + ".temp", so a complete
                    // file at the plain path is left alone. Once the data is complete, the
                    // leftover .temp file is deleted and the plain path is written.
                    // WolLoaderFactory.load reads the plain file first and falls back to the .temp
                    // one.
                    structureFilePath = structureFilePath + ".temp";
                } else {
                    new File(structureFilePath + ".temp").delete();
                }

                RandomAccessFile structureFile = null;
                try {
                    (new File(structureFilePath)).getParentFile().mkdirs();
                    structureFile = new RandomAccessFile(new File(structureFilePath), "rw");
                    ((BibleDataBase$BibleBooks) structureData.experiments).exportData(structureFile.getChannel());
                } catch (IOException e) {
                    // IO errors are rethrown unchecked, so status 1 is never published for a
                    // failed write.
                    throw new RuntimeException(e);
                } finally {
                    // The file is closed on both the success and the failure path, and errors from
                    // close are swallowed.
                    if (structureFile != null) {
                        try {
                            structureFile.close();
                        } catch (IOException e2) {}
                    }
                }

                // Status 1 is reached only after exportData returned without an exception.
                target.publishStatus(new TaskAddBibleBookDwnl$BibleSaveStatusDesc(1));
                return;
            }
        }
    }
}
