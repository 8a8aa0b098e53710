/*
 * Keeps one chapter's user notes as a list of per-paragraph note containers keyed by paragraph id,
 * and finds, converts and loads the XML file that stores them. Each container made by the item
 * creator gets a change callback that forwards note inserts, changes and removals, with the
 * paragraph id, to the parent chapter ident. The file path comes from the chapter key and locale
 * through the user storage. Asking for that path on a Bible key also moves an old-style Bible
 * notes file to the new name. Older per-chapter note files are found by print name under
 * user_annotations, read by onLoadLegacyNotes, and renamed to a backup once onLegacyNotesConverted
 * runs.
 */
package com.selravel.jwhelper.chapterData;

import android.widget.Toast;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.data.ChapterIdentHelper;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.data.DataContentXmlBase;
import com.selravel.jwhelper.data.ItemCreatorList;
import com.selravel.jwhelper.data.ItemLists;
import com.selravel.jwhelper.data.XmlCtrl;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.storage.StorageUserContent;
import com.selravel.xml.ReadXML;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

/**
 * All user notes for a chapter (or Bible chapter part) are in this list, only one in this object per chapter.
 */
public class ChapterUserNotesContainer extends ChapterUserNotesSaveable<ParagraphNtsContainer, ChapterUserNotes> implements ChapterUserNotes, Notes.ParNoteListParent<ParagraphNtsContainer> {
  /**
   * User content storage; getNotesFileName casts it to StorageUserContent, so a storage of another
   * type fails there when a path is built.
   */
  public final StorageInfoFactory.StorageUser mStorage;

  public ChapterUserNotesContainer(ChapterStructure.ChpNtsContainerParent<ChapterUserNotes> parentChpContent, StorageInfoFactory.StorageUser storage) {
    super(parentChpContent);
    mStorage = storage;
    mXmlFileInformation = new XmlInfoChapterNotesContainer();
    mXmlFileHandler = new DataContentXmlBase.XmlFileHandler<>(null);
    // Creates a container for each new paragraph key and wires its change callback to this
    // chapter.
    mItemCreator = new ItemCreatorList.ItemCreator() {
      @Override
      public Object createItem(Object key, String iterationTarget) {
        Integer paragraphId = (Integer) key;
        final ParagraphNtsContainer container = new ParagraphNtsContainer(ChapterUserNotesContainer.this);
        // forwards note changes of this paragraph to the chapter listener
        container.addListUpdateCallback(new ChpNoteListChangeCallBack() {
          @Override
          public ChapterUserNotes getChapterUserNotesContainer() {
            return ChapterUserNotesContainer.this;
          }

          @Override
          public ChapterStructure.ChpNtChangeCallBack getChpListener() {
            // Note changes go to the parent chapter ident, which acts as the chapter listener.
            return mParentChapterIdent;
          }

          @Override
          public int getParagraphId() {
            // The id is looked up from the container when an event fires rather than taken from
            // the creation key, so events report the key the container is stored under at that
            // moment.
            return (Integer) getItemId(container);
          }
        });
        return container;
      }
    };
  }

  /**
   * Searches each subdirectory of user_annotations/<language> under the app base path for a file
   * named chapterPrintName and returns the first absolute path found, or null when the base folder
   * or the file is missing. Throws on a null name or the bare ".xml.gz".
   */
  public static String findLegacyNoteFilePath(String chapterPrintName, Locale locale) {
    if (chapterPrintName == null || chapterPrintName.equals(".xml.gz")) {
      throw new IllegalStateException("Invalid chapterPrintName");
    }
    File annotationsBaseDir = new File(StorageInfoFactory.getAppBaseStorage().getBasePath(null) + "user_annotations/" + locale.getLanguage());
    if (!annotationsBaseDir.exists()) {
      return null;
    }
    for (File child : annotationsBaseDir.listFiles()) {
      // The usernotes folder holds the Bible files, which convertBibleLegacyFile finds by their
      // numbered names, so it is skipped here.
      if (!child.isDirectory() || "usernotes".equals(child.getName())) {
        continue;
      }
      String notePath = findLegacyNoteInDir(child, chapterPrintName);
      if (notePath != null) {
        return notePath;
      }
    }
    return null;
  }

  /**
   * Depth-first search returning the first file whose name equals startKey, while deleting stale
   * files it passes. Files after a match are not visited, and a directory is deleted only if it is
   * already empty when entered, so one emptied during this pass stays until a later search.
   */
  public static String findLegacyNoteInDir(File startDir, String startKey) {
    File[] listFiles = startDir.listFiles();
    if (listFiles.length == 0) {
      startDir.delete();
      return null;
    }

    for (File child : startDir.listFiles()) {
      if (child.isDirectory()) {
        String notePath = findLegacyNoteInDir(child, startKey);
        if (notePath != null) {
          return notePath;
        }
        continue;
      }
      // A name like x.bak_0.3.2.gz is deleted while x.bak_0.3.5.gz is kept; .temp, .html and
      // zero-length files are deleted too.
      String fileName = child.getName();
      if (fileName.equals(startKey)) {
        return child.getAbsolutePath();
      }
      else if (fileName.endsWith(".temp") || (fileName.contains(".bak_0.3.") & !fileName.contains(".bak_0.3.5."))) {
        // old temp and backup files
        child.delete();
      }
      else if (fileName.endsWith(".html") || child.length() == 0) {
        // html or empty file, usually leftover
        child.delete();
      }

    }
    return null;
  }

  /**
   * Moves the file to the same path plus ".bak_" and the app version string, so the exact-name
   * legacy search no longer finds it, and tells the user whether that worked.
   */
  public static void renameLegacyFile(String oldFileName) {
    File oldFile = new File(oldFileName);
    File newFile = new File(oldFileName);
    if (!oldFile.renameTo(new File(newFile.getAbsolutePath() + ".bak_" + JWHelperApplication.getAppVersionString()))) {
      MainActivity.showUiMessage("Error on userNotes conversion " + oldFileName, Toast.LENGTH_LONG);
    }
    else {
      Debug.printError("Legacy file conversion (4) " + oldFileName);
      MainActivity.showUiMessage("Old notes successfully converted", Toast.LENGTH_LONG);
    }
  }

  /**
   * Legacy Bible notes are looked up in user_annotations/<language>/usernotes by a numbered name;
   * if that file exists it is moved to newFileName, creating the parent folders first.
   */
  public void convertBibleLegacyFile(String newFileName, ChapterIdentificationByKey chapterIdent) {
    Locale locale = chapterIdent.getLocale();
    String fileRefName = chapterIdent.getChapterKey();
    /**
     * filename conversion = underlines removed, now all files started with "bible". not existing bible start with "Bible".
     * so we check simple if correct file name exists
     */
    int legacyBookId = BookLinkBible.getBookIndexOfChapterKey(fileRefName);
    int legacyChapterId = BookLinkBible.getChapterIndexOfChapterKey(fileRefName);
    // Book and chapter are zero-padded to two and three digits: book 1, chapter 3 gives
    // bible01003_UserParagraphNotes.xml.gz.
    String xmlLegacyNotesFileName = "bible" + String.format(Locale.ENGLISH, "%02d", legacyBookId) +
            String.format(Locale.ENGLISH, "%03d", legacyChapterId) + "_UserParagraphNotes" + ".xml.gz";

    File legacyFile = new File(StorageInfoFactory.getAppBaseStorage().getBasePath(null) + "user_annotations/" + locale.getLanguage() + "/usernotes/" +
            xmlLegacyNotesFileName);

    if (legacyFile.exists()) {
      File newFile = new File(newFileName);
      File newFileParent = newFile.getParentFile();
      if (!newFileParent.exists()) {
        newFileParent.mkdirs();
      }
      Debug.printError("Bible legacy notes filename conversion " + legacyFile + " to " + newFileName);
      // A failed rename leaves the legacy file where it is and only shows an error message.
      if (!legacyFile.renameTo(newFile)) {
        MainActivity.showUiMessage("Error on previous notes conversion! (3422)", Toast.LENGTH_LONG);
      }
      else {
        MainActivity.showUiMessage("Usernotes successfully converted! (1)", Toast.LENGTH_LONG);
      }
    }
    else {
      /**
       * We have an other renaming stuff for 2017 -> 2018. 2018 is named 2017, also old file 2017 is wrong, as 2018 already exists. So create a temp to move it!!
       */
      int startIndex = fileRefName.indexOf("nwtsty-E-201");
      // For a key containing nwtsty-E-201 followed by anything but 7, the 13 characters from
      // startIndex become nwtsty-E-2018, so ...nwtsty-E-2019... turns into ...nwtsty-E-2018.... A
      // notes file at that name is then moved to the path with BK_nwtsty-E-2018 changed to
      // BK_nwtsty-E-2017, unless that target already exists, which is only logged.
      if (startIndex >= 0 && !fileRefName.startsWith("nwtsty-E-2017", startIndex)) {
        String wrongNewFileName = fileRefName.substring(0, startIndex) + "nwtsty-E-2018" + fileRefName.substring(startIndex + 13);
        File oldFile = new File(getNotesFileName(wrongNewFileName, locale));
        if (oldFile.exists()) {
          File newFile = new File(oldFile.getAbsolutePath().replace("BK_nwtsty-E-2018", "BK_nwtsty-E-2017")); // just fix bug with old wronly named 2017 notes
          if (!newFile.exists()) {
            if (oldFile.renameTo(newFile)) {
              String renameMessage = "Renamed " + oldFile + " to " + newFile;
            }
          }
          else {
            Debug.printError("Two file for " + fileRefName + " existing. This needs to be merged in future release!");
          }
        }
      }

    }
  }

  // legacy code, only used as reference until now for format changes
  public String getLegacyFilePath() {
    // Builds the legacy file name from the parent chapter's print name; returns null when the
    // print name is unknown or no matching legacy file exists.
    EditableChapter.ChapterNtParent parentEntry = (EditableChapter.ChapterNtParent) mParentChapterIdent;
    String chapterPrintName = parentEntry.getPrintableName();
    if (chapterPrintName == null) {
      Debug.printError("No legacy notes conversion possible for " + parentEntry.this$0.mChapterIdentification + " because we don't know chapter print name.");
      return null;
    }
    // legacy file names only kept letters, digits, umlauts, '+' and '-'
    chapterPrintName = chapterPrintName.replaceAll("[_[^\\w\\d\u00e4\u00fc\u00f6\u00c4\u00dc\u00d6\\+\\-]]",
            "") + "_UserParagraphNotes.xml.gz";

    // For example, print name "Genesis 1" becomes "Genesis1_UserParagraphNotes.xml.gz" before the
    // search.
    String notesFileName = findLegacyNoteFilePath(chapterPrintName, parentEntry.this$0.mChapterIdentification.getLocale());

    return notesFileName;
  }

  public String getFilePath() {
    // Only key-based chapter identifications are supported; any other kind throws.
    ChapterIdentHelper.ChapterIdentificationBase chapterIdent = ((EditableChapter.ChapterNtParent) mParentChapterIdent).this$0.mChapterIdentification;

    if (!(chapterIdent instanceof ChapterIdentificationByKey)) {
      throw new IllegalStateException("ChapterIdentificationBase is invalid " +chapterIdent);
    }
    ChapterIdentificationByKey chapterIdentByKey = (ChapterIdentificationByKey) chapterIdent;
    Locale locale = chapterIdentByKey.getLocale();
    String fileRefName = chapterIdentByKey.getChapterKey();
    String newFileName = getNotesFileName(fileRefName, locale);

    // The Bible conversion runs on every path request, so a legacy Bible file is moved before the
    // loader opens the new path; the returned name is the same whether or not it moved.
    if (BookLinkBible.isBibleTextKey(fileRefName) == true) {
      convertBibleLegacyFile(newFileName, chapterIdentByKey);
    }

    return newFileName;
  }

  /**
   * Path is the locale's notes base folder plus the key converted by convertToFileChapterKey and
   * the _UserParagraphNotes.xml.gz suffix.
   */
  public String getNotesFileName(String fileRefName, Locale locale) {
    StorageUserContent storage = (StorageUserContent) mStorage;
    fileRefName = StorageUserContent.convertToFileChapterKey(fileRefName);
    return storage.getNotesBasePath(locale) + fileRefName + "_UserParagraphNotes.xml.gz";
  }

  @Override
  public int getParagraphId(Object item) {
    return (Integer) getItemId((ParagraphNtsContainer) item);
  }

  @Override
  public Notes.UserNoteListType getUserNoteListType() {
    return mParentChapterIdent.getUserNoteListType(this);
  }

  /**
   * Renames the legacy notes file after its notes have been converted.
   */
  @Override
  public void onLegacyNotesConverted() {
    // Uses the same lookup as onLoadLegacyNotes, so the file that was just read is the one
    // renamed.
    renameLegacyFile(getLegacyFilePath());
  }

  @Override
  public boolean onLoadLegacyNotes(ItemCreatorList<Integer, ParagraphNtsContainer> createLegacyItems) throws Exception {
    String legacyFilePath = getLegacyFilePath();
    if (legacyFilePath != null && new File(legacyFilePath).exists()) {
      ReadXML xmlFile = null;
      try {
        xmlFile = new ReadXML(legacyFilePath);

        xmlFile.startXmlParse("userParagraphNotes", 1.0f, 1.0f);
        createLegacyItems.readListXml(xmlFile, createLegacyItems);
        xmlFile.closeParser();
      }
      catch (XmlPullParserException | ReadXML.FileVersionMissmatchException e) {
        throw new IOException("Error data loading " + e.getMessage());
      }
      finally {
        // Runs also when parsing throws, so the parser is closed on every path.
        if (xmlFile != null) {
          xmlFile.closeParser();
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Does nothing: callbacks passed here are not stored, and change events reach the parent chapter
   * ident through getChpListener instead.
   */
  @Override
  public void addChpNtChangeCallBack(ChapterStructure.ChpNtChangeCallBack chpNoteChangeCallBack) {
  }

  @Override
  public ChapterUserNotes getChapterNotesList() {
    return this;
  }

  public class XmlInfoChapterNotesContainer extends XmlInfoUserNotesContainer {

    @Override
    public String getFilePath() {
      return ChapterUserNotesContainer.this.getFilePath();
    }

    /**
     * Files are written as userParagraphNotes version 1.1 and files from version 1.0 up are
     * accepted, so the regular loader reads both.
     */
    public XmlCtrl.XmlHeadInfoExtended mXmlHeadInfoExtended = new XmlCtrl.XmlHeadInfoExtended() {
      @Override
      public String getXmlHeadString() {
        return "userParagraphNotes";
      }

      @Override
      public Float getXmlFileVersion() {
        return 1.1f;
      }

      @Override
      public Float getXmlMinFileVersion() {
        return 1.0f;
      }
    };

    @Override
    public XmlCtrl.XmlHeadInfo getXmlHeadInfo() {
      return mXmlHeadInfoExtended;
    }
  }

  /**
   * Passes list change events of a {@link ParagraphNtsContainer} on to the chapter listener.
   */
  public static abstract class ChpNoteListChangeCallBack implements ItemLists.ListAndItemChangeCallBacks {
    /**
     * Each event uses getParagraphId() for the paragraph rather than the event key, and passes the
     * note's index within that paragraph's list; with no listener the event is dropped.
     */
    @Override
    public void onChanged(int index, Object key, Object item) {
      Integer paragraphId = (Integer) key;
      Notes.UserNote userNote = (Notes.UserNote) item;

      int parId = getParagraphId();
      ChapterStructure.ChpNtChangeCallBack<ChapterUserNotes> listener = getChpListener();
      if (listener != null) {
        listener.notifyNtChanged(getChapterUserNotesContainer(), parId, index); // TODO we need subsort list in protected xmlList for that!!!
      }
    }

    @Override
    public void onInserted(int indexAdded, Object key, Object item) {
      Integer paragraphId = (Integer) key;
      Notes.UserNote userNote = (Notes.UserNote) item;

      int parId = getParagraphId();
      ChapterStructure.ChpNtChangeCallBack<ChapterUserNotes> listener = getChpListener();
      if (listener != null) {
        listener.notifyNtAdded(getChapterUserNotesContainer(), parId, indexAdded); // TODO we need subsort list in protected xmlList for that!!!
      }
    }

    @Override
    public void onRemoved(int indexOld, Object key, Object item) {
      Integer paragraphId = (Integer) key;
      Notes.UserNote userNote = (Notes.UserNote) item;

      int parId = getParagraphId();
      ChapterStructure.ChpNtChangeCallBack<ChapterUserNotes> listener = getChpListener();
      if (listener != null) {
        // Removals also pass the removed note, since it can no longer be looked up by its old
        // index.
        listener.notifyNtRemoved(getChapterUserNotesContainer(), parId, indexOld, userNote);
      }
    }

    /**
     * Whole-list changes are not forwarded to the chapter listener.
     */
    @Override
    public void onListChanged() {
    }

    public abstract int getParagraphId();
    public abstract ChapterStructure.ChpNtChangeCallBack<ChapterUserNotes> getChpListener();
    /**
     * Returns SHARED copy, so NEVER modify content
     */
    public abstract ChapterUserNotes getChapterUserNotesContainer();
  }
}
