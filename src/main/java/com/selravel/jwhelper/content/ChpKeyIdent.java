package com.selravel.jwhelper.content;

/**
 * Chapter Ident by key only, ident requires LibraryItemIdent
 *
 */

public interface ChpKeyIdent extends ChapterIdentificationBase {
    /**
     * SimplifiedChpIdentConverter parses this key as a number or reads a year from its leading
     * characters.
     */
    String getChapterKey();
}
