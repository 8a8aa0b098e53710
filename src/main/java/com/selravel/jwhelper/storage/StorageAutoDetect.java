/*
 * Resolves content paths by asking the default storage first and falling back to the cached
 * storage only when the default path does not exist on disk. If neither path exists, the default
 * path is still returned, so callers always get the primary location. Deletion is sent to both
 * stores, and a chapter counts as auto-loaded cache content if either store says so. Every
 * existence check goes through exists, which treats a null path as missing.
 */
package com.selravel.jwhelper.storage;

import com.selravel.jwhelper.library.ident.ChpKeyIdent;

import java.io.File;
import java.util.Locale;

/**
 * Automatically detects path of content regardless it is in default library content path or Cache
 */
public final class StorageAutoDetect implements StorageChpContent {

    /**
     * Primary store, consulted first by every path lookup and by isInAutoLoadedCache.
     */
    public final StorageChpContent mDefaultStorage;
    public final StorageChpContent mCachedStorage;

    /**
     * The primary slot requires the concrete StorageDefault type, while the fallback accepts any
     * StorageChpContent.
     */
    public StorageAutoDetect(StorageDefault defaultStorage, StorageChpContent cachedStorage) {
        mDefaultStorage = defaultStorage;
        mCachedStorage = cachedStorage;
    }

    @Override
    public final String getTextContentPath(ChpKeyIdent chapterKey) {
        // Example: the default path is missing and the cached path exists, so the cached path is
        // returned; if both are missing, the default path is returned.
        String path = mDefaultStorage.getTextContentPath(chapterKey);
        if (exists(path)) {
            return path;
        } else { // try detect in cache
            String cachedPath = mCachedStorage.getTextContentPath(chapterKey); // todo never trust cache content, check if version is new
            if (exists(cachedPath)) {
                return cachedPath;
            }
        }
        // not found, taking default path
        return path;
    }

    @Override
    public final String getMediaIndexFile(ChpKeyIdent chapterIdent) {
        // Same default-then-cache fallback as getTextContentPath, written with an inverted
        // condition.
        String path = mDefaultStorage.getMediaIndexFile(chapterIdent);
        if (!exists(path)) {
            String cachedPath = mCachedStorage.getMediaIndexFile(chapterIdent);
            if (exists(cachedPath)) {
                return cachedPath;
            }
        }
        return path;
    }

    @Override
    public final String getMediaBasePath(ChpKeyIdent chapterKey) {
        String path = mDefaultStorage.getMediaBasePath(chapterKey);
        if (!exists(path)) {
            String cachedPath = mCachedStorage.getMediaBasePath(chapterKey);
            if (exists(cachedPath)) {
                return cachedPath;
            }
        }
        return path;
    }

    @Override
    public final boolean deleteChapter(ChpKeyIdent chapterKey) {
        // Both deletes always run before the results are combined, so the cached copy is removed
        // even when the default delete fails; true only if both report success.
        boolean deletedDefault = mDefaultStorage.deleteChapter(chapterKey);
        boolean deletedExtern = mCachedStorage.deleteChapter(chapterKey);
        return deletedDefault && deletedExtern;
    }

    @Override
    public final boolean isInAutoLoadedCache(ChpKeyIdent chapterKey) {
        boolean inCache = mDefaultStorage.isInAutoLoadedCache(chapterKey);
        // Short-circuits: the cached store is not queried when the default store already answers
        // true.
        inCache = inCache || mCachedStorage.isInAutoLoadedCache(chapterKey);
        return inCache;
    }

    @Override
    public final boolean clearContentCache(Locale locale) {
        throw new IllegalStateException("to do");
    }

    @Override
    public final String getBookLinkContentPath(ChpKeyIdent chapterKey) {
        String path = mDefaultStorage.getBookLinkContentPath(chapterKey);
        if (!exists(path)) {
            String cachedPath = mCachedStorage.getBookLinkContentPath(chapterKey);
            if (exists(cachedPath)) {
                return cachedPath;
            }
        }
        return path;
    }

    /**
     * A null path counts as missing, so the fallbacks never build a File from null.
     */
    public static boolean exists(String path) {
        if (path != null) {
            File file = new File(path);
            return file.exists();
        }
        return false;
    }
}
