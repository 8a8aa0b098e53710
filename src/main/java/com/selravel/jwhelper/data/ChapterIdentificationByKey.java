package com.selravel.jwhelper.data;

/**
 * Data which is identified by a key.
 */
public interface ChapterIdentificationByKey extends ChapterIdentHelper$ChapterIdentificationBase {
    /**
     * This key uniquely defines a chapter.
     * @return chapter key
     */
    String getChapterKey();
}
