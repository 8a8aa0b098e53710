/*
 * Searches a locale's library listing for one publication. parseLib drives a
 * LibSearchParsingTarget built for the publication key. Whatever the target holds in result after
 * parsing becomes the future's value. Equality and hashing both use the internal name and the
 * locale, so two searches for the same publication compare equal.
 */
package com.selravel.jwhelper.wol;

import android.util.Log;

import androidx.annotation.NonNull;
import com.selravel.jwhelper.merged.CardView$1;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.data.loader.StringResProgressInfo;
import com.selravel.jwhelper.core.worker.DescribingTask;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.wol.lib.LibSearchParsingTarget;
import com.selravel.jwhelper.merged.GlideExperiments;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;

public final class TaskLibSearchForPub implements AsyncTask, DescribingTask {

    public final PublicationIdentKey pubIdent;
    public final GlideExperiments parser;
    public final CardView$1 env;

    public TaskLibSearchForPub(@NonNull PublicationIdentKey pubIdent, @NonNull GlideExperiments parser, @NonNull CardView$1 env) {
        this.pubIdent = pubIdent;
        this.parser = parser;
        this.env = env;
    }
    
    @NonNull
    @Override
    public TaskDesc describeTask() {
        // The progress text shows the publication's internal name.
        return new StringResProgressInfo(R.string.label_searching_wol_for, pubIdent.getIntName());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TaskLibSearchForPub that = (TaskLibSearchForPub) o;
        // Equality compares the internal name and the locale, matching hashCode.
        return pubIdent.getIntName().equals(that.pubIdent.getIntName())
                && Objects.equals(pubIdent.getLocale(), that.pubIdent.getLocale());
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts a null locale, just as Objects.equals does in equals, so a
        // publication without a locale still hashes and compares consistently.
        return Objects.hash(pubIdent.getIntName(), pubIdent.getLocale());
    }

    @Override
    public CompletableFuture runTask(BlDecodeTarget target) {
        final PublicationIdentKey pubIdent = this.pubIdent;
        // Parsing runs synchronously on the calling thread, so the returned future is already
        // complete.
        final CompletableFuture runResult = new CompletableFuture();
        try {
            LibSearchParsingTarget pruner = new LibSearchParsingTarget(pubIdent, env);
            parser.parseLib(pubIdent.getLocale(), pruner);
            // Completes with pruner.result as it stands once parseLib has returned.
            runResult.complete(pruner.result);
        } catch (WolException e) {
            Log.e("TaskLibSearchForPub", "Exception in parsing", e);
            // Only WolException is turned into a failed future; any other exception propagates out
            // of runTask.
            runResult.completeExceptionally(e);
        }
        return runResult;
    }
}
