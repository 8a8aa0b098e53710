/*
 * Feeds a locale's library listing into a CatListParsingTarget through parseLib. Each category it
 * finds starts a loader through a TaskLibCatListLoad$ChildCatLoadParams listener. When parsing
 * ends, onCatListComplete writes the list to storage. The future returned by runTask completes
 * only after every started loader future has settled. Tasks compare equal when their category
 * parent keys are equal.
 */
package com.selravel.jwhelper.wol;

import android.content.Context;

import androidx.annotation.NonNull;
import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.worker.DescribingTask;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.library.ident.IdentFactory$CatParentKeyImpl;
import com.selravel.jwhelper.wol.lib.CatListParsingTarget;
import com.selravel.jwhelper.merged.GlideExperiments;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import com.selravel.jwhelper.merged.ReportLocator;

/**
 * Loads the list of library categories for a locale into the categories storage.
 */
public final class TaskLibCatListLoad implements AsyncTask, DescribingTask {

    public final MetadataRepo storage;
    public final WolToLibIdentDecoder identDecoder;
    public final IdentFactory$CatParentKeyImpl catParentKey;
    public final GlideExperiments parser;
    public final CardView$1 env;
    public final MenuHostHelper mLinkedContentFoundListener;

    public TaskLibCatListLoad(@NonNull IdentFactory$CatParentKeyImpl catParentKey,
                              @NonNull GlideExperiments parser, @NonNull ReportLocator ctx,
                              @NonNull MetadataRepo catalog, @NonNull CardView$1 env,
                              @NonNull MenuHostHelper linkedContentFoundListener) {
        this.catParentKey = catParentKey;
        this.parser = parser;
        // The decoder is built once from ctx and handed to the CatListParsingTarget created in
        // each run.
        this.identDecoder = new WolToLibIdentDecoder(ctx);
        this.storage = catalog;
        this.env = env;
        this.mLinkedContentFoundListener = linkedContentFoundListener;
    }

    @NonNull
    @Override
    public TaskDesc describeTask() {
        return new TaskDesc() {
            @NonNull
            @Override
            public String describeStatus(@NonNull Context context) {
                // The label is followed directly by the display language, with no separator
                // inserted, so the label string must carry its own spacing.
                StringBuilder sb = new StringBuilder();
                sb.append(context.getString(R.string.label_language));
                // The no-argument getDisplayLanguage names the language in the device's default
                // locale.
                sb.append(catParentKey.locale.getDisplayLanguage());
                return sb.toString();
            }
        };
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
        // Only the locale is hashed, so keys that differ in other fields share a hash but still
        // compare unequal through equals.
        return Objects.hashCode(catParentKey.locale);
    }

    @Override
    public CompletableFuture runTask(BlDecodeTarget target) {
        // A local copy that shadows the field for the rest of the method.
        final IdentFactory$CatParentKeyImpl catParentKey = this.catParentKey;
        // Parsing runs on the calling thread; the future completes once the category loaders it
        // started are done, whether they succeeded or not (a failed category is logged by its
        // loader). Only WolException becomes a failed future; other exceptions are thrown from
        // runTask.
        final CompletableFuture runResult = new CompletableFuture();
        try {
            CatListParsingTarget pruner = new CatListParsingTarget(catParentKey, identDecoder, env);
            // Each category found is loaded by its own TaskLibSingleCatLoader, added to target.
            pruner.childFoundListener = new TaskLibCatListLoad$ChildCatLoadParams(this, target);
            parser.parseLib(catParentKey.locale, pruner);
            // This runs only after parseLib returns, so storage receives the complete list, not a
            // partial one.
            pruner.onCatListComplete(storage);
            // With no categories found the array is empty, allOf completes at once, and so does
            // runResult.
            CompletableFuture.allOf(pruner.loaderFutures.toArray(new CompletableFuture[0]))
                    .whenComplete((done, error) -> runResult.complete(null));
        } catch (WolException e) {
            runResult.completeExceptionally(e);
        }
        return runResult;
    }
}
