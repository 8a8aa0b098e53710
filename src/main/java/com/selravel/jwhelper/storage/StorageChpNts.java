/*
 * Works out where one chapter's user notes file lives and moves older note files into that place.
 * The constructor picks the path from mType (1 for linked-book notes, anything else for paragraph
 * notes) and from the note list type (default, permanent default or a project). It then calls
 * prepareChpNtsFilePath before storing mFile, so a legacy Bible notes file is renamed to the new
 * path before the path is used. findLegacyNoteFilePath separately searches the old per-category
 * directories named by LegacyCatPathNames and deletes stale files it passes. createFileBackup
 * renames a file to a versioned backup name.
 */
package com.selravel.jwhelper.storage;

import android.util.Log;

import com.selravel.jwhelper.merged.ConfigUtils;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.merged.ZipUtil;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.ident.CatType;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.LibraryRootItemIdent;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.projects.registry.ProjectKeyImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public final class StorageChpNts extends StorageUserContent {
    /** 0: paragraph notes, 1: linked books notes */
    public final int mType;
    /**
     * Final notes file path, fixed once in the constructor and returned by getNtsFile.
     */
    public final String mFile;

    public StorageChpNts(ChpKeyIdent cKey, UserNoteListType noteType, StorageLocation baseLocation, int type) {
        super(baseLocation);
        // mType is assigned before prepareChpNtsFilePath runs, because that method reads mType to
        // choose the legacy file suffix.
        mType = type;
        String noteFile;
        // Only 1 selects linked-book notes; 0 and every other value take the paragraph-notes
        // branch.
        switch (type) {
            case 1:
                if (noteType == UserNoteListType.NOTE_TYPE_DEFAULT) {
                    // Default notes use the converted file key under the notes base path, while
                    // project notes use the raw chapter key under the project's usernotes
                    // directory.
                    String chapterKey = convertToFileChapterKey(cKey.getChapterKey());
                    noteFile = getNotesBasePath(cKey.getLocale()) + chapterKey + "_UserLinkedBooksNotes.xml.gz";
                } else if (noteType instanceof ProjectKeyImpl) {
                    noteFile = getProjectBase(((ProjectKeyImpl) noteType).intName, cKey.getLocale()) + "usernotes/"
                            + cKey.getChapterKey() + "_UserLinkedBooksNotes.xml.gz";
                } else {
                    // Permanent default notes have no linked-book variant, so that combination
                    // throws here, as does any unknown note type.
                    throw new IllegalStateException("Not implemented " + noteType);
                }
                break;
            default:
                if (noteType == UserNoteListType.NOTE_TYPE_DEFAULT) {
                    noteFile = getChapterNtsPath(cKey.getChapterKey(), cKey.getLocale());
                } else if (noteType == UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT) {
                    String chapterKey = convertToFileChapterKey(cKey.getChapterKey());
                    noteFile = getNotesBasePath(cKey.getLocale()) + chapterKey + "_nts-perm.xml.gz";
                } else if (noteType instanceof ProjectKeyImpl) {
                    noteFile = getProjectBase(((ProjectKeyImpl) noteType).intName, cKey.getLocale()) + "usernotes/"
                            + cKey.getChapterKey() + "_UserParagraphNotes.xml.gz";
                } else {
                    throw new IllegalStateException("Not implemented " + noteType);
                }
                break;
        }
        // Migration must run before mFile is published, so the first read or write already sees
        // any converted legacy notes.
        prepareChpNtsFilePath(noteFile, cKey);
        mFile = noteFile;
    }

    @Override
    public final String getNtsFile() {
        return mFile;
    }

    /**
     * The file is moved, not copied, so the original disappears on success; a failed rename is
     * only logged. Example: version code 57 turns "a.xml.gz" into "a.xml.gz.bak_57".
     */
    public static void createFileBackup(File chapterNtsFile) {
        String absolutePath = chapterNtsFile.getAbsolutePath();
        ZipUtil.getEnvInfo();
        String backupFileName = absolutePath + ".bak_" + JWHelperApplication.getAppVersionCode();
        if (!chapterNtsFile.renameTo(new File(backupFileName))) {
            Log.e("StorageNts", "Legacy file conversion (4) " + chapterNtsFile);
        }
    }

    public final ArrayList findLegacyNoteFilePath(final String chapterPrintName, final ChpKeyIdent chapterKey) {
        // The bare suffix ".xml.gz" is rejected because it would name a file with an empty chapter
        // print name.
        if (chapterPrintName == null || chapterKey == null || chapterPrintName.equals(".xml.gz")) {
            throw new IllegalStateException("Invalid chapterPrintName");
        }
        final File rootDir = new File(getBasePath(chapterKey.getLocale()));
        // null means nothing was found; a match comes back as a one-element list.
        if (rootDir.exists()) {
            String itemSubPath = null;

            StringBuilder dirSb = new StringBuilder();
            dirSb.append(rootDir).append("/");
            try {
                LibraryRootItemIdent bookPathItem = ConfigUtils.getBookParent(chapterKey); // ie. "awake"
                if (bookPathItem != null) {
                    CatType cat = CatType.forAppIntName(bookPathItem.getIntName());
                    Locale locale = chapterKey.getLocale();
                    String catAppName = null;
                    // Legacy directory names exist only for English and German; for any other
                    // locale catAppName stays null.
                    for (LegacyCatPathNames noteCatName : LegacyCatPathNames.values()) {
                        if (noteCatName.cat == cat) {
                            if (Locale.ENGLISH.equals(locale)) {
                                catAppName = noteCatName.en;
                                break;
                            } else if (Locale.GERMAN.equals(locale)) {
                                catAppName = noteCatName.de;
                                break;
                            }
                        }
                    }
                    LibraryRootItemIdent itemPathItem = ConfigUtils.getParentPublicationIdent(chapterKey);
                    if (itemPathItem != null) {
                        itemSubPath = catAppName + "/" + itemPathItem.getIntName(); // ie. "km/2010_12"
                    }
                }
            } catch (LibraryException e) {
                // A lookup failure is only logged; the scan then continues with whatever
                // itemSubPath holds.
                Debug.printError(e.getMessage());
            }
            File nameDir = new File(dirSb.append(itemSubPath).toString());
            if (nameDir.exists()) {
                for (File nts : nameDir.listFiles()) {
                    if (nts.isFile()) {
                        String name = nts.getName();
                        // An exact name match returns at once, so files later in the listing are
                        // not cleaned up on this call.
                        if (name.equals(chapterPrintName)) {
                            ArrayList<File> result = new ArrayList<>(1);
                            result.add(nts);
                            return result;
                        } else if (name.endsWith(".temp")
                                || name.contains(".bak_0.3.") & !name.contains(".bak_0.3.5.")) { // do not delete beta 3.5 bakup files!
                            // & binds tighter than ||, so this deletes ".temp" files plus names
                            // containing ".bak_0.3." except those containing ".bak_0.3.5.".
                            nts.delete();
                        } else if (name.endsWith(".html") || nts.length() == 0) {
                            // HTML leftovers and zero-length files are also deleted.
                            nts.delete();
                        }
                    }
                }
            }
        }
        return null;
    }

    public final void prepareChpNtsFilePath(final String noteFile, final ChpKeyIdent chapterKey) {
        // check if bible note needs to be converted from legacy code (file nts locations :( )
        if (BibleChapterIdent.isBibleTextKey(chapterKey.getChapterKey())) {
            Locale locale = chapterKey.getLocale();
            String ntsType;

            switch (mType) {
                case 0:
                    // mType 0 covers both regular and permanent paragraph notes, so the permanent
                    // case is told apart by noteFile's ending.
                    ntsType = noteFile.endsWith("_nts-perm.xml.gz") ? "_nts-perm" : "_UserParagraphNotes";
                    break;
                default:
                    ntsType = "_UserLinkedBooksNotes";
                    break;
            }

            int booknum = BibleChapterIdent.getBookIndexOfChapterKey(chapterKey.getChapterKey());
            int chapterNum = BibleChapterIdent.getChapterIndexOfChapterKey(chapterKey.getChapterKey());
            // Example: book 1, chapter 3 gives "bible01003" and the legacy name
            // "bible01003_UserParagraphNotes.xml.gz"; Locale.ENGLISH keeps ASCII digits in the
            // format.
            String bookPathItem = "bible" + String.format(Locale.ENGLISH, "%02d", booknum) + String.format(Locale.ENGLISH, "%03d", chapterNum);
            String legacyFileName = bookPathItem + ntsType + ".xml.gz";
            File storagePath = new File(mBaseStorage.getBasePath() + "user_annotations/" + locale.getLanguage() + "/usernotes/" + legacyFileName);
            if (storagePath.exists()) {
                File newStorePath = new File(noteFile);
                // Parent directories are created first because renameTo does not create them.
                if (!newStorePath.getParentFile().exists()) {
                    newStorePath.getParentFile().mkdirs();
                }
                Debug.printError("Bible legacy notes filename conversion " + storagePath + " to " + noteFile);
                // Whether the rename succeeds or fails, the method returns, so the key-rename step
                // below runs only when no legacy file existed.
                if (storagePath.renameTo(newStorePath)) {
                    MainActivity.showUiMessage("Usernotes successfully converted! (1)");
                } else {
                    MainActivity.showUiMessage("Error on previous notes conversion! (3422)");
                }
                return;
            }

            // compare with old bible keys, check for existing (worst case) to be merged somewhere else
            String chpKey = chapterKey.getChapterKey();
            // "nwtsty-E-201" plus one digit is 13 characters, so substring(index + 13) skips the
            // whole year; "X_nwtsty-E-2013_Y" becomes "X_nwtsty-E-2018_Y".
            int index = chpKey.indexOf("nwtsty-E-201");
            if (index >= 0 && !chpKey.startsWith("nwtsty-E-2017", index)) { // do not recover 2017 keys
                String checkKey = chpKey.substring(0, index) + "nwtsty-E-2018" + chpKey.substring(index + 13);
                final File file = new File(getChapterNtsPath(checkKey, locale));
                if (file.exists()) { // rename file to new bible key
                    final File currentFile = new File(file.getAbsolutePath().replace("BK_nwtsty-E-2018", "BK_nwtsty-E-2017"));
                    // An existing target is never overwritten; the clash is only logged and both
                    // files stay in place.
                    if (!currentFile.exists()) {
                        file.renameTo(currentFile);
                    } else {
                        Debug.printError("Two file for " + chpKey + " existing. This needs to be merged in future release!");
                    }
                }
            }
        }
    }
}
