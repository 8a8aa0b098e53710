/*
 * Chooses which chapter paragraphs enter the sorted list, with classId selecting between two
 * rules. Both rules take forced paragraphs and ids below -90. Paragraphs the content limiter
 * excludes are added through addPar with 1, and included ones as TextParagraph carrying the list's
 * chapter ident. mHasNotes records whether the notes wrapper reported any notes.
 */
package com.selravel.jwhelper.content.chapter;

import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.library.ContentLimiter;
import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.container.ParagraphMutualData;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;

import java.util.ArrayList;

import com.selravel.jwhelper.merged.Util;

public final class SorterNtsOnlyOrAll extends Util {
    public boolean mHasNotes;
    /**
     * 0 selects notes-only filtering; any other value selects the union rule with a fallback to
     * all paragraphs.
     */
    public final byte classId; public SorterNtsOnlyOrAll(byte classId) { super(); this.classId = classId; }


    @Override
    public void sortParagraphs(ContentLimiter contentLimiter, ContentLimiter forceLimiter, ChapterTextContainer chapter, MenuHostHelper nts, ChpDataConnectorImpl$SortedParListConsumer newParList) { switch (classId) {

        // When the chapter has notes, only paragraphs with notes pass and the limiter no longer
        // filters; without notes the limiter alone decides. Example: notes on paragraph 5 and a
        // limiter of 1 to 3 give only 5, added through addPar because the limiter excludes it.
        case 0: {
            boolean hasNts = nts.hasNts();
            for (int index = 0; index < chapter.size(); index++) {
                Integer parId = chapter.integerKeyAt(index);
                boolean included = contentLimiter == null || contentLimiter.isContentIncluded(parId);
                boolean forcePar = forceLimiter != null && forceLimiter.isContentIncluded(parId);
                // paragraph ids below -90 are always taken
                if (forcePar || parId < -90 || (hasNts ? nts.hasNts(parId) : included)) {
                    if (!included) {
                        newParList.addPar(parId, 1, (ParagraphMutualData) chapter.getValue(parId));
                    } else {
                        ((ArrayList) newParList.mProviderToLifecycleContainers).add(new TextParagraph(parId, (ParagraphMutualData) chapter.getValue(parId), (ChpKeyIdent) newParList.mOnInvalidateMenuCallback));
                    }
                }
            }
            mHasNotes = hasNts;
        }
        break;
        default: {
            ArrayList parList = (ArrayList) newParList.mProviderToLifecycleContainers;
            mHasNotes = nts.hasNts();
            for (int index = 0; index < chapter.size(); index++) {
                Integer parId = chapter.integerKeyAt(index);
                boolean included = contentLimiter == null || contentLimiter.isContentIncluded(parId);
                boolean forcePar = forceLimiter != null && forceLimiter.isContentIncluded(parId);
                // A paragraph passes if included, noted, forced or below -90, so notes add to the
                // limited set instead of replacing it.
                if (forcePar || included || nts.hasNts(parId) || parId < -90) {
                    if (!included) {
                        newParList.addPar(parId, 1, (ParagraphMutualData) chapter.getValue(parId));
                    } else {
                        parList.add(new TextParagraph(parId, (ParagraphMutualData) chapter.getValue(parId), (ChpKeyIdent) newParList.mOnInvalidateMenuCallback));
                    }
                }
            }
            // nothing taken, so add all paragraphs
            if (parList.size() == 0) {
                // With an empty result, every paragraph is added through addPar, the same way
                // excluded paragraphs are.
                for (int i = 0; i < chapter.size(); i++) {
                    Integer nextParId = chapter.integerKeyAt(i);
                    newParList.addPar(nextParId, 1, (ParagraphMutualData) chapter.getValue(nextParId));
                }
            }
        }
        break;
    }}
}
