/*
 * A cache of saved ChapterView hierarchy states keyed by chapter ident and capped at 30 entries by
 * getMaxEntriesCount. The cache can itself be written to and read from a Parcel. saveState
 * captures a view's state into a ChildState and stores it under the adapter's ident. Keys are
 * compared with ConfigUtils.isLibraryIdentEqual and hashed with the ident's hashCode. In the
 * parcel each key is a chapter key plus a language, and the Parcel constructor rebuilds them as
 * IdentFactory$ChpIdentImpl.
 */
package com.selravel.jwhelper.ui.main;

import android.os.Parcel;
import android.os.Parcelable;
import com.selravel.jwhelper.merged.ResultReceiver$ParcelableCreator;
import android.util.SparseArray;

import com.selravel.jwhelper.data.KeyValueCacheCompare;
import com.selravel.jwhelper.data.KeyValueCacheCompare$MyLruCache;
import com.selravel.jwhelper.data.KeyValueCacheCompare$Wrapper;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactory$ChpIdentImpl;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;

import java.util.Locale;
import java.util.Objects;

import com.selravel.jwhelper.merged.ConfigUtils;
import org.joda.time.LocalDate$ThrowHelper;

public class ChapterViewStates extends KeyValueCacheCompare<LibraryItemIdent, ChapterViewStates.ChildState> implements Parcelable {
    public static final Parcelable.Creator<KeyValueCacheCompare> CREATOR = new ResultReceiver$ParcelableCreator((byte) 4);

    /**
     * A sparse array of view states keyed by view id. It is Parcelable so it can be a cache value.
     */
    static class ChildState extends SparseArray<Parcelable> implements Parcelable {
        public static final Parcelable.Creator<ChildState> CREATOR = new ChapterViewStates$ChildState$ParcelCreator();

        public ChildState() {
        }

        public ChildState(Parcel parcel) {
            SparseArray<? extends Parcelable> readSparseArray = parcel.readSparseArray(ChildState.class.getClassLoader());
            for (int i = 0; i < readSparseArray.size(); i++) {
                put(readSparseArray.keyAt(i), readSparseArray.valueAt(i));
            }
        }

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeSparseArray(this);
        }
    }

    public ChapterViewStates() {
    }

    public ChapterViewStates(Parcel parcel) {
        getCache();
        int count = parcel.readInt();
        for (int i = 0; i < count; i++) {
            String chapterKey = parcel.readString();
            // Only the language was written, so the country and variant of the original locale are
            // not restored.
            Locale locale = new Locale(parcel.readString());
            IdentFactory$ChpIdentImpl chpIdent = new IdentFactory$ChpIdentImpl(chapterKey, locale);
            // Each entry is read as the chapter key, then the language, then the parcelable value,
            // after the leading count.
            getCache().put(new KeyValueCacheCompare$Wrapper(this, chpIdent), parcel.readParcelable(KeyValueCacheCompare$MyLruCache.class.getClassLoader()));
        }
    }

    @Override // com.selravel.jwhelper.data.KeyValueCacheCompare
    public final int getKeyHashCode(LibraryItemIdent ident) {
        return ident.hashCode();
    }

    @Override // com.selravel.jwhelper.data.KeyValueCacheCompare
    public final int getMaxEntriesCount() {
        return 30;
    }

    @Override // com.selravel.jwhelper.data.KeyValueCacheCompare
    public final boolean isEqual(LibraryItemIdent ident, LibraryItemIdent other) {
        return ConfigUtils.isLibraryIdentEqual(ident, other);
    }

    public final void saveState(ChapterView chapterView) {
        ChildState childState = new ChildState();
        // This also stores the layout manager's state under the view's id, through
        // ChapterView.saveHierarchyState.
        chapterView.saveHierarchyState(childState);
        // The view must have a ChpContentAdapter set, or this cast fails.
        ChpKeyIdent ident = ((ChpContentAdapter) chapterView.getAdapter()).getIdent();
        chapterView.toString();
        chapterView.getFirstVisiblePosition();
        Objects.toString(ident);
        getCache().put(new KeyValueCacheCompare$Wrapper(this, ident), childState);
    }

    @Override // com.selravel.jwhelper.data.KeyValueCacheCompare
    public final void writeKeyToParcel(LibraryItemIdent key, Parcel parcel) {
        if (key instanceof ChpKeyIdent) {
            ChpKeyIdent chpKeyIdent = (ChpKeyIdent) key;
            parcel.writeString(chpKeyIdent.getChapterKey());
            parcel.writeString(chpKeyIdent.getLocale().getLanguage());
        } else {
            // Only ChpKeyIdent keys can be written. Any other LibraryItemIdent is reported through
            // LocalDate$ThrowHelper.illegalState.
            LocalDate$ThrowHelper.illegalState("Not implemented (23452)");
        }
    }
}
