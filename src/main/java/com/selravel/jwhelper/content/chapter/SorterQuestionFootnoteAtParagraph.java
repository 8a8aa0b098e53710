/*
 * Builds the ordered paragraph list of a chapter. sortParagraphs walks the chapter once and
 * appends the paragraphs that pass the filters to listConsumer. While doing so it holds back
 * paragraphs of content type 34 or 10 that point at another paragraph. insertLinked then puts
 * those held-back ids into the same consumer list: type 34 just after their target and type 10
 * just before it. Both steps share the consumer's mProviderToLifecycleContainers list, so the
 * linked paragraphs can only be placed after the main pass has put their targets there.
 */
package com.selravel.jwhelper.content.chapter;

import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.library.ContentLimiter;
import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.container.ParagraphMutualData;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;

import java.util.ArrayList;
import java.util.Collections;

import com.selravel.jwhelper.merged.Util;

/**
 * Sorts question / footnote paragraphs next to the paragraph they are linked to.
 */
public final class SorterQuestionFootnoteAtParagraph extends Util {
    /**
     * inserts each linked paragraph at the position of the paragraph it is linked to, moved by offset
     */
    public static void insertLinked(ArrayList linkedPars, ChpDataConnectorImpl$SortedParListConsumer listConsumer,
                              ChapterTextContainer chapter, int offset) {
        if (linkedPars.size() > 0) {
            for (int i = 0; i < linkedPars.size(); i++) {
                Integer srcParagraphId = (Integer) linkedPars.get(i);
                int pos = listConsumer.getPositionByParagraphId(((ParagraphMutualData) chapter.getItem((Object) srcParagraphId, false)).mLinked2Paragraph); // find position of parent (txt par)
                ParagraphMutualData chpObj = (ParagraphMutualData) chapter.getValue(srcParagraphId);
                ArrayList assignedPars = (ArrayList) listConsumer.mProviderToLifecycleContainers;
                // ArrayList.add(index, ...) shifts the entry at pos + offset and every later entry
                // down one place. An offset of 1 therefore puts the new paragraph right after its
                // target, and 0 puts it right before.
                assignedPars.add(pos + offset, new TextParagraph(srcParagraphId, chpObj, (ChpKeyIdent) listConsumer.mOnInvalidateMenuCallback));
            }
        }
    }

    @Override
    public void sortParagraphs(ContentLimiter filter, ContentLimiter allowLimiter, ChapterTextContainer chapter, MenuHostHelper menuHelper, ChpDataConnectorImpl$SortedParListConsumer listConsumer) {
        ArrayList<Integer> afterLinkPars = new ArrayList<>();
        ArrayList<Integer> preLinkPars = new ArrayList<>();

        for (int i = 0; i < chapter.size(); i++) {
            ParagraphMutualData chpData = (ParagraphMutualData) chapter.mInnerList.valueAt(i);
            Integer id = (Integer) chapter.keyAt(i);
            // neither the paragraph nor the one it is linked to is included
            boolean discard = filter != null
                    && !filter.isContentIncluded(id)
                    && !filter.isContentIncluded(chpData.mLinked2Paragraph);

            // A discarded paragraph is still kept when allowLimiter includes its id or when its id
            // is -90 or below. With a null filter nothing is discarded, so every paragraph passes.
            // Example: the filter includes only 5 and paragraph 7 links to 5, so discard is false
            // and 7 is kept.
            boolean allowedForFilter = (allowLimiter != null && allowLimiter.isContentIncluded(id)) || !discard || id <= -90;

            if (allowedForFilter) {
                int contentTyp = chpData.mContentTyp;
                // Content types 9 and 36 are dropped here, whatever the filters say.
                if (contentTyp != 9 && contentTyp != 36) {
                    // Types 34 and 10 only count as linked when mLinked2Paragraph is positive;
                    // otherwise they fall through and are placed like any other paragraph.
                    if (contentTyp == 34 && chpData.mLinked2Paragraph > 0) {
                        afterLinkPars.add(id);
                    } else if (contentTyp == 10 && chpData.mLinked2Paragraph > 0) {
                        preLinkPars.add(id);
                    } else {
                        // Paragraphs kept only through allowLimiter or a low id go through addPar
                        // instead of being appended as a TextParagraph.
                        if (discard) {
                            listConsumer.addPar(id, 1, (ParagraphMutualData) chapter.getValue(id));
                        } else {
                            ParagraphMutualData chpObj = (ParagraphMutualData) chapter.getValue(id);
                            ((ArrayList) listConsumer.mProviderToLifecycleContainers)
                                    .add(new TextParagraph(id, chpObj, (ChpKeyIdent) listConsumer.mOnInvalidateMenuCallback));
                        }
                    }
                }
            }
        }
        // insert linked pars next to the paragraphs they are linked to
        Collections.reverse(afterLinkPars);
        // The after-list was reversed above. While the target's index stays the same, each id is
        // inserted at the same pos + 1 and pushed down by the ones inserted after it. So A and B
        // linked after a target at 3 go in as B then A, and end at 4 and 5 in chapter order.
        insertLinked(afterLinkPars, listConsumer, chapter, 1);
        insertLinked(preLinkPars, listConsumer, chapter, 0);
    }
}
