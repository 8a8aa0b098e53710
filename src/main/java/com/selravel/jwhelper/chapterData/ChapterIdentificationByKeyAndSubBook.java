package com.selravel.jwhelper.ChapterData;

import com.selravel.jwhelper.CacheFileHandling.CacheSubBook;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;

/**
 * this interface combines more information about a chapter: its key AND the subBook, so you can differentiate chapters over different subBooks
 * This also can have the chapter printable name (optional, might be null)
 *
 */
public interface ChapterIdentificationByKeyAndSubBook extends ChapterIdentificationByKey, InternalNameListener.PrintableName {
	/**
	 * Together with the chapter key, this tells apart chapters with equal keys in different
	 * subbooks.
	 */
	CacheSubBook getSubBook();
}
