package com.selravel.jwhelper.storage;

import androidx.annotation.Keep;

import com.selravel.jwhelper.content.ChapterIdentificationBase;
import com.selravel.jwhelper.content.ChpKeyIdent;
import com.selravel.jwhelper.library.IdentFactory$ChpIdentImpl;

import java.util.Locale;

/**
 * Resolves storage paths for per-chapter content such as text, book links and media.
 */
public interface StorageInfoChapterContent {

    /**
     * clear cached content for given locale
     */
    boolean clearContentCache(Locale locale);

    /**
     * delete given chapter
     */
    boolean deleteChapter(ChapterIdentificationBase chpBase);

    /**
     * StorageBible appends the translation string directly, so the returned path must end with a
     * separator.
     */
    String getBasePath(Locale locale);

    /**
     * return the base path for media of given chapter
     */
    String getMediaBasePath(ChapterIdentificationBase chpBase);

    /**
     * return path to media index file of given chapter
     */
    String getMediaIndexFile(ChapterIdentificationBase chpBase);


    @Keep
    String getBookLinkContentPath(ChapterIdentificationBase chpIdent);

    String getTextContentPath(ChpKeyIdent chpIdent);


    /**
     * Determine whether content of given chapter is stored locally.
     */
    boolean isInAutoLoadedCache(IdentFactory$ChpIdentImpl chpIdent);
}
