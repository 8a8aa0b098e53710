/*
 * Searches the library for one publication: a LibSearchParsingTarget built from the identity key
 * is filled by parsing the library for the key's locale, and its result becomes the value of the
 * returned future. Parsing runs on the calling thread, so the future is already complete when
 * runTask returns.
 */
package com.selravel.jwhelper.wol.tasks;

import android.util.Log;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.data.loader.StringResProgressInfo;
import com.selravel.jwhelper.core.worker.DescribingTask;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.lib.LibSearchParsingTarget;
import com.selravel.jwhelper.merged.GlideExperiments;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;

public final class TaskLibSearchForPub implements AsyncTask, DescribingTask {

    public final PublicationIdentKey pubIdent;

    public final GlideExperiments parser;

    public TaskLibSearchForPub(
            PublicationIdentKey pubIdent,
            GlideExperiments parser)
    {
        this.pubIdent = pubIdent;
        this.parser = parser;
    }

    @Override
    public TaskDesc describeTask() {
        return new StringResProgressInfo(R.string.label_searching_wol_for, pubIdent.getIntName());
    }

    @Override
    public CompletableFuture runTask(BlDecodeTarget target) {
        PublicationIdentKey pubIdent = this.pubIdent;
        CompletableFuture future = new CompletableFuture<>();
        try {

            LibSearchParsingTarget parser = new LibSearchParsingTarget(pubIdent);
            // A WolException here is logged and turned into a failed future; other exceptions are
            // not caught and leave runTask directly.
            this.parser.parseLib(pubIdent.getLocale(), parser);

            // The future's value is whatever result the parsing target holds after parseLib
            // returns; the future is untyped, so callers cast it.
            future.complete(parser.result);

        } catch (WolException e) {
            Log.e("TaskLibSearchForPub", "Exception in parsing", e);
            future.completeExceptionally(e);
        }
        return future;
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
        return Objects.hash(pubIdent.getIntName(), pubIdent.getLocale());
    }
}
