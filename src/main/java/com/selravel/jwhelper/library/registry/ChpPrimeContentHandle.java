/*
 * Adds chapter text access to item metadata: a nullable current text, an asynchronous request for
 * it, and a status describing its availability.
 */
package com.selravel.jwhelper.library.registry;

import androidx.annotation.Nullable;

import com.selravel.jwhelper.library.DataStatus;
import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.meta.ItemMetaHandle;

import java.util.concurrent.CompletableFuture;

/**
 * Access to chapter text
 */
public interface ChpPrimeContentHandle extends ItemMetaHandle {
    @Nullable
    public ChapterTextContainer getChpTxt();

    public CompletableFuture requestChpTxt();

    public DataStatus getAvailStatus();

}
