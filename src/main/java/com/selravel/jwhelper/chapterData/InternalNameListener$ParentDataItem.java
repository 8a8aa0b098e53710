package com.selravel.jwhelper.chapterData;

/**
 * Content has a reference to its parent Content/document
 * E.g. Song has a reference to either a hymn or a notionscheme containg the song
 * 
 */
public interface InternalNameListener$ParentDataItem {
	/**
	 * Returns the ident of the content item that contains this one.
	 */
	ContentIdent getParentDataItem();
}
