/*
 * Maps a chapter key to its stored text, media and book-link paths, and deletes a stored chapter.
 */
package com.selravel.jwhelper.storage;

import com.selravel.jwhelper.library.ident.ChpKeyIdent;

public interface StorageChpContent
{
	String getTextContentPath(ChpKeyIdent key);
	String getMediaIndexFile(ChpKeyIdent key);
	String getMediaBasePath(ChpKeyIdent key);
	String getBookLinkContentPath(ChpKeyIdent key);

	boolean deleteChapter(ChpKeyIdent key);
}
