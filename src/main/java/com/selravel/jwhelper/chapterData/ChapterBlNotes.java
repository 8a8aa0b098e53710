/*
 * Keeps a chapter's user notes on linked books, as one ParagraphBlNotesList per Integer key
 * created on demand, stored in a gzip XML file. The file path comes from the chapter key of the
 * parent editable chapter, and working out that path can also move older note files into place.
 * Older separate files for linked-book notes and publication-citation notes are read through
 * onLoadLegacyNotes and renamed afterwards by onLegacyNotesConverted. Each paragraph list reports
 * its changes back to this container, which passes them on under its primary tag name.
 */
package com.selravel.jwhelper.chapterData;

import androidx.core.app.AppOpsManagerCompat;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentificationBase;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.data.DataContentXmlBase;
import com.selravel.jwhelper.data.DataLoaderBase$ContentChangedNotification;
import com.selravel.jwhelper.data.ItemCreatorList;
import com.selravel.jwhelper.data.XmlCtrl$XmlHeadInfo;
import com.selravel.jwhelper.data.XmlCtrl$XmlHeadInfoExtended;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.storage.StorageUserContent;
import com.selravel.xml.ReadXML;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

public class ChapterBlNotes extends ChapterUserNotesSaveable <ParagraphBlNotesList, ChapterBlNotes> implements DataLoaderBase$ContentChangedNotification, ChapterStructure$ParNtsListParent {

	/**
	 * getFilePath casts this to StorageUserContent, so the object passed in must be of that type.
	 */
	public final StorageInfoFactory.StorageUser mStorage;
	
	public ChapterBlNotes(ChapterStructure$ChpNtsContainerParent<ChapterBlNotes> identYourParent,
			StorageInfoFactory.StorageUser storage) {
		super(identYourParent);
		
		mStorage = storage;
		mXmlFileInformation = new XmlInfo();
		mXmlFileHandler = new DataContentXmlBase.XmlFileHandler(null);
		// Each new list gets this container both as parent and as change listener, so edits in any
		// paragraph list reach onContentChanged.
		mItemCreator = new ItemCreatorList.ItemCreator<Integer, ParagraphBlNotesList>() {
			@Override
			public ParagraphBlNotesList createItem(Integer chapterKey, String startValue) {
				ParagraphBlNotesList blNotes = new ParagraphBlNotesList(ChapterBlNotes.this, ChapterBlNotes.this);
				blNotes.addContentChangedNotification(ChapterBlNotes.this);
				return blNotes;
			}
		};
	}

	@Override
	public void onContentChanged(Object dataAny, Object caller) {
		onContentChanged(getPrimTagName(), dataAny, null);
	}

	@Override
	public Notes.UserNoteListType getUserNoteListType() {
		return mParentChapterIdent.getUserNoteListType(this);
	}

	@Override
	public Notes.UserNoteListType getUserNoteListType(Object paragraph) {
		// The paragraph is ignored; every paragraph gets the same list type as the whole
		// container.
		return mParentChapterIdent.getUserNoteListType(this);
	}
	

	public class XmlInfo extends ChapterUserNotesSaveable<ParagraphBlNotesList, ChapterBlNotes>.XmlInfoUserNotesContainer {
		/**
		 * Files are written as version 1.1 under the head "userLinkedBooksNotes", and files down
		 * to version 1.0 are still accepted.
		 */
		public XmlCtrl$XmlHeadInfoExtended mXmlHeadInfoExtended = new XmlCtrl$XmlHeadInfoExtended() {
			
			@Override
			public Float getXmlMinFileVersion() {
				return 1.0F;
			}
			
			@Override
			public Float getXmlFileVersion() {
				return 1.1F;
			}
			
			@Override
			public String getXmlHeadString() {
				return "userLinkedBooksNotes";
			}
		};

		public XmlInfo() {
			super();
		}

		@Override
		public String getFilePath() {
			return ChapterBlNotes.this.getFilePath();
		}

		@Override
		public XmlCtrl$XmlHeadInfo getXmlHeadInfo() {
			return mXmlHeadInfoExtended;
		}
	}
	public String getLegacyBookLinkNotesFile(ChapterStructure$ChpNtsContainerParent<ChapterBlNotes> ident) {
		final String relChapterId = ((EditableChapter.ChapterNtParent) ident).getPrintableName();
		if (relChapterId == null) {
			return null;
		}
		// The regex removes underscores and every character that is not a word character, a digit,
		// one of a few listed letters, "+" or "-", before the legacy suffix is added.
		return ChapterUserNotesContainer.findLegacyNoteFilePath(
				relChapterId.replaceAll("[_[^\\w\\d\\x{e4}\\x{fc}\\x{f6}\\x{c4}\\x{dc}\\x{d6}\\+\\-]]", "") + "_UserLinkedBooksNotes.xml.gz"
				, ((EditableChapter.ChapterNtParent)ident).editableChapter.mChapterIdentification.getLocale());
	}

	public String getLegacyPubCitateNotesFile(ChapterStructure$ChpNtsContainerParent<ChapterBlNotes> ident) {
		final String relChapterId = ((EditableChapter.ChapterNtParent) ident).getPrintableName();
		if (relChapterId == null) {
			return null;
		}
		return ChapterUserNotesContainer.findLegacyNoteFilePath(
				relChapterId.replaceAll("[_[^\\w\\d\\x{e4}\\x{fc}\\x{f6}\\x{c4}\\x{dc}\\x{d6}\\+\\-]]", "") + "_UserPubCitateNotes.xml.gz"
				, ((EditableChapter.ChapterNtParent)ident).editableChapter.mChapterIdentification.getLocale());
	}
	
	
	@Override
	public ChapterIdentHelper$ChapterIdentificationBase getIdentification() {
		// get identification from editable chapterClass
		return ((EditableChapter.ChapterNtParent) mParentChapterIdent).editableChapter.mChapterIdentification;
	}

	public String getFilePath() {
		ChapterIdentHelper$ChapterIdentificationBase chapIdent = ((EditableChapter.ChapterNtParent) mParentChapterIdent).editableChapter.mChapterIdentification;
		// Only key-based chapter identifications have a notes path; any other kind ends in the
		// IllegalStateException below.
		if (chapIdent instanceof ChapterIdentificationByKey) {
			ChapterIdentificationByKey ident = (ChapterIdentificationByKey) chapIdent;
			final String chapterName = ident.getChapterKey();
			StorageUserContent storage = (StorageUserContent) mStorage;
			String fileChapterKey = StorageUserContent.convertToFileChapterKey(chapterName);
			String fileName = storage.getNotesBasePath(ident.getLocale()) + fileChapterKey + "_UserLinkedBooksNotes.xml.gz";
			File notesFile = new File(fileName);
			// Calling getFilePath is not read-only: for Bible text keys it may move an old file
			// into the new location before returning the path.
			if (BookLinkBible.isBibleTextKey(chapterName)) {
				// check if user has data stored in old legacy path
				final String chapterKey = ident.getChapterKey();
				final int book = BookLinkBible.getBookIndexOfChapterKey(chapterKey);
				final int chapter = BookLinkBible.getChapterIndexOfChapterKey(chapterKey);
				// For example, book 1 and chapter 3 give "bible01003_UserLinkedBooksNotes.xml.gz",
				// since the book is padded to two digits and the chapter to three.
				String legacyFileName = "bible"+String.format(Locale.ENGLISH, "%02d", book)+String.format(Locale.ENGLISH, "%03d", chapter)+"_UserLinkedBooksNotes.xml.gz";
				File legacyNotesFile = new File(StorageInfoFactory.getAppBaseStorage().
						getBasePath(null) + "user_annotations/"+chapIdent.getLocale().getLanguage()+"/usernotes/" + legacyFileName);
				if (legacyNotesFile.exists()) {
					// renameTo fails when the target folder does not exist, so the folders are
					// created first.
					notesFile.getParentFile().mkdirs();
					if(!legacyNotesFile.renameTo(notesFile)) {
						MainActivity.showUiMessage("Error on previous notes conversion! (3423)", 1);
					} else {
						MainActivity.showUiMessage("Usernotes successfully converted! (1.1)", 1);
					}
				} else {
					// check for notes stored under a previous nwtsty path
					String filePath = notesFile.getAbsolutePath();
					final String searchPath = "nwtsty-E-201";
					int year = filePath.indexOf(searchPath);
					if (year >= 0) {
						// also skip the last digit of the year
						String newPath = filePath.substring(0, year) + "nwtsty-E-2018" + filePath.substring(year + searchPath.length() + 1);
						File legacyNotesFile2 = new File(newPath);
						if (legacyNotesFile2.exists()) {
							if (!notesFile.exists()) {
								// rename to new filename
								legacyNotesFile2.renameTo(notesFile);
							} else {
								// both existing, merge is not implemented
								Debug.printError("Two file for "+chapterName+" existing. This needs to be merged in future release!");
							}
						}
					}
				}
			}
			return notesFile.getAbsolutePath();
		}
		throw new IllegalStateException("ChapterIdentificationBase is invalid " + chapIdent);
	}

	@Override
	public String getPrintableName() {
		return ((EditableChapter.ChapterNtParent) mParentChapterIdent).getPrintableName();
	}

	/**
	 * Loads the legacy linked books notes and publication citate notes files into the given list.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onLoadLegacyNotes(
			ItemCreatorList<Integer, ParagraphBlNotesList> paraNotesMap)
			throws Exception {
		ChapterStructure$ChpNtsContainerParent<ChapterBlNotes> chpNts = mParentChapterIdent;
		File file1 = new File(""+getLegacyBookLinkNotesFile(chpNts));
		File file2 = new File(""+getLegacyPubCitateNotesFile(chpNts));
		// Returns false without touching the book link container when neither legacy file exists.
		if (!file1.exists() && !file2.exists()) {
			return false;
		}
		// Both loaders get the chapter's book link container, so the old notes are attached to
		// existing links while being put into paraNotesMap.
		BookLinkContainer bookLinks = ((EditableChapter.ChapterNtParent) chpNts).editableChapter.getBookLinkContainer();
		boolean merged = false;
		try {
			if (file1.exists()) {
				Debug.printError("Load legacylinkedbooknotes data from " + file1);
				String fileName = file1.getAbsolutePath();
				ReadXML xmlPullParser = new ReadXML(fileName);
				xmlPullParser.startXmlParse("userLinkedBooksNotes", 1.0F, 1.0F);
				AppOpsManagerCompat.loadLinkedBooksUserNotes(xmlPullParser, bookLinks, paraNotesMap);
				merged = true;
			}
			if (file2.exists()) {
				Debug.printError("Load legacycitatenotes data from " + file2);
				String fileName2 = file2.getAbsolutePath();
				AppOpsManagerCompat.loadPublicationCitatesNotes(fileName2, bookLinks, paraNotesMap);
				merged = true;
			}
		} catch (XmlPullParserException | ReadXML.FileVersionMissmatchException e) {
			final String errorMsg = "Error data loading " + e.getMessage();
			MainActivity.showUiMessage("Error on old linkedBooks notes loading! " + errorMsg, 1);
			throw new IOException(errorMsg);
		}
		return merged;
	}

	@Override
	public void onLegacyNotesConverted() {
		// Each legacy file is renamed only if it is there, so this can run even if only one of the
		// two files existed.
		ChapterStructure$ChpNtsContainerParent<ChapterBlNotes> chpNts = mParentChapterIdent;
		File file = new File(""+getLegacyBookLinkNotesFile(chpNts));
		if (file.exists()) {
			ChapterUserNotesContainer.renameLegacyFile(file.getAbsolutePath());
		}
		File file2 = new File(""+getLegacyPubCitateNotesFile(chpNts));
		if (file2.exists()) {
			ChapterUserNotesContainer.renameLegacyFile(file2.getAbsolutePath());
		}
	}
}
