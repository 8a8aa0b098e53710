package com.selravel.jwhelper.chapterData;

/**
 * ChapterMutualData returns -103 here when no download can start.
 */
public interface ChapterStructure$DownloadRequestable {
    /**
     * @return state code of the download request
     */
    public int requestDownload();
}
