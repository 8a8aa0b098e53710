/*
 * Loads one library category page. A new GlideExperiments parser processes the page at the URL
 * into a CatParsingTarget bound to the category's book key, storage, env and listener. The target
 * is then saved to storage. All the work runs on the calling thread, so the returned future is
 * already complete.
 */
package com.selravel.jwhelper.wol;

import android.util.Log;

import androidx.annotation.NonNull;
import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.data.loader.StringResProgressInfo;
import com.selravel.jwhelper.core.worker.DescribingTask;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.ident.CatType;
import com.selravel.jwhelper.library.ident.IdentFactory$BookIdentKeyImp;
import com.selravel.jwhelper.wol.lib.CatParsingTarget;
import com.selravel.jwhelper.merged.GlideExperiments;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

public final class TaskLibSingleCatLoader implements AsyncTask, DescribingTask {
    public final String mPrint;
    public final String mUrl;
    public final IdentFactory$BookIdentKeyImp mBookIdent;
    public final CardView$1 env;
    public final MenuHostHelper mLinkedContentFoundListener;
    public final WolToLibIdentDecoder wolToIdentDecoder;
    public final MetadataRepo mStorage;

    public TaskLibSingleCatLoader(@NonNull String url, @NonNull IdentFactory$BookIdentKeyImp ident, @NonNull String print,
                                  @NonNull WolToLibIdentDecoder wolToIdentDecoder, @NonNull MetadataRepo storage,
                                  CardView$1 env, MenuHostHelper linkedContentFoundListener) {
        mPrint = print;
        mUrl = url;
        mBookIdent = ident;
        this.wolToIdentDecoder = wolToIdentDecoder;
        mStorage = storage;
        this.env = env;
        mLinkedContentFoundListener = linkedContentFoundListener;
    }

    @NonNull
    @Override
    public TaskDesc describeTask() {
        // With a print name of "Books" and an internal name of "bk", the status argument becomes
        // "Books (bk)".
        return new StringResProgressInfo(R.string.status_message_wol_loading, mPrint + " (" + mBookIdent.intName + ")");
    }

    @Override
    public CompletableFuture runTask(BlDecodeTarget target) {
        final CompletableFuture runResult = new CompletableFuture();

        // Created outside the try, so an exception from this constructor escapes runTask instead
        // of failing the future.
        CatParsingTarget parserTarget = new CatParsingTarget(mBookIdent, mStorage, env, mLinkedContentFoundListener);

        try {
            // A new parser is built on each run, using this task's decoder.
            GlideExperiments parser = new GlideExperiments(wolToIdentDecoder, (byte) 22);
            // Set before processBook so the flag is already in effect while the page is parsed.
            parserTarget.mSkipExisting = true;
            // The category type is derived from the book key's internal name.
            parser.processBook(mUrl, CatType.forAppIntName(mBookIdent.intName), mBookIdent.locale, parserTarget);
            // Runs only after processBook succeeds, so a parse failure saves nothing.
            parserTarget.saveToStorage();
            // Success carries no value; the results live only in storage.
            runResult.complete(null);
        } catch (WolException | LibraryException | IOException e) {
            Log.e("TaskLibSingleCatLoader", "Problem loading category", e);
            // WolException, LibraryException and a failed save are logged and returned as an
            // already-failed future.
            runResult.completeExceptionally(e);
        }
        return runResult;
    }
}
