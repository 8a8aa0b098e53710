package com.selravel.jwhelper.storage;

import com.selravel.jwhelper.library.ident.ChpKeyIdent;

/**
 * Maps a chapter key to its stored files. deleteChapter reports overall success as a boolean.
 */
public interface StorageChpContent
{
	String getTextContentPath(ChpKeyIdent chpKeyIdent);
	String getMediaIndexFile(ChpKeyIdent chpKeyIdent);
	String getMediaBasePath(ChpKeyIdent chpKeyIdent);
	String getBookLinkContentPath(ChpKeyIdent chpKeyIdent);

	boolean deleteChapter(ChpKeyIdent chpKeyIdent);
}
