/*
 * A chapter note container whose paragraph children are ParagraphBlNtsContainer objects, each
 * handed the HlPreview given to the constructor.
 */
package com.selravel.jwhelper.notes.container;

import com.selravel.jwhelper.ui.main.HlPreview;

/**
 * Holds notes for a single chapter
 */
public final class ChapterBlNtsContainer extends BaseChpNtsContainer {

    public final HlPreview ntContext;

    public ChapterBlNtsContainer(HlPreview ntContext) {
        this.ntContext = ntContext;
    }

    @Override
    public NtsContainer onCreateNtsChild() {
        return new ParagraphBlNtsContainer(ntContext);
    }
}
