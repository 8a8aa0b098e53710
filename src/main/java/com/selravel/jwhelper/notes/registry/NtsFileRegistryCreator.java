/*
 * Builds per-key objects for the notes registry from a ChpIdentNtsTypeKey. createHandle returns an
 * NtsFileContentHandle, and createXmlInfo returns the file descriptor for the key's container
 * target. Both read the key's chapter ident and take paths and helpers from the owning registry at
 * the time of the call.
 */
package com.selravel.jwhelper.notes.registry;

import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.core.data.registry.ConsumerRegistration$HandleCreator;
import com.selravel.jwhelper.core.data.registry.DataFileRegistry$ContentDescCreator;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.notes.ChpIdentNtsTypeKey;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.container.BlNtsFile;
import com.selravel.jwhelper.notes.container.ChpNtsFile;
import com.selravel.jwhelper.notes.container.NtsXmlFileDesc;
import com.selravel.jwhelper.ui.main.HlPreview;

import java.util.Locale;

import com.selravel.jwhelper.merged.ObservableProperty;

public final class NtsFileRegistryCreator implements ConsumerRegistration$HandleCreator, DataFileRegistry$ContentDescCreator {
    public final NtsFileRegistry registry;

    public NtsFileRegistryCreator(NtsFileRegistry noteFileRegistry) {
        this.registry = noteFileRegistry;
    }

    @Override
    public Object createHandle(Object key) {
        ChpIdentNtsTypeKey fileIdent = (ChpIdentNtsTypeKey)key;
        ChpKeyIdent bookIdent = fileIdent.chpIdent;
        // The handle receives the registry's current decodeHelper and the storage helper's
        // mOnInvalidateMenuCallback cast to MetadataRepo. The key's chpIdent is passed to it
        // separately.
        return new NtsFileContentHandle(this, fileIdent, registry.decodeHelper, (MetadataRepo) registry.storage.mOnInvalidateMenuCallback, bookIdent);
    }

    @Override
    public ObservableProperty createXmlInfo(Object key) {
        ChpIdentNtsTypeKey fileIdent = (ChpIdentNtsTypeKey)key;
        ChpKeyIdent bookIdent = fileIdent.chpIdent;
        UserNoteListType ntType = fileIdent.ntType;
        // containerTarget selects the file kind: CHP_CONTAINER is a chapter notes file;
        // BL_CONTAINER is a Bible-notes file that also gets a save callback and the default Bible
        // for the chapter's locale; any other value yields null.
        if (fileIdent.containerTarget == ChpIdentNtsTypeKey.CHP_CONTAINER) {
            // The path comes from the storage helper for the chapter ident and note type.
            String path = registry.storage.getChapterNtsPath(bookIdent, ntType);
            return new ChpNtsFile(path);
        } else if (fileIdent.containerTarget == ChpIdentNtsTypeKey.BL_CONTAINER) {
            // The HlPreview, built as variant 3 from this creator and the key, is the callback
            // passed to BlNtsFile.
            HlPreview ntsToSave = new HlPreview(this, fileIdent, (byte) 3, false);
            String path = registry.storage.getBlNtsStorage(bookIdent, ntType);
            NtsXmlFileDesc descriptor = new BlNtsFile(ntsToSave, path);
            Locale locale = fileIdent.chpIdent.getLocale();
            // The default Bible is looked up again on each call, for the locale of the key's
            // chapter ident.
            descriptor.defBibleKey = registry.blKeyFactory.defBibleLookup.getDefBible(locale);
            return descriptor;
        } else {
            // Unknown targets are reported through illegalState with the key; if that call
            // returns, the caller gets null.
            DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(fileIdent, "Not implemented for ");
            return null;
        }
    }
}
