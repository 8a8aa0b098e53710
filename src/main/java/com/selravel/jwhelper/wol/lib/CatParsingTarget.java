/*
 * Collects what a catalog parse reports for one book into metadata lists and saves them through
 * the storage paths. The year callback sets mActiveYearIdent and adds the year to a year list, and
 * publications found after it go into a publication list whose parent is that year. Publications
 * reported through onPubFound go into a list whose parent is the book itself. Each complete
 * callback moves its open container into completeMetaLists and clears it, so a new one is created
 * on the next find. saveToStorage writes only the lists that were moved there this way.
 * onYearPubFound needs a prior onSingeYearFound so that an active year ident exists.
 */
package com.selravel.jwhelper.wol.lib;

import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.EmojiCompat$Config;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.core.data.xml.XmlContentCreator;
import com.selravel.jwhelper.core.lists.NotifyKeyValueListImpl;
import com.selravel.jwhelper.core.lists.PositionedKeyValueListImpl;
import com.selravel.jwhelper.library.ident.CatType.PubNameSuffix;
import com.selravel.jwhelper.library.ident.IdentFactory$BookIdentKeyImp;
import com.selravel.jwhelper.library.ident.IdentFactory$PubIdentKeyImpl;
import com.selravel.jwhelper.library.ident.IdentFactory$YearlistIdentKeyImpl;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.ident.PublicationParentKey;
import com.selravel.jwhelper.library.meta.MetaFileYear;
import com.selravel.jwhelper.library.meta.MetaInfoDate;
import com.selravel.jwhelper.library.meta.MetaInfoListLoaded;
import com.selravel.jwhelper.library.meta.MetaInfoText;
import com.selravel.jwhelper.library.meta.MetaInfoYear;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Objects;

import com.selravel.jwhelper.merged.ConfigUtils;
import org.joda.time.LocalDate$ThrowHelper;

/**
 * Collects the publication and year lists reported while parsing a catalog and saves them to storage.
 * Found images are passed on to the LinkedContentFoundListener.
 */
public final class CatParsingTarget extends EmojiCompat$Config {
    private static final String TAG = "LibBookLoadTarget";

    /**
     * Book whose catalog is parsed; it is the parent for onPubFound entries and the source of the
     * year list path and year ident names.
     */
    public final IdentFactory$BookIdentKeyImp mBookIdent;
    public final MenuHostHelper mLinkedContentFoundListener;
    public final MetadataRepo mStorage;
    /**
     * Containers already closed by a complete callback, in closing order; saveToStorage iterates
     * them.
     */
    public final ArrayList<CatParsingTarget$MetaFileCreator> completeMetaLists = new ArrayList<>();
    /**
     * Open year list, created lazily on the first year and cleared by onYearListComplete.
     */
    public CatParsingTarget$MetaFileCreator mYearListContainer;
    /**
     * Open publication list for the current parent (book or active year), or null when none is
     * open.
     */
    public CatParsingTarget$MetaFileCreator mPubMetaListContainer;
    /**
     * When true, years before 2017 whose publication info file already exists are rejected by
     * onSingeYearFound.
     */
    public boolean mSkipExisting = false;

    public IdentFactory$YearlistIdentKeyImpl mActiveYearIdent = null;

    public CatParsingTarget(IdentFactory$BookIdentKeyImp currentBook, MetadataRepo storage, CardView$1 parsingStrategy, MenuHostHelper linkedContentFoundListener) {
        super(currentBook.locale, parsingStrategy);
        mBookIdent = currentBook;
        mStorage = storage;
        mLinkedContentFoundListener = linkedContentFoundListener;
    }

    /**
     * Creates the publication list only if none is open, so repeated finds for the same parent
     * share one container; the file path is taken from the given parent. A null parent is passed
     * to LocalDate$ThrowHelper.illegalState and no container is created.
     */
    public final void initPubListIfNeeded(PublicationParentKey parent) {
        if (mPubMetaListContainer == null) {
            if (parent != null) {
                final String path = mStorage.getFilePath_PublicationInfo(parent);
                mPubMetaListContainer = new CatParsingTarget$MetaFileCreator(new MetaFileYear(path, parent, (byte) 1), "PublicationMetaList");
            } else {
                LocalDate$ThrowHelper.illegalState("Invalid state, publication found but not parent active");
            }

        }
    }

    @Override
    public final void onPubFound(IdentFactory$PubIdentKeyImpl pubIdent, String pubName, String url, String imageUrl) {
        // Entries from this callback always use the book as parent.
        initPubListIfNeeded(mBookIdent);

        final MetaInfoText metaInfo = new MetaInfoText();
        metaInfo.mPrintName = pubName;

        // addEntry builds the entry key from pubIdent.intName, and its returned key is what the
        // image listener receives.
        final PublicationIdentKey addedChapter = (PublicationIdentKey) ((MetaInfoListLoaded) mPubMetaListContainer.getItem(mPubMetaListContainer.metaTag, true)).addEntry(pubIdent.intName, metaInfo);
        // Images are forwarded only when both an image URL and a listener exist.
        if (imageUrl != null && mLinkedContentFoundListener != null) {
            mLinkedContentFoundListener.onImageFound(addedChapter, imageUrl);
        }
    }

    @Override
    public final void onPublicationListComplete() {
        // Closing is a no-op when nothing is open, so the year callbacks can call it
        // unconditionally.
        if (mPubMetaListContainer != null) {
            Objects.toString(mPubMetaListContainer);
            completeMetaLists.add(mPubMetaListContainer);
            mPubMetaListContainer = null;
        }
    }

    @Override
    public final boolean onSingeYearFound(int year) {
        // Closes the previous year's publication list so each year's publications end up in their
        // own container.
        onPublicationListComplete(); // make sure to reset, if needed
        // For a book with intName "bk" and year 2015 the ident name is "yl_bk_2015".
        mActiveYearIdent = new IdentFactory$YearlistIdentKeyImpl("yl_" + mBookIdent.intName + "_" + year, mBookIdent.locale, mBookIdent);

        final MetaInfoYear yearMeta = new MetaInfoYear();
        yearMeta.mYear = year;

        // The year list container is created before the range check, so an out-of-range first year
        // still opens an empty year list.
        if (mYearListContainer == null) {
            final String path = mStorage.getBasePath(mBookIdent.getLocale()) + mBookIdent.getIntName() + "/" + "yearlist.xml.gz";
            mYearListContainer = new CatParsingTarget$MetaFileCreator(new MetaFileYear(path, mBookIdent, (byte) 0), "YearMeta");
        }

        // Out-of-range years are reported and rejected without adding an entry.
        if (year < 1900 || year > 2100) {
            LocalDate$ThrowHelper.illegalState(DataSource$IntEnumAndStringHelpers.concat(year, "Year out of range "));
            return false;
        } else {
            ((MetaInfoListLoaded) mYearListContainer.getItem(mYearListContainer.metaTag, true)).put(mActiveYearIdent, yearMeta);

            // A skipped year keeps its entry in the year list; only its publications are not
            // loaded. For example, with the flag set, 2016 with an existing file returns false,
            // while 2018 always returns true.
            if (this.mSkipExisting && year < 2017) {
                final String path = mStorage.getFilePath_PublicationInfo(mActiveYearIdent);
                if (new File(path).exists()) {
                    Log.i(TAG, "Skip loading of " + year + " because it exists already");
                    return false;
                }
            }

            return true;
        }
    }

    @Override
    public final void onYearListComplete() {
        // Any open publication list is closed first so it is saved along with the year list.
        onPublicationListComplete();

        if (mYearListContainer != null) {
            Objects.toString(mYearListContainer);
            final NotifyKeyValueListImpl yearList = (MetaInfoListLoaded) mYearListContainer.getItem(mYearListContainer.metaTag, true);
            // rebuild the inner list ordered by its sorted values
            final PositionedKeyValueListImpl sortedList = new PositionedKeyValueListImpl();
            // Years are reordered by the natural order of their values and each key is looked up
            // again by its value, so the saved list follows that order rather than the order
            // found.
            final ArrayList values = new ArrayList<>(yearList.mInnerList.values());
            Collections.sort(values);
            for (Object value : values) {
                sortedList.put(yearList.mInnerList.getKey(value), value);
            }
            yearList.mInnerList = sortedList;
            completeMetaLists.add(mYearListContainer);
            mYearListContainer = null;
        }
        // The active year is cleared, so a later onYearPubFound without a new year passes a null
        // parent to initPubListIfNeeded.
        mPubMetaListContainer = null;
        mActiveYearIdent = null;
    }

    @Override
    public final void onYearPubFound(String printName, PubNameSuffix suffix, GregorianCalendar date, String url, String imageUrl) {
        // Entries from this callback use the active year as parent.
        initPubListIfNeeded(mActiveYearIdent);

        final MetaInfoDate metaInfo = new MetaInfoDate();
        metaInfo.date = date;
        metaInfo.mPrintName = printName;

        // The key is built from the date, the suffix and the active year ident.
        final IdentFactory$PubIdentKeyImpl ident = ConfigUtils.createPubIdent(date, suffix, mActiveYearIdent);
        ((MetaInfoListLoaded) mPubMetaListContainer.getItem(mPubMetaListContainer.metaTag, true)).put(ident, metaInfo);

        if (imageUrl != null && mLinkedContentFoundListener != null) {
            mLinkedContentFoundListener.onImageFound(ident, imageUrl);
        }
    }

    /**
     * Saves the lists in completion order. The first IOException is reported, stops the loop and
     * is thrown on, so the remaining lists are not saved.
     */
    public final void saveToStorage() throws IOException {
        for (XmlContentCreator metaInfo : completeMetaLists) {
            try {
                // Each list is saved with the inherited mGlyphChecker.
                metaInfo.save(mGlyphChecker);
            } catch (IOException e) {
                DifferentialMotionFlingController$$ExternalSyntheticLambda0.logException(e);
                throw e;
            }
        }
    }
}
