/*
 * Collects a library catalog into meta files from parser callbacks. Publications directly under
 * the book arrive through onPubFound, while dated publications arrive through onSingeYearFound
 * followed by onYearPubFound for that year. Publications go into one container per parent, which
 * initPubListIfNeeded creates lazily and onPublicationListComplete saves and clears. Years go into
 * a single year-list container that onYearListComplete sorts and saves. onYearPubFound needs a
 * preceding onSingeYearFound, because the year ident is its parent, and each publication with a
 * picture URL is reported to the MetadataRepo listener.
 */
package com.selravel.jwhelper.wol;

import android.util.Log;

import androidx.appcompat.view.ActionMode;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.data.lists.NotifyKeyValueListImpl;
import com.selravel.jwhelper.data.lists.PositionedKeyValueListImpl;
import com.selravel.jwhelper.library.BookIdentKey;
import com.selravel.jwhelper.library.IdentFactory$BookIdentKeyImp;
import com.selravel.jwhelper.library.IdentFactory$YearlistIdentKeyImpl;
import com.selravel.jwhelper.library.LibraryInfoCache$PublicationParentKey;
import com.selravel.jwhelper.library.MetaFileYear;
import com.selravel.jwhelper.library.MetaInfoDate;
import com.selravel.jwhelper.library.MetaInfoListLoaded;
import com.selravel.jwhelper.library.MetaInfoText;
import com.selravel.jwhelper.library.MetaInfoYear;
import com.selravel.jwhelper.library.PublicationIdentKey;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.storage.StorageLibrary;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

/**
 * Handles loading of lib catalog from wol pages. Catalog
 * meta data files will be saved in library directory.
 */
public final class LibCatLoadTarget extends ActionMode {
    public final BookIdentKey mBookIdent;
    public final StorageLibrary mStorage;
    public final MetadataRepo mLinkedContentFoundListener;
    public MetaFileCreator mYearListContainer;
    public MetaFileCreator mPubMetaListContainer; // publication meta data of the active parent
    public IdentFactory$YearlistIdentKeyImpl mActiveYearIdent = null;
    public boolean mSkipExisting = false; // skip loading of year if exists already

    public LibCatLoadTarget(IdentFactory$BookIdentKeyImp bookIdent, StorageLibrary storage, MetadataRepo linkedContentFoundListener) {
        super(bookIdent.locale);
        mBookIdent = bookIdent;
        mStorage = storage;
        mLinkedContentFoundListener = linkedContentFoundListener;
    }

    /**
     * Creates the container only when none is open, so the parent passed while one is open is
     * ignored; onPublicationListComplete must run before switching parents. A null parent at
     * creation time throws, which happens when onYearPubFound comes before any onSingeYearFound.
     */
    public void initPubListIfNeeded(LibraryInfoCache$PublicationParentKey pubParentIdent) {
        if (mPubMetaListContainer == null) {
            if (pubParentIdent == null) {
                throw new IllegalStateException("Invalid state, publication found but not parent active");
            }
            String filePath = mStorage.getFilePath_PublicationInfo(pubParentIdent);
            final MetaFileYear metaFileYear = new MetaFileYear(filePath, pubParentIdent, 1);

            final MetaFileCreator pubMetaListContainer = new MetaFileCreator(metaFileYear, "PublicationMetaList");
            mPubMetaListContainer = pubMetaListContainer;
        }
    }

    /**
     * The file name is the given title plus the extension from MetadataRepo.loadExtension, e.g.
     * title "abc" with extension "jpg" gives "abc.jpg"; nothing is reported without a URL, a
     * listener or an extension.
     */
    public void notifyImageFound(String url, String title, PublicationIdentKey pubIdent) {
        if (url != null && mLinkedContentFoundListener != null) {
            String extension = MetadataRepo.loadExtension(url);
            if (extension != null) {
                mLinkedContentFoundListener.onImageFound(url, title + "." + extension, pubIdent);
            }
        }
    }

    @Override
    public void onPubFound(String link, String printName, String description, String url) {
        final PublicationIdentKey pubIdent;
        {
            // The book itself acts as the parent of publications that are not grouped by year.
            initPubListIfNeeded(mBookIdent);
            final MetaInfoText newPubInfo = new MetaInfoText();
            newPubInfo.mPrintName = printName;
            final MetaInfoListLoaded list = (MetaInfoListLoaded) mPubMetaListContainer.getItem(mPubMetaListContainer.metaTag, true);
            // The key returned for the new entry identifies the publication in the image report.
            pubIdent = (PublicationIdentKey) list.addEntry(link, newPubInfo);
        }
        notifyImageFound(url, link, pubIdent);
    }

    @Override
    public void onPublicationListComplete() {
        // Does nothing when no list is open, so callers may invoke it at any time; clearing the
        // field makes the next parent start a new container. Save failures surface as unchecked
        // exceptions.
        if (mPubMetaListContainer != null) {
            try {
                mPubMetaListContainer.save();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            mPubMetaListContainer = null;
        }
    }

    @Override
    public boolean onSingeYearFound(int year) {
        onPublicationListComplete(); // save publication list of previous parent

        BookIdentKey bookIdent = mBookIdent;
        // E.g. an internal name "abc" and year 2015 give "yl_abc_2015".
        String name = "yl_" + bookIdent.getIntName() + "_" + year;
        // Switching the active year must follow the save above, because initPubListIfNeeded reuses
        // an open container and would otherwise put this year's publications into the previous
        // year's file.
        mActiveYearIdent = new IdentFactory$YearlistIdentKeyImpl(name, bookIdent.getLocale(), bookIdent);

        final MetaInfoYear yearItem = new MetaInfoYear();
        yearItem.mYear = year;

        if (mYearListContainer == null) {
            String filePath = StorageInfoFactory.getStorageLibrary().getFilePath_Yearlist(bookIdent);

            final MetaFileYear metaFileYear = new MetaFileYear(filePath, bookIdent, 0);
            mYearListContainer = new MetaFileCreator(metaFileYear, "YearMeta");
        }
        // Bounds are inclusive, so 1900 and 2100 pass; the check runs after the active year ident
        // is replaced, so a throw leaves that ident set without a year entry.
        if (year < 1900 || year > 2100) {
            throw new IllegalStateException("Year out of range " + year);
        }
        final MetaFileCreator container = this.mYearListContainer;
        MetaInfoListLoaded list = (MetaInfoListLoaded) container.getItem(container.metaTag, true);
        list.addItem(mActiveYearIdent, yearItem);

        // The year stays in the year list even when skipped; returning false only tells the caller
        // not to load its publications, and only years before 2017 with an existing catalog file
        // qualify.
        if (mSkipExisting && year < 2017) {
            File yearCatFile = new File(StorageInfoFactory.getStorageLibrary().getFilePath_PublicationInfo(mActiveYearIdent));
            if (yearCatFile.exists()) {
                Log.i("LibBookLoadTarget", "Skip loading of " + year + " because it exists already");
                return false;
            }
        }

        return true;
    }

    @Override
    public void onYearListComplete() {
        onPublicationListComplete(); // unload if not done already
        if (mYearListContainer != null) {
            {// sort list
                final MetaFileCreator container = mYearListContainer;
                // Sorting needs the values to be mutually Comparable, or Collections.sort throws
                // ClassCastException.
                final NotifyKeyValueListImpl keyValueList = ((MetaInfoListLoaded) container.getItem(container.metaTag, true)).mList;
                final PositionedKeyValueListImpl sortedList = new PositionedKeyValueListImpl();
                final PositionedKeyValueListImpl innerList = keyValueList.mInnerList;
                final ArrayList values = new ArrayList(innerList.values());
                Collections.sort(values);
                for (Object value : values) {
                    // look up the key of the value by identity
                    int index = -1;
                    int position = 0;
                    // Matching by identity rather than equals keeps each year paired with its own
                    // key even when two values compare equal.
                    for (Iterator iterator = innerList.values().iterator(); iterator.hasNext(); position++) {
                        if (iterator.next() == value) {
                            index = position;
                            break;
                        }
                    }
                    sortedList.put(index < 0 ? null : innerList.keyAt(index), value);
                }
                // The sorted copy replaces the inner list before saving, so the file lists the
                // years in sorted order.
                keyValueList.mInnerList = sortedList;
            }
            try {
                mYearListContainer.save();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            mYearListContainer = null;
        }
        // Resetting both fields lets the same target start another catalog run from a clean state.
        mPubMetaListContainer = null;
        mActiveYearIdent = null;
    }

    @Override
    public void onYearPubFound(String link, String description, Date date, String short2, String url) {
        initPubListIfNeeded(mActiveYearIdent);

        final MetaInfoDate newPubInfo = new MetaInfoDate();
        newPubInfo.mDate = date;
        newPubInfo.mPrintName = description;
        final MetaFileCreator container = this.mPubMetaListContainer;
        final MetaInfoListLoaded list = (MetaInfoListLoaded) container.getItem(container.metaTag, true);
        PublicationIdentKey pubIdent = (PublicationIdentKey) list.addEntry(link, newPubInfo);
        notifyImageFound(url, link, pubIdent);
    }

}
