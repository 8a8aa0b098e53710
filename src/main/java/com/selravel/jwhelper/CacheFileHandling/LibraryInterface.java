package com.selravel.jwhelper.CacheFileHandling;

import com.selravel.jwhelper.ChapterData.InternalNameListener;
import com.selravel.jwhelper.datatypes.MetaData;

/**
 * The chapter classes are not known here, so the caller implements ChapterPicker
 * as a helper to create the concrete chapter instance.
 */
public interface LibraryInterface {
    /**
     * Called once for each BaseCacheChapter constructed; the returned object becomes that
     * chapter's content.
     */
    interface ChapterPicker<E> {
        E createNewChapter(MetaData pChapterMetaData, InternalNameListener.SubBookListener pParent);
    }
}
