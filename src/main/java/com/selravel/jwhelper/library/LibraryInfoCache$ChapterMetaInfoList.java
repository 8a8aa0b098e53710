/*
 * Combines the meta-list, parent-ident and chapter-ident-list contracts into one type, adding no
 * members.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.content.ChpIdentList;

public interface LibraryInfoCache$ChapterMetaInfoList extends SimpleMetaInfoList, LibraryInfoCache$ParentIdentHolder, ChpIdentList, MetaInfoList {
}
