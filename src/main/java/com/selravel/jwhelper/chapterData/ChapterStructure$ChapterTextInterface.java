/*
 * Read access to a chapter's paragraphs by id or by list position, plus listeners for content
 * changes. Id and position are separate numbers, converted by getParagraphIdByPosition and
 * getPositionByParagraphId.
 */
package com.selravel.jwhelper.chapterData;

import androidx.annotation.Keep;

import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentificationBase;
import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentificationGetter;

public interface ChapterStructure$ChapterTextInterface<E extends ChapterStructure$ParagraphTextInterface> extends ChapterIdentHelper$ChapterIdentificationGetter<ChapterIdentHelper$ChapterIdentificationBase>, ChapterStructure$ParagraphListParent<E> {

    int getParagraphCount();

    int getParagraphIdByPosition(int position);

    @Keep
    int getPositionByParagraphId(Integer paragraphId);

    E getParagraphById(int paragraphId);

    E getParagraphByPosition(int position);

    void addOnContentChangedListener(ChapterText.OnChapterContentChangedListener listener);

    void removeOnContentChangedListener(ChapterText.OnChapterContentChangedListener listener);
}
