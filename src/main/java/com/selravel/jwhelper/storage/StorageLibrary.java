/*
 * Computes file paths for the library index data: catalogue, year lists, publication info and
 * chapter indexes under "library_info/<language>/" or "library_pub/<language>/" of the committed
 * base folder. It also lists which languages already have a library folder on disk. Every path
 * builds on StorageLocation's base path and language segment.
 */
package com.selravel.jwhelper.storage;

import com.selravel.jwhelper.library.ident.BookIdentKey;
import com.selravel.jwhelper.library.ident.LibraryRootItemIdent;
import com.selravel.jwhelper.library.ident.PublicationParentKey;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import com.selravel.jwhelper.merged.MetadataRepo;

/**
 * Paths of library related index files
 */
public final class StorageLibrary {
    public final StorageLocation baseStorage;

    public StorageLibrary(StorageLocation storageLocation) {
        baseStorage = storageLocation;
    }

    /**
     * Base path for all library related content
     */
    public final String getBasePath(Locale locale) {
        // A null base storage becomes the text "null" in the path.
        String basePath = baseStorage != null ? baseStorage.getBasePath() : null;
        return new StringBuilder().append(new StringBuilder().append(basePath).append("library_info/").toString()).append(StorageLocation.getLocaleSegment(locale)).toString();
    }

    public final String getCatIndexPath(Locale locale) {
        return getBasePath(locale) + "books.xml.gz";
    }

    public final String getFilePath_Yearlist(BookIdentKey key) {
        // For example, a key with internal name "abc" in English gives
        // "<base>/JW_Helper/library_info/en/abc/yearlist.xml.gz".
        return getBasePath(key.getLocale()) + key.getIntName() + "/yearlist.xml.gz";
    }

    public final String getFilePath_PublicationInfo(PublicationParentKey parentMagazine) {
        String url = parentMagazine.getIntName();
        // A "yl_" name is filed under the part between the prefix and the next underscore from
        // index 4. For "yl_abc_x" that gives "abc/yl_abc_x_" and the file
        // "yl_abc_x_publications.xml.gz". Such names need that later underscore, or substring
        // receives -1. Other names get their own folder, "name/publications.xml.gz".
        String pubPath = url.startsWith("yl_") ? (url.substring(3, url.indexOf("_", 4)) + "/" + url + "_") : (url + "/");
        return getBasePath(parentMagazine.getLocale()) + pubPath + "publications.xml.gz";
    }

    public final String getChapterIndexPath(LibraryRootItemIdent baseBook) {
        return getLibPublicationBasePath(baseBook.getLocale()) + baseBook.getIntName() + "_chapter.xml.gz";
    }

    public final ArrayList getExistingLocales() {
        ArrayList locales = new ArrayList();
        ArrayList allAvailablePublicationLocales = MetadataRepo.getAllAvailablePublicationLocales();
        // No trailing slash here, so this names the "library_info" folder itself, not a file
        // inside it.
        File libraryInfo = new File(new StringBuilder().append(baseStorage != null ? baseStorage.getBasePath() : null).append("library_info").toString());
        // Without the folder the result is an empty list.
        if (!libraryInfo.exists()) {
            return locales;
        }
        for (File file : libraryInfo.listFiles()) {
            if (file.isDirectory()) {
                // Each subfolder name is read as a language code and kept only if MetadataRepo
                // lists it among the available publication locales.
                Locale language = new Locale(file.getName());
                if (allAvailablePublicationLocales.contains(language)) {
                    locales.add(language);
                }
            }
        }
        return locales;
    }

    public final String getLibPublicationBasePath(Locale locale) {
        return new StringBuilder().append(baseStorage != null ? baseStorage.getBasePath() : null).append("library_pub/").append(StorageLocation.getLocaleSegment(locale)).toString();
    }
}
