/*
 * Declares access to paragraph-note containers by integer key, or by position through integerKeyAt
 * and size.
 */
package com.selravel.jwhelper.notes.container;

public interface ChapterNts extends NtsContainer {
	ParagraphNtsContainer getItem(Integer key, boolean create);
	Integer integerKeyAt(int index);
	int size();
}
