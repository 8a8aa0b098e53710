/*
 * Loads one library category page for a book key: a GlideExperiments worker processes the URL into
 * a CatParsingTarget, which gathers meta lists, and each list is then saved. Progress shows the
 * given label with the book's internal name in brackets. Everything runs on the calling thread, so
 * the returned future is already complete; parse and library errors are logged and become a failed
 * future.
 */
package com.selravel.jwhelper.wol.tasks;

import android.util.Log;

import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.data.loader.StringResProgressInfo;
import com.selravel.jwhelper.core.data.xml.XmlContentCreator;
import com.selravel.jwhelper.core.worker.DescribingTask;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.ident.CatType;
import com.selravel.jwhelper.library.ident.IdentFactory$BookIdentKeyImp;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.WolToLibIdentDecoder;
import com.selravel.jwhelper.wol.lib.CatParsingTarget;
import com.selravel.jwhelper.wol.lib.CatParsingTarget$MetaFileCreator;
import com.selravel.jwhelper.merged.GlideExperiments;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

public final class TaskLibSingleCatLoader implements AsyncTask, DescribingTask {
    public final String mUrl;
    public final MetadataRepo mStorage;
    public final MenuHostHelper mLinkedContentFoundListener;
    public final IdentFactory$BookIdentKeyImp mBookIdent;
    public final String mPrint;
    public final WolToLibIdentDecoder wolToIdentDecoder;

    public TaskLibSingleCatLoader(
            String url,
            IdentFactory$BookIdentKeyImp bookKey,
            String print,
            WolToLibIdentDecoder wolToIdentDecoder,
            MetadataRepo storage,
            MenuHostHelper linkedContentFoundListener)
    {
        mUrl = url;
        mBookIdent = bookKey;
        mPrint = print;
        this.wolToIdentDecoder = wolToIdentDecoder;
        mStorage = storage;
        mLinkedContentFoundListener = linkedContentFoundListener;
    }

    @Override
    public TaskDesc describeTask() {
        return new StringResProgressInfo(R.string.status_message_wol_loading, mPrint + " ("+mBookIdent.intName+")");
    }

    @Override
    public CompletableFuture<Void> runTask(BlDecodeTarget target) {
        CompletableFuture<Void> ret = new CompletableFuture<>();
        // Storage and the found-content listener are handed to the parsing target here; this task
        // does not use them otherwise.
        var dataTarget = new CatParsingTarget(mBookIdent, mStorage, mLinkedContentFoundListener);
        try {
            // A fresh worker is built on each run from the decoder passed to the constructor.
            var blDecodeWorker = new GlideExperiments(wolToIdentDecoder, 27);

            dataTarget.mSkipExisting = true;
            // The category type is derived from the book's internal name and passed to processBook
            // together with the URL and locale.
            CatType catType = CatType.forAppIntName(mBookIdent.intName);
            blDecodeWorker.processBook(mUrl, catType, mBookIdent.locale, dataTarget);
            // Lists are saved only after processBook returns without a WolException or
            // LibraryException; if processing fails, none are saved.
            for (Object entry : dataTarget.completeMetaLists) {
                // Each entry is cast to CatParsingTarget$MetaFileCreator, so the list must hold
                // only that type.
                XmlContentCreator metaListCreator = (CatParsingTarget$MetaFileCreator) entry;
                try {
                    // The first failing save stops the remaining lists from being saved. The task
                    // then completes exceptionally with that error.
                    metaListCreator.save();
                } catch (IOException e) {
                    e.printStackTrace();
                    ret.completeExceptionally(e);
                    return ret;
                }
            }
            ret.complete(null);
        } catch (WolException | LibraryException e) {
            Log.e(this.getClass().getSimpleName(), "Problem loading category", e);
            ret.completeExceptionally(e);
        }
        return ret;
    }

}
