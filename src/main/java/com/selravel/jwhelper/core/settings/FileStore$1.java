package com.selravel.jwhelper.core.settings;

import android.util.Log;

import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.core.data.UnimplementedTagException;
import com.selravel.jwhelper.core.data.loader.DataLoadingTask;
import com.selravel.jwhelper.core.data.loader.ItemLoadListener;
import com.selravel.jwhelper.core.data.loader.ItemState;
import com.selravel.jwhelper.core.data.loader.ItemStatesImpl;
import com.selravel.jwhelper.core.data.registry.ConsumerRegistration;
import com.selravel.jwhelper.core.data.registry.FileContentRegistry$FileContentHandle;
import com.selravel.jwhelper.core.lists.PositionedKeyValueList;
import com.selravel.jwhelper.highlight.HlStyleGroup;
import com.selravel.jwhelper.highlight.HlStyling;
import com.selravel.jwhelper.highlight.registry.HlInfoRegistry;
import com.selravel.jwhelper.highlight.registry.HlInfoRegistry$HlGroupHandleImpl;
import com.selravel.jwhelper.highlight.styles.Background;
import com.selravel.jwhelper.highlight.styles.ColorHlSetting;
import com.selravel.jwhelper.highlight.styles.Foreground;
import com.selravel.jwhelper.highlight.styles.Italic;
import com.selravel.jwhelper.highlight.styles.Underline;
import com.selravel.jwhelper.library.ChpPrimeContentConsumer;
import com.selravel.jwhelper.library.DataStatus;
import com.selravel.jwhelper.library.LibraryBl$BlAvailability;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl$NoOpChpTxtConsumer;
import com.selravel.jwhelper.library.container.BlContainer;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.BookIdentBible;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.meta.ChapterMeta;
import com.selravel.jwhelper.library.registry.BlFileRegistrations$BlHandleImpl;
import com.selravel.jwhelper.library.registry.ChpPrimeContentHandle;
import com.selravel.jwhelper.library.registry.ChpPrimeContentHandleImpl;
import com.selravel.jwhelper.library.registry.MetaListRegistry$CatMetaFileContentHandle;
import com.selravel.jwhelper.library.registry.PrimeFileContRegistry$ChpPrimeContentHandleCreator;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.UserNoteListType$ProjectNoteType;
import com.selravel.jwhelper.notes.registry.NtsFileContentHandle;
import com.selravel.jwhelper.other.UpdateInfoParser;
import com.selravel.jwhelper.ui.main.ContMainView$3;
import com.selravel.jwhelper.xml.LoadedXmlDetails;

import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import com.selravel.jwhelper.merged.ObservableProperty;

import com.selravel.jwhelper.merged.ConfigUtils;
import com.selravel.jwhelper.merged.ConverterManager;

/**
 * One listener class whose kind byte picks the behaviour of each callback and the type that owner
 * is cast to. Kind 0 gives a FileStore its loaded settings after publishing. Kind 1 builds the
 * default highlight style group when none exists. Kind 2 marks a bible chapter's container for
 * reload when the file was written by an old app version. Kind 3 works out whether chapter text is
 * available and notifies registered consumers. Kind 4 puts the default bible first in the book
 * meta list, and kind 5 fills in chapter meta missing from a notes file. Any other kind does
 * nothing.
 */
public final class FileStore$1 implements ItemLoadListener {
	/**
	 * Each kind must be paired with an owner of its matching type, or the cast in the callback
	 * throws ClassCastException.
	 */
	public final byte kind;
	public final Object owner;

	public FileStore$1(Object o, byte classId) {
		this.kind = classId;
		this.owner = o;
	}

	@Override
	public void onItemComplete(String itemTag, Object item) {
		switch (kind) {
			case 4:
				// Kind 4 reacts only to the "BookMetaList" item, and only when a default bible is
				// set.
				if ("BookMetaList".equals(itemTag)) {
					MetaListRegistry$CatMetaFileContentHandle meta = (MetaListRegistry$CatMetaFileContentHandle) owner;
					PositionedKeyValueList list = (PositionedKeyValueList) item;
					BibleIdKey defBible = meta.defBible;
					if (defBible != null) {
						IdentFactoryBible$BibleIdKeyImpl bibleKey = (IdentFactoryBible$BibleIdKeyImpl) defBible;
						// The book ident combines the bible key with a parent ident derived from
						// the same bible's locale.
						BookIdentBible bookIdent = new BookIdentBible(bibleKey.mBibleKey, ConfigUtils.createCatParentIdent(bibleKey.mLocale));
						// The entry goes in with position argument 0, using the meta that the task
						// manager holds for the default bible.
						list.put(bookIdent, 0, ((ContMainView$3) meta.taskManager.writerHandles).getMeta(defBible));
					}
				}
				return;
			default:
				return;
		}
	}

	@Override
	public void onItemLoadComplete(ItemStatesImpl status, DataLoadingTask loadingProviderTask, ObservableProperty content) throws UnimplementedTagException {
		String chapterKey;
		switch (kind) {
			case 1:
				HlInfoRegistry$HlGroupHandleImpl hlGroupHandleImpl = (HlInfoRegistry$HlGroupHandleImpl) owner;
				UserNoteListType userNoteListType = hlGroupHandleImpl.type;
				ItemState state = status.get("content");
				// Kind 1 acts only when the content item finished as not existing: it creates a
				// new style group, fills it according to the note list type, and hands it to the
				// loading task. Content that exists is left as loaded.
				if (ItemState.COMPLETE_NOT_EXISTING == state) {
					HlStyleGroup hlStyleGroup = (HlStyleGroup) content.createBonusItem("content");
					Objects.toString(userNoteListType);
					// The default note type gets three styles under keys 1000, 1001 and 1002: two
					// with different background colours, and one with underline and a foreground
					// colour.
					if (userNoteListType == UserNoteListType.NOTE_TYPE_DEFAULT) {
						HlStyling hlStyling = new HlStyling(hlStyleGroup);
						ColorHlSetting background = new Background();
						background.color = -16711936;
						hlStyling.add(background);
						hlStyleGroup.put(1000, hlStyling);
						HlStyling hlStyling2 = new HlStyling(hlStyleGroup);
						ColorHlSetting background2 = new Background();
						background2.color = -4934401;
						hlStyling2.add(background2);
						hlStyleGroup.put(1001, hlStyling2);
						HlStyling hlStyling3 = new HlStyling(hlStyleGroup);
						hlStyling3.add(new Underline());
						ColorHlSetting foreground = new Foreground();
						foreground.color = -65536;
						hlStyling3.add(foreground);
						hlStyleGroup.put(1002, hlStyling3);
					} else if (userNoteListType == UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT) {
						HlStyling hlStyling4 = new HlStyling(hlStyleGroup);
						ColorHlSetting background3 = new Background();
						background3.color = -3355444;
						hlStyling4.add(background3);
						hlStyling4.mLabel = "perm";
						hlStyleGroup.put(10000, hlStyling4);
					} else {
						// Project note types get two styles labelled "study" under keys 20001 and
						// 20002, each with its own background, a foreground colour and italic. Any
						// other type leaves the group empty.
						if (userNoteListType instanceof UserNoteListType$ProjectNoteType) {
							HlStyling hlStyling5 = new HlStyling(hlStyleGroup);
							ColorHlSetting background4 = new Background();
							background4.color = -16739484;
							hlStyling5.add(background4);
							ColorHlSetting foreground2 = new Foreground();
							foreground2.color = -1;
							hlStyling5.add(foreground2);
							hlStyling5.add(new Italic());
							hlStyling5.mLabel = "study";
							hlStyleGroup.put(20001, hlStyling5);
							HlStyling hlStyling6 = new HlStyling(hlStyleGroup);
							ColorHlSetting background5 = new Background();
							background5.color = -54016;
							hlStyling6.add(background5);
							ColorHlSetting foreground3 = new Foreground();
							foreground3.color = -1;
							hlStyling6.add(foreground3);
							hlStyling6.add(new Italic());
							hlStyling6.mLabel = "study";
							hlStyleGroup.put(20002, hlStyling6);
						}
					}
					// The group is reported as the "content" item even when no style was added to
					// it.
					loadingProviderTask.onItemComplete("content", hlStyleGroup);
					return;
				}
				return;
			case 2:
				BlFileRegistrations$BlHandleImpl blHandle = (BlFileRegistrations$BlHandleImpl) owner;
				LoadedXmlDetails fileDetails = (LoadedXmlDetails) ((ConverterManager) blHandle.getFile().mAsyncTaskHandler).iPartialConverters;
				// Kind 2: the version stays -1 when the file has no loaded details.
				int appVersion = -1;
				if (fileDetails != null) {
					appVersion = fileDetails.appVersion;
				}
				// The version must be between 1 and 409. For example, -1 (unknown) and 410 are
				// skipped, while 409 goes on. Only chapters with bible text keys get NEED_RELOAD
				// added to their "blLst" container's status list.
				if (appVersion > 0 && appVersion < 410) {
					ChpKeyIdent chpIdent = blHandle.ident;
					Pattern pattern = IdentFactoryBible.PATTERN_BIBLE_KEY_BASE;
					if (chpIdent != null) {
						chapterKey = chpIdent.getChapterKey();
						if (BibleChapterIdent.isBibleTextKey(chapterKey)) {
							BlContainer blContainer = (BlContainer) blHandle.getContent("blLst", true);
							LibraryBl$BlAvailability blAvailability = LibraryBl$BlAvailability.NEED_RELOAD;
							blContainer.mStatusInfos.add(blAvailability);
							return;
						}
						return;
					}
					return;
				}
				return;
			case 3:
				ChpPrimeContentHandleImpl chpPrimeContentHandleImpl = (ChpPrimeContentHandleImpl) owner;
				ItemState chapTxtState = status.get("chapTxt");
				// Kind 3: COMPLETE marks the handle AVAILABLE. COMPLETE_NOT_EXISTING works out a
				// status and notifies consumers. Any other state changes nothing.
				if (ItemState.COMPLETE == chapTxtState) {
					chpPrimeContentHandleImpl.availStatus = DataStatus.AVAILABLE;
					return;
				}
				if (ItemState.COMPLETE_NOT_EXISTING == chapTxtState) {
					PrimeFileContRegistry$ChpPrimeContentHandleCreator localLibraryListener = chpPrimeContentHandleImpl.unavailableListener;
					ChpKeyIdent chpIdent = chpPrimeContentHandleImpl.chpIdent;
					HlInfoRegistry primeFileContRegistry = localLibraryListener.registry;
					ConsumerRegistration registration = (ConsumerRegistration) primeFileContRegistry.mEmojiCharArray;
					LibraryInfoCacheImpl libraryInfoCacheImpl = (LibraryInfoCacheImpl) primeFileContRegistry.worker;
					DataStatus dataStatus;
					// A chapter missing from the local cache gets a download request, and the
					// status that request returns is used. A chapter already in the cache gets
					// STATUS_DISABLED.
					if (!libraryInfoCacheImpl.isInCache(chpIdent)) {
						Log.i("PrimeFileContRegistry", "Chapter not in local cache, needs to be downloaded! " + chpIdent);
						dataStatus = libraryInfoCacheImpl.requestDownload(chpIdent, false);
					} else {
						dataStatus = DataStatus.STATUS_DISABLED;
					}
					UpdateInfoParser wrapper = (UpdateInfoParser) primeFileContRegistry.mTypeface;
					// The ident is wrapped when the registry has a wrapper, so the lookup uses the
					// same key the consumers registered under. The loop below wraps it the same
					// way.
					FileContentRegistry$FileContentHandle fileContentHandle = (FileContentRegistry$FileContentHandle) registration.getHandleIfExisting(wrapper != null ? wrapper.wrap(chpIdent) : chpIdent);
					ChpPrimeContentHandleImpl activeHandle = (ChpPrimeContentHandleImpl) (fileContentHandle.mFileHandle == null ? null : fileContentHandle);
					// A handle without a file handle has been discarded; it counts as absent, and
					// nobody is notified.
					if (activeHandle == null) {
						return;
					}
					Objects.toString(dataStatus);
					Objects.toString(activeHandle.chpIdent);
					// The status is stored on the handle currently registered for the chapter,
					// which can differ from owner. Then every consumer registered for that chapter
					// is told that "chapTxt" changed.
					activeHandle.availStatus = dataStatus;
					UpdateInfoParser wrapper2 = (UpdateInfoParser) primeFileContRegistry.mTypeface;
					for (ChpPrimeContentConsumer consumer : (List<ChpPrimeContentConsumer>) registration.getRegisteredConsumer(wrapper2 != null ? wrapper2.wrap(chpIdent) : chpIdent)) {
						HlInfoRegistry.onConsumedFileContentChanged(consumer, chpIdent, "chapTxt", activeHandle);
					}
					return;
				}
				return;
			case 5:
				ItemState metaState = status.get("meta");
				// Kind 5 acts only when the file has no "meta" item. It then borrows the chapter
				// meta from the prime content registry through a temporary no-op consumer.
				if (ItemState.COMPLETE_NOT_EXISTING == metaState) {
					NtsFileContentHandle marker = (NtsFileContentHandle) owner;
					ContMainView$3 consumer2 = marker.creator.registry.mNtsFileToSaveCb;
					ChpKeyIdent chpIdent = marker.chpIdent;
					LibraryInfoCacheImpl libraryCache = (LibraryInfoCacheImpl) ((MetadataRepo) consumer2.target).mEmojiCharArray;
					LibraryInfoCacheImpl$NoOpChpTxtConsumer tempConsumer = new LibraryInfoCacheImpl$NoOpChpTxtConsumer((byte) 0);
					MetadataRepo primeContRegistry = libraryCache.mPrimeContRegistry;
					ChapterMeta chapterMeta = (ChapterMeta) ((ChpPrimeContentHandle) primeContRegistry.registerConsumer(chpIdent, tempConsumer, "chapTxt", "meta")).getMeta();
					// The temporary consumer is unregistered straight after reading, so its
					// registration does not outlive this lookup.
					primeContRegistry.unregisterConsumer(chpIdent, tempConsumer);
					// Nothing is reported when the registry has no meta, so the item stays
					// missing.
					if (chapterMeta != null) {
						loadingProviderTask.onItemComplete("meta", chapterMeta);
					}
				}
				return;
			default:
				return;
		}
	}

	@Override
	public void onPublishComplete(ItemStatesImpl status, Exception e) {
		switch (kind) {
			case 0:
				// Kind 0 runs whatever the status or exception is. It passes the content fetched
				// with false, and onSettingsLoaded fetches again with true if that is null.
				FileStore fileStore = (FileStore) owner;
				fileStore.onSettingsLoaded((FileSettings) fileStore.fileLoader.getContent("content", false));
				return;
			default:
				return;
		}
	}
}
