/*
 * Holds a chapter's user notes and saves them as XML through the application-wide UserNoteSaver.
 * Each edit calls notifyData2Save, which queues a Data2SaveItemList in the shared unsaved set. The
 * saver later calls saveData2Storage, which pauses the file observer while the file is written.
 * The XmlInfoUserNotesContainer subclass drives loading: it flushes pending saves first, falls
 * back to subclass legacy conversion when no stored notes exist, and switches on write protection
 * after any serious load or save error. A successful legacy conversion sets
 * mForceSaveOnFinishedLoading, so the converted notes are written once loading finishes.
 */
package com.selravel.jwhelper.chapterData;

import android.widget.Toast;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.HelperRoutines;
import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.data.DataContentLoadControl;
import com.selravel.jwhelper.data.DataContentXmlBase;
import com.selravel.jwhelper.data.ItemCreatorList;
import com.selravel.jwhelper.data.KeyListBase;
import com.selravel.jwhelper.data.KeyValueItemAccessList;
import com.selravel.jwhelper.data.LoadCtrl$DataToWritePresent;
import com.selravel.jwhelper.data.LoadCtrl$PostItemLoadingAction;
import com.selravel.jwhelper.data.LoadCtrl$PreLoadingAction;
import com.selravel.jwhelper.data.UserNoteSaver;
import com.selravel.jwhelper.data.XmlCtrl$XmlFileInfoPrimItem;
import com.selravel.jwhelper.data.XmlItems$XmLIdentification;
import com.selravel.jwhelper.storage.StorageBible;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.xml.ReadXML;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

/**
 * Contains UserNotes, and data. This class handles the saving. 
 *
 */
public abstract class ChapterUserNotesSaveable<E extends KeyValueItemAccessList, SELF extends Object> extends BaseUserNotesContainer<Integer, E> implements Notes.UserNotesSaveDataParent {
	/**
	 * Parent chapter; its runtime type decides whether "meta" bonus content is added, and it must
	 * be an EditableChapter.ChapterNtParent once the default bible key has to be computed.
	 */
	public final ChapterStructure$ChpNtsContainerParent<SELF> mParentChapterIdent;
	/**
	 * Set when legacy notes were converted during loading; onContentLoadFinished then writes them
	 * out and calls onLegacyNotesConverted.
	 */
	public boolean mForceSaveOnFinishedLoading = false;
	/**
	 * Computed once from the chapter locale and then cached; it fills the defBible attribute of
	 * the notes start tag.
	 */
	public String mDefaultBibleKey;

	public ChapterUserNotesSaveable(ChapterStructure$ChpNtsContainerParent<SELF> parent) {
		mParentChapterIdent = parent;
		// Only ChapterText parents carry meta info; it is stored under "meta", the one key that
		// mustBeLoadedFirst excludes.
		if (mParentChapterIdent instanceof ChapterText) {
			ChapterText.ChapterMetaInfoData metaInfo = ((ChapterText) mParentChapterIdent).mMetaInfo;
			getBonusContent().putItem("meta", metaInfo);
		}
	}
	
	/**
	 * Marks the list as changed, and triggers saving
	 */
	@Override
	public void notifyData2Save(Object data) {
		// While write protection is on, edits are refused with an unchecked exception and no save
		// is queued.
		if (mWriteProtected) {
			throw new AccessControlException("UserNotes are write protected! "+this);
		}
		UserNoteSaver userNoteSaver = JWHelperApplication.mUserNoteSaver;
		synchronized (UserNoteSaver.TREADSYNC) {
			// Each call queues a fresh save entry for this container in the shared set and then
			// asks the saver to run.
			UserNoteSaver.mUnsavedDataFlags.add(new Data2SaveItemList());
			userNoteSaver.triggerSaveUserNoteData();
		}
	}
	
	/**
	 * Called during loading if no stored usernotes were found. <br>
	 * List should be filled with converted legacy usernotes.<br>
	 * @param legacyNotes
	 * @return true if notes could be loaded
	 * @throws Exception
	 */
	public abstract boolean onLoadLegacyNotes(ItemCreatorList<Integer, E> legacyNotes) throws Exception;
	
	/**
	 * called when conversion is done. Here you can reset legacy notes data and such.
	 */
	public abstract void onLegacyNotesConverted();
	
	/**
	 * This saves the UserNotes to xml.
	 */
	public class Data2SaveItemList extends UserNoteSaver.Data2Save {
		@Override
		public String getStoragePath() {
			return getXmlFileInformation().getFilePath();
		}
		@Override
		public void saveData2Storage() {
			try {
				// Stopping the observer keeps this write from being seen as an outside change; it
				// is registered again only after a successful write.
				if (mFileChangeObserver != null) { // may be null
					mFileChangeObserver.stopWatching(); // as we are saving the file, we do not want to observe its save events
				}
				writeContent2Xml();
				registerFileObserver();
			} catch (IOException e) {
				// After a failed write the user is told and the container becomes write-protected,
				// so later edits throw in notifyData2Save instead of queueing saves.
				MainActivity.showUiMessage("Error: Usernotes could not be written", Toast.LENGTH_LONG);
				setWriteProtection(true);
				Debug.printException(e);
			}
		}
	}


	public abstract class XmlInfoUserNotesContainer implements DataContentXmlBase.XmlFileLoadInformation, XmlCtrl$XmlFileInfoPrimItem, LoadCtrl$PostItemLoadingAction, LoadCtrl$PreLoadingAction, LoadCtrl$DataToWritePresent, DataContentXmlBase.XmlContentItemSpecialKeyExport {
		@Override
		public String getPrimaryItemTag() {
			return "nts";
		}

		@Override
		public XmlItems$XmLIdentification getContentKeyXmLInfo(String key, Object content) {
			// Only the primary tag key gets a custom identification; every other key returns null.
			if (key.equals(getPrimTagName())) {
				return new XmlItems$XmLIdentification()  {
					@Override
					public String getTagName() {
						return "nts";
					}

					@Override
					public String getStartTagIdent() {
						String defaultBible;
						// Computed lazily on first use: the chapter locale selects the default
						// bible storage, and its bible string is cached. For a cached value B the
						// start tag carries defBible='B'.
						if (mDefaultBibleKey == null) {
							Locale locale = ((EditableChapter.ChapterNtParent) mParentChapterIdent).getChapterData().mChapterIdentification.getLocale();
							StorageBible defMedia = StorageInfoFactory.getDefaultBibleStorage(locale);
							defaultBible = defMedia.getBibleString();
							mDefaultBibleKey = defaultBible;
						}
						return "defBible='"+mDefaultBibleKey+"'";
					}
				};
			} else {
				return null;
			}
		}

		@Override
		public boolean mustBeLoadedFirst(String key) {
			// Every key except "meta" must be loaded before the others.
			return !"meta".equals(key);
		}

		@Override
		public int onContentLoadError(String key, Exception e, Object contentListItem) {
			String error = "Usernotes load error "+e;
			// A missing file or missing content means no stored notes exist yet, so legacy notes
			// are tried instead.
			if 	(e instanceof FileNotFoundException 
					|| e instanceof DataContentLoadControl.ContentNotInFileException // no data found on xml loading
				) {
				// no xml found => try to load legacy chapter usernotes
				try {
					// Legacy conversion is tried only for "nts"; other missing keys still return 2
					// with nothing loaded.
					if (key.equals("nts")) {
						if (onLoadLegacyNotes((ItemCreatorList<Integer, E>) contentListItem)) {
							mForceSaveOnFinishedLoading = true;
						}
					}
					return 2;
				} catch (Exception e1) {
					// If conversion throws, the error is reported and control falls through to the
					// general error path below, which ends in write protection and a return of 6.
					Debug.printError("Legacynotes conversion exception "+e1);
					Debug.printException(e1);
					MainActivity.showUiMessage("Legacy usernotes could not be converted, developer was informed.", Toast.LENGTH_LONG);
					HelperRoutines.sendSilentDebugReport("Legacy Notes conversion error "+e1, e1);
				}
			}
			Debug.printException(e);
			// A file written by a newer file version gets its own resource message; every other
			// error gets a generic one.
			if (e instanceof ReadXML.FileVersionMissmatchException) {
				MainActivity.showUiMessage(R.string.error_file_version_toNew);
			} else {
				MainActivity.showUiMessage("Problem on usernotes loading, set write protection!", Toast.LENGTH_LONG);
			}
			HelperRoutines.sendSilentDebugReport("There was an error on converting stored usernotes.", e);
			// massive load error => write protection
			setWriteProtection(true);
			return 6;
		}

		@Override
		public void onContentLoadFinished(ArrayList<String> list, ReadXML.XmlHeader header) {
			// A null list means loading succeeded and editing is allowed; a non-null list keeps
			// the notes write-protected.
			if (list == null) {
				setWriteProtection(false);
				if (mForceSaveOnFinishedLoading) {
					try {
						// Converted legacy notes are written at once; onLegacyNotesConverted runs
						// only if that write succeeds.
						writeContent2Xml();
						onLegacyNotesConverted();
					} catch (IOException e) {
						Debug.printError("Error on saving converted notes. Set writeprotection.");
						setWriteProtection(true);
					}
				}
			} else {
				setWriteProtection(true);
			}
		}

		@Override
		public boolean isDataPresent() {
			// Data counts as present only when the list exists and holds at least one item.
			KeyListBase list = getList(false);
			return (list != null && list.size() != 0);
		}

		@Override
		public boolean onPostLoadingAction(String key, Object contentListItem) {
			// For "nts" the subclass legacy loader also runs on the list after loading; if it
			// throws, write protection is set here directly.
			if (key.equals("nts")) {
				try {
					if (onLoadLegacyNotes((ItemCreatorList<Integer, E>) contentListItem)) {
						mForceSaveOnFinishedLoading = true;
					}
				} catch (Exception e) {
					Debug.printError("Legacynotes conversion exception "+e);
					Debug.printException(e);
					MainActivity.showUiMessage("Legacy usernotes could not be converted, developer was informed.", Toast.LENGTH_LONG);
					HelperRoutines.sendSilentDebugReport("Legacy Notes conversion error "+e, e);
					setWriteProtection(true);
				}
			}
			// Always returns false, whatever the key.
			return false;
		}

		@Override
		public boolean onPreLoadingAction() {
			// save all pending data
			UserNoteSaver userNoteSaver = JWHelperApplication.mUserNoteSaver;
			// Pending saves in the shared set are flushed synchronously on the calling thread
			// before this file is loaded.
			HashSet<UserNoteSaver.Data2Save> unsavedData = UserNoteSaver.mUnsavedDataFlags;
			if (unsavedData != null && unsavedData.size() > 0) {
				userNoteSaver.new SaveAllData(false).run();
			}
			return false;
		}
	}
}
