/*
 * Resolves where downloaded chapter content lives on disk, under the committed base folder plus
 * "library_content/<language>/", and deletes it. Bible chapters are not resolved here but handed
 * to a storage taken from the MenuHostHelper. Text paths use a Bible key derived from the chapter
 * key, while media, media index and linked-book paths use the "local_default" key for the locale.
 * All other chapter files share the "chapterText/" folder, each named after the chapter key with a
 * fixed suffix.
 */
package com.selravel.jwhelper.storage;

import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;

import java.io.File;
import java.util.Locale;

import org.acra.util.UriUtils;

public class StorageDefault implements StorageChpContent {

    public final StorageLocation mBaseStorage;
    public final MenuHostHelper storageBible;

    public StorageDefault(StorageLocation baseStorage, MenuHostHelper bibleStorage) {
        mBaseStorage = baseStorage;
        storageBible = bibleStorage;
    }

    /**
     * Path to folder where file content should be downloaded and stored in
     */
    @Override
    public String getBasePath(Locale locale) {
        // Only the language goes into the path, so en_US and en_GB share "en/", giving for example
        // "<base>/JW_Helper/library_content/en/".
        return mBaseStorage.getBasePath() + "library_content/" + StorageLocation.getLocaleSegment(locale);
    }

    @Override
    public final String getTextContentPath(ChpKeyIdent ident) {
        String filePath;
        // Bible content is delegated: the storage looked up with a key built from the chapter's
        // Bible key and locale supplies the path.
        if (IdentFactoryBible.isBibleContent(ident)) {
            String bibleKey = IdentFactoryBible.getBibleIdentKey(ident.getChapterKey());
            IdentFactoryBible$BibleIdKeyImpl bibleIdKey = new IdentFactoryBible$BibleIdKeyImpl(bibleKey, ident.getLocale());
            filePath = this.storageBible.get(bibleIdKey).getTextContentPath(ident);
        } else {
            // For example, chapter key "abc" in English gives
            // "<base>/JW_Helper/library_content/en/chapterText/abc_content.xml.gz".
            filePath = getChapterTextBase(ident) + ident.getChapterKey() + "_content.xml.gz";
        }
        return filePath;
    }

    @Override
    public final boolean isInAutoLoadedCache(ChpKeyIdent ident) {
        // Only the text file is checked; media and linked-book files do not affect the answer.
        String path = getTextContentPath(ident);
        return new File(path).exists();
    }

    @Override
    public final String getMediaIndexFile(ChpKeyIdent ident) {
        String filePath;
        if (IdentFactoryBible.isBibleContent(ident)) {
            MenuHostHelper storageBible = this.storageBible;
            // Unlike getTextContentPath, the Bible storage here is chosen by the "local_default"
            // key for the locale, not by the chapter's own key.
            filePath = storageBible.get(storageBible.getDefaultBibleKey("local_default", ident.getLocale()))
                    .getMediaIndexFile(ident);
        } else {
            filePath = getMediaBasePath(ident) + "MediaIndex.xml.gz";
        }
        return filePath;
    }

    @Override
    public final String getMediaBasePath(ChpKeyIdent ident) {
        String filePath;
        if (IdentFactoryBible.isBibleContent(ident)) {
            MenuHostHelper storageBible = this.storageBible;
            filePath = storageBible.get(storageBible.getDefaultBibleKey("local_default", ident.getLocale()))
                    .getMediaBasePath(ident);
        } else {
            // The trailing slash marks a folder, and MediaIndex.xml.gz is placed inside it by
            // getMediaIndexFile.
            filePath = getChapterTextBase(ident) + ident.getChapterKey() + "_Media/";
        }
        return filePath;
    }

    @Override
    public final String getBookLinkContentPath(ChpKeyIdent ident) {
        String filePath;
        if (IdentFactoryBible.isBibleContent(ident)) {
            MenuHostHelper storageBible = this.storageBible;
            filePath = storageBible.get(storageBible.getDefaultBibleKey("local_default", ident.getLocale()))
                    .getBookLinkContentPath(ident);
        } else {
            filePath = getChapterTextBase(ident) + ident.getChapterKey() + "_linkedBooks.xml.gz";
        }
        return filePath;
    }

    public final String getChapterTextBase(ChpKeyIdent ident) {
        return getBasePath(ident.getLocale()) + "chapterText/";
    }

    @Override
    public final boolean clearContentCache(Locale locale) {
        File path = new File(getBasePath(locale));
        // A missing folder counts as already cleared, while a plain file in its place makes the
        // call fail without touching it.
        if (!path.exists()) {
            return true;
        }
        if (!path.isDirectory()) {
            return false;
        }
        return UriUtils.removeFileOrFolder(path);
    }

    @Override
    public final boolean deleteChapter(ChpKeyIdent ident) {
        // A null ident fails at once, before any path is built.
        if (ident == null) {
            Debug.printError("Delete not implemented yet "+ident);
            return false;
        }
        boolean errors = false;
        // Text and linked-book failures are logged and remembered so the later removals are still
        // attempted.
        if (!UriUtils.removeFileOrFolder(getTextContentPath(ident))) {
            Debug.printError("ChapterContent file could not be deleted");
            errors = true;
        }

        if (!UriUtils.removeFileOrFolder(getBookLinkContentPath(ident))) {
            Debug.printError("ChapterLinkedBooks file could not be deleted");
            errors = true;
        }

        // Media is removed last, so returning here early skips nothing. The result is true only if
        // all three removals succeeded.
        if (!UriUtils.removeFileOrFolder(getMediaBasePath(ident))) {
            Debug.printError("ChapterMedia file could not be deleted");
            return false;
        }

        return !errors;
    }

    public final String getSearchIndexPath(Locale locale) {
        // Unlike the other paths this sits in the app-internal storage root, e.g.
        // "<filesDir>/en/.searchIndex/".
        return mBaseStorage.appInternalStorageRoot.getAbsolutePath() + "/" + StorageLocation.getLocaleSegment(locale) + ".searchIndex/";
    }
}
