/*
 * Paragraph text that is also a chapter bonus item and knows its owning chapter text.
 */
package com.selravel.jwhelper.chapterData;

public interface ChapterStructure$ParagraphContainerInfo<T extends ChapterText> extends ChapterStructure$ParagraphTextInterface, ChapterText.BonusItem {
    T getParent();
}
