/*
 * Runs full-text search through a per-locale index. runSearch gets a search handle for the locale,
 * registering this filter as an IndexConsumer on first use and keeping the handle in
 * registeredHandle. It then turns each ChpResult hit into a ContentSearchResult via decodeResults.
 * After results are published, the consumer is unregistered from every locale held in the map. Any
 * exception during search or decoding is logged and yields null, which the base class counts as
 * zero results.
 */
package com.selravel.jwhelper.search;

import android.util.Log;
import android.widget.Filter;

import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.search.searchIndex.IndexConsumer;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.booklink.BlBibleCreator;
import com.selravel.jwhelper.library.booklink.BlCitateCreator;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.ContentIdent;
import com.selravel.jwhelper.library.ident.IdentFactory$ChpIdentImpl;
import com.selravel.jwhelper.library.ident.IdentFactory$PubIdentKeyImpl;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.search.index.ChpResult;
import com.selravel.jwhelper.search.index.IndexSearchHandle;
import com.selravel.jwhelper.search.index.SearchIndexRegistration;
import com.selravel.jwhelper.ui.menu.MenuBarViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import com.selravel.jwhelper.merged.ConfigUtils;

public final class LocalTextSearchFilter extends BaseChildFilter implements BaseChildFilter$SelectableFilter, IndexConsumer  {
    public final MetadataRepo indexMgr;
    public final HashMap registeredHandle = new HashMap<Locale, IndexSearchHandle>();

    public LocalTextSearchFilter(MenuBarViewModel context, MetadataRepo indexMgr) {
        super(context, 2);
        this.indexMgr = indexMgr;
    }

    /**
     * Each hit becomes a link to one paragraph, with parId as both start and end. When the hit
     * names a publication, its chapter ident takes the publication's locale and parent; otherwise
     * it uses the hit's own locale.
     */
    public final ArrayList decodeResults(ArrayList result) {
        ArrayList results = new ArrayList<ContentResult>();
        for (ChpResult foundPar : (ArrayList<ChpResult>) result) {
            Locale locale = foundPar.locale;
            final String pubIntName = foundPar.pubIntName;
            IdentFactory$PubIdentKeyImpl pubIdent = pubIntName!=null?ConfigUtils.createPubIdent(pubIntName, locale):null;
            final String chpKeyStr = foundPar.chpKeyStr;
            IdentFactory$ChpIdentImpl chpIdent;
            if (pubIdent != null) {
                chpIdent = new IdentFactory$ChpIdentImpl(chpKeyStr, pubIdent.getLocale());
                chpIdent.parent = pubIdent;
            } else {
                chpIdent = new IdentFactory$ChpIdentImpl(chpKeyStr, locale);
            }
            final int parId = foundPar.parId;
            final int useCase = foundPar.type;
            String searchTxt = foundPar.txt;
            final String chpKey = chpIdent.chpKey;

            ContentIdent link;
            // Bible chapter keys become bible links, with book and chapter read from the key. The
            // bible key comes from the selected locale's default bible, while the link's locale is
            // the hit's locale, so the two can differ.
            if (BibleChapterIdent.isBibleTextKey(chpKey)) {
                Locale selectedLocale = (Locale) mFilterContext.selectedLocaleLiveData.getValue();
                BibleIdKey bibleKey = ((LibraryInfoCacheImpl) mFilterContext.tools.lib).getDefBible(selectedLocale);
                int chpIndex = BibleChapterIdent.getChapterIndexOfChapterKey(chpKey);
                BlBibleCreator bibleLink = new BlBibleCreator(0);
                bibleLink.mBibleBook = BibleChapterIdent.getBookIndexOfChapterKey(chpKey);
                bibleLink.setStartChp(chpIndex);
                bibleLink.setStartPar(parId);
                bibleLink.mEndChapter = chpIndex;
                bibleLink.setEndPar(parId);
                bibleLink.mLocale = chpIdent.locale;
                bibleLink.setBibleKey(((IdentFactoryBible$BibleIdKeyImpl) bibleKey).mBibleKey);
                link = bibleLink;
            } else {
                // Other chapters become citation links to the paragraph, with the parent
                // publication resolved from the chapter ident.
                PublicationIdentKey parentPub = ConfigUtils.getParentPublicationIdent(chpIdent);
                BlCitateCreator citationCreator = new BlCitateCreator();
                citationCreator.commitChpKey(chpKey);
                citationCreator.mStartParagraph = parId;
                citationCreator.setEndParId(parId);
                citationCreator.mParentIdent = parentPub;
                citationCreator.mLocale = chpIdent.locale;
                link = citationCreator;
            }
            ContentSearchResult foundResult = new ContentSearchResult(link);

            // Type 2 hits are marked as paragraph-text results; all others keep
            // TYPE_SOURCE_SEARCH.
            if (useCase == 2) {
                foundResult.mType = ContentSearchResult.TYPE_SOURCE_PAR_TEXT;
            }
            if (searchTxt != null) {
                foundResult.mExtraText = searchTxt;
            }
            results.add(foundResult);
        }
        return results;
    }

    @Override
    public final int getFilterNameLabel() {
        return R.string.label_local_text_search;
    }

    @Override
    public final void publishResults(CharSequence sequence, Filter.FilterResults filterResults) {
        // Listeners are notified before the consumer is unregistered from each locale's index.
        super.publishResults(sequence, filterResults);

        for (Object regLocale : registeredHandle.keySet()) {
            ((SearchIndexRegistration) indexMgr.mTypeface).unregisterConsumer((Locale) regLocale, this);
        }
    }

    @Override
    public final ArrayList runSearch(CharSequence chars, Locale locale) {
        ArrayList results = null;
        try {
            final String searchTxt = chars.toString();

            // Handles are cached in the map, keyed by the locale argument that performFiltering
            // passes in.
            IndexSearchHandle indexRegister = (IndexSearchHandle) registeredHandle.get(locale);
            if (indexRegister == null) {
                indexRegister = indexMgr.register(locale, this);
                registeredHandle.put(locale, indexRegister);
            }
            // decodeResults expects ChpResult entries. A failure there, like one in the search, is
            // caught below and leaves results null.
            ArrayList searchResult = indexRegister.search(searchTxt);
            results = decodeResults(searchResult);
        } catch (Exception e) {
            Log.e(LocalTextSearchFilter.class.getSimpleName(), "Unknown error", e);
        }
        return results;
    }

}
