/*
 * Exposes the paragraph linking a book plus its paragraph and chapter ids.
 */
package com.selravel.jwhelper.ChapterData;

public interface LinkedBookInterface {

	public abstract Paragraph getLinkingParagraph();
	
	int getParagraphId();
	
	int getChapterId();
}
