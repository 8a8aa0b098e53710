/*
 * Library cache that tells whether items are stored locally, hands out consumer handles for
 * chapter text, item metadata, meta lists, Bible structure and bl files, and decides whether a
 * chapter may be downloaded. The constructor builds each registry on its own DataFileRegistry, all
 * sharing one file creator and async worker, and takes its storage views from the MetadataRepo.
 * Consumers must be released through the unregister methods, which follow the same routing as the
 * register methods, including the split used for generated chapters. The notify methods push
 * content changes into the registries. mOnDemandLoader and indexManager start out null, and the
 * work that needs them is skipped until they are assigned.
 */
package com.selravel.jwhelper.library;

import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.data.registry.ConsumerRegistration;
import com.selravel.jwhelper.core.data.registry.DataFileRegistry;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.highlight.registry.HlInfoRegistry;
import com.selravel.jwhelper.highlight.registry.HlInfoRegistryListener;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.DefBibleLookup;
import com.selravel.jwhelper.library.ident.IdentFactory$CatParentKeyImpl;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BookPubIdentKeyImpl;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.ident.LibIdentKeyWrapper;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.library.ident.LibraryRootItemIdent;
import com.selravel.jwhelper.library.ident.ParentIdentHolder;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.image.ContImageRegistry;
import com.selravel.jwhelper.library.meta.ItemMetaConsumer;
import com.selravel.jwhelper.library.meta.ItemMetaHandle;
import com.selravel.jwhelper.library.meta.MetaListConsumer;
import com.selravel.jwhelper.library.registry.BibleStructHandleImpl;
import com.selravel.jwhelper.library.registry.BibleStructInfoRegistryImpl;
import com.selravel.jwhelper.library.registry.BlConsumer;
import com.selravel.jwhelper.library.registry.BlFileRegistrations;
import com.selravel.jwhelper.library.registry.BlFileRegistrations$BlHandleImpl;
import com.selravel.jwhelper.library.registry.ChpPrimeContentHandle;
import com.selravel.jwhelper.library.registry.ChpTxtConsumer;
import com.selravel.jwhelper.library.registry.MetaListRegistry$EmptyItemMetaHandle;
import com.selravel.jwhelper.library.registry.MetaListRegistry$ItemMetaHandleImpl;
import com.selravel.jwhelper.library.registry.MetaListRegistry$ItemMetaRequestor;
import com.selravel.jwhelper.other.UpdateInfoParser;
import com.selravel.jwhelper.search.PageSearch;
import com.selravel.jwhelper.search.SearchLocaleRes;
import com.selravel.jwhelper.search.index.IndexTaskManager;
import com.selravel.jwhelper.search.index.IndexTaskManager$ChpContentIndexTaskQueuer;
import com.selravel.jwhelper.search.index.IndexTaskManager$ChpTxtIndexerCreator;
import com.selravel.jwhelper.ui.main.ContMainView$3;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.urlcoder.BibleStructInfoRegistry;
import com.selravel.jwhelper.wol.ChapterParsingTarget$2;
import com.selravel.jwhelper.wol.WolException;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.selravel.jwhelper.merged.TextStreamsKt;
import com.selravel.jwhelper.merged.StringsKt__StringsKt$$ExternalSyntheticLambda0;

import org.joda.time.LocalDate$ThrowHelper;
import com.selravel.jwhelper.merged.ConverterManager;

public final class LibraryInfoCacheImpl implements BibleStructInfoRegistry, DefBibleLookup {
    public final MetadataRepo storage;
    /**
     * Wraps the AppSettingsImpl passed in; isDownloadAllowed reads the auto-download flag back
     * through this wrapper's this$0.
     */
    public final CardView$1 libSettings;
    /**
     * While null, requestDownload returns STATUS_IMPOSSIBLE without recording anything; its
     * converter fields hold the settings, the per-chapter status map, the application wrapper and
     * the loader used there.
     */
    public ConverterManager mOnDemandLoader;
    /**
     * Chapter-text registry: consumers subscribe under the tags chapTxt and meta, and it also
     * receives each chapter's download status through setLoadingStatusInCache.
     */
    public final HlInfoRegistry mPrimeContRegistry;
    /**
     * Its indexRegistry holds the per-item meta handles, and its asyncLoader receives update
     * checks for meta lists.
     */
    public final IndexTaskManager mMetaListRegistry;
    public final ContImageRegistry imageRegistry;
    public final BlFileRegistrations mBlRegistrations;
    public final BlKeyFactory blKeyFactory;
    public final AsyncTaskHandler asyncWorker;
    public final HlPreview bibleStorage;
    public final HlPreview storageChp;
    /**
     * Created by the first registerBibleStructInfo call.
     */
    public BibleStructInfoRegistryImpl bibleStructureInfoReg;
    /**
     * While null, notifyChapterUpdated skips indexing of new chapters.
     */
    public IndexTaskManager indexManager = null;

    public LibraryInfoCacheImpl(MetadataRepo storage, AppSettingsImpl libSettings, BlKeyFactory blKeyFactory, CardView$1 fileCreator, AsyncTaskHandler asyncWorker) {
        this.storage = storage;
        // The category view is storage.mEmojiCharArray; the Bible view is taken from inside it,
        // while chapter storage is the repo's mRootNode.
        HlPreview storageByCat = (HlPreview) storage.mEmojiCharArray;
        this.bibleStorage = (HlPreview) storageByCat.viewWithPreviewHl;
        this.storageChp = (HlPreview) storage.mRootNode;
        // Must be assigned before isDownloadAllowed runs below, because that method reads it.
        this.libSettings = new CardView$1(libSettings, (byte) 26);
        this.blKeyFactory = blKeyFactory;

        this.asyncWorker = asyncWorker;

        SearchLocaleRes indexer = new SearchLocaleRes(JWHelperApplication.getContext(), (byte) 2);

        DataFileRegistry primeContDataRegistry = new DataFileRegistry(30,
                fileCreator, asyncWorker);
        // The registry receives this cache while the constructor is still running, so
        // mMetaListRegistry, imageRegistry and mBlRegistrations are still null here; nothing it
        // calls back during construction may rely on them.
        this.mPrimeContRegistry = new HlInfoRegistry(this, storageChp, primeContDataRegistry);

        DataFileRegistry metaDataRegistry = new DataFileRegistry(30, fileCreator, asyncWorker);
        // Built on the same SearchLocaleRes instance that is handed to IndexTaskManager.
        ContMainView$3 indexXmlReader = new ContMainView$3(indexer, (byte) 5);
        this.mMetaListRegistry = new IndexTaskManager(storage, metaDataRegistry, blKeyFactory,
                indexer, indexXmlReader);


        this.imageRegistry = new ContImageRegistry(storageByCat, asyncWorker);
        DataFileRegistry imageDataRegistry = new DataFileRegistry(5, fileCreator, asyncWorker);
        // The creator is set before the data registry is attached to the image registry.
        imageDataRegistry.mCreator = new PageSearch(this);
        this.imageRegistry.setFileRegistry(imageDataRegistry);
        // Evaluated once here, so the flag reflects the network state and the settings at
        // construction time.
        this.imageRegistry.isDownloadAllowed = isDownloadAllowed();

        DataFileRegistry blDataRegistry = new DataFileRegistry(20, fileCreator, asyncWorker);
        BlFileRegistrations blRegistry = new BlFileRegistrations(20);
        // The creator is set and the data registry attached before any bl handle can be made.
        blDataRegistry.mCreator = new CardView$1(blKeyFactory, this.storageChp, (byte) 25, false);
        blRegistry.setFileRegistry(blDataRegistry);
        blRegistry.mTypeface = new UpdateInfoParser((byte) 7);
        ((ConsumerRegistration) blRegistry.mEmojiCharArray).mHandleCreator = new UpdateInfoParser((byte) 8);

        blRegistry.addContentChangeListener(new HlInfoRegistryListener((byte) 1));
        // Stored in the field only after it is fully configured.
        this.mBlRegistrations = blRegistry;

        // Registered last, once every final field is assigned, so a settings change reported
        // through it finds the registries in place.
        libSettings.addSettingChangeListener(new StringsKt__StringsKt$$ExternalSyntheticLambda0(this, (byte) 5));
    }

    @Override
    public final BibleIdKey getDefBible(Locale locale) {
        return blKeyFactory.defBibleLookup.getDefBible(locale);
    }

    /**
     * Offline, the result is false unless Build.FINGERPRINT contains "generic", in which case the
     * offline state is logged and ignored; otherwise the SET_AUTO_DOWNLOAD setting decides. For
     * example, offline on a device whose fingerprint lacks "generic" gives false even with
     * auto-download on.
     */
    public final boolean isDownloadAllowed() {
        if(!TextStreamsKt.isNetworkConnected(JWHelperApplication.getContext(), 1)){
            if(!android.os.Build.FINGERPRINT.contains("generic")) {
                return false;
            }
            Log.e("DeviceStatus", "DeveloperOption: We assume we run in emulator");
        }
        return ((AppSettingsImpl) this.libSettings.this$0).getBoolean(AppSettings.SET_AUTO_DOWNLOAD);
    }

    public final boolean isInCache(LibraryItemIdent ident) {
        if (ident instanceof BibleIdKey) {
            // A Bible counts as cached only when its storage entry reports it as loaded; no file
            // is checked.
            return bibleStorage.get((BibleIdKey) ident).isBibleLoaded();
        }
        if (ident instanceof IdentFactory$CatParentKeyImpl) {
            Locale language = ((IdentFactory$CatParentKeyImpl) ident).locale;
            // Besides books.xml.gz, the directory must hold at least five entries, files and
            // directories counted together. Example: the books file plus four subdirectories, each
            // with only yearlist.xml.gz, gives true; three entries in total gives false. listFiles
            // returning null also gives false.
            File booksFile = new File(storage.getBasePath(language) + "books.xml" + ".gz");
            if (booksFile.exists()) {
                File dir = booksFile.getParentFile();
                File[] files = dir.listFiles();
                // complete only if no sub directory lacks both list files
                return (files != null && files.length >= 5) &&
                        !Arrays.stream(files).filter(File::isDirectory)
                                .anyMatch(dirFile -> {
                                    File publications = new File(dirFile.getAbsolutePath(), "publications.xml" + ".gz");
                                    File yearList = new File(dirFile.getAbsolutePath(), "yearlist.xml" + ".gz");
                                    final boolean isIncomplete = !publications.exists() && !yearList.exists();
                                    if(isIncomplete) {
                                        dirFile.toString();
                                    }
                                    return isIncomplete;
                                });
            }
            return false;
        } else if (ident instanceof LibraryRootItemIdent) {
            // Book publications are tested inside the wider root-item branch and count as cached
            // without any file check.
            if (ident instanceof IdentFactoryBible$BookPubIdentKeyImpl) {
                return true;
            }
            File indexFile = new File(storage.getChapterIndexPath((LibraryRootItemIdent) ident));
            return indexFile.exists();
        } else if (ident instanceof ChpKeyIdent) {
            File contFile = new File(storageChp.getTextContentPath((ChpKeyIdent) ident));
            return contFile.exists();
        } else if (ident instanceof ChpIdentList) {
            // For a list, only the first chapter's text file is checked.
            File contFile = new File(storageChp.getTextContentPath(((ChpIdentList) ident).chpIdentAt(0)));
            return contFile.exists();
        }
        // Unsupported ident types are reported through illegalState; false is returned if that
        // call returns.
        DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(ident, "Not implemented for ");
        return false;
    }

    /**
     * Only a new chapter reaches the text registry and indexing; the bl registrations are notified
     * on every update, new or not.
     */
    public final void notifyChapterUpdated(ChpKeyIdent chpKey, boolean isNew) {
        if (isNew) {
            if (mPrimeContRegistry != null) {
                mPrimeContRegistry.notifyUpdated(chpKey);
            }
            if (indexManager != null) {
                try {
                    // The do-nothing consumer holds the chapter-text registration while the text
                    // is requested; the indexer creator receives it together with the chapter key,
                    // and the queuer receives the resulting indexer.
                    LibraryInfoCacheImpl$NoOpChpTxtConsumer consumer = new LibraryInfoCacheImpl$NoOpChpTxtConsumer((byte) 3);
                    ((LibraryInfoCacheImpl) indexManager.lib).registerChpTxtConsumer(chpKey, consumer).requestChpTxt()
                            .thenApply(new IndexTaskManager$ChpTxtIndexerCreator(indexManager, chpKey, consumer))
                            .thenAccept(new IndexTaskManager$ChpContentIndexTaskQueuer(indexManager, chpKey, (byte) 0));
                } catch (Exception e) {
                    // Failures while setting up indexing are logged and swallowed, so the bl
                    // notification below still runs.
                    Log.e("LibCache", "Exception during indexing", e);
                }
            }
        }
        if (mBlRegistrations != null) {
            mBlRegistrations.notifyUpdated(chpKey);
        }
    }

    /**
     * The text and bl registries re-check entries matched by a ContMainView$3 on the publication
     * with id 9; the meta-list loader is checked twice with id 7, first for the parent root list.
     * Each registry is skipped while null.
     */
    public final void notifyPublicationUpdated(PublicationIdentKey pubIdent) {
        if (mPrimeContRegistry != null) {
            mPrimeContRegistry.updateCheck(new ContMainView$3(pubIdent, (byte) 9));   
        }
        if (mBlRegistrations != null) {
            mBlRegistrations.updateCheck(new ContMainView$3(pubIdent, (byte) 9));
        }
        if (mMetaListRegistry != null) {
            LibraryRootItemIdent rootKey = pubIdent.getParentIdent();
            ((MetadataRepo) mMetaListRegistry.asyncLoader).updateCheck(new ContMainView$3(rootKey, (byte) 7));
            // and the publication's own list (chapters, page layout), read before the download by a lookup
            ((MetadataRepo) mMetaListRegistry.asyncLoader).updateCheck(new ContMainView$3(pubIdent, (byte) 7));
        }
    }

    @Override
    public final BibleStructHandleImpl registerBibleStructInfo(IdentFactoryBible$BibleIdKeyImpl bibleId, MenuHostHelper consumer) {
        // Created on the first call and reused after that; its handles load through a creator over
        // bibleStorage and a PageSearch on this cache, with an inactive-handle cache size of 2.
        if (bibleStructureInfoReg == null) {
            PageSearch textLoader = new PageSearch(this);
            BibleStructInfoRegistryImpl registryTmp = new BibleStructInfoRegistryImpl((byte) 0);
            registryTmp.mHandleCreator = new CardView$1(this.bibleStorage, textLoader, (byte) 24, false);
            registryTmp.setInactiveHandleCacheSize(2);
            this.bibleStructureInfoReg = registryTmp;
        }
        return (BibleStructHandleImpl) this.bibleStructureInfoReg.registerConsumer(bibleId, consumer);
    }

    public final BlFileRegistrations$BlHandleImpl registerBlConsumer(ChpKeyIdent chpKey, BlConsumer consumer) {
        return (BlFileRegistrations$BlHandleImpl) this.mBlRegistrations.registerConsumer(chpKey, consumer, new String[0]);
    }

    /**
     * A null ident is reported through illegalState and gives null. For a generated chapter whose
     * consumer also takes item meta, the meta is registered separately through registerItemMeta,
     * which sends generated chapters to the meta-list registry, and both handles are returned in
     * one splitter.
     */
    public final ChpPrimeContentHandle registerChpTxtConsumer(ChpKeyIdent ident, ChpTxtConsumer consumer) {
        ChpPrimeContentHandle handle;
        if (ident == null) {
            DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState("Ident and consumer must not be null! (", ident, ", ", consumer, ")");
            return null;
        }
        handle = (ChpPrimeContentHandle) this.mPrimeContRegistry.registerConsumer(ident, consumer, new String[]{"chapTxt", "meta"});
        if (consumer instanceof ItemMetaConsumer && MenuHostHelper.isGenerated(ident)) {
            ItemMetaHandle metaHandle = registerItemMeta(ident, (ItemMetaConsumer) consumer);
            return new LibraryInfoCacheImpl$PrimeContentHandleSplitter(handle, metaHandle);
        }
        return handle;
    }

    /**
     * A non-generated chapter gets its meta from the text registry under the meta tag only.
     * Anything else is served from its parent's meta list: without a parent ident the result is an
     * EmptyItemMetaHandle, otherwise a per-item handle keyed by a LibIdentKeyWrapper.
     */
    public final ItemMetaHandle registerItemMeta(LibraryItemIdent ident, ItemMetaConsumer consumer) {
        if(ident != null) {
            if (ident instanceof ChpKeyIdent && !MenuHostHelper.isGenerated(ident)) {
                return (ChpPrimeContentHandle) mPrimeContRegistry.registerConsumer((ChpKeyIdent) ident, consumer, new String[]{"meta"});
            }

            IndexTaskManager metaListReg = mMetaListRegistry;
            LibraryRootItemIdent metaListKey = null;
            if (ident instanceof ParentIdentHolder) {
                metaListKey = ((ParentIdentHolder) ident).getParentIdent();
            }
            if(metaListKey == null) {
                Objects.toString(ident);
                return new MetaListRegistry$EmptyItemMetaHandle();
            }

            ConsumerRegistration indexRegistry = (ConsumerRegistration) metaListReg.indexRegistry;
            LibIdentKeyWrapper trackingKey = new LibIdentKeyWrapper(ident);
            MetaListRegistry$ItemMetaHandleImpl baseHandle = (MetaListRegistry$ItemMetaHandleImpl) indexRegistry.registerConsumer(trackingKey, consumer);
            // Only the first consumer of an item finds mListHandle null and subscribes one
            // ItemMetaRequestor to the parent list; later consumers of the same item share that
            // subscription.
            if (baseHandle.mListHandle == null) {
                MetaListRegistry$ItemMetaRequestor listConsumer = new MetaListRegistry$ItemMetaRequestor(ident, consumer);
                baseHandle.mListHandle = metaListReg.registerConsumer(metaListKey, listConsumer);
                baseHandle.registeredListConsumer = listConsumer;
            }
            return baseHandle;
        }
        // A null ident is reported through illegalState; null is returned if that call returns.
        LocalDate$ThrowHelper.illegalState("Ident and consumer must not be null! ", ident, ", ", consumer);
        return null;
    }

    /**
     * Decides a chapter's auto-download status, records it and returns it. Without
     * mOnDemandLoader, or for Bible content, the result is STATUS_IMPOSSIBLE and nothing is
     * recorded. A missing status map counts as STATUS_UNSET, and a missing entry reads as null;
     * both go through the full decision path.
     */
    public final DataStatus requestDownload(ChpKeyIdent ident, boolean isOnDemand) {
        DataStatus chpStatus = DataStatus.STATUS_IMPOSSIBLE;
        if (mOnDemandLoader != null) {
            if (IdentFactoryBible.isBibleContent(ident)) {
                Log.e("LibCache", "Single bible chapter download not implemented yet " + ident);
                
            } else {
                ConverterManager ondemandLoader = this.mOnDemandLoader;
                AppSettingsImpl settings = (AppSettingsImpl) ondemandLoader.iDurationConverters;
                HashMap statusMap = (HashMap) ondemandLoader.iInstantConverters;
                DataStatus currentStatus = statusMap == null ? DataStatus.STATUS_UNSET : (DataStatus) statusMap.get(ident);

                // A chapter that is already loading or was marked impossible keeps that status,
                // and no new load starts. Otherwise the checks run in order: auto-download off for
                // a request that is not on demand gives DISABLED, no network gives OFFLINE, and
                // then the chapter's year decides.
                if(currentStatus != DataStatus.STATUS_LOADING && currentStatus != chpStatus) {
                    if(!isOnDemand && !settings.getBoolean(AppSettings.SET_AUTO_DOWNLOAD)) {
                        chpStatus = DataStatus.STATUS_DISABLED;
                        ondemandLoader.setStatus(ident, chpStatus);
                    } else {
                        JWHelperApplication context = (JWHelperApplication) ((CardView$1)ondemandLoader.iPeriodConverters).this$0;
                        if(!TextStreamsKt.isNetworkConnected(context, -1)) {
                            chpStatus = DataStatus.STATUS_OFFLINE;
                            ondemandLoader.setStatus(ident, chpStatus);
                        } else {
                            // Example: key 401234567 matches with the optional prefix 40 and three
                            // trailing digits, so chpYear is 1234; a key that does not match
                            // leaves chpYear at -1.
                            int chpYear = -1;
                            // year part of the chapter key
                            Pattern chpStrRegex = Pattern.compile("^(?:10|20|40|110)?([0-9]{4})(?:[0-9]{3})$");
                            Matcher matcher = chpStrRegex.matcher(ident.getChapterKey());
                            if(matcher.matches()) {
                                chpYear = Integer.parseInt(matcher.group(1));
                            }
                            int minYear = settings.getInt(AppSettings.SET_MIN_AUTO_DWNLD_YEAR);
                            // A load starts for on-demand requests, for unknown years and for
                            // years at or above SET_MIN_AUTO_DWNLD_YEAR. Example: with a minimum
                            // of 1500, a request that is not on demand for key 401234567, year
                            // 1234, ends as ONDEMAND.
                            if(isOnDemand || chpYear <= 0 || chpYear >= minYear) {
                                try {
                                    // Non-numeric keys are rejected before any load starts; such a
                                    // chapter, or one whose load throws WolException, is recorded
                                    // as STATUS_IMPOSSIBLE, so later calls return that status
                                    // without retrying.
                                    Integer.parseInt(ident.getChapterKey());
                                    ((PrimeToolsImpl) ondemandLoader.iPartialConverters).load(ident)
                                            .thenOnMainThread(new ChapterParsingTarget$2(ondemandLoader, ident, (byte) 2));
                                    // Recorded right after the load starts; the
                                    // ChapterParsingTarget$2 attached above runs on the main
                                    // thread when the load's future completes.
                                    ondemandLoader.setStatus(ident, DataStatus.STATUS_LOADING);
                                    chpStatus = DataStatus.STATUS_LOADING;
                                } catch (NumberFormatException e) {
                                    ondemandLoader.setStatus(ident, chpStatus);
                                } catch (WolException e) {
                                    Log.e("ChpDownloadOnDemand", "Error loading " + ident + ", " + e);
                                    ondemandLoader.setStatus(ident, chpStatus);
                                }
                            } else {
                                chpStatus = DataStatus.STATUS_ONDEMAND;
                                ondemandLoader.setStatus(ident, chpStatus);
                            }
                        }
                    }
                } else {
                    Objects.toString(currentStatus);
                    chpStatus = currentStatus;
                }
                // Whatever the outcome, the status is also pushed into the text registry's cache
                // and logged.
                HlInfoRegistry primeContRegistry = this.mPrimeContRegistry;
                if(primeContRegistry != null) {
                    primeContRegistry.setLoadingStatusInCache(ident, chpStatus);
                }
                Log.i("LibCache", "Chapter auto-download status: " + chpStatus);
            }
        }
        return chpStatus;
    }

    /**
     * Undoes registerChpTxtConsumer, including the separate meta registration made for generated
     * chapters.
     */
    public final void unregisterChpTxtConsumer(ChpKeyIdent chapter, ChpTxtConsumer consumer) {
        if (mPrimeContRegistry != null) {
            mPrimeContRegistry.unregisterConsumer(chapter, consumer);
        }
        if (consumer instanceof ItemMetaConsumer && MenuHostHelper.isGenerated(chapter)) {
            unregisterItemMeta(chapter, (ItemMetaConsumer) consumer);
        }
    }

    /**
     * Follows the same routing as registerItemMeta; items without a parent ident got an
     * EmptyItemMetaHandle, so nothing is removed for them.
     */
    public final void unregisterItemMeta(LibraryItemIdent ident, ItemMetaConsumer consumer) {
        if (ident instanceof ChpKeyIdent && !MenuHostHelper.isGenerated(ident)) {
            if (mPrimeContRegistry != null) {
                mPrimeContRegistry.unregisterConsumer((ChpKeyIdent) ident, consumer);
            }
        } else {
            LibraryRootItemIdent indexKey = null;
            if (ident instanceof ParentIdentHolder) {
                indexKey = ((ParentIdentHolder) ident).getParentIdent();
            }
            IndexTaskManager registry = mMetaListRegistry;
            ConsumerRegistration baseRegistry = (ConsumerRegistration) registry.indexRegistry;
            if (indexKey != null) {
                LibIdentKeyWrapper trackingKey = new LibIdentKeyWrapper(ident);
                // The handle is read before the consumer is removed, so the shared list
                // subscription can still be reached below.
                MetaListRegistry$ItemMetaHandleImpl baseHandle = (MetaListRegistry$ItemMetaHandleImpl) baseRegistry.getHandle(trackingKey);
                baseRegistry.unregisterConsumer(trackingKey, consumer);
                // The shared ItemMetaRequestor leaves the parent list only when the item's last
                // consumer is gone; clearing the field prevents removing it a second time.
                if (baseRegistry.getRegisteredConsumer(trackingKey).isEmpty() && baseHandle != null) {
                    MetaListRegistry$ItemMetaRequestor listConsumer = baseHandle.registeredListConsumer;
                    if (listConsumer != null) {
                        registry.unregisterConsumer(indexKey, listConsumer);
                        baseHandle.registeredListConsumer = null;
                    }
                }
            }
        }
    }

    /**
     * Forwards to the meta-list registry and is skipped while that registry is null.
     */
    public final void unregisterMetaList(LibraryItemIdent ident, MetaListConsumer consumer) {
        if (mMetaListRegistry != null) {
            mMetaListRegistry.unregisterConsumer(ident, consumer);
        }
    }
}
