/*
 * Shows the rows of the original chapter with the matching paragraphs of a second chapter. Counts,
 * positions and view types come from the original connector, and update() maps each original
 * paragraph id to a second-chapter id. registerAdapter() subscribes to the text of both chapters
 * and, given an NtsConnector, to the second chapter's notes, then runs update(). Text changes
 * re-run update() on the main looper, while note changes only re-notify the rows. original and lib
 * must be set before registerAdapter(), and unregisterAdapter() undoes the subscriptions.
 */
package com.selravel.jwhelper.content.chapter;

import android.util.Log;

import com.selravel.jwhelper.core.lists.NotifyKeyValueListImpl;
import com.selravel.jwhelper.library.DataStatus;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.container.ParagraphMutualData;
import com.selravel.jwhelper.library.content.Paragraph;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.registry.ChpPrimeContentHandle;
import com.selravel.jwhelper.notes.ChpNtPath$1;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.WriteProtectedException;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.notes.registry.ChpNtsHandle;
import com.selravel.jwhelper.ui.main.HeadedPositionCtrl;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.ui.main.PositionDetails;

import java.util.Set;

/**
 * Links the paragraphs of a second chapter to the paragraphs of the original chapter, e.g. study notes to paragraphs of the base text.
 *
 * Also loads the user notes of the second chapter.
 */
public final class LinkedChpDataConnector implements ChpDataConnector {
    public final ChpKeyIdent secChpIdent;
    /**
     * Which paragraphId (of secChpIdent) belongs to which original paragraph id
     */
    public final LinkedParLookup parIdLookup;
    /**
     * Each chapter gets its own text consumer so the library can register and unregister them
     * separately; both lead back to update().
     */
    public final LinkedChpDataConnectorTxtConsumer originalConsumer = new LinkedChpDataConnectorTxtConsumer(this);
    public final LinkedChpDataConnectorTxtConsumer secConsumer = new LinkedChpDataConnectorTxtConsumer(this);
    public final LinkedChpDataConnectorNtsConsumer ntsConsumer = new LinkedChpDataConnectorNtsConsumer(this);
    /**
     * Set by registerAdapter and cleared first in unregisterAdapter; update and both consumers
     * check it before notifying, so a null observer silences pending work.
     */
    public HeadedPositionCtrl observer;
    public ChpDataConnectorImpl original;
    public LibraryInfoCacheImpl lib;
    public NtsConnector ntsConnector;
    public ChpPrimeContentHandle originalHandle;
    public ChpPrimeContentHandle secHandle;
    public ChpNtsHandle ntsHandle;

    public LinkedChpDataConnector(ChpKeyIdent secChpIdent) {
        this.secChpIdent = secChpIdent;
        parIdLookup = new LinkedParLookup(secChpIdent);
    }
    @Override
    public int getCount() {
        return original.getCount();
    }

    @Override
    public long getItemId(int position) {
        // The position is resolved in the original list, then mapped to the second-chapter
        // paragraph id that update() stored, which is -1 where no match was found.
        int originalParId = original.getParagraphIdByPosition(position);
        return parIdLookup.get(originalParId);
    }

    @Override
    public int getItemViewType(int position) {
        return original.getItemViewType(position);
    }

    /**
     * Returns -1 when the note's paragraph id is not a value of the lookup or the original has no
     * active list.
     */
    @Override
    public int getPosition(ChpNtPath$1 note) {
        int originalParId = note.parId;

        Integer noteParId = -1;
        // The lookup is keyed by original id, so the note's second-chapter paragraph id is found
        // by a linear scan over the values; the matching key then gives the row in the original's
        // active list.
        for (Integer searchParId: parIdLookup.keySet()) {
            // TODO use binary search here, if performance is needed?
            if (originalParId == parIdLookup.get(searchParId)) {
                noteParId = searchParId;
                break;
            }
        }
        return noteParId != -1 && original.activeList != null ? original.activeList.getPositionByParagraphId(noteParId) : -1;
    }

    @Override
    public Object getPositionDetail(int position, PositionDetails positionDetail) {
        int parId = -1;
        ParagraphDetailsImpl paragraphDetails = null;
        ParNtsDetailsImpl parNtsDetails = null;
        if (positionDetail == ChpDataConnector.PAR_DETAILS) {
            // a negative position (a status row above the paragraphs) has no paragraph
            int originalParId = position >= 0 ? original.getParagraphIdByPosition(position) : -1;
            // Unmatched paragraphs and negative positions get the lookup's empty paragraph, so
            // PAR_DETAILS always yields a details object.
            Paragraph par = parIdLookup.emptyParagraph;
            if (originalParId != -1) {
                parId = parIdLookup.get(originalParId);
                if (parId != -1) {
                    // The second chapter's paragraph is taken from the lookup's sortList by its
                    // id.
                    int index = parIdLookup.sortList.getPositionByParagraphId(parId);
                    par = parIdLookup.sortList.get(index);
                }
            }
            paragraphDetails = new ParagraphDetailsImpl(par, this);
        } else if (positionDetail == ChpDataConnector.PAR_NTS_DETAILS) {
            int originalParId = original.getParagraphIdByPosition(position);
            parId = parIdLookup.get(originalParId);
            parNtsDetails = new ParNtsDetailsImpl(parId, ntsHandle);
        }

        // Null when positionDetail is neither PAR_DETAILS nor PAR_NTS_DETAILS.
        return paragraphDetails != null ? paragraphDetails : parNtsDetails;
    }

    @Override
    public ChpKeyIdent getIdent() {
        return secChpIdent;
    }

    @Override
    public void registerAdapter(HeadedPositionCtrl adapter) {
        this.observer = adapter;
        ChpKeyIdent originalChpIdent = original.chpIdent;
        // update() reads the current text through these handles, and a non-null originalHandle is
        // what unregisterAdapter treats as registered.
        originalHandle = lib.registerChpTxtConsumer(originalChpIdent, originalConsumer);
        secHandle = lib.registerChpTxtConsumer(secChpIdent, secConsumer);
        if (ntsConnector != null) {
            ntsHandle = ntsConnector.registerNts(secChpIdent, ntsConsumer);
            // force loading the nts of all note types
            Set<UserNoteListType> types = ntsHandle.getAllUserNoteTypes();
            for (UserNoteListType type: types) {
                try {
                    // The returned notes are not used here; the request only makes the handle load
                    // that type, and a write-protected type is just logged.
                    ntsHandle.getChpNts(new TypeNtPath(type));
                } catch (WriteProtectedException ex) {
                    Log.e(LinkedChpDataConnector.class.getSimpleName(), "Exception requesting notes "+ex);
                }
            }
        }
        // Runs after registration because update() reads both handles; if both texts are already
        // available, the lookup is built right away.
        update();
    }

    @Override
    public void unregisterAdapter() {
        // Cleared first so that text updates already posted to the main looper find no observer
        // and do nothing.
        observer = null;
        // A null originalHandle means nothing is registered, so a repeated call does nothing.
        if (originalHandle != null) {
            if (ntsConnector != null && ntsHandle != null) {
                ntsConnector.unregisterNts(secChpIdent, ntsConsumer);
                ntsHandle = null;
            }

            lib.unregisterChpTxtConsumer(original.chpIdent, originalConsumer);
            lib.unregisterChpTxtConsumer(secChpIdent, secConsumer);

            originalHandle = null;
            secHandle = null;
        }
    }

    public void update() {
        // The lookup is given the second chapter's handle before each rebuild.
        parIdLookup.mSecChpTxtHandle = secHandle;

        NotifyKeyValueListImpl originalTxt = originalHandle.getChpTxt();
        NotifyKeyValueListImpl secTxt = secHandle.getChpTxt();
        // If either text is missing or empty, the previous mapping stays and only the
        // notifications below run.
        if (originalTxt != null && secTxt != null && originalTxt.size() > 0 && secTxt.size() > 0) {
            int lastSecIndex = -1;
            for (int i = 0; i < originalTxt.size(); i++) {
                Integer originalParId = originalTxt.integerKeyAt(i);
                ParagraphMutualData originalPar = (ParagraphMutualData) originalTxt.getValue(originalParId);

                Integer secParId = -1;
                // Matching walks both lists in order. For each original paragraph, the search
                // starts right after the last matched second-chapter paragraph and skips
                // paragraphs of type 34. It stops at the first other paragraph, which must have
                // the same paragraph number and content type. Example: second chapter [A1, X of
                // type 34 with another number, A3] and originals 1, 2, 3: 1 matches A1; for 2 the
                // search skips X, A3 differs, so 2 gets -1; for 3 the search again skips X and
                // matches A3.
                int j = lastSecIndex + 1;
                while (true) {
                    if (j < secTxt.size()) {
                        ParagraphMutualData secPar = (ParagraphMutualData) secTxt.mInnerList.valueAt(j);
                        if (originalPar != null && secPar != null && originalPar.mParagraphNumber == secPar.mParagraphNumber
                                && originalPar.mContentTyp == secPar.mContentTyp) {
                            secParId = secTxt.integerKeyAt(j);
                            break;
                        }
                        // paragraphs of content type 34 are skipped while searching the match
                        if (secPar.mContentTyp == 34) {
                            j++;
                            continue;
                        }
                    }
                    // no match, the next search starts after the last matched paragraph again
                    j = lastSecIndex;
                    break;
                }
                // Unmatched originals are stored as -1, and lastSecIndex only moves on a match,
                // since j was reset to it otherwise.
                parIdLookup.put(originalParId, secParId);
                lastSecIndex = j;
            }
        }
        if (original.getCount() > 0 && observer != null) {
            // Every row is reported changed, as any row's linked paragraph may differ after the
            // rebuild.
            observer.onChanged(0, original.getCount(), LinkedChpDataConnector$CHANGE.LINKED_DATA_CHG);
        }
        // the second chapter's status (e.g. on demand) goes to its column's status rows, as the
        // main column gets its own chapter's from its sort
        DataStatus secStatus = secHandle.getAvailStatus();
        // The preview is sent only when the caption's status differs from the second chapter's, so
        // an unchanged status is not reported again.
        if (observer != null && observer.captionData.mTintList != secStatus) {
            observer.onContentChanged(new HlPreview(secStatus, (byte) 13));
        }
    }

    @Override
    public ExpandableContent getPresentationMode() {
        throw new IllegalStateException("Not implemented yet for "+this);
    }

    @Override
    public void setPresentationMode(ExpandableContent presentationMode, Integer returnToParId) {
        throw new IllegalStateException("Not implemented yet for "+this);
    }

}
