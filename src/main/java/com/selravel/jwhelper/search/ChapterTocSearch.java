package com.selravel.jwhelper.search;

import android.content.res.Resources;

import androidx.core.app.AppOpsManagerCompat;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.chapterData.BookLink;
import com.selravel.jwhelper.chapterData.BookLinkContainer;
import com.selravel.jwhelper.chapterData.BookLinkPublicationCitate;
import com.selravel.jwhelper.chapterData.ChapterMutualData;
import com.selravel.jwhelper.chapterData.ParagraphPrimaryData;
import com.selravel.jwhelper.data.ChapterIdentHelper;
import com.selravel.jwhelper.data.DataContentXmlPrimItem;
import com.selravel.jwhelper.data.KeyValueList;
import com.selravel.jwhelper.library.IdentTools;
import com.selravel.jwhelper.library.LibMetaInfos;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.LibraryInfoCache;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Search for article root of publication which contains given content string
 * This is done by checking a "table of content" page (<expected string> only will be searched in this type of page.<br/>
 * if found, the first link of that page is checked if this seems to be a link to our article
 */
public final class ChapterTocSearch extends PubDateSearch<ChapterIdentHelper.ChapterIdentificationBase> {
    public final LibMetaInfos lib;
    public final Locale locale;
    public final String expectedString;

    public ChapterTocSearch(LibMetaInfos lib, Locale locale, String expectedIssueContentString) {
        this.lib = lib;
        this.locale = locale;
        expectedString = expectedIssueContentString;
    }

    @Override
    public boolean onItemFound(IdentTools.LibraryRootItemIdent publicationIdent, Date issueDate) {
        if (!((LibraryInfoCache) lib).isInCache(publicationIdent)) {
            return false;// item is not in cache and therefore ignored
        }

        Resources res = MainActivity.getPublicationLocaleRessources(locale);
        String tocLabel = res.getString(R.string.wol_label_toc).toLowerCase();
        ChapterIdentHelper.ChapterIdentificationBase tocItem;

        try {
            tocItem = AppOpsManagerCompat._access$000(publicationIdent, "^" + tocLabel + ".*", lib);
        } catch (LibraryException e) {
            Debug.printException(e);
            return false;
        }
        if (tocItem == null) {
            return false;
        }
        ChapterMutualData tocContent = new ChapterMutualData(tocItem, null);
        DataContentXmlPrimItem tocParagraphs = tocContent.getChapterText();
        tocParagraphs.forceLoadNow();

        for (int p = 0; p < tocParagraphs.size(); ++p) {
            String paragraphText = ((ParagraphPrimaryData) tocParagraphs.getItemAt(p)).getParagraphText();
            if (paragraphText != null && paragraphText.replace((char) 160, ' ').toLowerCase().matches(expectedString)) {
                int paragraphId = ((Integer) tocParagraphs.getItemIdAt(p)) + 1;
                BookLinkContainer links = tocContent.getBookLinkContainer();
                links.forceLoadNow();
                KeyValueList<BookLink> linkSet = links.getItem_2(paragraphId, false);
                if (linkSet == null || linkSet.size() == 0) {
                    return false;// No links here
                }
                BookLink tocLink = linkSet.get(linkSet.keyAt(0));
                if (tocLink instanceof BookLinkPublicationCitate) {
                    BookLinkPublicationCitate tocLink2 = (BookLinkPublicationCitate) tocLink;
                    if (tocLink2.mLinkTarget == 6) {// otherwise we will not follow
                        if (mResults == null) {
                            mResults = new ArrayList<>();
                        }
                        mResults.add(tocLink2);
                    }
                }
                return true;// found something on this page (representing a tocArticle), we will not search further!
            }
        }
        return false;
    }
}
