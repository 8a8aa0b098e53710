package com.selravel.jwhelper.chapterData;

import com.selravel.jwhelper.library.IdentTools;

/**
 * This Interface is used to identify a specific piece of content. E.g. a Paragraph
 * It contains all needed information for a unique identification
 */
public interface ContentIdent extends IdentTools.LibraryItemIdent {
	
}
