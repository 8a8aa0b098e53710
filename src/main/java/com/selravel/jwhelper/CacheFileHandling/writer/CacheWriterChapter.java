/*
 * Chapter node used while writing the cache. It keeps the chapter's metadata and its parent
 * sub-book, and narrows the inherited metadata getter to MetaData by casting.
 */
package com.selravel.jwhelper.CacheFileHandling.writer;

import com.selravel.jwhelper.CacheFileHandling.LibraryCache;
import com.selravel.jwhelper.CacheFileHandling.LibraryInterface;
import com.selravel.jwhelper.ChapterData.ChapterCreator;
import com.selravel.jwhelper.ChapterData.InternalNameListener;
import com.selravel.jwhelper.datatypes.MetaData;

public class CacheWriterChapter extends LibraryCache.BaseCacheChapter<ChapterCreator> {

	protected CacheWriterChapter(MetaData chapterMetaData,
			InternalNameListener.SubBookListener parentData, LibraryInterface.ChapterPicker chapterPicker) {
		super(chapterMetaData, parentData, chapterPicker);
	}

	/**
	 * Casts the base result, so metadata stored by the base class that is not a MetaData makes
	 * this throw ClassCastException.
	 */
	@Override
	public MetaData getMetaData() {
		return (MetaData) super.getMetaData();
	}
}
