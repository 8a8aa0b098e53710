/*
 * A metadata repository configured by one of two constructors. The first builds a registry of
 * highlight-style groups whose changes go to HlGroupConsumers through a classId-0 listener. The
 * second builds a chapter registry whose changes go to chapter consumers through a classId-3
 * listener, and it keeps a library worker. The static dispatcher routes one changed tag to a
 * consumer by its interface. setLoadingStatusInCache pushes status changes through that
 * dispatcher. It looks up handles and consumers by the ident, wrapped by mTypeface when one is
 * set.
 */
package com.selravel.jwhelper.highlight.registry;

import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.core.data.loader.SingleAtTime;
import com.selravel.jwhelper.core.data.registry.ConsumerRegistration;
import com.selravel.jwhelper.core.data.registry.DataFileRegistry;
import com.selravel.jwhelper.core.data.registry.FileContentRegistry$FileContentHandle;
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
import com.selravel.jwhelper.projects.StorageProjects;
import com.selravel.jwhelper.ui.main.ContMainView$3;
import com.selravel.jwhelper.ui.main.HlPreview;

import java.util.List;

import com.selravel.jwhelper.merged.StringsKt__StringsKt$$ExternalSyntheticLambda0;

/**
 * Registry for file content handles that notifies registered consumers when content changes.
 */
public final class HlInfoRegistry extends MetadataRepo {

    /**
     * Typed Object because it holds a SingleAtTime in the first constructor and a
     * PrimeFileContRegistry$ChpPrimeContentHandleCreator in the second.
     */
    public final Object runningSaveTasks;
    /**
     * Set only by the second constructor; it stays null in the first.
     */
    public Object worker;

    public HlInfoRegistry(DataFileRegistry fileRegistry, final StorageProjects projects) {
        super(2);
        runningSaveTasks = new SingleAtTime();
        fileRegistry.mCreator = new ContMainView$3(projects, (byte) 1);
        setFileRegistry(fileRegistry);
        StringsKt__StringsKt$$ExternalSyntheticLambda0 handleCreator = new StringsKt__StringsKt$$ExternalSyntheticLambda0(this,
                (byte) 4);
        ((ConsumerRegistration) mEmojiCharArray).mHandleCreator = handleCreator;
        // classId 0 makes the listener treat idents as UserNoteListType and handles as style-group
        // handles.
        addContentChangeListener(new HlInfoRegistryListener((byte) 0));
    }

    public HlInfoRegistry(LibraryInfoCacheImpl worker, HlPreview preview, DataFileRegistry fileRegistry) {
        super(30);
        // This creator is separate from the one built below for the consumer registration; the two
        // do not share an instance.
        runningSaveTasks = new PrimeFileContRegistry$ChpPrimeContentHandleCreator(this);
        this.worker = worker;
        fileRegistry.mCreator = new ContMainView$3(preview, (byte) 8);
        setFileRegistry(fileRegistry);
        // Set only here; setLoadingStatusInCache wraps idents with it and falls back to the raw
        // ident when it is null.
        mTypeface = new UpdateInfoParser((byte) 10);
        PrimeFileContRegistry$ChpPrimeContentHandleCreator handleCreator = new PrimeFileContRegistry$ChpPrimeContentHandleCreator(this);
        ((ConsumerRegistration) mEmojiCharArray).mHandleCreator = handleCreator;
        // This constructor sets classId 3, which the listener handles in its default, chapter
        // branch.
        addContentChangeListener(new HlInfoRegistryListener(this));
    }

    /**
     * Delivers changed chapter content of the given tag to a consumer, depending on the consumer type.
     */
    public static void onConsumedFileContentChanged(ChpPrimeContentConsumer consumer, ChpKeyIdent ident, String tag,
            ChpPrimeContentHandleImpl handle) {
        // For "meta", an ItemMetaConsumer gets the ident and meta and returns at once. A consumer
        // that also implements ChpTxtConsumer therefore never gets onChpMetaChanged.
        if (tag.equals("meta")) {
            ChapterMeta meta = (ChapterMeta) handle.getContent(tag, false);
            if (consumer instanceof ItemMetaConsumer) {
                ((ItemMetaConsumer) consumer).onMetaChanged(ident, meta);
                return;
            }
            if (consumer instanceof ChpTxtConsumer) {
                ((ChpTxtConsumer) consumer).onChpMetaChanged(meta);
            }
        } else if (tag.equals("chapTxt") && consumer instanceof ChpTxtConsumer) {
            ((ChpTxtConsumer) consumer).onChpTxtChanged((ChapterTextContainer) handle.getContent(tag, false));
        }
    }

    /**
     * Updates the availability status of an existing chapter handle and notifies its consumers.
     */
    public final void setLoadingStatusInCache(ChpKeyIdent ident, DataStatus availStatus) {
        // mEmojiCharArray holds the consumer registration both constructors configure.
        ConsumerRegistration registration = (ConsumerRegistration) mEmojiCharArray;
        UpdateInfoParser keyWrapper = (UpdateInfoParser) mTypeface;
        FileContentRegistry$FileContentHandle existingHandle = (FileContentRegistry$FileContentHandle) registration
                .getHandleIfExisting(keyWrapper != null ? keyWrapper.wrap(ident) : ident);
        // A missing handle, or one that has no file handle yet, counts as absent, and nobody is
        // notified.
        ChpPrimeContentHandleImpl handle = (ChpPrimeContentHandleImpl) (existingHandle == null || existingHandle.mFileHandle == null ? null
                : existingHandle);
        // Notifies only on a real change, so setting the same status twice reaches nobody the
        // second time.
        if (handle != null && handle.availStatus != availStatus) {
            handle.availStatus = availStatus;
            UpdateInfoParser consumerKeyWrapper = (UpdateInfoParser) mTypeface;
            // The consumer lookup uses the same wrapping as the handle lookup, so both resolve the
            // same key.
            for (ChpPrimeContentConsumer consumer : (List<ChpPrimeContentConsumer>) registration.getRegisteredConsumer(
                    consumerKeyWrapper != null ? consumerKeyWrapper.wrap(ident) : ident)) {
                // The tag is always "chapTxt", so ChpTxtConsumers receive the current text and
                // ItemMetaConsumers are not notified.
                onConsumedFileContentChanged(consumer, ident, "chapTxt", handle);
            }
        }
    }
}
