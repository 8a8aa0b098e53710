package com.selravel.jwhelper.search;

import com.selravel.jwhelper.data.ContentLoadHelper;
import com.selravel.jwhelper.datatypes.MetaDataClasses.MetaInfo;
import com.selravel.jwhelper.library.BookIdentKey;
import com.selravel.jwhelper.library.IdentTools;
import com.selravel.jwhelper.library.IdentTools.LibraryRootItemIdent;
import com.selravel.jwhelper.library.LibMetaInfos;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.library.LibraryInfoCache.MetaInfoWithParent;
import com.selravel.jwhelper.library.MetaInfoDate;
import com.selravel.jwhelper.library.MetaInfoListPublication;
import com.selravel.jwhelper.library.MetaInfoYear;
import com.selravel.jwhelper.wol.WolException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Base helper class which provides searching within publications.
 * Local library will be searched for publications within given time range.
 * Call onItemFound for every valid publication, then use the result data if found.
 * This is useful for any search which should be limited to a certain time range
 * @param <RESULT> Type of search result to return
 */
public abstract class PubDateSearch<RESULT> {
    public ArrayList<RESULT> mResults;
    public Date mStart;
    public Date mEnd;

    /**
     * Call this to search
     * @param afterDate only items dated after this are checked
     * @param beforeDate only items dated before this are checked
     * @param publicationType type of the publications to search in
     * @param language locale of the publication, eg. new Locale("en");
     * @param lib library to search in
     * @return search result (first result)
     * @throws WolException if no book exists for this type or the library has no categories
     */
    public RESULT search(Date afterDate, Date beforeDate, int publicationType, Locale language, LibMetaInfos lib) throws WolException {
        mStart = afterDate;
        mEnd = beforeDate;
        BookIdentKey bookIdent = IdentTools.createBookIdent(publicationType, language);
        if (bookIdent == null) {
            throw new WolException(1, "No book found for type " + publicationType);
        }
        MetaInfoWithParent subItems = (MetaInfoWithParent) ((LibraryInfoCache) lib).mPublicationInBookCache.get(bookIdent);
        if (subItems instanceof ContentLoadHelper.AsyncLoadingItem) {
            ((ContentLoadHelper.AsyncLoadingItem) subItems).forceLoadNow();
        }
        if (subItems.size() == 0) {
            throw new WolException(1, "Library seems to be incomplete! (No categories found for " + language + ")");
        }
        for (int i = 0; i < subItems.size(); ++i) {
            LibraryRootItemIdent itemId = (LibraryRootItemIdent) subItems.getItemIdAt(i);
            MetaInfo info = (MetaInfo) subItems.getItemAt(i);
            if (info instanceof MetaInfoYear && yearIsRelevant(((MetaInfoYear) info).mYear)) {
                boolean continueWork = true;
                MetaInfoWithParent itemsList = ((LibraryInfoCache) lib).getLibItemsContentMetaList(itemId);
                if (itemsList instanceof MetaInfoListPublication) {
                    MetaInfoListPublication publicationsList = (MetaInfoListPublication) itemsList;
                    if (publicationsList instanceof ContentLoadHelper.AsyncLoadingItem) {
                        ((ContentLoadHelper.AsyncLoadingItem) publicationsList).forceLoadNow();
                    }
                    for (int pos = 0; pos < publicationsList.size(); ++pos) {
                        MetaInfo publicationMeta = (MetaInfo) publicationsList.getItemAt(pos);
                        if (publicationMeta instanceof MetaInfoDate) {
                            Date itemDate = ((MetaInfoDate) publicationMeta).getItemDate();
                            if (itemDateIsRelevant(itemDate)) {
                                LibraryRootItemIdent publicationId = (LibraryRootItemIdent) publicationsList.getItemIdAt(pos);
                                if (LibraryInfoCache.getPublicationType(publicationId) == publicationType) {//check, as year-categories may contain different types of publications
                                    if (onItemFound(publicationId, itemDate)) {
                                        continueWork = false;
                                        break;
                                    }
                                }
                            }
                        } else // if not a date, we can not check, so better skip
                        {
                            continue;
                        }
                    }

                    if (continueWork) {
                        continue;// continue loop
                    } else {
                        break;// finished
                    }
                } else {
                    continue;
                }
            } else {
                continue;
            }
        }

        if (mResults != null && mResults.size() != 0) {
            return mResults.get(0);//return first
        } else {
            return null;
        }
    }

    private boolean yearIsRelevant(int year) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(mStart);
        if (year >= calendar.get(Calendar.YEAR)) {
            calendar.setTime(mEnd);
            if (year <= calendar.get(Calendar.YEAR)) {
                return true;
            }
        }
        return false;
    }

    /**
     * whether this date lies within start and end (parameters of search! not of this class)
     */
    private boolean itemDateIsRelevant(Date date) {
        if (date.after(mStart) && date.before(mEnd)) {
            return true;
        }
        return false;
    }

    /**
     * Called if item was found - can be used to create result.
     *
     * @return if you need more items, return false to continue work, otherwise return true to stop searching and give back all results
     */
    public abstract boolean onItemFound(IdentTools.LibraryRootItemIdent rootId, Date issueDate);
}
