/*
 * File content handle that exposes the content stored under one tag as a meta list. It returns
 * either what is already held or requests the content and waits for it.
 */
package com.selravel.jwhelper.library.registry;

import androidx.annotation.Nullable;

import com.selravel.jwhelper.core.data.registry.FileContentRegistry$FileContentHandle;
import com.selravel.jwhelper.library.meta.MetaInfoList;
import com.selravel.jwhelper.library.meta.MetaListHandle;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class MetaListRegistry$MetaHandle extends FileContentRegistry$FileContentHandle implements MetaListHandle {
    final public String mMetaItemTag;

    public MetaListRegistry$MetaHandle(String metaItemTag) {
        mMetaItemTag = metaItemTag;
    }

    /**
     * When asked to request, it blocks for up to 20 seconds. A failure, interrupt or timeout
     * prints the stack trace and returns null.
     */
    @Nullable
    @Override
    public final MetaInfoList getMetaList(boolean requestIfNotAvailable) {
        if (requestIfNotAvailable) {
            try {
                return (MetaInfoList)getFile().requestContent(mMetaItemTag).get(20, TimeUnit.SECONDS);
            } catch (ExecutionException | InterruptedException | TimeoutException e) {
                if (e instanceof InterruptedException) {
                    // Throwing InterruptedException clears the thread's interrupt flag, so it is
                    // set again here to keep the interruption visible to callers further up.
                    Thread.currentThread().interrupt();
                }
                e.printStackTrace();
                return null;
            }
        }
        // Without a request, the result is only what getContent already holds for the tag, and
        // that may be null.
        return (MetaInfoList)getContent(mMetaItemTag, false);
    }

    @Nullable
    @Override
    public final MetaInfoList getMetaList() {
        return getMetaList(false);
    }

}
