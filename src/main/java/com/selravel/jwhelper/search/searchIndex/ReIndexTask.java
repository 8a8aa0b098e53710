/*
 * Background task that rebuilds one locale's search index. runTask can first delete the existing
 * index directory. It then starts indexing for downloaded publication chapters, the chapters of
 * the default Bible translation and the user's paragraph notes, each by requesting content and
 * chaining futures that pass it on to indexing. The notes step registers with the IndexManager for
 * one index writer per locale and keeps it in writerHandles. runTask unregisters every such locale
 * in its finally block, even when a step throws. Tasks are equal by locale alone.
 */
package com.selravel.jwhelper.search.searchIndex;

import android.util.Log;

import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.MainActivityViewModel$NoOpChpNtsConsumer;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.content.chapter.notes.ChpNtsHandle;
import com.selravel.jwhelper.content.notes.UserNoteListType;
import com.selravel.jwhelper.content.notes.UserNoteListType$1;
import com.selravel.jwhelper.dataloader.BackgroundRunnable;
import com.selravel.jwhelper.dataloader.DetailedTask;
import com.selravel.jwhelper.dataloader.TaskDesc;
import com.selravel.jwhelper.library.BibleChapterIdent;
import com.selravel.jwhelper.library.IdentFactory$ChpIdentImpl;
import com.selravel.jwhelper.library.IdentFactoryBible;
import com.selravel.jwhelper.library.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.library.LibraryInfoCache$3;
import com.selravel.jwhelper.search.NextMeetingItemSearch$3$1;
import com.selravel.jwhelper.storage.StorageBible;
import com.selravel.jwhelper.storage.StorageDefault;
import com.selravel.jwhelper.storage.StorageInfoChapterContent;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.storage.StorageLocation;
import com.selravel.jwhelper.storage.StorageUserContent;
import com.selravel.jwhelper.wol.TaskBibleChpDwnl$1;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ReIndexTask extends DetailedTask implements IndexWriteConsumer {
    public final Locale mLocale;
    /**
     * Set before runTask; it is not part of equals or hashCode.
     */
    public boolean mDumpOldIndex = false; // Delete the existing search index before re-indexing
    public final LibraryInfoCache lib;
    public final IndexManager mManager;
    // Index writers registered per locale
    public final HashMap<Locale, ChpDataIndexWriter> writerHandles = new HashMap<>();
    
    public ReIndexTask(Locale locale, IndexManager manager) {
        mLocale = locale;
        lib = LibraryInfoCache.instance;
        mManager = manager;
    }

    @Override
    public final TaskDesc describeTask() {
        // The progress description uses the init-indexing message with no format arguments.
        return new TaskBibleChpDwnl$1(R.string.msg_init_indexing, new String[0]);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ReIndexTask that = (ReIndexTask) o;
        // Only the locale is compared, so tasks for the same locale are equal whatever their
        // mDumpOldIndex setting.
        return (mLocale.equals(that.mLocale));
    }

    @Override
    public final int hashCode() {
        // Hashes the locale together with a fixed string, so equal tasks, having the same locale,
        // hash alike.
        return Objects.hash(mLocale, "ReIndexTask");
    }

    public final void indexAllNts() throws IOException {
        StorageUserContent storage = (StorageUserContent) StorageInfoFactory.getInstance().get(StorageInfoFactory.KEY_STORAGE_USER);
        // Index the user's paragraph note files
        File ntsDir = new File(storage.getNotesBasePath(mLocale));
        if (ntsDir.exists()) {
            for (File ntFile : ntsDir.listFiles()) {
                // Only files ending in "_UserParagraphNotes.xml.gz" reach the key parsing below.
                if (!ntFile.getName().endsWith("_UserParagraphNotes.xml.gz")) {
                    continue;
                }
                // Case-insensitive. Group 1 is the run of letters, digits, "_" and "-" before
                // "_User…Notes", so "abc_UserParagraphNotes.xml.gz" gives chpKey "abc"; a name
                // that does not match gives null.
                Pattern ntsFilePattern = Pattern.compile("(?i)([a-z0-9_-]+)_User[a-z]+Notes\\.xml\\.gz");
                Matcher matcher = ntsFilePattern.matcher(ntFile.getName());
                String chpKey = matcher.matches() ? matcher.group(1) : null;
                
                UserNoteListType$1 noteType;
                if (ntFile.getName().contains("_UserParagraphNotes")) {
                    noteType = UserNoteListType.NOTE_TYPE_DEFAULT;
                } else if (ntFile.getName().contains("_nts-perm")) {
                    noteType = UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT;
                } else {
                    noteType = null;
                }
                
                IdentFactory$ChpIdentImpl chpKeyIdent = new IdentFactory$ChpIdentImpl(chpKey, mLocale);
                // The writer is obtained from the manager once per locale and reused for every
                // notes file; registering under this task is what runTask later undoes with
                // unregister.
                ChpDataIndexWriter writer = writerHandles.get(mLocale);
                if (writer == null) {
                    writer = mManager.register(mLocale, ReIndexTask.this).getIndexWriter();
                    writerHandles.put(mLocale, writer);
                }
                // The chapter's notes are loaded through a handle from the notes manager.
                // IndexManager$8 handles the result or failure, and ReIndexConsumer kind 0 then
                // writes the indexer directly into the cached writer.
                ChpNtsHandle chpNtsHandle = (ChpNtsHandle) mManager.ntsManager.registerChpNtsConsumer(chpKeyIdent, new MainActivityViewModel$NoOpChpNtsConsumer(1));
                chpNtsHandle.requestChpNts(noteType)
                        .handle(new IndexManager$8(mManager, chpKeyIdent, noteType))
                        .thenAccept(new ReIndexConsumer(writer, 0));
            }
        }
    }
    /**
     * Indexes all chapters of the default Bible translation
     */
    public final void indexBible() {
        MenuHostHelper bibleStorage = StorageInfoFactory.getInstance().getBibleStorage();
        // The Bible key is looked up with "local_default" and the locale, and only that
        // translation's directory is walked.
        IdentFactoryBible$BibleIdKeyImpl bibleKey = bibleStorage.getDefaultBibleKey("local_default", mLocale);
        StorageBible mStorage = bibleStorage.get(bibleKey);
        
        File partsDir = new File(mStorage.getTranslationDir());
        // The translation directory holds one subdirectory per book, named by book number; a null
        // listing, such as when the path is not a directory, ends the method.
        File[] bookDirs = partsDir.listFiles();
        if (bookDirs == null) return;
        for (File bookDir : bookDirs) {
            if (bookDir.isDirectory()) {
                int bookNr;
                try {
                    // Directories whose names are not integers are skipped.
                    bookNr = Integer.parseInt(bookDir.getName());
                } catch (NumberFormatException e){
                    continue;
                }
                for (File bibleChapterFile : bookDir.listFiles()) {
                    String name = bibleChapterFile.getName();
                    // The chapter number is the prefix before the first underscore, so a file
                    // named "12_x" gives chapter 12.
                    int chapterNr = Integer.parseInt(name.substring(0, name.indexOf('_')));
                    BibleChapterIdent bibleChapterIdent = IdentFactoryBible.createChapterIdent(bookNr, chapterNr, bibleKey.mBibleKey);

                    LibraryInfoCache$3 consumer = new LibraryInfoCache$3(3);
                    // Each chapter's text is requested and passed through IndexManager$7 and then
                    // NextMeetingItemSearch$3$1 with this task.
                    lib.registerChpTxtConsumer(bibleChapterIdent, consumer).requestChpTxt()
                            .thenApply(new IndexManager$7(lib, bibleChapterIdent, consumer))
                            .thenAccept(new NextMeetingItemSearch$3$1(this, 1, bibleChapterIdent));
                }
            }
        }
    }
    
    public final void indexPublications() {
        // Walk all downloaded chapter files and index them
        StorageInfoChapterContent storage = StorageInfoFactory.getDefaultChapterStorage();
        // Chapter files sit directly in "chapterText" under the locale's base path; subdirectories
        // are not searched.
        File partsDir = new File(storage.getBasePath(mLocale) + "chapterText");
        if (partsDir.exists() && partsDir.isDirectory()) {
            Log.i("ReIndexTask", "Index files in " + partsDir.getAbsoluteFile());
            for (File file : partsDir.listFiles()) {

                if (!file.isDirectory() && file.getName().endsWith("_content.xml.gz")) {
                    Log.i("ReIndexTask", "Indexing file " + file.getAbsolutePath());
                    String chpKey = null;
                    if (!file.getName().contains("/")) {
                        int namePos = file.getName().indexOf("_content.xml.gz");
                        // The key is the part before "_content.xml.gz" when it is at least two
                        // characters long, so "ab12_content.xml.gz" gives "ab12"; a shorter prefix
                        // leaves chpKey null.
                        if (namePos >= 2) {
                            chpKey = file.getName().substring(0, namePos);
                        }
                    }
                    IdentFactory$ChpIdentImpl identKey = new IdentFactory$ChpIdentImpl(chpKey, mLocale);

                    LibraryInfoCache$3 consumer = new LibraryInfoCache$3(3);
                    // Same request chain as in indexBible, once per publication chapter.
                    lib.registerChpTxtConsumer(identKey, consumer).requestChpTxt()
                            .thenApply(new IndexManager$7(lib, identKey, consumer))
                            .thenAccept(new NextMeetingItemSearch$3$1(this, 1, identKey));
                }
            }
        }
    }
    
    @Override
    public final CompletableFuture runTask(BackgroundRunnable task) throws IOException {
        try {
            // Deletes the whole index folder so the steps below start from an empty index.
            if (mDumpOldIndex) {
                Log.i("ReIndexTask", "Dumping old search index for " + mLocale);
                StorageDefault mStorage = StorageInfoFactory.getDefaultChapterStorage();
                File indexPath = new File(mStorage.getSearchIndexPath(mLocale));
                if (indexPath.exists()) {
                    StorageLocation.removeFileOrFolder(indexPath);
                }
            }
            // The three steps only start their content requests; the future returned below is
            // already complete and does not wait for those chains.
            indexPublications();
            indexBible();
            indexAllNts();
            
            return CompletableFuture.completedFuture(null);
        } finally {
            // Runs even if a step throws, so the writer registrations made in indexAllNts are
            // handed back to the manager.
            for (Locale locale : writerHandles.keySet()) {
                mManager.unregister(locale, this);
            }
        }
    }
}
