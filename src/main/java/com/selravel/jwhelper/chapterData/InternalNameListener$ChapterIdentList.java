/*
 * Key list of chapter identifications that can also give the index of an object.
 */
package com.selravel.jwhelper.chapterData;

import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentificationBase;
import com.selravel.jwhelper.data.ItemLists$KeyList;

public interface InternalNameListener$ChapterIdentList extends ItemLists$KeyList<ChapterIdentHelper$ChapterIdentificationBase> {
	int indexOf(Object object);

}
