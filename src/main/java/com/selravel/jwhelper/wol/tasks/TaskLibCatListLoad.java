/*
 * Loads the category list under one parent key by having a GlideExperiments parser walk the
 * library for the key's locale into a CatListParsingTarget, then writing the finished list to a
 * MetadataRepo. Children found during parsing are passed to a listener bound to this task and the
 * caller's BlDecodeTarget. The work runs on the calling thread, so the future is already completed
 * when returned. Tasks compare equal when their parent keys are equal.
 */
package com.selravel.jwhelper.wol.tasks;

import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.core.worker.DescribingTask;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.library.ident.IdentFactory$CatParentKeyImpl;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.WolToLibIdentDecoder;
import com.selravel.jwhelper.wol.lib.CatListParsingTarget;
import com.selravel.jwhelper.merged.GlideExperiments;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import com.selravel.jwhelper.merged.ReportLocator;

public final class TaskLibCatListLoad implements AsyncTask, DescribingTask {

    public final IdentFactory$CatParentKeyImpl catParentKey;

    public final GlideExperiments parser;

    public final WolToLibIdentDecoder identDecoder;

    public final MetadataRepo storage;

    public final MenuHostHelper mLinkedContentFoundListener;

    public TaskLibCatListLoad(
            IdentFactory$CatParentKeyImpl catParentKey,
            GlideExperiments parser,
            ReportLocator contentPathFactory,
            MetadataRepo storage,
            MenuHostHelper linkedContentFoundListener)
    {
        this.catParentKey = catParentKey;
        this.parser = parser;
        // Each task builds its own decoder from the content path factory; the factory itself is
        // not kept.
        this.identDecoder = new WolToLibIdentDecoder(contentPathFactory);
        this.storage = storage;
        mLinkedContentFoundListener = linkedContentFoundListener;
    }

    @Override
    public TaskDesc describeTask() {
        return new TaskLibCatListLoad$1(this, 0);
    }

    @Override
    public CompletableFuture<Void> runTask(BlDecodeTarget target) {
        IdentFactory$CatParentKeyImpl catParentKey = this.catParentKey;
        CompletableFuture<Void> future = new CompletableFuture<>();
        try {
            CatListParsingTarget parser;

            parser = new CatListParsingTarget(catParentKey, identDecoder);
            // notified about children found while parsing
            parser.childFoundListener = new TaskLibCatListLoad$$ExternalSyntheticLambda0(this, target);
            // The listener is attached before parsing so children found during parseLib reach it;
            // the list is stored only after parsing finishes, and a WolException from parseLib
            // skips storing.
            this.parser.parseLib(catParentKey.locale, parser);
            parser.onCatListComplete(storage);
            future.complete(null);
        } catch (WolException e) {
            future.completeExceptionally(e);
        }

        return future;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TaskLibCatListLoad that = (TaskLibCatListLoad) o;
        return catParentKey.equals(that.catParentKey);
    }

    @Override
    public int hashCode() {
        // Hashes only the locale, so tasks for different parents in one locale share a hash code
        // and equals tells them apart.
        return Objects.hashCode(catParentKey.locale);
    }
}
