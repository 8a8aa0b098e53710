/*
 * Metadata repository with two setups: highlight style groups of user note lists, and chapter
 * prime content. Each constructor installs a content creator on the given file registry, attaches
 * the registry, sets its list change listener and registers a change dispatcher
 * (HlInfoRegistry$1). The static onConsumedFileContentChanged sends one chapter tag change to the
 * matching consumer callback. setLoadingStatusInCache changes an attached chapter handle's status
 * and tells its consumers.
 */
package com.selravel.jwhelper.highlight;

import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.core.data.registry.DataFileRegistry;
import com.selravel.jwhelper.core.data.registry.FileContentRegistry$FileContentHandle;
import com.selravel.jwhelper.core.data.registry.FileContentRegistry$KeyWrapper;
import com.selravel.jwhelper.dataloader.SingleAtTime;
import com.selravel.jwhelper.library.ChpPrimeContentConsumer;
import com.selravel.jwhelper.library.DataStatus;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.meta.ChapterMeta;
import com.selravel.jwhelper.library.meta.ItemMetaConsumer;
import com.selravel.jwhelper.library.registry.ChpPrimeContentHandleImpl;
import com.selravel.jwhelper.library.registry.ChpTxtConsumer;
import com.selravel.jwhelper.library.registry.PrimeFileContRegistry$ChpPrimeContentHandleCreator;
import com.selravel.jwhelper.other.UpdateInfoParser;
import com.selravel.jwhelper.storage.StorageChpContent;
import com.selravel.jwhelper.storage.StorageUserContent;
import com.selravel.jwhelper.ui.main.BlAdapterCtrl;
import com.selravel.jwhelper.ui.main.ContMainView$3;

import java.util.List;
import java.util.Objects;

import com.selravel.jwhelper.merged.StringsKt__StringsKt$$ExternalSyntheticLambda0;

public final class HlInfoRegistry  extends MetadataRepo {
    /**
     * Holds a SingleAtTime in the highlight setup and a chapter handle creator in the chapter
     * setup.
     */
    public final Object runningSaveTasks;
    /**
     * Set only by the chapter constructor.
     */
    public Object worker;

    public HlInfoRegistry(DataFileRegistry fileRegistry, StorageUserContent userDataStore) {
        super(2);
        runningSaveTasks = new SingleAtTime();
        // Creator with selector 0, which maps each note list type to its style file.
        fileRegistry.mCreator = new HlItemCreator(userDataStore, 0);
        setFileRegistry(fileRegistry);

        StringsKt__StringsKt$$ExternalSyntheticLambda0 listener = new StringsKt__StringsKt$$ExternalSyntheticLambda0(this, 3);
        ((BlAdapterCtrl) mEmojiCharArray).blListChangeListener = listener;

        // Dispatcher with id 0 sends changes to HlGroupConsumers.
        addContentChangeListener(new HlInfoRegistry$1(0));
    }

    /**
     * A "meta" change goes to an ItemMetaConsumer if the consumer is one, otherwise to a
     * ChpTxtConsumer. A "chapTxt" change goes only to a ChpTxtConsumer. Other tags are ignored.
     */
    public static void onConsumedFileContentChanged(ChpPrimeContentConsumer chpTextConsumer, ChpKeyIdent chapIdent, String tag, ChpPrimeContentHandleImpl handle) {
        Objects.toString(chpTextConsumer);
        if (tag.equals("meta")) {
            ChapterMeta meta = (ChapterMeta) handle.getContent(tag, false);
            // ItemMetaConsumer is checked first, so a consumer implementing both interfaces gets
            // only onMetaChanged.
            if (chpTextConsumer instanceof ItemMetaConsumer) {
                ((ItemMetaConsumer) chpTextConsumer).onMetaChanged(chapIdent, meta);
            } else {
                if (chpTextConsumer instanceof ChpTxtConsumer) {
                    ((ChpTxtConsumer) chpTextConsumer).onChpMetaChanged(meta);
                }
            }
        } else {
            if (tag.equals("chapTxt")) {
                if (chpTextConsumer instanceof ChpTxtConsumer) {
                    ((ChpTxtConsumer) chpTextConsumer).onChpTxtChanged((ChapterTextContainer) handle.getContent(tag, false));
                }
            }
        }
    }
  /**
   * Does nothing when no attached handle exists for the chapter or when its status already equals
   * status.
   */
  public void setLoadingStatusInCache(ChpKeyIdent chapIdent, DataStatus status){
      BlAdapterCtrl registry = (BlAdapterCtrl) mEmojiCharArray;
      FileContentRegistry$KeyWrapper keyWrapper = (FileContentRegistry$KeyWrapper) mTypeface;
      // The key is wrapped by mTypeface when it is set, the same way as in the consumer lookup
      // below, so both lookups use the same key.
      FileContentRegistry$FileContentHandle existingHandle = (FileContentRegistry$FileContentHandle) registry.getHandleIfExisting(keyWrapper != null ? keyWrapper.wrap(chapIdent) : chapIdent);
      // only handles with an attached file handle count as existing
      final ChpPrimeContentHandleImpl chpHandle = (ChpPrimeContentHandleImpl) (existingHandle == null || existingHandle.mFileHandle == null ? null : existingHandle);
      if (chpHandle != null && chpHandle.availStatus != status) {
          Objects.toString(status);
          Objects.toString(chpHandle.chpIdent);
          chpHandle.availStatus = status;
          FileContentRegistry$KeyWrapper consumerKeyWrapper = (FileContentRegistry$KeyWrapper) mTypeface;
          for (ChpPrimeContentConsumer consumer : (List<ChpPrimeContentConsumer>) registry.getRegisteredConsumer(consumerKeyWrapper != null ? consumerKeyWrapper.wrap(chapIdent) : chapIdent)) {
              // Each consumer is told of a "chapTxt" change, so a ChpTxtConsumer gets
              // onChpTxtChanged with the handle's current text even though only the status moved.
              onConsumedFileContentChanged(consumer, chapIdent, "chapTxt", chpHandle);
          }
      }
  }

    public HlInfoRegistry(LibraryInfoCacheImpl worker, StorageChpContent chpContentStore, DataFileRegistry fileRegistry) {
        super(30);
        runningSaveTasks = new PrimeFileContRegistry$ChpPrimeContentHandleCreator(this);
        this.worker = worker;
        // Creator with selector 7, built on the chapter content store.
        fileRegistry.mCreator = new ContMainView$3(chpContentStore, 7);
        setFileRegistry(fileRegistry);
        // Key wrapper used by setLoadingStatusInCache for its handle and consumer lookups.
        mTypeface = new UpdateInfoParser(12);

        PrimeFileContRegistry$ChpPrimeContentHandleCreator listener = new PrimeFileContRegistry$ChpPrimeContentHandleCreator(this);
        ((BlAdapterCtrl) mEmojiCharArray).blListChangeListener = listener;

        // Dispatcher with id 3 handles chapter content changes.
        addContentChangeListener(new HlInfoRegistry$1(this));
    }
}
