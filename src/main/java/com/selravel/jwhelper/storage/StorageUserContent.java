/*
 * Builds paths for user-created content such as notes and study projects under
 * "user_annotations/<language>/" of the committed base folder. Chapter keys are normalised first,
 * so different nwt Bible editions share one notes file.
 */
package com.selravel.jwhelper.storage;

import com.selravel.jwhelper.library.ident.IdentFactoryBible;

import java.util.Locale;

public class StorageUserContent {
    public final StorageLocation mBaseStorage;

    public StorageUserContent(StorageLocation baseStorage) {
        mBaseStorage = baseStorage;
    }

    public static String convertToFileChapterKey(String chapterKey) {
        if (IdentFactoryBible.PATTERN_BIBLE_KEY_BASE.matcher(chapterKey).matches()) {
            // Keys matching the Bible pattern map every "nwt…-E-" or "nwt…-X-" edition from 2010
            // to 2039 to one fixed key, e.g. "nwt-E-2013" becomes "nwtsty-E-2017".
            chapterKey = chapterKey.replaceAll("nwt.*?-E-20[1-3][0-9]", "nwtsty-E-2017");
            chapterKey = chapterKey.replaceAll("nwt.*?-X-20[1-3][0-9]", "nwt-X-2018");
        }
        return chapterKey;
    }

    /**
     * Path to folder where user content such as notes and study projects gets stored
     */
    public final String getBasePath(Locale locale) {
        String basePath = mBaseStorage.getBasePath();
        return new StringBuilder().append(basePath).append("user_annotations/")
                .append(StorageLocation.getLocaleSegment(locale)).toString();
    }

    public final String getNotesBasePath(Locale locale) {
        return getBasePath(locale) + "usernotes/";
    }

    public final String getProjectBase(String projectId, Locale locale) {
        return getBasePath(locale) + "studyprojects/" + projectId + "/";
    }

    public final String getChapterNtsPath(String chapterKey, Locale locale) {
        chapterKey = convertToFileChapterKey(chapterKey);
        // For example, an English key "abc" gives
        // "<base>/JW_Helper/user_annotations/en/usernotes/abc_UserParagraphNotes.xml.gz".
        return getNotesBasePath(locale) + chapterKey + "_UserParagraphNotes.xml.gz";
    }
}
