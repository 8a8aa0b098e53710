package com.selravel.jwhelper.ChapterData;

/**
 * SelectableChapter implements this by reference identity, so an equal copy never counts.
 */
public interface Selectable {
	/**
	 * Return if a given item is selected/set and is displayed different then other items
	 * @param item the item to check if selected
	 * @return selected?
	 */
	public boolean isItemSelected(Object item);
}
