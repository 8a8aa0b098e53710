/*
 * Keeps a cache of BibleData per bible key, shared through the static instance that
 * WolBibleUrlDecoder creates on demand. On a miss, create finds the structure file for the key and
 * its locale. If the file is missing, it downloads the translation data, but only when boolean
 * setting 113 is on. It then loads BibleData from that path. It returns null when download is
 * disabled or a WolException occurs, and callers must treat null as "no data".
 */
package com.selravel.jwhelper.wol;

import android.annotation.SuppressLint;

import com.selravel.jwhelper.AppSettingsRoutines;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.chapterData.BookLinkBible;
import com.selravel.jwhelper.data.KeyValueCacheCompare;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.tools.WorkerWebDownload;
import com.selravel.jwhelper.wolBibleData.BibleData;
import com.selravel.jwhelper.wolBibleData.MissingDataLoader;

import java.io.File;

/**
 * Holds a cache of bible structure data per bible key.
 */
public class WolBibleLinkUrlParser {
    public static WolBibleLinkUrlParser instance;
    public BibleDataCache mBibleDataCache;

    @SuppressLint("ParcelCreator")
    public static class BibleDataCache extends KeyValueCacheCompare<String, BibleData> {

        @Override
        public int getKeyHashCode(String key) {
            return key.hashCode();
        }

        @Override
        public boolean isEqual(String key1, String key2) {
            return key1.hashCode() == key2.hashCode();
        }

        @Override
        public int getMaxEntriesCount() {
            // At most two bibles' structure data are held at once.
            return 2;
        }

        @Override
        public BibleData create(String bibleKey) {
            try {
                String bibleStructureDataPath = StorageInfoFactory.getStorageBible(bibleKey, BookLinkBible.getLocaleForBibleKey(bibleKey)).getBibleStructureDataPath();
                if (!new File(bibleStructureDataPath).exists()) {
                    // With the file absent and automatic download off, nothing is loaded and the
                    // caller receives null.
                    if (!AppSettingsRoutines.getInstance().getBoolean(113)) {
                        Debug.printError("Automatic download is disabled, cannot download bible structure file for "+ bibleKey);
                        return null;
                    }
                    new MissingDataLoader().downloadMissingTranslationData(bibleKey, new WorkerWebDownload());
                }
                return new BibleData(bibleStructureDataPath);
            } catch (WolException e) {
                Debug.printException(e);
                return null;
            }
        }
    }

}
