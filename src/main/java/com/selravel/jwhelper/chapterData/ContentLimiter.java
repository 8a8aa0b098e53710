package com.selravel.jwhelper.chapterData;

/**
 * Implementig classes will provide functionallity to limit returned data.
 * E.g. to filter Paragraphs belonging/not belonging to a specific object/
 *
 */
public interface ContentLimiter<E> {
	/**
	 * Returns true if the given data is relevant. 
	 * @param data
	 * @return
	 */
	public boolean isContentIncluded(E data);
}
