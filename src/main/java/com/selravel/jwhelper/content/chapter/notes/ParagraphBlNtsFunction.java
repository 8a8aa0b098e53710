/*
 * Function that takes a chapter block-notes container and returns the block-notes container of the
 * paragraph parId. The paragraph id is fixed at construction, so one instance serves one
 * paragraph.
 */
package com.selravel.jwhelper.content.chapter.notes;

import com.selravel.jwhelper.content.container.BaseChpNtsContainer;
import com.selravel.jwhelper.content.container.ChapterBlNtsContainer;
import com.selravel.jwhelper.content.container.ParagraphBlNtsContainer;
import com.selravel.jwhelper.data.DataContentXmlPrimItem;

import java.util.function.Function;

/** Picks the block notes container of one paragraph out of a chapter block notes container */
public final class ParagraphBlNtsFunction implements Function<BaseChpNtsContainer, ParagraphBlNtsContainer> {
    public final int parId;

    public ParagraphBlNtsFunction(int parId) {
        this.parId = parId;
    }

    @Override
    public ParagraphBlNtsContainer apply(BaseChpNtsContainer baseChpNtsContainer) {
        // The input is cast to ChapterBlNtsContainer; a null input yields null instead of failing.
        DataContentXmlPrimItem chpContainer = (ChapterBlNtsContainer) baseChpNtsContainer;
        if (chpContainer != null) {
            // The paragraph id is boxed and looked up with the flag false, and the item is cast to
            // a paragraph container.
            return (ParagraphBlNtsContainer) chpContainer.getItem((Object) Integer.valueOf(parId), false);
        }
        return null;
    }
}
