/*
 * Sorts one chapter's paragraphs as a background task. runTask reads the text and availability
 * status from mChpTxtHandle and lets mSorter fill newParList using mLimiter and the notes in
 * mNtsHandle. It then lets mCallback post-process the list into mDiffResult. Both handles must be
 * set before runTask, and the returned future is already complete and holds the task itself,
 * canceled or not. The consumer callbacks do nothing.
 */
package com.selravel.jwhelper.content.chapter;

import androidx.annotation.NonNull;
import com.selravel.jwhelper.merged.LruHashMap;
import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.core.worker.tasks.AsyncTask;
import com.selravel.jwhelper.library.ContentLimiter;
import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.meta.ChapterMeta;
import com.selravel.jwhelper.library.registry.ChpPrimeContentHandle;
import com.selravel.jwhelper.library.registry.ChpTxtConsumer;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.notes.registry.ChpNtsConsumer;
import com.selravel.jwhelper.notes.registry.ChpNtsHandle;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.wol.BlDecodeTarget;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

public final class SortTask implements AsyncTask, ChpTxtConsumer, ChpNtsConsumer {
    public final ParSorter mSorter;
    public final ContentLimiter mLimiter;
    public final ExpandableContent mode;
    public final ChpDataConnectorImpl$SortedParListConsumer newParList;
    public HlPreview mDiffResult;
    public LruHashMap mCallback;
    /**
     * Checked once at the start of runTask; a canceled task leaves newParList and mDiffResult
     * untouched.
     */
    public boolean isCanceled = false;
    public ChpPrimeContentHandle mChpTxtHandle;
    public ChpNtsHandle mNtsHandle;

    public SortTask(ParSorter sorter, ContentLimiter contentLimiter, ExpandableContent mode, ChpDataConnectorImpl$SortedParListConsumer newParList) {
        super();
        this.mSorter = sorter;
        this.mLimiter = contentLimiter;
        this.mode = mode;
        this.newParList = newParList;
    }

    @Override
    public void onChpTxtChanged(ChapterTextContainer chapterTextContainer) {

    }

    @Override
    public void onChpMetaChanged(ChapterMeta chapterMeta) {

    }

    @Override
    public void onChpNtsChanged(TypeNtPath typeNtPath) {

    }

    @NonNull
    @Override
    public String toString() {
        return "SortTask{" +
                "result:" + ((ArrayList) newParList.mProviderToLifecycleContainers).size() +
                '}';
    }

    @Override
    public CompletableFuture runTask(BlDecodeTarget targetDecodeSize) {
        if (!isCanceled) {
            toString();
            // if mode is "all" then no limit needed
            ContentLimiter forceLimiter = mode == ExpandableContent.MODE_ALL ? new SortTaskLimiter() : null;
            MenuHostHelper wrapNtsHandle = new MenuHostHelper(mNtsHandle);
            // The status is stored even when the chapter text is null, in which case no sorting
            // runs.
            newParList.mMenuProviders = mChpTxtHandle.getAvailStatus();
            ChapterTextContainer chapter = mChpTxtHandle.getChpTxt();
            if (chapter != null) {
                mSorter.sortParagraphs(mLimiter, forceLimiter, chapter, wrapNtsHandle, newParList);
            }

            if (mCallback != null) {
                Objects.toString(newParList);
                // Runs only after sorting, so it sees the complete list; without mCallback,
                // mDiffResult keeps its previous value.
                mDiffResult = mCallback.onSortPostProcessing(newParList);
            }

            Objects.toString(newParList);
        } else {
            toString();
        }
        // no more input needed
        return CompletableFuture.completedFuture(this);
    }
}
