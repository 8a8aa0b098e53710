/*
 * Forwards each content change of the store's loader to FileStore.applyLoadedSettings.
 */
package com.selravel.jwhelper.settings;

import com.selravel.jwhelper.data.ContentChangeListener;
import com.selravel.jwhelper.data.DataContentXmlBase;

public final class FileStoreContentListener implements ContentChangeListener {
    public final FileStore store;

    public FileStoreContentListener(FileStore store) {
        this.store = store;
    }

    @Override
    public final void onContentChanged(String key, DataContentXmlBase loader) {
        // Fetches the changed key without creating it; a null result makes applyLoadedSettings
        // fall back to "content".
        FileStore.applyLoadedSettings(store, (FileSettings) store.fileLoader.getContent(key, false));
    }
}
