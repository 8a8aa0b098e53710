/*
 * Implements three registry callbacks for notes files, each keyed by a ChpIdentNtsTypeKey. It
 * creates NtsFileHandle objects, builds a file descriptor that depends on the key's container
 * target, and adds a load override to each new loader. Every StorageChpNts it makes is built from
 * the key's chapter and note type and the registry's storage location.
 */
package com.selravel.jwhelper.content.chapter.notes;

import com.selravel.jwhelper.merged.CardView$1;

import com.selravel.jwhelper.content.container.BlNtsFile;
import com.selravel.jwhelper.content.container.ChpNtsFile;
import com.selravel.jwhelper.content.container.NtsXmlFileDesc;
import com.selravel.jwhelper.data.ConsumerRegistration$HandleCreator;
import com.selravel.jwhelper.data.DataContentXmlBase;
import com.selravel.jwhelper.data.DataFileRegistry$ContentDescCreator;
import com.selravel.jwhelper.data.DataFileRegistry$LoaderListener;
import com.selravel.jwhelper.library.BlFileRegistrations$5$1;
import com.selravel.jwhelper.storage.StorageChpNts;

import com.selravel.jwhelper.merged.ObservableProperty;

public final class NtsFileRegistry$1 implements ConsumerRegistration$HandleCreator, DataFileRegistry$ContentDescCreator, DataFileRegistry$LoaderListener {
    public final NtsFileRegistry registry;
    public NtsFileRegistry$1(NtsFileRegistry registry) {
        this.registry = registry;
    }

    @Override
    public Object createHandle(Object regKey) {
        ChpIdentNtsTypeKey ident = (ChpIdentNtsTypeKey) regKey;
        // Each handle gets its own fresh StorageChpNts with final argument 0, and takes the
        // registry's decodeHelper as it stands at that moment.
        NtsFileHandle handle = new NtsFileHandle(ident, registry.decodeHelper, new StorageChpNts(ident.chpIdent, ident.ntType, registry.mStorage.getStorageLocation(), 0));
        return handle;
    }

    @Override
    public ObservableProperty createXmlInfo(Object regKey) {
        ChpIdentNtsTypeKey ident = (ChpIdentNtsTypeKey) regKey;
        // Target 2 gives a ChpNtsFile using the chapter locale. Target 1 gives a BlNtsFile whose
        // storage uses final argument 1. Any other target throws.
        switch (ident.containerTarget) {
            case 2 -> {
                return new ChpNtsFile(
                        new StorageChpNts(ident.chpIdent, ident.ntType, registry.mStorage.getStorageLocation(), 0),
                        ident.chpIdent.getLocale());
            }
            case 1 -> {
                NtsXmlFileDesc xmlInfo = new BlNtsFile(
                        new CardView$1(this, 20, ident),
                        new StorageChpNts(ident.chpIdent, ident.ntType, registry.mStorage.getStorageLocation(), 1));
                // The default Bible key is looked up under "local_default" for the chapter's
                // locale.
                xmlInfo.defBibleKey = registry.mStorage.getBibleStorage().getDefaultBibleKey("local_default", ident.chpIdent.getLocale());
                return xmlInfo;
            }
            default -> {
                throw new IllegalStateException("Not implemented for " + ident);
            }
        }
    }

    @Override
    public void onLoaderCreated(Object regKey, DataContentXmlBase xmlContent) {
        ChpIdentNtsTypeKey ident = (ChpIdentNtsTypeKey) regKey;
        // Each loader's override is bound to this callback and to the loader's own key.
        xmlContent.addItemLoadOverride(new BlFileRegistrations$5$1(this, ident));
    }
}
