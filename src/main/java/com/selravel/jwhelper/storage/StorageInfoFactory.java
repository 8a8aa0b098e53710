/*
 * Builds and caches the app's storage helper objects, created on demand from the key passed to get
 * through create. The instance is a lazily created static singleton. The current StorageLocation
 * is the shared root: library, default, user and cached storages are all created on top of it, and
 * the auto-detect storage combines the default and the cached chapter storage. getKeyHashCode and
 * isEqual define key identity, so freshly created key objects of the same kind compare as the same
 * entry.
 */
package com.selravel.jwhelper.storage;

import android.annotation.SuppressLint;
import android.content.Context;

import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.data.KeyValueCacheCompare;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;

import java.io.File;

/**
 * Creates and caches the storage instances, depending on passed key
 */
@SuppressLint("ParcelCreator")
public class StorageInfoFactory extends KeyValueCacheCompare<Object, Object> {

    /**
     * Marker keys identified by the instance itself; create compares them with ==.
     */
    public static final Object KEY_STORAGE_DEFAULT = new Object();
    public static final Object KEY_STORAGE_CACHED = new Object();
    public static final Object KEY_STORAGE_AUTO = new Object();
    public static final Object KEY_STORAGE_USER = new Object();
    public static StorageInfoFactory instance;
    /**
     * Kept in a field rather than in the cache and created once by getBibleStorage.
     */
    public MenuHostHelper bibleStorage;

    public static StorageInfoFactory getInstance() {
        if (instance == null) {
            instance = new StorageInfoFactory();
        }
        return instance;
    }

    @Override
    public final Object create(Object key) {
        if (key instanceof CurrentAppStorageIdKey) {
            File appStorage = null;
            // Without an application context the location is built with a null internal root.
            Context context = JWHelperApplication.getContext();
            if (context != null) {
                appStorage = context.getFilesDir();
            }
            return new StorageLocation(appStorage);
        } else if (key instanceof BibleIdKey) {
            // Bible keys produce no entry here.
            return null;
        } else if (key instanceof LibraryIdKeyImpl) {
            return new StorageLibrary(getStorageLocation());
        } else if (key == KEY_STORAGE_AUTO) {
            // Both parts are fetched through the cache, so creating the auto storage may create
            // the default and cached storages first.
            return new StorageAutoDetect(getDefaultChpStorage(), (StorageChpContent) get(KEY_STORAGE_CACHED));
        } else if (key == KEY_STORAGE_DEFAULT) {
            return new StorageDefault(getStorageLocation(), getBibleStorage());
        } else if (key == KEY_STORAGE_USER) {
            return new StorageUserContent(getStorageLocation());
        } else if (key == KEY_STORAGE_CACHED) {
            return new StorageCached(getStorageLocation(), getBibleStorage());
        }
        // Any other key yields null.
        return null;
    }

    /**
     * Get Chapter storage Instance that knows/implements content location rules for current location
     */
    public final StorageChpContent getAutoDetectChapterStorage() {
        return (StorageChpContent) get(KEY_STORAGE_AUTO);
    }

    public final MenuHostHelper getBibleStorage() {
        if (bibleStorage == null) {
            // The MenuHostHelper is built on the same storage location as the other storages.
            bibleStorage = new MenuHostHelper(getStorageLocation(), 21);
        }
        return bibleStorage;
    }

    /**
     * Get default chapter storage, the one located inside project folder
     */
    public final StorageDefault getDefaultChpStorage() {
        return (StorageDefault) get(KEY_STORAGE_DEFAULT);
    }

    @Override
    public final int getKeyHashCode(Object key) {
        // Every key of one class gets the same hash, e.g. any two CurrentAppStorageIdKey objects
        // or any two marker Objects; isEqual has to tell apart keys within such a group.
        return key.getClass().getSimpleName().hashCode();
    }

    public final StorageLibrary getLibraryStorage() {
        // A new key is created for each call; isEqual treats all LibraryIdKeyImpl keys as equal.
        return (StorageLibrary) get(new LibraryIdKeyImpl());
    }

    @Override
    public final int getMaxEntriesCount() {
        return 30;
    }

    public final StorageLocation getStorageLocation() {
        return (StorageLocation) get(new CurrentAppStorageIdKey());
    }

    @Override
    public final boolean isEqual(Object key1, Object key2) {
        // There is a single app storage, so any two such keys match regardless of instance.
        if (key1 instanceof CurrentAppStorageIdKey && key2 instanceof CurrentAppStorageIdKey) {
            return true;
        } else if (key1 instanceof BibleIdKey && key2 instanceof BibleIdKey) {
            IdentFactoryBible$BibleIdKeyImpl bibleKey1 = (IdentFactoryBible$BibleIdKeyImpl) key1;
            IdentFactoryBible$BibleIdKeyImpl bibleKey2 = (IdentFactoryBible$BibleIdKeyImpl) key2;
            // Bible keys match only when the locale, the Bible key string and the exact class name
            // all agree.
            if (!bibleKey1.mLocale.equals(bibleKey2.mLocale)) {
                return false;
            }
            return bibleKey1.mBibleKey.equals(bibleKey2.mBibleKey) &&
                    bibleKey1.getClass().getName().equals(bibleKey2.getClass().getName());
        } else if (key1 instanceof LibraryIdKeyImpl && key2 instanceof LibraryIdKeyImpl) {
            return true;
        }
        return false;
    }
}
