package com.selravel.jwhelper.settings;

import java.util.function.Function;

/**
 * Mode 0 marks the store write protected and reapplies the loader's content, other modes apply the given settings.
 */
public final class FileStoreReloadFunction implements Function {
    public final int mode;
    public final FileStore store;

    public FileStoreReloadFunction(FileStore store, int choose) {
        mode = choose;
        this.store = store;
    }

    @Override
    public final Object apply(Object o) {
        // applyLoadedSettings recomputes mIsWriteProtected, so the flag set here survives only if
        // the version check also sets it.
        switch (mode) {
            case 0:
                store.mIsWriteProtected = true;
                FileStore.applyLoadedSettings(store, null);
                return null;
            default:
                // The input must be a FileSettings or null; any other type throws
                // ClassCastException.
                FileSettings newContent = (FileSettings) (o);
                FileStore.applyLoadedSettings(store, newContent);
                return null;
        }
    }
}
