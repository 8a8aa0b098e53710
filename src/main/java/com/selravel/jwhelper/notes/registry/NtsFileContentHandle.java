/*
 * Serves the chapter notes stored in one registry file, identified by a ChpIdentNtsTypeKey. getNts
 * resolves a TypeNtPath against the file's "nts" content. A BlNotePath descends through the
 * paragraph container to a per-key entry, and for Bible keys further to a per-chapter entry;
 * missing levels are created only for write requests. Any other path returns the whole content.
 * setFileHandle wires the handle to its base file: it makes "meta" the side-load item and
 * registers an NtsOwnerRef. When chapter meta exists, it adds a legacy-conversion override matched
 * to the key's container target, followed by a FileStore$1 override.
 */
package com.selravel.jwhelper.notes.registry;

import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.data.container.XmlDataItemList;
import com.selravel.jwhelper.core.data.registry.FileContentRegistry$FileContentHandle;
import com.selravel.jwhelper.core.data.registry.FileHandle;
import com.selravel.jwhelper.core.settings.FileStore$1;
import com.selravel.jwhelper.library.blkey.BibleBlKey;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.blkey.BlRequestKey;
import com.selravel.jwhelper.library.blkey.StaticBlKey;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.meta.ChapterMeta;
import com.selravel.jwhelper.notes.BlNotePath;
import com.selravel.jwhelper.notes.ChpIdentNtsTypeKey;
import com.selravel.jwhelper.notes.WriteProtectedException;
import com.selravel.jwhelper.notes.container.BlMultiChpNts;
import com.selravel.jwhelper.notes.container.BlSingleChpNts;
import com.selravel.jwhelper.notes.container.ChapterIdentCompareWrapper;
import com.selravel.jwhelper.notes.container.ChapterBlNtsContainer;
import com.selravel.jwhelper.notes.container.ChapterNts;
import com.selravel.jwhelper.notes.container.LegacyChpNtsConverter;
import com.selravel.jwhelper.notes.container.LegacyNtsPluginTool;
import com.selravel.jwhelper.notes.container.LegacyPubCitateConverter;
import com.selravel.jwhelper.notes.container.ParagraphBlNtsContainer;
import com.selravel.jwhelper.notes.events.TypeNtPath;

import java.util.ArrayList;
import java.util.Collections;

import com.selravel.jwhelper.merged.ObservableProperty;

public final class NtsFileContentHandle extends FileContentRegistry$FileContentHandle {
    public final ChpKeyIdent chpIdent;
    public final NtsFileRegistryCreator creator;
    public final MenuHostHelper decodeHelper;
    public final MetadataRepo storage;

    /**
     * When true, getNts rejects requests with forWrite set by throwing WriteProtectedException,
     * while read requests still go through. The constructor starts it as false.
     */
    public boolean isWriteProtected;
    public final ChpIdentNtsTypeKey ident;

    /**
     * Only stores its arguments and clears write protection; the base file is attached separately
     * through setFileHandle.
     */
    public NtsFileContentHandle(NtsFileRegistryCreator noteFileRegistry, ChpIdentNtsTypeKey fileKey, MenuHostHelper decodeHelper, MetadataRepo notesStorage, ChpKeyIdent chpIdent) {
        this.creator = noteFileRegistry;
        this.chpIdent = chpIdent;
        this.isWriteProtected = false;
        this.ident = fileKey;
        this.decodeHelper = decodeHelper;
        this.storage = notesStorage;
    }

    /**
     * forWrite requests write access: it is refused while write-protected, it is passed on to the lookups
     * below, and missing leaf entries are created only when it is set.
     */
    public final ChapterNts getNts(TypeNtPath path, boolean forWrite) throws WriteProtectedException {
        // The protection check runs before any lookup, so a protected handle refuses writes even
        // to entries that already exist.
        if (forWrite && this.isWriteProtected) {
            throw new WriteProtectedException();
        } else if (path instanceof BlNotePath) {
            BlNotePath blPath = (BlNotePath) path;
            // A null at any level, whether content, paragraph or key entry, ends the lookup with
            // null.
            ChapterBlNtsContainer content = (ChapterBlNtsContainer) getContent("nts", forWrite);
            if (content != null) {
                // Paragraph containers are keyed by the path's parentParId, boxed as an Integer.
                ParagraphBlNtsContainer chpNotes = (ParagraphBlNtsContainer) content.getItem((Object) Integer.valueOf(blPath.parentParId), forWrite);
                if (chpNotes != null) {
                    BlKey blKey = blPath.blKey;
                    // Keys whose details are not a BibleBlKey map straight to a single-chapter
                    // entry. Bible keys map to a multi-chapter container, which innerChpIdent then
                    // narrows to one chapter.
                    if (!(blKey.getKeyDetails() instanceof BibleBlKey)) {
                        // The lookup always passes false, so that creation happens below under the
                        // original key instead of inside getItem.
                        BlSingleChpNts chpNote = (BlSingleChpNts) chpNotes.getItem(blKey, false);
                        // Without forWrite, a missing entry yields null instead of being created.
                        if (chpNote != null || !forWrite) {
                            return chpNote;
                        }
                        BlSingleChpNts newChpNote = new BlSingleChpNts();
                        // A BlRequestKey is stored under its getOriginalBlKey value rather than as
                        // the request key itself.
                        chpNotes.put(blKey instanceof BlRequestKey ? ((BlRequestKey) blKey).getOriginalBlKey() : blKey, newChpNote);
                        return newChpNote;
                    }
                    XmlDataItemList chapterBlNtsMultiChapter = (BlMultiChpNts) chpNotes.getItem(blKey, false);
                    if (chapterBlNtsMultiChapter == null && forWrite) {
                        // The new multi-chapter container takes its locale from the chapter of the
                        // paragraph container's context key.
                        chapterBlNtsMultiChapter = new BlMultiChpNts(((ChpIdentNtsTypeKey) chpNotes.mNtContext.removeSpan).chpIdent.getLocale());
                        chpNotes.put(blKey instanceof BlRequestKey ? ((BlRequestKey) blKey).getOriginalBlKey() : blKey, chapterBlNtsMultiChapter);
                    } else if (chapterBlNtsMultiChapter == null) {
                        return null;
                    }
                    ChpKeyIdent innerChpIdent = blPath.innerChpIdent;
                    // The inner chapter ident is wrapped in ChapterIdentCompareWrapper to form the
                    // lookup key. forWrite is passed through here, as it is for the paragraph
                    // lookup.
                    return (BlSingleChpNts) chapterBlNtsMultiChapter.getItem(new ChapterIdentCompareWrapper(innerChpIdent), forWrite);
                }
                return null;
            }
            return null;
        } else {
            // Every path that is not a BlNotePath gets the whole "nts" content, cast to
            // ChapterNts.
            return (ChapterNts) getContent("nts", forWrite);
        }
    }

    @Override
    public void setFileHandle(FileHandle baseFileHandle) {
        // With a null handle, all wiring is skipped and only mFileHandle is set.
        if (baseFileHandle != null) {
            PrimeToolsImpl baseDataFile = baseFileHandle.mFile;
            // Makes "meta" the single side-load item before the chapter meta is read below.
            baseDataFile.setSideLoadItems(Collections.singletonList("meta"));
            // The NtsOwnerRef is appended to the file's settings list, which is created on first
            // use. Each call appends another ref, so attaching the same file twice registers this
            // handle twice.
            NtsOwnerRef syncListener = new NtsOwnerRef(this);
            ArrayList syncListeners = (ArrayList) baseDataFile.settings;
            if (syncListeners == null) {
                syncListeners = new ArrayList<>();
                baseDataFile.settings = syncListeners;
            }
            syncListeners.add(syncListener);
            ObservableProperty observableProperty = (ObservableProperty) baseDataFile.messageLiveData;
            // The meta is read without write access. When it is absent, legacy conversion is
            // skipped and only logged, but the FileStore$1 override is still added.
            ChapterMeta chapterMeta = (ChapterMeta) baseDataFile.getContent("meta", false);
            ChpIdentNtsTypeKey ntOwnerKey = this.ident;
            if (chapterMeta != null) {
                MenuHostHelper cache = this.decodeHelper;
                LegacyNtsPluginTool legacyHandler = new LegacyNtsPluginTool(observableProperty, this, (CardView$1) cache.mProviderToLifecycleContainers);
                // One StaticBlKey, built from the storage base path, is shared by every converter
                // created below.
                StaticBlKey chpKeyFactory = new StaticBlKey(this.storage.getBasePath());
                int containerTarget = ntOwnerKey.containerTarget;
                // CHP_CONTAINER gets one chapter-notes converter, and BL_CONTAINER gets two citation
                // converters, variants 0 and 1.
                if (containerTarget == ChpIdentNtsTypeKey.CHP_CONTAINER) {
                    LegacyChpNtsConverter chpConverter = new LegacyChpNtsConverter(chapterMeta, chpKeyFactory);
                    ArrayList converterPlugins = legacyHandler.converterPlugins;
                    if (converterPlugins == null) {
                        converterPlugins = new ArrayList<>();
                        legacyHandler.converterPlugins = converterPlugins;
                    }
                    converterPlugins.add(chpConverter);
                } else if (containerTarget == ChpIdentNtsTypeKey.BL_CONTAINER) {
                    LegacyPubCitateConverter citateConverter = new LegacyPubCitateConverter(chapterMeta, chpKeyFactory, cache, (byte) 0);
                    ArrayList converterPlugins = legacyHandler.converterPlugins;
                    if (converterPlugins == null) {
                        converterPlugins = new ArrayList<>();
                        legacyHandler.converterPlugins = converterPlugins;
                    }
                    converterPlugins.add(citateConverter);
                    // For a BL_CONTAINER key, converterPlugins ends up holding the variant 0
                    // converter followed by the variant 1 converter.
                    LegacyPubCitateConverter secondCitateConverter = new LegacyPubCitateConverter(chapterMeta, chpKeyFactory, cache, (byte) 1);
                    // The list is re-read after the first add, so it is already non-null at this
                    // point.
                    ArrayList secondConverterPlugins = legacyHandler.converterPlugins;
                    if (secondConverterPlugins == null) {
                        secondConverterPlugins = new ArrayList<>();
                        legacyHandler.converterPlugins = secondConverterPlugins;
                    }
                    secondConverterPlugins.add(secondCitateConverter);
                } else {
                    // For any other target, illegalState gets the key. The method then returns
                    // without assigning mFileHandle or adding overrides, although the NtsOwnerRef
                    // is already registered.
                    DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(ntOwnerKey, "Not implemented for ");
                    return;
                }
                // The legacy handler is added before the FileStore$1 override at the end, so it
                // comes first among the overrides this method adds.
                baseFileHandle.addItemLoadOverride(legacyHandler);
            } else {
                Log.e("NtsFileHandle", "Legacy notes detection skipped, no meta present for " + ntOwnerKey);
            }
        }
        // A null handle is assigned too, replacing any earlier file handle.
        this.mFileHandle = baseFileHandle;
        if (baseFileHandle != null) {
            // The FileStore$1 override with variant 5 is added for every non-null file, whether or
            // not meta was found.
            baseFileHandle.addItemLoadOverride(new FileStore$1(this, (byte)5));
        }
    }

    @Override
    public String toString() {
        // The result is the simple class name plus the hexadecimal hashCode, with no key or
        // chapter details.
        return new StringBuilder(NtsFileContentHandle.class.getSimpleName()).append("@").append(Integer.toHexString(hashCode())).toString();
    }
}
