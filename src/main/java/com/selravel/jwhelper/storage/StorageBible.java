/*
 * Builds file paths for one Bible translation's stored content and checks on disk whether its
 * books and the whole Bible are present. Most paths are the locale's base path, then the
 * translation key, then "/" and a relative file name. In compatibility mode, chapter keys from a
 * compatible translation are rewritten to this translation's key, so their files land in this
 * translation's directory. setDefaultBibleFlag marks this translation as the default by moving a
 * flag file between sibling translation directories, then removes every cached StorageBible from
 * the storage info cache.
 */
package com.selravel.jwhelper.storage;

import com.selravel.jwhelper.content.ChapterIdentificationBase;
import com.selravel.jwhelper.content.ChpKeyIdent;
import com.selravel.jwhelper.content.LocaleItem;
import com.selravel.jwhelper.content.booklink.BookLinkBible;
import com.selravel.jwhelper.content.booklink.blkey.BibleChpContentKey;
import com.selravel.jwhelper.data.KeyValueCacheCompare;
import com.selravel.jwhelper.data.KeyValueCacheCompare$Wrapper;
import com.selravel.jwhelper.library.BibleIdKey;
import com.selravel.jwhelper.library.IdentFactory$ChpIdentImpl;
import com.selravel.jwhelper.library.IdentFactoryBible;
import com.selravel.jwhelper.library.IdentFactoryBible$BibleIdKeyImpl;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Storage paths of a single bible translation.
 */
@SuppressWarnings("DollarSignInName")
public final class StorageBible extends StorageBibleBase implements StorageInfoChapterContent, LocaleItem {

    /**
     * Rejects an id key whose bible key is null, because every path here appends that string. The
     * cast means only IdentFactoryBible$BibleIdKeyImpl keys are accepted; any other BibleIdKey
     * throws ClassCastException.
     */
    public StorageBible(BibleIdKey bibleIdKey, boolean useCompatible, StorageLocation location) {
        super(location);
        if (((IdentFactoryBible$BibleIdKeyImpl) bibleIdKey).mBibleKey == null) {
            throw new IllegalStateException("Bible string must not be null!");
        }
        mBibleIdKey = bibleIdKey;
        mUseCompatible = useCompatible;
    }
    public final BibleIdKey mBibleIdKey;
    /**
     * When true, chapter keys of compatible translations are mapped onto this translation's key
     * and directory; the constructor always sets it.
     */
    public boolean mUseCompatible = false;


    @Override
    public Locale getLocale() {
        return ((IdentFactoryBible$BibleIdKeyImpl) mBibleIdKey).mLocale;
    }


    /**
     * Makes this translation the only one carrying the given flag file. It deletes the flag in
     * every other subdirectory of the locale base path, then creates it in this translation's
     * directory, then drops cached StorageBible objects. Throws IOException if the flag file
     * cannot be created.
     */
    public void setDefaultBibleFlag(String flag) throws IOException {
        checkValidTag(flag);
        String targetBibleString = getBibleString();
        File basePathFile = new File(getBasePath(getLocale()));
        // remove flag from all other translation dirs
        if (basePathFile.exists()) {
            // The subdirectory whose name equals this translation's key keeps its flag; every
            // other one loses it.
            for (final File fileEntry : basePathFile.listFiles()) {
                if (fileEntry.isDirectory()) {
                    String bibleString = fileEntry.getName();
                    File flagFile = new File(fileEntry, flag);
                    if (flagFile.exists()) {
                        if (!bibleString.equals(targetBibleString)) {
                            // flag file exists in a wrong dir, delete it
                            flagFile.delete();
                            // If removing the flag leaves its parent directory empty, that
                            // directory is removed too. For a flag name without path separators,
                            // that parent is the translation directory itself.
                            if (flagFile.getParentFile().list().length == 0) {
                                // delete flag dir after file when empty
                                flagFile.getParentFile().delete();
                            }
                        }
                    }
                }
            }
        }

        if (targetBibleString != null) {
            // ensure default translation dir exists
            File bibleTranslationDir = new File(getTranslationDir());
            if (!bibleTranslationDir.exists()) {
                bibleTranslationDir.mkdirs();
            }
            // create flag
            File flagProperty = new File(bibleTranslationDir, flag);
            // The flag may name a file inside a subdirectory, so its parent is created first.
            // createNewFile simply returns false if the flag already exists.
            flagProperty.getParentFile().mkdirs();
            flagProperty.createNewFile();
        }

        // remove all StorageBible instances from cache
        KeyValueCacheCompare cacheCompare = StorageInfoFactory.getInstance();
        // The cache may have no content map yet; size 0 then skips collecting keys.
        int size = cacheCompare.mCacheContent == null ? 0 : cacheCompare.mCacheContent.size();
        // Keys are gathered into a separate list before anything is removed, so the loop below
        // removes entries without iterating the cache itself.
        ArrayList<Object> keySet = new ArrayList<>(size);

        if (size > 0) {
            for (KeyValueCacheCompare$Wrapper entry : (Set<KeyValueCacheCompare$Wrapper>) cacheCompare.mCacheContent.snapshot().keySet()) {
                keySet.add(entry.mKey);
            }
        }

        for (Object fileKey : keySet) {
            // Only entries whose value is a StorageBible are removed; other cached storage info
            // objects stay.
            if (StorageBible.class.isInstance(cacheCompare.get(fileKey))) {
                if (cacheCompare.mCacheContent != null)
                    cacheCompare.getCache().remove(new KeyValueCacheCompare$Wrapper(cacheCompare, fileKey));
            }
        }

    }

    public String getBibleString() {
        return ((IdentFactoryBible$BibleIdKeyImpl) mBibleIdKey).mBibleKey;
    }

    /**
     * isBibleLoaded treats this file's presence as required before it checks any book.
     */
    public String getBibleStructureDataPath() {
        return getTranslationDir() + "biblestructdata.dat";
    }

    @Override
    public boolean clearContentCache(Locale localeNew) {
        // TODO: actually clear cache and add support to check, if cache is cleared
        throw new IllegalStateException("todo");
    }

    /**
     * Media of a chapter live in a per-chapter folder under chapterText/, named by the normalized
     * chapter key plus _Media/. Throws IllegalStateException if chpBase is not a ChpKeyIdent.
     */
    @Override
    public String getMediaBasePath(ChapterIdentificationBase chpBase) {
        ChpKeyIdent chpIdent = getAsChpIdentByKey(chpBase);
        return getTranslationDir() + "chapterText/" + getNormalizedChpKey(chpIdent.getChapterKey()) + "_Media/";
    }


    /**
     * Applies only in compatibility mode, when the key's own translation is compatible with this
     * one. Then every substring shaped as 3 to 7 letters or digits, a dash, 1 to 3 letters, a dash
     * and four digits becomes this translation's key. For example, with key xyz-E-2005, a chapter
     * key containing abc-E-2001 gets xyz-E-2005 in its place. Otherwise the key is returned
     * unchanged.
     */
    public String getNormalizedChpKey(String chapterKey) {
        String storageBibleString = getBibleString();
        if (mUseCompatible && IdentFactoryBible.isCompatibleTranslations(storageBibleString, IdentFactoryBible.getBibleIdentKey(chapterKey))) {
            // replace the translation part of the key by this translation
            return Pattern.compile("[a-zA-Z0-9]{3,7}-[a-zA-Z]{1,3}-[\\d]{4}").matcher(chapterKey).replaceAll(storageBibleString);
        }
        return chapterKey;
    }


    /**
     * Bible text keys map to <book index>/<chapter index>_content.xml.gz, and any other key maps
     * to chapterText/<normalized key>_content.xml.gz. The directory is the key's own translation
     * unless compatibility mode redirects a compatible key here.
     */
    @Override
    public String getTextContentPath(ChpKeyIdent chpIdent) {
        // get translation files for chapterKey of given bible instance
        // file may actually slightly differ when compatibility mode is set for bible
        ChpKeyIdent chpIdentAsChpByKey = getAsChpIdentByKey(chpIdent);
        String chapterKey = chpIdentAsChpByKey.getChapterKey();
        String internalBibleString = IdentFactoryBible.getBibleIdentKey(chapterKey);
        String storageBibleString = getBibleString();
        if (mUseCompatible && IdentFactoryBible.isCompatibleTranslations(storageBibleString, internalBibleString)) {
            //if compatible translation, store file under current translations dir
            internalBibleString = storageBibleString;
        }
        String filename;
        if (BibleChpContentKey.isBibleTextKey(chapterKey)) {
            filename = BibleChpContentKey.getBookIndexOfChapterKey(chapterKey) + "/"
                    + BibleChpContentKey.getChapterIndexOfChapterKey(chapterKey) + "_content.xml.gz";
        } else {
            filename = "chapterText/" + getNormalizedChpKey(chapterKey) + "_content.xml.gz";
        }
        // Unlike the other path methods, the directory comes from internalBibleString rather than
        // getTranslationDir, so it can point at another translation's folder.
        return getBasePath(getLocale()) + internalBibleString + "/" + filename;
    }


    @Override
    public String getBookLinkContentPath(ChapterIdentificationBase identBase) {
        // Linked-book data sits beside the chapter text under chapterText/, keyed by the
        // normalized chapter key.
        ChpKeyIdent chpIdent = getAsChpIdentByKey(identBase);
        return getTranslationDir() + "chapterText/" + getNormalizedChpKey(chpIdent.getChapterKey()) + "_linkedBooks.xml.gz";
    }


    @Override
    public String getMediaIndexFile(ChapterIdentificationBase chpBase) {
        // The index file lives inside the chapter's media folder from getMediaBasePath.
        return getMediaBasePath(chpBase) + "MediaIndex.xml.gz";
    }


    @Override
    public boolean deleteChapter(ChapterIdentificationBase chpBase) {
        // todo: implement
        throw new IllegalStateException("ToDo");
    }


    /**
     * @return chpBase as ChpKeyIdent, other types are not implemented
     */
    public static ChpKeyIdent getAsChpIdentByKey(ChapterIdentificationBase chpBase) {
        // Only ChpKeyIdent is accepted. Any other identification, including null, throws
        // IllegalStateException.
        if (chpBase instanceof ChpKeyIdent)
            return (ChpKeyIdent) chpBase;
        throw new IllegalStateException("Not implemented " + chpBase);
    }


    /**
     * Ends with "/", so callers append relative names directly.
     */
    public String getTranslationDir() {
        return getBasePath(getLocale()) + getBibleString() + "/";
    }


    /**
     * A book is complete when the directory <translation dir><book> holds at least as many entries
     * as BookLinkBible.CHAPTER_VERSES[book] has elements. For example, if that array has 50
     * elements, 50 or more files or folders pass. book must be a valid index into that array.
     */
    public boolean isBibleBookComplete(int book) {
        String bookDir = getTranslationDir();
        if (bookDir == null) {
            return false;
        }
        File dir = new File(bookDir + book);
        int contentCountMin = BookLinkBible.CHAPTER_VERSES[book].length;
        // A missing directory, or a plain file in its place, gives -1, which never reaches the
        // minimum.
        int contentCount = (dir.exists() && dir.isDirectory()) ? dir.list().length : -1;
        return contentCount >= contentCountMin;
    }

    public boolean isBibleLoaded() {
        //bible loaded implies hat all books loaded and verse offsets map loaded
        String bibleVerseOffsetsPath = getBibleStructureDataPath();
        File bibleVerseStructFile = new File(bibleVerseOffsetsPath);
        if (!bibleVerseStructFile.exists()) {
            //early out - most often mandatory file does not exist
            return false;
        }

        // Books are indexed 0 to 65, and the first incomplete one ends the check with false.
        for (int bookIndex = 0; bookIndex < 66; bookIndex++) {
            if (!isBibleBookComplete(bookIndex)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lists files in this translation's chapterText/ folder whose names start with bibleString
     * plus "_" and end with filenameEnd. The folder is always this translation's, whatever
     * bibleString is passed.
     */
    public File[] getBibleFiles(String bibleString, final int book, final String filenameEnd) {
        // The two book digits are expected 5 + filenameEnd.length() characters before the end. For
        // example, with filenameEnd ".xml" the offset is 9, so for "xyz_07_03.xml" the substring
        // from length-9 to length-7 is "07", which matches book 7.
        final int bookIndexStringStart = 5 + filenameEnd.length();
        File dir = new File(getTranslationDir() + "chapterText/");
        final String prefix = bibleString;
        File[] bibleFiles = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (!filename.startsWith(prefix + "_")
                        || !filename.endsWith(filenameEnd)) {
                    return false;
                }
                // A negative book turns off the book filter and keeps every name with the right
                // prefix and ending.
                if (book < 0) {
                    return true;
                }
                try {
                    String bookIndexInFile = filename.substring(
                            filename.length() - (bookIndexStringStart),
                            filename.length() - (bookIndexStringStart - 2));
                    // Locale.ENGLISH keeps the zero-padded digits ASCII whatever the default
                    // locale is, so they compare equal to the digits in file names.
                    String bookPart = String.format(Locale.ENGLISH, "%02d", book);
                    return bookIndexInFile.equals(bookPart);
                } catch (IndexOutOfBoundsException ex) {
                    // file name too short
                    return false;
                }
            }
        });
        // listFiles returns null when the folder is missing or cannot be read, so callers get an
        // empty array instead.
        if (bibleFiles == null) {
            return new File[0];
        }
        return bibleFiles;
    }

    /**
     * A chapter counts as stored locally exactly when its text content file exists at the path
     * getTextContentPath computes; media and linked-book files are not checked.
     */
    @Override
    public boolean isInAutoLoadedCache(IdentFactory$ChpIdentImpl chpIdent) {
        //TODO: all these "isInAutoLoadedCache" methods could be combined into BaseStorage (because all check only for file exists)
        File file = new File(getTextContentPath(chpIdent));
        return file.exists();
    }
}
