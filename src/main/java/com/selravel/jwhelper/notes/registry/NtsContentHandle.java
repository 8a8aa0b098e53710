/*
 * Gives access to one chapter's user notes file and wires up that file when it is attached. getNts
 * turns a note path into a ChapterNts container. Plain paths return the whole chapter content.
 * Block paths go from chapter to paragraph to block-key entry, and in write mode missing block
 * entries are created. setFileHandle must run before content is read: it side-loads "meta", adds
 * an owner reference and installs legacy-note converters chosen by ident.containerTarget. It then
 * stores the handle and adds a pause-timeout override.
 */
package com.selravel.jwhelper.notes.registry;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.data.registry.FileContentRegistry;
import com.selravel.jwhelper.core.data.registry.FileHandle;
import com.selravel.jwhelper.core.settings.FileStore;
import com.selravel.jwhelper.library.blkey.StaticBlKey;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.meta.ChapterMeta;
import com.selravel.jwhelper.notes.BlNotePath;
import com.selravel.jwhelper.notes.ChpIdentNtsTypeKey;
import com.selravel.jwhelper.notes.container.BlMultiChpNts;
import com.selravel.jwhelper.notes.container.BlSingleChpNts;
import com.selravel.jwhelper.notes.container.ChapterBlNtsContainer;
import com.selravel.jwhelper.notes.container.ChapterNts;
import com.selravel.jwhelper.notes.container.LegacyChpNtsConverter;
import com.selravel.jwhelper.notes.container.LegacyNtsPluginTool;
import com.selravel.jwhelper.notes.container.LegacyPubCitateConverter;
import com.selravel.jwhelper.notes.container.ParagraphBlNtsContainer;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.wol.DecoderWorker;

import java.util.ArrayList;
import java.util.Collections;

import com.selravel.jwhelper.merged.ObservableProperty;

final public class NtsContentHandle extends FileContentRegistry.FileContentHandle {
    public final NtsFileRegistry.CreationCallback owner;
    public final ChpKeyIdent chpIdent;
    @NonNull
    public final DecoderWorker decodeHelper;
    /**
     * Set to false by the constructor. While true, getNts throws WriteProtectedException for
     * write-mode lookups, but read-mode lookups still work.
     */
    public boolean isWriteProtected;
    public final MetadataRepo storage;
    @NonNull
    public final ChpIdentNtsTypeKey ident;

    public NtsContentHandle(NtsFileRegistry.CreationCallback owner, @NonNull ChpIdentNtsTypeKey ident, @NonNull DecoderWorker decodeHelper, MetadataRepo storage, ChpKeyIdent chpIdent) {
        this.owner = owner;
        this.chpIdent = chpIdent;
        this.isWriteProtected = false;
        this.ident = ident;
        this.decodeHelper = decodeHelper;
        this.storage = storage;
    }
    /**
     * In read mode a missing level at any depth gives null. The chapter and paragraph lookups pass
     * isWriteMode through to getContent and getItem. The block-key lookup passes false and creates
     * missing entries itself, so it can choose the key they are stored under.
     */
    @Nullable
    public ChapterNts getNts(TypeNtPath ntPath, boolean isWriteMode) throws com.selravel.jwhelper.notes.WriteProtectedException {
        // This check runs before any lookup, so a protected handle never creates entries.
        if (isWriteMode && isWriteProtected) throw new com.selravel.jwhelper.notes.WriteProtectedException();
        if (ntPath instanceof BlNotePath) {
            BlNotePath blPath = (BlNotePath) ntPath;
            ChapterBlNtsContainer chapter = (ChapterBlNtsContainer) getContent("nts", isWriteMode);
            if (chapter == null) return null;
            ParagraphBlNtsContainer paragraph = (ParagraphBlNtsContainer) chapter.getItem((Object) blPath.parentParId, isWriteMode);
            if (paragraph == null) return null;
            com.selravel.jwhelper.library.blkey.BlKey blKey = blPath.blKey;
            // Keys whose details are not a BibleBlKey map straight to one BlSingleChpNts. Bible
            // keys map to a BlMultiChpNts that holds one BlSingleChpNts per inner chapter.
            if (!(blKey.getKeyDetails() instanceof com.selravel.jwhelper.library.blkey.BibleBlKey)) {
                BlSingleChpNts single = (BlSingleChpNts) paragraph.getItem(blKey, false);
                if (single == null && isWriteMode) {
                    single = new BlSingleChpNts();
                    // A BlRequestKey is unwrapped with getOriginalBlKey, so the new entry is
                    // stored under the original key and not under the request wrapper.
                    paragraph.put(blKey instanceof com.selravel.jwhelper.library.blkey.BlRequestKey ? ((com.selravel.jwhelper.library.blkey.BlRequestKey) blKey).getOriginalBlKey() : blKey, single);
                }
                return single;
            } else {
                BlMultiChpNts multi = (BlMultiChpNts) paragraph.getItem(blKey, false);
                if (multi == null && isWriteMode) {
                    // The locale for the new multi-chapter container is the chpIdent locale of
                    // paragraph.mNtContext.threadPoolExecutor, cast to ChpIdentNtsTypeKey.
                    multi = new BlMultiChpNts(((ChpIdentNtsTypeKey) paragraph.mNtContext.threadPoolExecutor).chpIdent.getLocale());
                    paragraph.put(blKey instanceof com.selravel.jwhelper.library.blkey.BlRequestKey ? ((com.selravel.jwhelper.library.blkey.BlRequestKey) blKey).getOriginalBlKey() : blKey, multi);
                }
                if (multi != null) {
                    ChpKeyIdent chapterIdent = blPath.innerChpIdent;
                    // The per-chapter lookup wraps innerChpIdent in ChapterIdentCompareWrapper and
                    // passes isWriteMode, so in write mode the inner entry may be created as well.
                    return (BlSingleChpNts) multi.getItem(new BlMultiChpNts.ChapterIdentCompareWrapper(chapterIdent), isWriteMode);
                } else {
                    return null;
                }
            }
        } else {
            // Any path that is not a BlNotePath gets the whole "nts" content of the file.
            return (ChapterNts) getContent("nts", isWriteMode);
        }
    }


    /**
     * A null handle skips all wiring and only clears mFileHandle. Each non-null call adds another
     * NtsOwnerRef and more load overrides to the file and handle.
     */
    @Override
    public final void setFileHandle(FileHandle handle) {
        if (handle != null) {
            PrimeToolsImpl file = handle.mFile;
            // "meta" is side-loaded so that the getContent("meta") call below can return chapter
            // metadata.
            file.setSideLoadItems(Collections.singletonList("meta"));
            // The settings list is created on first use before this handle's owner reference is
            // added to it.
            if ((ArrayList) file.settings == null) {
                file.settings = new ArrayList<>();
            }
            ((ArrayList) file.settings).add(new NtsOwnerRef(this));

            ObservableProperty messageLiveData = (ObservableProperty) file.messageLiveData;
            ChapterMeta meta = (ChapterMeta) file.getContent("meta", false);

            // Add data callback for converted legacy chapter user notes
            ChpIdentNtsTypeKey ident = this.ident;
            // Legacy conversion needs chapter metadata; without it the converters are skipped and
            // only an error is logged.
            if (meta != null) {
                LegacyNtsPluginTool pluginTool = new LegacyNtsPluginTool(messageLiveData, this);
                StaticBlKey blKey = new StaticBlKey(this.storage.getBasePath());
                int target = ident.containerTarget;
                // Target 2 adds one chapter-notes converter. Target 1 adds two citation converters
                // with modes 0 and 1. Any other value throws, after the side-load and owner
                // reference have already been added.
                switch (target) {
                    case 2:
                        pluginTool.addConverterPlugin(new LegacyChpNtsConverter(meta, blKey));
                        break;
                    case 1:
                        pluginTool.addConverterPlugin(new LegacyPubCitateConverter(meta, blKey, decodeHelper, 0));
                        pluginTool.addConverterPlugin(new LegacyPubCitateConverter(meta, blKey, decodeHelper, 1));
                        break;
                    default: throw new IllegalStateException("Not implemented for " + ident);
                }
                handle.addItemLoadOverride(pluginTool);
            } else {
                Log.e("NtsFileHandle", "Legacy notes detection skipped, no meta present for " + ident);
            }
        }

        // The handle is stored after legacy setup and before the pause-timeout override is added.
        this.mFileHandle = handle;

        if (handle != null) {
            handle.addItemLoadOverride(new FileStore.PauseTimeout(this, 5));
        }
    }

    @Override
    public String toString() {
        // Example result: "NtsContentHandle@1b6d3586", which is the simple class name plus
        // hashCode in hex.
        return NtsContentHandle.class.getSimpleName() + "@" + Integer.toHexString(hashCode());
    }
}
