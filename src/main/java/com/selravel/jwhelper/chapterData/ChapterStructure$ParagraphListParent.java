/*
 * Owner of a paragraph list that knows the chapter identification and maps each paragraph to its
 * id.
 */
package com.selravel.jwhelper.chapterData;

import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentificationBase;
import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentificationGetter;

public interface ChapterStructure$ParagraphListParent<P> extends ChapterIdentHelper$ChapterIdentificationGetter<ChapterIdentHelper$ChapterIdentificationBase> {

    int getParagraphId(P paragraph);

}
