/*
 * Finds an article through the table of contents of each available publication. It locates the TOC
 * chapter by the localized TOC label used as a regex prefix, loads its paragraphs, and looks for
 * the first paragraph whose normalized text matches expectedString. It then reads the book links
 * stored at the next item id. If the first link is a publication citation with target 6, that link
 * is added to mResults. The method returns true once the matching paragraph has at least one link,
 * whether or not anything was added.
 */
package com.selravel.jwhelper.tools;

import android.content.res.Resources;
import android.support.v4.media.MediaDescriptionCompatApi21$Builder;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.bookstyleView.BlViewInterfaces;
import com.selravel.jwhelper.chapterData.BookLink;
import com.selravel.jwhelper.chapterData.BookLinkPublicationCitate;
import com.selravel.jwhelper.chapterData.ChapterMutualData;
import com.selravel.jwhelper.chapterData.InternalNameListener$LibraryRootItemIdent;
import com.selravel.jwhelper.chapterData.ParagraphPrimaryData;
import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentificationBase;
import com.selravel.jwhelper.data.DataContentXmlPrimItem;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.search.PubDateSearch;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Tries to detect present article by parsing and checking link from TOC articles
 */
public final class TocLinkSearch extends PubDateSearch<ChapterIdentHelper$ChapterIdentificationBase> {
  public final String expectedString;
  public final Locale locale;
 
  public TocLinkSearch(Locale locale, String expectedString) {
    this.locale = locale;
    this.expectedString = expectedString;
  }
 
  @Override
  public boolean onItemFound(InternalNameListener$LibraryRootItemIdent pub, Date publicationDate) {
    String checkMsg = "Check item "+pub;
    if(LibraryInfoCache.isAvailable(pub)) {
      Resources r = MainActivity.getPublicationLocaleRessources(locale);
      // The label is lowercased and inserted into the regex "^label.*" unescaped, so any regex
      // characters in the label act as pattern syntax.
      String searchStr = r.getString(R.string.wol_label_toc).toLowerCase();
      ChapterIdentHelper$ChapterIdentificationBase tocIdent;
      try {
        // A lookup failure ends the check of this publication with false.
        tocIdent = MediaDescriptionCompatApi21$Builder.access$000(pub, "^"+searchStr+".*");
      } catch (LibraryException e) {
        Debug.printException(e);
        return false;
      }
      if(tocIdent != null) {
        ChapterMutualData tocChapter = new ChapterMutualData(tocIdent, null);
 
        DataContentXmlPrimItem contentList = tocChapter.getChapterText();
        // Loads the content synchronously so that size() and getItemAt see every paragraph.
        contentList.forceLoadNow();
        for(int pos = 0;pos < contentList.size();pos++) {
          ParagraphPrimaryData paragraph = (ParagraphPrimaryData) contentList.getItemAt(pos);
          String text = paragraph.getParagraphText();
          if(text != null) {
            // Char 160 is the non-breaking space. It is turned into a plain space and the text is
            // lowercased, and then matches() must match the whole text against expectedString.
            text = text.replace((char)160, (char)32);//replace the nasty &nbsp; thing
            text = text.toLowerCase();
            if(text.matches(expectedString)) {
              String msg = "Found issue containing current article ("+text+" in "+pub.getIntName()+" for "+publicationDate+")";
 
              // The links are read from the container entry whose id is one above the matched
              // paragraph's id.
              int itemId = (Integer) contentList.getItemIdAt(pos);
              DataContentXmlPrimItem bookLinkContainer = tocChapter.getBookLinkContainer();
              bookLinkContainer.forceLoadNow();
              BlViewInterfaces.ListOfBl bls = (BlViewInterfaces.ListOfBl) bookLinkContainer.getItem(itemId+1, false);
              if(bls != null && bls.size() != 0) {
                // Only the link under the first key is checked; any other links are ignored.
                BookLink bl = (BookLink) bls.get(bls.keyAt(0));
                if(bl instanceof BookLinkPublicationCitate) {
                  BookLinkPublicationCitate link = (BookLinkPublicationCitate)bl;
                  // Links with other targets add nothing, but the method still returns true below.
                  if(link.mLinkTarget == 6) {
                    String msg2 = "Found link "+link;
                    if(mResults == null) {
                      mResults = new ArrayList<ChapterIdentHelper$ChapterIdentificationBase>();
                    }
                    mResults.add(link);
                  }
                }
                return true;
              }
              // A matching paragraph without links also stops the scan, so later paragraphs are
              // never tried.
              return false;
            }
          }
        }
      }
    } else {
      String msg = "Publication "+pub+" is not downloaded!";
    }
    return false;
  }
 }
