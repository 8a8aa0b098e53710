package com.selravel.jwhelper.chapterData;

/**
 * This interface is supported by all data containers which can be expanded/collapsed.
 * E.g. The list of paragraphs in the chapter itself
 *
 */
public interface ExpandableContent {
	/**
	 * Collapse the content, this only works if it is expanded
	 */
	public void collapseContent();
	/**
	 * Expand content. This only works if it is not expanded (or partially expanded)
	 * @param contLvl content level of the expanded item, if notexpandable, make a
	 *  sensitive callback to the next expandable
	 * @param expandItem item which should be expanded
	 */
	public void expandContent(int contLvl, Object expandItem);
}
