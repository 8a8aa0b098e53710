/*
 * Two steps of a publication download share this class, chosen by classId. Mode 1 turns the page
 * events that chapter parsing left in the publication's shared decoder into citation creators.
 * Mode 0 runs last and tells the library that the publication changed. Mode 1 visits the events in
 * page-key order and closes each citation at the next event. It also adds empty citations for
 * listed chapters that fall between two events, and passes every creator to the decoder's add
 * method under a page key.
 */
package com.selravel.jwhelper.wol.tasks;

import android.util.Log;
import android.util.SparseArray;

import com.selravel.jwhelper.core.worker.tasks.DirectTask;
import com.selravel.jwhelper.library.booklink.BlCitateCreator;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.wol.DecoderWorker;
import com.selravel.jwhelper.wol.PageInfoDecoder$PageEvent;
import com.selravel.jwhelper.wol.lib.PubParsingTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

/*
 * Case 0 notifies the library about the updated publication,
 * the other case combines the page events of a parsed publication to citations.
 */
public final class TaskPubDwnl$1 implements DirectTask {
    public final int classId;
    public final TaskPubDwnl owner;

    public TaskPubDwnl$1(TaskPubDwnl taskPubDwnl, int i) {
        this.classId = i;
        this.owner = taskPubDwnl;
    }

    @Override
    public final Object runTask(Object obj, Throwable th) {
        Object result;
        switch (this.classId) {
            case 0:
                // The Boolean is returned unchanged, so the next step in the chain still gets it
                // after the notification.
                Boolean bool2 = (Boolean) obj;
                TaskPubDwnl taskPubDwnl = this.owner;
                taskPubDwnl.lib.notifyPublicationUpdated(taskPubDwnl.pubIdent);
                return bool2;
            default:
                PubParsingTarget pubParsingTarget = (PubParsingTarget) obj;
                // If an earlier step threw, the exception is logged, no citations are built and
                // this step ends with null.
                if (th != null) {
                    result = null;
                    Log.e("TaskPubDwnl", "Problem loading failed for " + this.owner.pubIdent, th);
                } else {
                    DecoderWorker decoderWorker = pubParsingTarget.pageInfoDecoder;
                    List<ChpKeyIdent> list = pubParsingTarget.chpList;
                    SparseArray sparseArray = (SparseArray) decoderWorker.futures;
                    BlCitateCreator blCitateCreator = null;
                    // Working copy of the chapter list. The walk below removes the entries it
                    // passes, so each chapter is handled at most once across all events.
                    ArrayList arrayList = new ArrayList(list);
                    for (int i = 0; i < sparseArray.size(); i++) {
                        PageInfoDecoder$PageEvent event = (PageInfoDecoder$PageEvent) sparseArray.valueAt(i);
                        sparseArray.keyAt(i);
                        Objects.toString(event.chp);
                    }
                    int prevPageKey = -1;
                    PageInfoDecoder$PageEvent prevEvent = null;
                    // SparseArray gives its keys in ascending order. Example: an event at key 3
                    // (chapter A, paragraph 5) starts a creator at 5. At key 7 (chapter A,
                    // paragraph 12) the chapter matches, so that creator's end becomes 12 and it
                    // is added under key 3. A new creator then starts at 12.
                    for (int i3 = 0; i3 < sparseArray.size(); i3++) {
                        int pageKey = sparseArray.keyAt(i3);
                        PageInfoDecoder$PageEvent curEvent = (PageInfoDecoder$PageEvent) sparseArray.get(pageKey);
                        if (blCitateCreator != null) {
                            boolean equals = blCitateCreator.getChapterKey().equals(curEvent.chp.getChapterKey());
                            int parId = curEvent.parId;
                            ChpKeyIdent chp = curEvent.chp;
                            if (equals) {
                                blCitateCreator.setEndParId(parId);
                            }
                            // The previous creator is added in every case, but it gets an end
                            // paragraph here only when the chapter stayed the same.
                            decoderWorker.add(prevPageKey, blCitateCreator);
                            // The chapter list is walked when the current event belongs to a
                            // different chapter than the previous one.
                            if (prevEvent == curEvent || prevEvent == null || !prevEvent.chp.getChapterKey().equals(chp.getChapterKey())) {
                                // chapters passed before the current one get a citation without paragraphs
                                ListIterator listIterator = arrayList.listIterator();
                                while (listIterator.hasNext()) {
                                    ChpKeyIdent ident = (ChpKeyIdent) listIterator.next();
                                    listIterator.remove();
                                    boolean equals2 = ident.getChapterKey().equals(chp.getChapterKey());
                                    int firstParIdOfChp = curEvent.firstParIdOfChp;
                                    if (equals2) {
                                        // No leading citation is made when the page starts at the
                                        // chapter's first paragraph or when that paragraph is
                                        // unknown (-1). Example: first paragraph 1 and page
                                        // paragraph 4 give a citation from 1 to 4 under the
                                        // previous page key.
                                        if (!(parId == firstParIdOfChp || firstParIdOfChp == -1 || (curEvent != prevEvent && chp.getChapterKey().equals(prevEvent.chp.getChapterKey())))) {
                                            BlCitateCreator chpCreator = DecoderWorker.createBl(chp);
                                            chpCreator.mStartParagraph = firstParIdOfChp;
                                            chpCreator.setEndParId(parId);
                                            chpCreator.mPrint = curEvent.print;
                                            decoderWorker.add(prevPageKey, chpCreator);
                                        }
                                        // The walk stops at the current chapter, so later chapters
                                        // stay listed for later events.
                                        break;
                                    } else if (!ident.getChapterKey().equals(prevEvent.chp.getChapterKey())) {
                                        BlCitateCreator skippedChpCreator = DecoderWorker.createBl(ident);
                                        skippedChpCreator.mStartParagraph = -2;
                                        skippedChpCreator.setEndParId(-2);
                                        decoderWorker.add(prevPageKey, skippedChpCreator);
                                    }
                                }
                            }
                        }
                        blCitateCreator = DecoderWorker.createBl(curEvent.chp);
                        blCitateCreator.mPrint = curEvent.print;
                        // A negative paragraph id becomes -2, the marker also used for chapters
                        // without paragraphs.
                        blCitateCreator.mStartParagraph = curEvent.parId >= 0 ? curEvent.parId : -2;
                        prevPageKey = pageKey;
                        prevEvent = curEvent;
                    }
                    // The last event's creator is added here under the last page key. With no
                    // events, nothing is added.
                    if (blCitateCreator != null) {
                        decoderWorker.add(prevPageKey, blCitateCreator);
                    }
                    result = pubParsingTarget;
                }
                return result;
        }
    }
}
