/*
 * Acts as the hub for library data: it holds the storage handles, builds the consumer registries
 * for chapter text, book links, meta lists, bible structure and images, and routes register and
 * unregister calls to them by ident type. The prime-content and meta-list registries are built in
 * the constructor; the book-link and bible-structure registries are built on their first
 * registration, so their unregister and notify paths check for null. Unregister calls take the
 * same ident and consumer pair used to register. Update notifications fan out to each existing
 * registry, and a chapter update can also start a reindex through the text registry.
 */
package com.selravel.jwhelper.library;

import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Keep;
import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.FontRequest;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.JWHelperApplication$3;
import com.selravel.jwhelper.content.ChapterIdentificationBase;
import com.selravel.jwhelper.content.ChpIdentList;
import com.selravel.jwhelper.content.ChpKeyIdent;
import com.selravel.jwhelper.content.ContentIdent;
import com.selravel.jwhelper.content.booklink.BookLink;
import com.selravel.jwhelper.content.booklink.blkey.BlKeyFactory;
import com.selravel.jwhelper.content.image.ContImageRegistry;
import com.selravel.jwhelper.data.DataFileRegistry;
import com.selravel.jwhelper.data.LruContainerCache;
import com.selravel.jwhelper.data.XmlDataParser;
import com.selravel.jwhelper.dataloader.AsyncTaskHandler;
import com.selravel.jwhelper.highlight.HlInfoRegistry$3;
import com.selravel.jwhelper.search.DateRange;
import com.selravel.jwhelper.search.PageSearch;
import com.selravel.jwhelper.search.searchIndex.IndexManager;
import com.selravel.jwhelper.search.searchIndex.IndexManager$7;
import com.selravel.jwhelper.search.searchIndex.ReIndexTask$2;
import com.selravel.jwhelper.settings.AppSettings;
import com.selravel.jwhelper.settings.AppSettingsCtrl;
import com.selravel.jwhelper.storage.StorageDefault;
import com.selravel.jwhelper.storage.StorageInfoChapterContent;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.storage.StorageLibrary;
import com.selravel.jwhelper.ui.main.BlAdapterCtrl;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.WolLoaderFactory;
import com.selravel.jwhelper.wol.urlcoder.BibleVerseByParagraphDecoder;
import com.selravel.jwhelper.wolBibleData.BibleStructHandle;
import com.selravel.jwhelper.wolBibleData.BibleStructInfoRegistry;
import com.selravel.jwhelper.wolBibleData.BibleStructInfoRegistryImpl;
import com.selravel.jwhelper.merged.SVG;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.acra.log.AndroidLogDelegate;

public class LibraryInfoCache implements BibleStructInfoRegistry {
	private static final String TAG = "LibCache";
	/**
	 * Cleared by flushCaches; nothing in this class assigns it otherwise.
	 */
	public static LibraryInfoCache instance;
	public final StorageLibrary mStorageLib;	
	public final StorageInfoFactory storageFactory;
	public final AppSettingsCtrl mSettings;

	public final AsyncTaskHandler asyncWorker;
	public final PrimeFileContRegistry mPrimeContRegistry;
	/**
	 * Meta-list registry; its mQuery field holds the per-item handle registry used by
	 * registerItemMeta and unregisterItemMeta, and its mProviderAuthority field receives
	 * publication update checks.
	 */
	public final FontRequest mMetaListRegistry;
	/**
	 * Created by registerBlConsumer on its first call and null until then, so unregisterBlConsumer
	 * and notifyChapterUpdated skip it.
	 */
	public BlFileRegistrations mBlRegistrations;
	public final BlKeyFactory blKeyFactory;
	/**
	 * On-demand loader whose fields carry the settings, status map, WOL loader and page search;
	 * while it is null, requestDownload returns STATUS_IMPOSSIBLE and does nothing else.
	 */
	public MetadataRepo mOnDemandLoader;
	/**
	 * Created on the first registerBibleStructInfo call.
	 */
	public BibleStructInfoRegistryImpl bibleStructureInfoReg;
	/**
	 * When null, notifyChapterUpdated skips reindexing.
	 */
	public IndexManager indexManager = null;
	public final StorageInfoChapterContent mStorageContent;

	public final ContImageRegistry imageRegistry;

	@Keep
	public static void flushCaches() {
		if (instance == null) {
			return;
		}
		instance = null;
	}

	/**
	 * mSettings must be assigned before the image-registry block, because isDownloadAllowed reads
	 * the auto-download setting there. The prime-content and meta-list registries each get their
	 * own DataFileRegistry built with 30, while the image registry gets one built with 5 and a
	 * creator bound to the storage factory.
	 */
	public LibraryInfoCache(StorageInfoFactory storageFactory, AppSettingsCtrl settings, BlKeyFactory blKeyFactory, AsyncTaskHandler worker) {
		this.storageFactory = storageFactory;
		mStorageLib = storageFactory.getLibraryStorage();
		mStorageContent = storageFactory.getAutoDetectChapterStorage();
		this.mSettings = settings;
		this.blKeyFactory = blKeyFactory;
		
		asyncWorker = worker;
		imageRegistry = new ContImageRegistry((StorageDefault) storageFactory.get(StorageInfoFactory.KEY_STORAGE_DEFAULT), worker);
		
		mPrimeContRegistry = new PrimeFileContRegistry(this, storageFactory.getAutoDetectChapterStorage(), new DataFileRegistry(30, worker));
		mMetaListRegistry = new FontRequest(mStorageLib, new DataFileRegistry(30, worker), blKeyFactory);
		{
			DataFileRegistry registry = new DataFileRegistry(5, worker);
			registry.mCreator = new JWHelperApplication$3(storageFactory);

			imageRegistry.setFileRegistry(registry);
			imageRegistry.isDownloadAllowed = isDownloadAllowed();
		}
		// Only changes to SET_AUTO_DOWNLOAD re-evaluate the image registry's download flag; other
		// settings leave it as it was.
		mSettings.addSettingChangeListener(setting -> {
			if (setting == AppSettings.SET_AUTO_DOWNLOAD) {
				imageRegistry.isDownloadAllowed = isDownloadAllowed();
			}
		});
	}

	/**
	 * Typed shortcut over getParentLibraryItemIdent; returns null when the ident has no parent
	 * chain or no BookIdentKey lies on it.
	 */
	@Keep
	public static BookIdentKey getBookParent(LibraryItemIdent subItem) {
		return (BookIdentKey)getParentLibraryItemIdent(BookIdentKey.class, subItem);
	}

	/**
	 * Same lookup as getBookParent, searching the chain for a YearlistIdentKey.
	 */
	@Keep
	public static YearlistIdentKey getYearParent(LibraryItemIdent subItem) {
		return (YearlistIdentKey)getParentLibraryItemIdent(YearlistIdentKey.class, subItem);
	}

	/**
	 * Same lookup, searching the chain for a PublicationIdentKey.
	 */
	@Keep
	public static PublicationIdentKey getParentPublicationIdent(LibraryItemIdent item) {
		return (PublicationIdentKey)getParentLibraryItemIdent(PublicationIdentKey.class, item);
	}

	/**
	 * Picks a starting point by ident kind, then climbs ParentIdentHolder links until an instance
	 * of matchCheckClass is found. A chapter ident with parent starts at its parent, and a root
	 * ident starts at itself, so it can match its own class. Example: chapter → publication P →
	 * parent Y; asking for Y's class tests P, follows P's parent, and returns Y.
	 */
	public static LibraryRootItemIdent getParentLibraryItemIdent(Class matchCheckClass, LibraryItemIdent itemIdent) {
		if (itemIdent == null) {
			return null;
		}
		LibraryRootItemIdent parentItemIdent;
		if (itemIdent instanceof ChpIdentByKeyWithParent) {
			parentItemIdent = ((ChpIdentByKeyWithParent)itemIdent).getParentIdent();
		} else if (itemIdent instanceof LibraryRootItemIdent) {
			parentItemIdent = (LibraryRootItemIdent)itemIdent;
		} else if (itemIdent instanceof ChpKeyIdent) {
			return null;
		} else if (itemIdent instanceof BookLink) {
			return null;
		} else {
			// Any other ident kind throws rather than being reported as "not found".
			throw new IllegalStateException("Ident not handleable " + itemIdent);
		}
		// Reaching null means the chain ended without a match.
		while (parentItemIdent != null) {
			if (matchCheckClass.isInstance(parentItemIdent)) {
				return parentItemIdent;
			}
			if (parentItemIdent instanceof LibraryInfoCache$ParentIdentHolder) {
				parentItemIdent = ((LibraryInfoCache$ParentIdentHolder)parentItemIdent).getParentIdent();
			} else {
				// A chain link that cannot name its parent stops the search with an exception
				// instead of returning null.
				throw new IllegalStateException("No ParentIdentHolder " + parentItemIdent);
			}
		}
		return null;
	}
	
	/**
	 * returns true, if permitted to auto-download files
	 */
	public final boolean isDownloadAllowed() {
		boolean isSimulator = Build.FINGERPRINT.contains("generic");
		boolean networkConn = AndroidLogDelegate.isNetworkConnected(JWHelperApplication.getContext(), ConnectivityManager.TYPE_WIFI);
		// Without Wi-Fi the only way on is developer mode on a build whose fingerprint contains
		// "generic"; that case logs and still goes on to the setting check.
		if (!networkConn) {
			if (!Debug.getInstance().mDeveloperMode || !isSimulator) {
				return false;
			}
			Debug.printError("DeveloperOption: We assume we run in emulator");
		}
		// Even with a connection, the user setting decides.
		boolean autoDwnld = mSettings.getBoolean(AppSettings.SET_AUTO_DOWNLOAD);
		if (!autoDwnld) {
			return false;
		}
		return true;
	}
	/**
	 * Checks on-disk presence per ident kind. The first matching instanceof wins, so the more
	 * specific checks above LibraryRootItemIdent decide for keys that match both. Kinds not listed
	 * throw instead of returning false.
	 */
	public final boolean isInCache(LibraryItemIdent vkey) {
		if (vkey instanceof BibleIdKey) {
			BibleIdKey biblekey = (BibleIdKey)vkey;
			// Bibles are judged by the bible storage's loaded state rather than by a file check.
			return storageFactory.getBibleStorage().get(biblekey).isBibleLoaded();
		} else if (vkey instanceof IdentFactory$CatParentKeyImpl) {
			IdentFactory$CatParentKeyImpl catParentKey = (IdentFactory$CatParentKeyImpl) vkey;
			StorageLibrary storage = storageFactory.getLibraryStorage();
			Locale lng = catParentKey.locale;
			File catIndex = new File(storage.getCatIndexPath(lng));
			// The catalog counts as cached only if its index file exists, the index's directory
			// holds at least five entries (files or directories), and every subdirectory has
			// publications.xml.gz or yearlist.xml.gz. Example: four entries, or one subdirectory
			// lacking both files, gives false.
			if (catIndex.exists()) {
				File[] subDirs = catIndex.getParentFile().listFiles();
				if (subDirs != null && subDirs.length >= 5) {
					for (File subDir : subDirs) {
						if (subDir.isDirectory()) {
							if (!new File(subDir.getAbsolutePath(), "publications.xml.gz").exists() &&
								!new File(subDir.getAbsolutePath(), "yearlist.xml.gz").exists()	) {
									return false; // seems to be missing catalog files
							}
						}
					}
					return true;
				}
			}
			return false;
		} else if (vkey instanceof LibraryRootItemIdent) {
			// Bible book publication keys are reported as cached without any file check.
			if (vkey instanceof IdentFactoryBible$BookPubIdentKeyImpl) {
				return true;
			}
			String dataPath = mStorageLib.getChapterIndexPath((LibraryRootItemIdent)vkey);
			if (new File(dataPath).exists()) {
				return true;
			}
			return false;
		} else if (vkey instanceof ChapterIdentificationBase) {
			String dataPath = mStorageContent.getTextContentPath((ChpKeyIdent)vkey);
			// A null path counts as not cached.
			if (dataPath != null && new File(dataPath).exists()) {
				return true;
			}
			return false;
		} else if (vkey instanceof ChpIdentList) {
			// A list is judged only by its first entry.
			ChpIdentList chpIdentList = (ChpIdentList)vkey;
			String dataPath = mStorageContent.getTextContentPath(chpIdentList.keyAt_2(0));
			if (dataPath != null && new File(dataPath).exists()) {
				return true;
			}
			return false;
		} else {
			 throw new IllegalStateException("Not implemented for " + vkey);
		}
	}
	/**
	 * Reduces a content ident to one chapter key: a key is returned as is and a list yields its
	 * first entry; an empty list or any other kind gives null.
	 */
	public static ChpKeyIdent getPrimChpIdent(ContentIdent ident) {
		if (ident instanceof ChpKeyIdent) {
			return (ChpKeyIdent)ident;
		}
		if (ident instanceof ChpIdentList) {
			ChpIdentList list = (ChpIdentList)ident;
			if (list.size() > 0) {
				return list.keyAt_2(0);
			}
		}
		return null;
	}

	/**
	 * Requests to download chapter via WOL website.
	 * Will return status, without download, if setting SET_AUTO_DOWNLOAD is false, but 'force' argument can override that.
	 * Will return status from cache, if chapter download is already in process.
	 * @param chapter ident of chapter to be downloaded
	 * @param force if true, will start download even with SET_AUTO_DOWNLOAD deactivated
	 * @return download status
	 */
	public final DataStatus requestDownload(ChpKeyIdent chapter, boolean force) {
		// Stays STATUS_IMPOSSIBLE when no on-demand loader exists, and is then returned without
		// touching any registry.
		DataStatus currStatus = DataStatus.STATUS_IMPOSSIBLE;
		if (mOnDemandLoader != null) {
			// Bible chapters return early, before any status is recorded in the loader or the
			// cache.
			if (IdentFactoryBible.isBibleContent(chapter)) {
				Log.e(TAG, "Single bible chapter download not implemented yet " + chapter);
				return currStatus;
			}
			// These casts recover the loader's settings and per-chapter status map from its
			// generically named fields.
			AppSettingsCtrl loaderSettings = (AppSettingsCtrl) mOnDemandLoader.mRootNode;
			HashMap statusList = (HashMap) mOnDemandLoader.mMetadataList;
			// No status map yet is treated as STATUS_UNSET. A chapter missing from the map gives
			// null, which also passes the next check and leads to a new attempt.
			if (statusList == null) {
				currStatus = DataStatus.STATUS_UNSET;
			} else {
				currStatus = (DataStatus) statusList.get(chapter);
			}
			// A download that is already running or known to be impossible is not retried; its
			// stored status is passed on unchanged.
			if (currStatus != DataStatus.STATUS_LOADING && currStatus != DataStatus.STATUS_IMPOSSIBLE) {
				if (force || loaderSettings.getBoolean(AppSettings.SET_AUTO_DOWNLOAD)) {
					if (!AndroidLogDelegate.isNetworkConnected(JWHelperApplication.getContext(), -1)) {
						currStatus = DataStatus.STATUS_OFFLINE;
						// The offline status is recorded in the loader so the reason is kept for
						// the next request.
						mOnDemandLoader.setStatus(chapter, currStatus);
						
					} else {
						String chapterKey = chapter.getChapterKey();
						// Extracts a year from seven-digit keys, optionally prefixed with 10, 20,
						// 40 or 110: "2019045" and "102019045" both give 2019. Keys that don't
						// match leave year at -1, which never blocks the download.
						Matcher yearMatcher = Pattern.compile("^(?:10|20|40|110)?([0-9]{4})(?:[0-9]{3})$").matcher(chapterKey);
						int year = -1;
						if (yearMatcher.matches()) {
							year = Integer.parseInt(yearMatcher.group(1));
						}
						int minYear = loaderSettings.getInt(AppSettings.SET_MIN_AUTO_DWNLD_YEAR);
						// A year older than SET_MIN_AUTO_DWNLD_YEAR is parked as STATUS_ONDEMAND
						// unless forced.
						if (force || year <= 0 || year >= minYear) {
							try {
								// Parsed only so that a non-numeric key throws
								// NumberFormatException before any load starts.
								Integer.parseInt(chapter.getChapterKey());
								((WolLoaderFactory) mOnDemandLoader.mEmojiCharArray).load(chapter, (PageSearch) mOnDemandLoader.mTypeface);
								// Marking the chapter as loading makes a repeated request stop at
								// the LOADING guard above.
								mOnDemandLoader.setStatus(chapter, DataStatus.STATUS_LOADING);
								currStatus = DataStatus.STATUS_LOADING;
							} catch (NumberFormatException e) {
								// non-numerical chapter keys can't be downloaded
								currStatus = DataStatus.STATUS_IMPOSSIBLE;
								mOnDemandLoader.setStatus(chapter, currStatus);
							} catch (WolException e) {
								Log.e("currStatus", "Error loading " + chapter + ", " + e);
								currStatus = DataStatus.STATUS_IMPOSSIBLE;
								mOnDemandLoader.setStatus(chapter, currStatus);	
							}
						} else {
							currStatus = DataStatus.STATUS_ONDEMAND;
							mOnDemandLoader.setStatus(chapter, currStatus);
						}
					}
				} else {
					currStatus = DataStatus.STATUS_DISABLED;
					mOnDemandLoader.setStatus(chapter, currStatus);
				}
			}
			// Whatever status was reached, including one passed on unchanged by the guard, is
			// mirrored into the prime content cache.
			if (mPrimeContRegistry != null) {
				mPrimeContRegistry.setLoadingStatusInCache(chapter, currStatus);
			}
			Log.i(TAG, "Chapter auto-download status: " + currStatus);
		}
		return currStatus;
	}


	/**
	 * Builds the bible structure registry on first use, with its structure loader tied to the
	 * bibleIdEntry of that first call; later calls reuse it for any bible id.
	 */
	@Override
	public final BibleStructHandle registerBibleStructInfo(IdentFactoryBible$BibleIdKeyImpl bibleIdEntry, Object consumer) {
		if (bibleStructureInfoReg == null) {
			MenuHostHelper bibleStorage = storageFactory.getBibleStorage();
			DateRange structLoader = new DateRange(this, 1, bibleIdEntry);
			bibleStructureInfoReg = new BibleStructInfoRegistryImpl(1);
			bibleStructureInfoReg.blListChangeListener = new SVG(bibleStorage, 2, structLoader);
			bibleStructureInfoReg.setInactiveHandleCacheSize(2);
			
		}
		return (BibleStructHandle) bibleStructureInfoReg.registerConsumer(bibleIdEntry, consumer);
	}
	/**
	 * Does nothing if no bible structure was ever registered.
	 */
	@Override
	public final void unregisterBibleStructInfo(IdentFactoryBible$BibleIdKeyImpl identEntry, BibleVerseByParagraphDecoder structureConsumer) {
		if (bibleStructureInfoReg != null) {
			bibleStructureInfoReg.unregisterConsumer(identEntry, structureConsumer);
		}
	}
	/**
	 * The first call assembles the book-link registry: a DataFileRegistry built with 20, with its
	 * creator and loader listener set, plus list, adapter and content-change listeners. Later
	 * calls only register the consumer.
	 */
	public final BlFileRegistrations$BlHandleImpl registerBlConsumer(ChpKeyIdent ident, BlConsumer consumer) {
		if (mBlRegistrations == null) {
			DataFileRegistry registration = new DataFileRegistry(20, asyncWorker);
			StorageInfoChapterContent chpctx = storageFactory.getAutoDetectChapterStorage();
			mBlRegistrations = new BlFileRegistrations(20);
			CardView$1 xy = new CardView$1(blKeyFactory, chpctx, 29, false);
			registration.mCreator = xy;
			registration.loaderListener = new XmlDataParser(13);
			mBlRegistrations.setFileRegistry(registration);
			mBlRegistrations.mTypeface = new XmlDataParser(11);
			((BlAdapterCtrl) mBlRegistrations.mEmojiCharArray).blListChangeListener = new XmlDataParser(12);
			mBlRegistrations.addContentChangeListener(new HlInfoRegistry$3(1));
		}
		return (BlFileRegistrations$BlHandleImpl)mBlRegistrations.registerConsumer(ident, consumer);
	}
	/**
	 * Does nothing if registerBlConsumer has never run.
	 */
	public final void unregisterBlConsumer(ChpKeyIdent ident, BlConsumer consumer) {
		if (mBlRegistrations != null) {
			mBlRegistrations.unregisterConsumer(ident, consumer);
		}
	}
	/**
	 * A null ident or consumer throws. The consumer is registered for both chapter text and meta.
	 * For bible content with a meta-item consumer, meta is also registered through
	 * registerItemMeta, and the returned splitter takes getMeta from that second handle.
	 */
	public final ChpPrimeContentHandle registerChpTxtConsumer(ChpKeyIdent ident, ChpTxtConsumer contentConsumer) {
		if (ident == null || contentConsumer == null) {
			throw new IllegalStateException("Ident and consumer must not be null! ("  + ident + ", " + contentConsumer + ")");
		}

		ChpPrimeContentHandle chapter = (ChpPrimeContentHandle) mPrimeContRegistry.registerConsumer(ident, contentConsumer, new String[] {"chapTxt", "meta"});
		if (contentConsumer instanceof LibMetaInfos$MetaItemConsumer && IdentFactoryBible.isBibleContent(ident)) { // also register meta consumer for bible content
			MetaListRegistry$ItemMetaHandle meta = registerItemMeta(ident, (LibMetaInfos$MetaItemConsumer)contentConsumer);
			return new LibraryInfoCache$PrimeContentHandleSplitter(chapter, meta);
		}
		return chapter;
	}
	/**
	 * Mirrors registerChpTxtConsumer, so passing the same ident and consumer pair releases both
	 * registrations made for bible content.
	 */
	public final void unregisterChpTxtConsumer(ChpKeyIdent ident, ChpTxtConsumer contentConsumer) {
		if (mPrimeContRegistry != null) {
			mPrimeContRegistry.unregisterConsumer(ident, contentConsumer);
		}
		if (contentConsumer instanceof LibMetaInfos$MetaItemConsumer && IdentFactoryBible.isBibleContent(ident)) { // also unregister meta consumer for bible content
			unregisterItemMeta(ident, (LibMetaInfos$MetaItemConsumer)contentConsumer);
		}
	}

	/**
	 * Routes by ident: non-generated chapter keys register with the prime content registry for
	 * meta only. Other idents need a parent from ParentIdentHolder, and without one the method
	 * returns null. Those register an item handle keyed by LibIdentKeyWrapper; when that handle
	 * has no list handle yet, a requestor is registered on the parent's meta list.
	 */
	public final MetaListRegistry$ItemMetaHandle registerItemMeta(LibraryItemIdent itemIdent, LibMetaInfos$MetaItemConsumer itemMetaConsumer) {
		if (itemIdent == null || itemMetaConsumer == null) {
			throw new IllegalStateException("Ident and consumer must not be null! " + itemIdent + ", " + itemMetaConsumer);
		}
		if (itemIdent instanceof ChpKeyIdent && !LruContainerCache.isGenerated(itemIdent)) {
			return (ChpPrimeContentHandle)mPrimeContRegistry.registerConsumer((ChpKeyIdent) itemIdent, itemMetaConsumer, new String[] {"meta"});
		}

		LibraryRootItemIdent pubIdent = null;
		if (itemIdent instanceof LibraryInfoCache$ParentIdentHolder) {
			pubIdent = ((LibraryInfoCache$ParentIdentHolder) itemIdent).getParentIdent();
		}
		if (pubIdent == null) {
			return null;
		}
		
		MetaListRegistry$ItemMetaHandleImpl itemMetaHandle = (MetaListRegistry$ItemMetaHandleImpl)((BlAdapterCtrl) mMetaListRegistry.mQuery).registerConsumer(new LibIdentKeyWrapper(itemIdent), itemMetaConsumer);

		if (itemMetaHandle.mListHandle == null) {
			// start loading meta list of parent
			MetaListRegistry$ItemMetaRequestor metaConsumer = new MetaListRegistry$ItemMetaRequestor(itemIdent, itemMetaConsumer);
			// Storing the list handle and requestor on the item handle lets later registrations
			// skip this step and lets unregisterItemMeta remove the requestor.
			itemMetaHandle.mListHandle = mMetaListRegistry.registerConsumer(pubIdent, metaConsumer); // we keep reference
			itemMetaHandle.registeredListConsumer = metaConsumer;
		}
		return itemMetaHandle;
	}
	/**
	 * Uses the same routing as registerItemMeta; an ident without a parent does nothing here,
	 * matching the null returned at registration.
	 */
	public final void unregisterItemMeta(LibraryItemIdent ident, LibMetaInfos$MetaItemConsumer itemMetaConsumer) {
		if (ident instanceof ChpKeyIdent && !LruContainerCache.isGenerated(ident)) {
			if (mPrimeContRegistry != null) {
				mPrimeContRegistry.unregisterConsumer((ChpKeyIdent) ident, itemMetaConsumer);
			}
			return;
		}
		LibraryRootItemIdent pubIdent = null;
		if (ident instanceof LibraryInfoCache$ParentIdentHolder) {
			pubIdent = ((LibraryInfoCache$ParentIdentHolder) ident).getParentIdent();
		}

		BlAdapterCtrl itemMetaHandle = (BlAdapterCtrl) mMetaListRegistry.mQuery;
		if (pubIdent != null) {
			// unregister list consumer, if no item consumer is left
			LibIdentKeyWrapper itemKeyWrapper = new LibIdentKeyWrapper(ident);
			// Fetched before the consumer is removed so that its stored requestor is still
			// available below.
			MetaListRegistry$ItemMetaHandleImpl meta = (MetaListRegistry$ItemMetaHandleImpl) itemMetaHandle.getHandle(itemKeyWrapper);
			itemMetaHandle.unregisterConsumer(itemKeyWrapper, itemMetaConsumer);
			if (itemMetaHandle.getRegisteredConsumer(itemKeyWrapper).isEmpty() && meta != null) {
				mMetaListRegistry.unregisterConsumer(pubIdent, meta.registeredListConsumer);
				meta.registeredListConsumer = null;
			}
		}

	}
	/**
	 * Passes the pair straight to the meta-list registry.
	 */
	public final void unregisterMetaList(LibraryItemIdent ident, LibMetaInfos$MetaListConsumer metaInfoConsumer) {
		if (mMetaListRegistry != null) {
			mMetaListRegistry.unregisterConsumer(ident, metaInfoConsumer);
		}
	}
			
	/**
	 * Asks each existing registry to re-check entries for the publication. The meta-list registry
	 * receives the publication's parent ident instead, since meta lists are registered under
	 * parent idents (see registerItemMeta).
	 */
	public final void notifyPublicationUpdated(PublicationIdentKey publicationIdent) {
		if (mPrimeContRegistry != null) {
			mPrimeContRegistry.updateCheck(new LruContainerCache(publicationIdent, 15));
		}
		if (mBlRegistrations != null) {
			mBlRegistrations.updateCheck(new LruContainerCache(publicationIdent, 15));
		}
		if (mMetaListRegistry != null) {
			((MetadataRepo) mMetaListRegistry.mProviderAuthority).updateCheck(new LruContainerCache(publicationIdent.getParentIdent(), 13));
		}
	}
	/**
	 * The book-link registry is notified in every case; the prime registry and the reindex run
	 * only when notifyIndexer is true.
	 */
	public final void notifyChapterUpdated(ChpKeyIdent chapter, boolean notifyIndexer) {
		if (notifyIndexer) {
			if (mPrimeContRegistry != null) {
				mPrimeContRegistry.notifyUpdated(chapter);
			}
			if (indexManager != null) {
				try {
					// A consumer with no-op callbacks: registering it makes the text registry
					// provide the chapter so its text can be reindexed, and it is passed along
					// with the chapter to IndexManager$7.
					LibraryInfoCache$3 dmyCnsmr = new LibraryInfoCache$3(3);
					registerChpTxtConsumer(chapter, dmyCnsmr).requestChpTxt()
							.thenApply(new IndexManager$7(this, chapter, dmyCnsmr))
							.thenAccept(new ReIndexTask$2(indexManager, 1));
				} catch (Exception e) {
					// Exceptions thrown while building the chain are logged and swallowed, so the
					// book-link notification below still runs.
					Debug.printException(e);
				}
			}
		}
		if (mBlRegistrations != null) {
			mBlRegistrations.notifyUpdated(chapter);
		}

	}
}
