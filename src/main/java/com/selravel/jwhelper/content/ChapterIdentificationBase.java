package com.selravel.jwhelper.content;

import com.selravel.jwhelper.library.LibraryItemIdent;

/**
 * Base for identification of a chapter, includes LibraryItemIdent
 *
 */

public interface ChapterIdentificationBase extends ContentIdent, LibraryItemIdent {

}
