/*
 * One paragraph's content type, id, styled text and owning chapter, plus its locale through
 * LocaleItem.
 */
package com.selravel.jwhelper.chapterData;

import android.text.SpannableStringBuilder;

public interface ChapterStructure$ParagraphTextInterface extends LocaleItem {
    int getContentType();

    int getParagraphId();

    SpannableStringBuilder getParagraphTextWithStyling();

    ChapterStructure$ChapterTextInterface getParent_2();
}
