/*
 * Lets chapter data objects report the ChapterText they belong to.
 */
package com.selravel.jwhelper.chapterData;

public interface ChapterDataParent {
	ChapterText getParentChapter();
}
