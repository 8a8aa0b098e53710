/*
 * Builds the citation ranges of a downloaded publication from its page events, or tells the
 * library that the publication changed, depending on kind. With kind 1 it reads the
 * PubParsingTarget that the chapter downloads produced. It walks the page events in key order,
 * keeping one open BlCitateCreator, and files each range under the key of the page where it began.
 * With kind 0 it passes the previous result through and notifies the library. TaskPubDwnl.runTask
 * chains kind 1 after the chapter saves and kind 0 last, on the main thread.
 */
package com.selravel.jwhelper.wol;

import android.util.Log;
import android.util.SparseArray;

import com.selravel.jwhelper.core.worker.tasks.DirectTask;
import com.selravel.jwhelper.library.booklink.BlCitateCreator;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.wol.lib.PubParsingTarget;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Objects;

public final class TaskPubDwnl$1 implements DirectTask {
    public final byte kind;
    public final TaskPubDwnl owner;

    public TaskPubDwnl$1(TaskPubDwnl task, byte kind) {
        this.kind = kind;
        this.owner = task;
    }

    @Override
    public final Object runTask(Object previousResult, Throwable e) {
        // Kind 1 runs the range building; any other kind takes the notify branch.
        if (kind != 0) {
            if (e == null) {
                PubParsingTarget result = (PubParsingTarget) previousResult;
                HlPreview pageInfoDecoder = result.pageInfoDecoder;
                SparseArray pageEvents = (SparseArray) pageInfoDecoder.viewWithPreviewHl;
                // Copy the chapter list, because the iterator below removes chapters as it passes
                // them and the result's own list must stay intact.
                ArrayList remainingChps = new ArrayList<>(result.chpList);
                for (int i = 0; i < pageEvents.size(); i++) {
                    PageInfoDecoder$PageEvent event = (PageInfoDecoder$PageEvent) pageEvents.valueAt(i);
                    pageEvents.keyAt(i);
                    Objects.toString(event.chp);
                }
                // turn the page events into citation ranges, one per page segment
                BlCitateCreator creator = null;
                PageInfoDecoder$PageEvent prevEvent = null;
                // Stays -1 only until the first event; every add happens after prevKey is set, so
                // -1 is never used as a key.
                int prevKey = -1;
                for (int i = 0; i < pageEvents.size(); i++) {
                    int key = pageEvents.keyAt(i);
                    PageInfoDecoder$PageEvent event = (PageInfoDecoder$PageEvent) pageEvents.get(key);
                    if (creator != null) {
                        ChpKeyIdent chp = event.chp;
                        int parId = event.parId;
                        // The open range gets an end paragraph only when the new page is still in
                        // its chapter; across a chapter change the range is added without an end.
                        if (creator.getChapterKey().equals(chp.getChapterKey())) {
                            creator.setEndParId(parId);
                        }
                        // The previous range is always filed under the page key where it started,
                        // not under the current key.
                        pageInfoDecoder.add(prevKey, creator);
                        // Example: events A par 5 at key 3 and C par 2 at key 7, remaining
                        // chapters [A, B, C]. At key 7 the chapters differ, so A's range goes
                        // under 3 and the loop starts.
                        if (prevEvent == event || prevEvent == null
                                || !prevEvent.chp.getChapterKey().equals(chp.getChapterKey())) {
                            // chapter changed, add the chapters passed in between
                            ListIterator iterator = remainingChps.listIterator();
                            while (iterator.hasNext()) {
                                ChpKeyIdent ident = (ChpKeyIdent) iterator.next();
                                // Each visited chapter is removed, so a later chapter change
                                // resumes after the last chapter handled.
                                iterator.remove();
                                int firstParIdOfChp = event.firstParIdOfChp;
                                if (ident.getChapterKey().equals(chp.getChapterKey())) {
                                    // If C starts at paragraph 1, which is not the event's
                                    // paragraph 2 and not -1 (unknown), the range 1..2 goes under
                                    // key 3 so C's opening paragraphs are covered.
                                    if (parId != firstParIdOfChp && firstParIdOfChp != -1 && (event == prevEvent
                                            || !chp.getChapterKey().equals(prevEvent.chp.getChapterKey()))) {
                                        BlCitateCreator chpStart = HlPreview.createBl(chp);
                                        chpStart.mStartParagraph = firstParIdOfChp;
                                        chpStart.setEndParId(parId);
                                        chpStart.mPrint = event.print;
                                        pageInfoDecoder.add(prevKey, chpStart);
                                    }
                                    break;
                                }
                                // Chapters between the old and new ones, such as B in the example,
                                // are cited whole; the previous chapter itself is skipped because
                                // its range was already added.
                                if (!ident.getChapterKey().equals(prevEvent.chp.getChapterKey())) {
                                    BlCitateCreator wholeChp = HlPreview.createBl(ident);
                                    wholeChp.mStartParagraph = -2;
                                    wholeChp.setEndParId(-2);
                                    pageInfoDecoder.add(prevKey, wholeChp);
                                }
                            }
                        }
                    }
                    creator = HlPreview.createBl(event.chp);
                    creator.mPrint = event.print;
                    int parId = event.parId;
                    // A negative paragraph id becomes -2, the same marker used for whole-chapter
                    // bounds.
                    creator.mStartParagraph = parId >= 0 ? parId : -2;
                    prevKey = key;
                    prevEvent = event;
                }
                // The last open range is closed after the loop with no end paragraph; with no
                // events nothing is added.
                if (creator != null) {
                    pageInfoDecoder.add(prevKey, creator);
                }
                return result;
            } else {
                // The error is logged and null is returned instead of a target.
                Log.e("TaskPubDwnl", "Problem loading failed for " + owner.pubIdent, e);
                return null;
            }
        }
        else {
            owner.lib.notifyPublicationUpdated(owner.pubIdent);
            return previousResult;
        }
    }
}
