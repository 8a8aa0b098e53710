/*
 * Finds Bible translation directories for a locale under the base location's library_content tree,
 * recognising them by directory names shaped like a translation key. getBasePath builds the
 * per-locale bible directory that both scanning methods read. getAvailableBibleKeys lists each key
 * directory that holds the structure data file. searchForDefaultBibleKey returns the first key
 * directory holding a marker file named after the tag. checkValidTag lets through only
 * local_default, wol_default or null.
 */
package com.selravel.jwhelper.storage;

import androidx.annotation.Keep;

import com.selravel.jwhelper.Debug;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Bible content is stored under base path in dir structure:
 *
 * base-path / bible /  bible translation key (e.g. nwtsty )  /  format tag-name  /  bible book dir  /  chapter dir
 *
 * encoded data itself within chapter-folder
 *
 */
@Keep
public class StorageBibleBase {
    protected static final String SEGMENT_BIBLE = "bible";
    /**
     * A key directory counts as an available Bible only if this file exists inside it.
     */
    protected static final String FILENAME_BIBLE_STRUCTURE = "biblestructdata.dat";
    private final StorageLocation baseLocation;

    public StorageBibleBase(StorageLocation baseLocation) {
        this.baseLocation = baseLocation;
    }

    /**
     * A null tag passes the check; any other value besides the two defaults throws before any disk
     * access.
     */
    public void checkValidTag(String tag) {
        if (tag != null && !tag.equals("local_default") && !tag.equals("wol_default")) {
            throw new IllegalStateException("Tag " + tag + " invalid!");
        }
    }

    public ArrayList<String> getAvailableBibleKeys(Locale locale) {
        ArrayList<String> bibles = new ArrayList<>();
        String basePathName = getBasePath(locale);
        File baseDir = new File(basePathName);
        // A missing base directory gives an empty list, but a listing that fails gives null, so
        // callers must handle both.
        if (!baseDir.exists() || !baseDir.isDirectory()) {
            return bibles;
        }
        // The directory exists here, so a null from listFiles means the listing itself failed.
        if (baseDir.listFiles() == null) {
            return null;
        }
        // Names must be 3 to 7 word characters, a dash, 1 to 3 letters, a dash and four digits, so
        // "nwtsty-E-2013" matches and "nwtsty-E-13" does not.
        for(File dir : baseDir.listFiles()) {
            String name = dir.getName();
            // valid bible key, e.g. "nwtsty-E-2013"
            if (name != null && name.matches("^[\\w]{3,7}-[a-zA-Z]{1,3}-[\\d]{4}$") && (new File(basePathName + name + "/" + FILENAME_BIBLE_STRUCTURE).exists())) {
                bibles.add(name);
            }
        }
        return bibles;
    }

    public String getBasePath(Locale locale) {
        // The result always ends with "/", so callers can append a key name directly without a
        // separator.
        return baseLocation.getBasePath() + "library_content/" + StorageLocation.getLocaleSegment(locale) + SEGMENT_BIBLE + "/";
    }

    public String searchForDefaultBibleKey(String tag, Locale locale) {
        checkValidTag(tag);
        String path = getBasePath(locale);
        File dir = new File(path);
        if (!dir.exists()) {
            Debug.printError("no bible path found");
            return null;
        }
        File defaultBibleDir = null;
        File[] bibleDirs = dir.listFiles();
        if (bibleDirs == null) {
            return null;
        }
        // File.listFiles gives no guaranteed order, so if several directories carry the same tag
        // marker, which one wins is not defined.
        for(File bible : bibleDirs) {
            if (bible.isDirectory()) {
                File flag = new File(bible.getAbsolutePath() + "/" + tag);
                String name = bible.getName();
                if (flag.exists() && name != null && name.matches("^[\\w]{3,7}-[a-zA-Z]{1,3}-[\\d]{4}$")) {
                    defaultBibleDir = bible;
                    break;
                }
            }
        }
        // createNewFile leaves an existing marker untouched; an IOException is only logged and the
        // key is still returned.
        if (defaultBibleDir != null && tag.equals("local_default")) {
            File file = new File(defaultBibleDir.getAbsolutePath() + "/local_default");
            try {
                file.createNewFile();
            } catch (IOException e) {
                Debug.printException(e);
            }
        }
        // Returns the directory name, which is the Bible key itself, not a full path.
        return (defaultBibleDir != null) ? defaultBibleDir.getName() : null;
    }
}
