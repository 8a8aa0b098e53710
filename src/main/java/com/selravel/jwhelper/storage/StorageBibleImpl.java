/*
 * Maps a bible translation's chapters to files under library_content/<locale segment>bible/<bible
 * key>/ and checks which of them exist. Paths start from the MetadataRepo base path and the
 * BibleIdKeyImpl's locale and key. Bible-text chapters keep their text under book and chapter
 * index folders, while other chapter text, linked-book lists and media live under chapterText.
 * deleteChapter removes those three locations, and isBibleLoaded requires a structure data file
 * plus enough chapter entries in every one of the 66 book folders.
 */
package com.selravel.jwhelper.storage;

import android.util.Log;

import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.library.BibleInfo;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;

import java.io.File;
import java.util.Locale;

import com.selravel.jwhelper.merged.IOUtils;
import org.joda.time.LocalDate$ThrowHelper;

public final class StorageBibleImpl implements StorageChpContent {
    public final MetadataRepo baseStorage;
    public final BibleIdKey mBibleIdKey;

    public StorageBibleImpl(BibleIdKey bibleIdKey, MetadataRepo baseStorage) {
        this.baseStorage = baseStorage;
        // The key is used as a BibleIdKeyImpl; a null bible key is rejected before anything is
        // stored.
        if (((IdentFactoryBible$BibleIdKeyImpl) bibleIdKey).mBibleKey == null) {
            LocalDate$ThrowHelper.illegalState("Bible string must not be null!");
            throw null;
        }
        this.mBibleIdKey = bibleIdKey;
    }

    public static void getAsChpIdentByKey(ChpKeyIdent key) {
        // Non-null keys pass unchecked; a null key goes to the illegal-state helper with a "Not
        // implemented" message.
        if (key != null) return;
        DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(key, "Not implemented ");
    }

    @Override
    public boolean deleteChapter(ChpKeyIdent chapterKey) {
        // All three deletions are attempted even after a failure; the result is false if any one
        // fails.
        boolean result = true;
        if (!IOUtils.removeFileOrFolder(getTextContentPath(chapterKey))) {
            Log.e("StorageBible", "ChapterContent file could not be deleted");
            result = false;
        }
        if (!IOUtils.removeFileOrFolder(getBookLinkContentPath(chapterKey))) {
            Log.e("StorageBible", "ChapterLinkedBooks file could not be deleted");
            result = false;
        }
        if (!IOUtils.removeFileOrFolder(getMediaBasePath(chapterKey))) {
            Log.e("StorageBible", "ChapterMedia file could not be deleted");
            result = false;
        }
        return result;
    }

    public String getBasePath(Locale locale) {
        // Base path, then "library_content/", then the locale segment, then "bible/".
        return baseStorage.getBasePath() + "library_content/" + MetadataRepo.getLocaleSegment(locale) + "bible/";
    }

    public String getTranslationDir() {
        return new StringBuilder(getBasePath(((IdentFactoryBible$BibleIdKeyImpl) mBibleIdKey).mLocale))
                .append(((IdentFactoryBible$BibleIdKeyImpl) mBibleIdKey).mBibleKey)
                .append("/")
                .toString();
    }

    @Override
    public String getBookLinkContentPath(ChpKeyIdent key) {
        getAsChpIdentByKey(key);
        return getTranslationDir() + "chapterText/" + key.getChapterKey() + "_linkedBooks.xml.gz";
    }

    @Override
    public String getMediaBasePath(ChpKeyIdent key) {
        getAsChpIdentByKey(key);
        return getTranslationDir() + "chapterText/" + key.getChapterKey() + "_Media/";
    }

    @Override
    public String getMediaIndexFile(ChpKeyIdent key) {
        return getMediaBasePath(key) + "MediaIndex.xml.gz";
    }

    @Override
    public String getTextContentPath(ChpKeyIdent key) {
        getAsChpIdentByKey(key);
        String chapterKey = key.getChapterKey();
        // The bible key in this path is derived from the chapter key, while the locale still comes
        // from mBibleIdKey.
        String bibleKey = IdentFactoryBible.getBibleIdentKey(chapterKey);
        boolean isBook = BibleChapterIdent.isBibleTextKey(chapterKey);
        // Bible-text keys map to "<book index>/<chapter index>_content.xml.gz", other keys to
        // "chapterText/<key>_content.xml.gz".
        String storageKey = isBook
                ? (BibleChapterIdent.getBookIndexOfChapterKey(chapterKey) + "/" + BibleChapterIdent.getChapterIndexOfChapterKey(chapterKey) + "_content.xml.gz")
                : ("chapterText/" + chapterKey + "_content.xml.gz");
        return new StringBuilder(getBasePath(((IdentFactoryBible$BibleIdKeyImpl) mBibleIdKey).mLocale))
                .append(bibleKey)
                .append("/")
                .append(storageKey)
                .toString();
    }

    /**
     * Only the text file is checked (as in the older StorageBible).
     */
    public boolean isInAutoLoadedCache(ChpKeyIdent chpIdent) {
        // Only file existence is checked, not its content.
        File file = new File(getTextContentPath(chpIdent));
        return file.exists();
    }

    public String getBibleString() {
        return ((IdentFactoryBible$BibleIdKeyImpl) mBibleIdKey).mBibleKey;
    }

    public boolean isBibleLoaded() {
        // Without a storage base the bible counts as not loaded.
        if (baseStorage == null) return false;

        String structPath = getTranslationDir() + "biblestructdata.dat";
        if (!new File(structPath).exists()) {
            Log.i("StorageBible", "Bible structure data file is not complete (" + getBibleString() + ")");
            return false;
        }
        // Books are indexed 0 to 65; checking stops and logs at the first incomplete book.
        for (int i = 0; i < 66; i++) {
            if (!isBibleBookComplete(i)) {
                Log.i("StorageBible", "Bible book with index " + i + " is not complete (" + getBibleString() + ")");
                return false;
            }
        }
        return true;
    }

    public boolean isBibleBookComplete(int bookIndex) {
        String basePath = getTranslationDir();
        File bookFolder = new File(basePath + "" + bookIndex);
        // Folder entries are counted as chapters; a missing folder gives -1, which fails the
        // check. A book is complete when its entry count is at least the number of chapters listed
        // for it in BibleInfo.CHAPTER_VERSES, e.g. 50 chapters need at least 50 entries.
        int actualChapter = bookFolder.exists() && bookFolder.isDirectory() ? bookFolder.list().length : -1;
        return actualChapter >= BibleInfo.CHAPTER_VERSES[bookIndex].length;
    }
}
