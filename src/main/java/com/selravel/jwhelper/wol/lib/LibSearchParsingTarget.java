/*
 * Scans catalog callbacks for one requested publication and keeps only the path leading to it. The
 * constructor resolves its parent book and, for periodic types, the year from its internal name,
 * and fails with a WolException when either is unavailable. Catalog items and years are accepted
 * only when they match these values. Each found publication is compared by internal name, and a
 * match is stored in result and sets the inherited mMetadataLoadStrategy.
 */
package com.selravel.jwhelper.wol.lib;

import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.EmojiCompat$Config;

import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.ident.BookIdentKey;
import com.selravel.jwhelper.library.ident.CatType.PubNameSuffix;
import com.selravel.jwhelper.library.ident.IdentFactory$BookIdentKeyImp;
import com.selravel.jwhelper.library.ident.IdentFactory$PubIdentKeyImpl;
import com.selravel.jwhelper.library.ident.IdentFactory$YearlistIdentKeyImpl;
import com.selravel.jwhelper.library.ident.PubType;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.wol.WebContentData;
import com.selravel.jwhelper.wol.WolException;

import java.util.Calendar;
import java.util.GregorianCalendar;

import com.selravel.jwhelper.merged.ConfigUtils;

public final class LibSearchParsingTarget extends EmojiCompat$Config {

    public final PublicationIdentKey searchedPubIdent;
    public final BookIdentKey mParentBookIdentKey;
    public final int mSearchedYear;
    /**
     * Stays null until a matching publication is seen; a later match overwrites it.
     */
    public WebContentData result = null;

    /**
     * @param searchedPublicationIdent Only this ident will be returned
     */
    public LibSearchParsingTarget(PublicationIdentKey searchedPublicationIdent, CardView$1 strategy) throws WolException {
        super(searchedPublicationIdent.getLocale(), strategy);
        searchedPubIdent = searchedPublicationIdent;

        mParentBookIdentKey = ConfigUtils.getBookParent(searchedPublicationIdent);
        if (mParentBookIdentKey == null) {
            throw new WolException("Cannot search for publication, no parent set! " + searchedPublicationIdent);
        }

        try {
            // Non-periodic types get -1, which makes onSingeYearFound reject every year.
            mSearchedYear = PubType.getPublicationType(searchedPublicationIdent).isPeriodic ? PublicationIdentKey.getYear(searchedPublicationIdent.getIntName()) : -1;
        } catch (LibraryException e) {
            throw new WolException(e);
        }
    }

    @Override
    public final boolean onCatItemFound(IdentFactory$BookIdentKeyImp catItem, String printName, String url) {
        // Only the searched publication's parent book is accepted.
        return mParentBookIdentKey.equals(catItem);
    }

    @Override
    public final boolean onSingeYearFound(int year) {
        if (mSearchedYear < 0) {
            return false;
        }
        return year == mSearchedYear;
    }

    @Override
    public final void onYearPubFound(String printName, PubNameSuffix pubSuffix, GregorianCalendar date, String url, String imageUrl) {
        // The year list ident takes its name from the date's year, e.g. "2015", and is only used
        // here to build the publication ident for comparison.
        final String yearListPath = String.valueOf(date.get(Calendar.YEAR));
        BookIdentKey parentKey = mParentBookIdentKey;
        final IdentFactory$YearlistIdentKeyImpl yearlist = new IdentFactory$YearlistIdentKeyImpl(yearListPath, parentKey.getLocale(), parentKey);
        final IdentFactory$PubIdentKeyImpl pubIdent = ConfigUtils.createPubIdent(date, pubSuffix, yearlist);

        searchIdent(pubIdent, printName, url);

    }

    private void searchIdent(IdentFactory$PubIdentKeyImpl pubIdent, String printName, String url) {
        // Matching uses internal names only; locale and parent are not compared.
        if (searchedPubIdent.getIntName().equals(pubIdent.intName)) {
            result = new WebContentData(pubIdent.intName, url, printName);
            mMetadataLoadStrategy = true;
        }
    }

    @Override
    public final void onPubFound(IdentFactory$PubIdentKeyImpl pubIdent, String pubName, String url, String imageUrl) {
        searchIdent(pubIdent, pubName, url);
    }
}
