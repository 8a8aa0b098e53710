package com.selravel.jwhelper.search;

import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.booklink.BlCitateCreator;
import com.selravel.jwhelper.library.container.BlContainer;
import com.selravel.jwhelper.library.container.ParagraphBlContainer;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.notes.container.LegacyDecodeHelperConsumer;

import java.util.function.BiFunction;

/**
 * Follows the table of contents paragraph of the week (its id, or null) to the study article:
 * the first book link of the paragraph, taken only when it is a citation of an article (target
 * 6). The book link registration is given up afterwards.
 */
public final class WeekendItemSearch$StudyArticleLinkResolver implements BiFunction {
    public final WeekendItemSearch search;
    public final LibraryInfoCacheImpl lib;
    public final ChpKeyIdent tocChapter;
    public final LegacyDecodeHelperConsumer consumer;
    public final PublicationIdentKey pubKey;

    public WeekendItemSearch$StudyArticleLinkResolver(WeekendItemSearch search, LibraryInfoCacheImpl lib, ChpKeyIdent tocChapter,
                                                       LegacyDecodeHelperConsumer consumer, PublicationIdentKey pubKey) {
        this.search = search;
        this.lib = lib;
        this.tocChapter = tocChapter;
        this.consumer = consumer;
        this.pubKey = pubKey;
    }

    @Override
    public final Object apply(Object parIdObj, Object blsObj) {
        try {
            Integer parId = (Integer) parIdObj;
            BlContainer bls = (BlContainer) blsObj;
            if (parId == null || bls == null) {
                return null;
            }
            ParagraphBlContainer parBls = (ParagraphBlContainer) bls.getItem((Object) parId, false);
            if (parBls == null || parBls.size() == 0) {
                return null;
            }
            Object link = parBls.mInnerList.valueAt(0);
            if (link instanceof BlCitateCreator && ((BlCitateCreator) link).mLinkTarget == 6) {
                return (ChpKeyIdent) link;
            }
            return null;
        } finally {
            lib.mBlRegistrations.unregisterConsumer(tocChapter, consumer);
        }
    }
}
