package com.selravel.jwhelper.bookstyleView;

/**
 * Reference of a paragraph to its library chapter and paragraph.
 */
public interface LibraryParagraphData {
	public int getBaseParagraphId();
	public int getBaseChapterId();
}
