/*
 * Paragraph list parent that also types ParagraphBlNotesList children and has a printable name.
 */
package com.selravel.jwhelper.chapterData;

public interface ChapterStructure$ParNtsListParent<P> extends ChapterStructure$ParagraphListParent<P>, ChapterStructure$NtTypeParent<ParagraphBlNotesList>, InternalNameListener$PrintableName {
}
