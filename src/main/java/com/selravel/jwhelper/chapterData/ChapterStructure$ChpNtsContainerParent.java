/*
 * Combines what a chapter notes container needs from its parent: chapter identification, a
 * printable name, the note list type per child and change callbacks.
 */
package com.selravel.jwhelper.chapterData;

import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentificationBase;
import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentificationGetter;

public interface ChapterStructure$ChpNtsContainerParent<CHILD extends Object> extends ChapterIdentHelper$ChapterIdentificationGetter<ChapterIdentHelper$ChapterIdentificationBase>, InternalNameListener$PrintableName, ChapterStructure$NtTypeParent<CHILD>, ChapterStructure$ChpNtChangeCallBack<CHILD> {

}
