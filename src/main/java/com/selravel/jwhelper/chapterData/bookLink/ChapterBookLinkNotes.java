/*
 * Keeps a chapter's user notes on book links as ParagraphBookLinkUserNotesList items keyed by
 * Integer, stored in a "userLinkedBooksNotes" XML file at version 1.1. Each child list is wired
 * back to this object as save parent and change listener, so a change in a child raises this
 * container's own change notification. When a legacy linked-book notes file or legacy
 * publication-citate notes file exists, loading reads the current file first. It then converts
 * each legacy file into the same list, writes the list in the current format and renames the
 * legacy file to its backup name.
 */
package com.selravel.jwhelper.ChapterData.bookLink;

import com.selravel.jwhelper.ChapterData.BookLinkUserNotesConverter;
import com.selravel.jwhelper.ChapterData.EditableChapter;
import com.selravel.jwhelper.ChapterData.InternalNameListener;
import com.selravel.jwhelper.ChapterData.UserNoteList;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.ReaderWriterRoutines;
import com.selravel.jwhelper.WolContentLoaderBaseThread;
import com.selravel.jwhelper.data.ChapterIdentHelper;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.data.ChapterIdentificationByName;
import com.selravel.jwhelper.data.ContentChangedNotification;
import com.selravel.jwhelper.data.DataLoaderBase;
import com.selravel.jwhelper.data.ItemCreator;
import com.selravel.jwhelper.data.ItemCreatorList;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.ReadXML;

/**
 * Handles list of {@link ParagraphBookLinkUserNotesList} objects for a chapter (all paragraphs together).
 *
 * Has also the ability to handle files of old inner and pubCitate format
 */
public class ChapterBookLinkNotes extends EditableChapter.ChapterUserNotesSaveable<Integer, ParagraphBookLinkUserNotesList> implements UserNoteList.UserNotesSaveDataParent, ContentChangedNotification {

	public ChapterBookLinkNotes(EditableChapter chapter) {
		super(chapter);
		setItemCreator(new ItemCreator<ParagraphBookLinkUserNotesList>() {
			@Override
			public ParagraphBookLinkUserNotesList createItem(Object forKey) {
				// Each new child shares the chapter parent and the loader. It is registered here
				// both for saving and for change events; without these two calls, edits in a
				// paragraph list would neither reach this file nor trigger onContentChanged.
				ParagraphBookLinkUserNotesList result = new ParagraphBookLinkUserNotesList(getParent(), getLoader());
				// connect children to me
				result.setSaveDataParent(ChapterBookLinkNotes.this);
				result.addContentChangedNotification(ChapterBookLinkNotes.this);
				return result;
			}
		});
	}

	@Override
	protected DataLoaderBase.LoaderLoadingRoutine<ItemCreatorList<Integer, ParagraphBookLinkUserNotesList>> createLoadingRoutine() {
		final EditableChapter parentChapter =  (EditableChapter)getParent();
		// This is null when neither legacy file exists, and then the plain inherited routine is
		// used.
		final DataLoaderBase.LoaderLoadingRoutine<ItemCreatorList<Integer, ParagraphBookLinkUserNotesList>> legacyLoader = createLegacyNotesLoadingRoutine(parentChapter); // has proper routine if legacy notes are found
		DataLoaderBase.LoaderLoadingRoutine<ItemCreatorList<Integer, ParagraphBookLinkUserNotesList>> result;
		if (legacyLoader != null) {
			final DataLoaderBase.LoaderLoadingRoutine<ItemCreatorList<Integer, ParagraphBookLinkUserNotesList>> nonLegacyLoader = super.createLoadingRoutine();
			result = new DataLoaderBase.LoaderLoadingRoutine<ItemCreatorList<Integer, ParagraphBookLinkUserNotesList>>() {
				@Override
				public void loadMyContent(ItemCreatorList<Integer, ParagraphBookLinkUserNotesList> userNotes) throws IOException {
					// The current-format notes are loaded before the legacy ones. The list handed
					// to writeList2Xml during conversion then already holds them, so the rewritten
					// file keeps both old and new notes.
					nonLegacyLoader.loadMyContent(userNotes);
					// then load from old file format routine
					legacyLoader.loadMyContent(userNotes);
				}
			};
		} else {
			result = super.createLoadingRoutine();
		}
		return result;
	}

	protected String getLegacyBookLinkNotesFile(EditableChapter parentChapter) {
		// The result stays null when the chapter has no printable name or no sub book. The path is
		// built from book name, sub book name, the internal-name form of the chapter name and the
		// chapter locale.
		String result = null;
		String chapterName = parentChapter.getPrintableName();
		if (chapterName != null) {
			chapterName = WolContentLoaderBaseThread.makeInternalName(chapterName);
			InternalNameListener.SubBookListener subBook = parentChapter.getSubBook();
			if (subBook != null) {
				String subBookName = parentChapter.getSubBook().getSubBookName();
				String bookName = parentChapter.getBook().getBookName();
				result = ReaderWriterRoutines.getFilePath_UserLinkedBooksNotes(bookName, subBookName, chapterName, parentChapter.getIdentification().getLocale());
			}
		}
		return result;
	}

	protected File getLegacyPubCitateNotesFile(EditableChapter parentChapter) {
		// The rules match getLegacyBookLinkNotesFile, but this uses the publication-citate notes
		// path and wraps it in a File.
		File result = null;
		String chapterName = parentChapter.getPrintableName();
		if (chapterName != null) {
			chapterName = WolContentLoaderBaseThread.makeInternalName(chapterName);
			InternalNameListener.SubBookListener subBook = parentChapter.getSubBook();
			if (subBook != null) {
				String subBookName = parentChapter.getSubBook().getSubBookName();
				String bookName = parentChapter.getBook().getBookName();
				String path = ReaderWriterRoutines.getFilePath_UserPublicationCitateNotes(bookName, subBookName, chapterName, parentChapter.getIdentification().getLocale());
				result = new File(path);
			}
		}

		return result;
	}

	private DataLoaderBase.LoaderLoadingRoutine<ItemCreatorList<Integer, ParagraphBookLinkUserNotesList>> createLegacyNotesLoadingRoutine(EditableChapter parentChapter) {
		final File booklinkNotesFile = new File(getLegacyBookLinkNotesFile(parentChapter) + "");
		final File pubCitateNotesFile = new File(getLegacyPubCitateNotesFile(parentChapter) + "");
		DataLoaderBase.LoaderLoadingRoutine<ItemCreatorList<Integer, ParagraphBookLinkUserNotesList>> result;
		// A loading routine is built only if at least one legacy file is present on disk at this
		// moment. Each file is checked again inside the routine before it is read.
		if ((booklinkNotesFile != null && booklinkNotesFile.exists()) || (pubCitateNotesFile != null && pubCitateNotesFile.exists())) { // old style notes
			final EditableChapter finalParentChapter = parentChapter; // needed for anonymous inner class
			result = new DataLoaderBase.LoaderLoadingRoutine<ItemCreatorList<Integer, ParagraphBookLinkUserNotesList>>() {
				@Override
				public void loadMyContent(ItemCreatorList<Integer, ParagraphBookLinkUserNotesList> userNotes) throws IOException {
					Exception ex = null;
					String message = "Error data loading ";
					// The chapter's BookLinkContainer is handed to both converters together with
					// the target list.
					BookLinkContainer bookLinks = finalParentChapter.getContent().getBookLinkContainer();
					try {
						if (booklinkNotesFile != null && booklinkNotesFile.exists()) {
							Debug.printError("Load legacylinkedbooknotes data from " + booklinkNotesFile);
							// load from xml file
							ReadXML data = new ReadXML(booklinkNotesFile.getAbsolutePath());
							// The legacy linked-book file is parsed with version bounds 1.0 to
							// 1.0. A mismatch surfaces as FileVersionMissmatchException and is
							// caught below.
							data.startXmlParse(getXmlHeadString(), 1.0F, 1.0F);
							BookLinkUserNotesConverter.loadLinkedBooksUserNotes(data, bookLinks, userNotes);
							// old file is read, now write to new file format
							writeList2Xml(userNotes, ReaderWriterRoutines.STORAGE_DEFAULT);
							// writing done, lets rename old file (disable it)
							if (!booklinkNotesFile.renameTo(getLegacyBackupFile(booklinkNotesFile))) {
								MainActivity.showUiMessage("Error on userNotes conversion " + booklinkNotesFile);
								throw new IOException("File could not be renamed " + booklinkNotesFile);
							}
							Debug.printError("Old booklinknotes successfully converted");
						} else {
							Debug.printInfo("No legacylinkedbooknotes present at " + booklinkNotesFile);
						}
						// The publication-citate file is handled after the linked-book file. Its
						// notes are added to the same list, and the list is written again before
						// this file is renamed.
						if (pubCitateNotesFile != null && pubCitateNotesFile.exists()) {
							Debug.printError("Load legacycitatenotes data from " + pubCitateNotesFile);
							// load from old format file
							BookLinkUserNotesConverter.loadPublicationCitatesNotes(pubCitateNotesFile.getAbsolutePath(), bookLinks, userNotes);
							// old file is read, now write to new file format
							writeList2Xml(userNotes, ReaderWriterRoutines.STORAGE_DEFAULT);
							// writing done, lets rename old file (disable it)
							if (!pubCitateNotesFile.renameTo(getLegacyBackupFile(pubCitateNotesFile))) {
								MainActivity.showUiMessage("Error on legacycitatenotes conversion " + pubCitateNotesFile);
								throw new IOException("File could not be renamed " + pubCitateNotesFile);
							}
							MainActivity.showUiMessage("Old publicationcitate notes successfully converted! ");
							Debug.printError("Old publicationcitate notes successfully converted " + userNotes);
						} else {
							Debug.printInfo("No legacycitatenotes present at " + pubCitateNotesFile);
						}
						// On success the routine returns here, skipping the error reporting below.
						return;
					} catch (XmlPullParserException e) {
						ex = e;
					} catch (ReadXML.FileVersionMissmatchException e) {
						ex = e;
					}
					// The exception text is appended to the message. The message is then shown in
					// the UI and rethrown as IOException, so parse and version errors reach
					// callers as IOException.
					if (ex != null) {
						message += ex.getMessage();
					}
					MainActivity.showUiMessage("Error on old linkedBooks notes loading! " + message);
					throw new IOException(message);
				}
			};
		} else {
			result = null;
			Debug.printInfo("No legacy booklink or citate notes found");
		}

		return result;
	}

	@Override
	protected String getXmlHeadString() {
		return "userLinkedBooksNotes";
	}

	/**
	 * version of the xml file
	 */
	@Override
	protected Float getXmlFileVersion() {
		return 1.1F;
	}

	@Override
	protected String getFilePath(ReaderWriterRoutines.StorageInfo loadingLocation) {
		// Key-based chapters use the chapter key and locale. Name-based chapters use book, sub
		// book and chapter names plus locale. Any other identification throws
		// IllegalStateException.
		ChapterIdentHelper.ChapterIdentificationBase item = getParent().getIdentification();
		String path;
		if (item instanceof ChapterIdentificationByKey) {
			ChapterIdentificationByKey id = (ChapterIdentificationByKey) item;
			path = ReaderWriterRoutines.getFilePath_UserLinkedBooksNotes(id.getChapterKey(), id.getLocale());
		} else if (item instanceof ChapterIdentificationByName) {
			ChapterIdentificationByName name = (ChapterIdentificationByName) item;
			path = ReaderWriterRoutines.getFilePath_UserLinkedBooksNotes(name.getBook().getBookName(), name.getSubBook().getSubBookName(), name.getChapterName(), name.getLocale());
		} else {
			throw new IllegalStateException("ChapterIdentificationBase is invalid " + item);
		}
		return path;
	}

	// forward change notifications of child lists
	@Override
	public void onContentChanged(Object changedObject) {
		Debug.print("InnerChapterBookLinkNotes changed");
		onContentChanged();
	}

	/**
	 * @return userNoteList type of this notes file
	 */
	@Override
	public UserNoteList.UserNoteListType getUserNoteListType() {
		// The note list type is not stored here; the parent decides it, given this object.
		return getParent().getUserNoteListType(this);
	}
}
