/*
 * Locates and reads gallery pages. findGalleryForBook(String, ...) opens the given page,
 * getGalleryUrl takes the href of its bibleMediaGallery entry, loadBibleBookList reads that page's
 * tiles into a GalleryGridParsingTarget, and the list overload picks the tile whose URL ends in
 * the bible name and book number. loadItemList reads the items of one gallery in the other tile
 * mode. The instance parse method reads a single gallery item page into a GalleryParsingTarget:
 * its title, captioned paragraphs, images and videos. Each static loader opens its own
 * HttpHtmlParser and closes it in finally, even when parsing throws.
 */
package com.selravel.jwhelper.wol.gallery;

import com.selravel.jwhelper.core.parser.HttpHtmlParser;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.meta.ChapterMeta;
import com.selravel.jwhelper.wol.WebContentData;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.parser.WolParserBase;
import com.selravel.jwhelper.xml.BaseReadXml;

import java.io.IOException;
import java.util.ArrayList;

import com.selravel.jwhelper.merged.ObservableProperty;

import com.selravel.jwhelper.merged.ConfigUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class WolParserGallery extends WolParserBase {

  /**
   * Returns the href of the first a element directly inside an li whose class is exactly
   * bibleMediaGallery. Other children of that li are skipped whole, and an li without a link lets
   * the scan go on. Reaching the document end throws WolException.
   */
  public static String getGalleryUrl(String pageUrl) throws WolException, IOException, XmlPullParserException {
    HttpHtmlParser reader = null;
    try {
      reader = new HttpHtmlParser(ConfigUtils.toAbsWolUrl(pageUrl));
      // Search for first (media) link to gallery -> link to page list with all gallery books of current bible
      while (((XmlPullParser) reader.mParser).next() != XmlPullParser.END_DOCUMENT) {
        if (((XmlPullParser) reader.mParser).getEventType() == XmlPullParser.START_TAG) {
          String tagName = ((XmlPullParser) reader.mParser).getName();
          if (tagName.equals("li")) {
            String value = reader.getAttribute("class");
            if (value != null && value.equals("bibleMediaGallery")) {
              while (((XmlPullParser) reader.mParser).nextTag() != XmlPullParser.END_TAG) {
                if (((XmlPullParser) reader.mParser).getName().equals("a")) {
                  return reader.getAttribute("href");
                }
                else {
                  reader.skip();
                }
              }
            }
          }
        }
      }
    } finally {
      // Also runs on the return from inside the loop, so the reader is closed however the method
      // exits.
      if (reader != null) {
        reader.close();
      }
    }
    throw new WolException();
  }

  public static void loadBibleBookList(String pageUrl, GalleryGridParsingTarget parsingTarget) throws IOException, XmlPullParserException {
    HttpHtmlParser reader = null;
    try {
      reader = new HttpHtmlParser(ConfigUtils.toAbsWolUrl(pageUrl));
      // Mode 1 reads each tile link as one or more titled bible books.
      WolParserGallery$WolBibleBookGalleryGrid parser = new WolParserGallery$WolBibleBookGalleryGrid((byte) 1);
      parser.parse(reader, parsingTarget);
    } finally {
      if (reader != null) {
        reader.close();
      }
    }
  }

  public static void loadItemList(String pageUrl, GalleryGridParsingTarget parsingTarget) throws IOException, XmlPullParserException {
    HttpHtmlParser reader = null;
    try {
      reader = new HttpHtmlParser(ConfigUtils.toAbsWolUrl(pageUrl));
      // Mode 0 reads link hrefs and title spans as gallery items.
      WolParserGallery$WolBibleBookGalleryGrid parser = new WolParserGallery$WolBibleBookGalleryGrid((byte) 0);
      parser.parse(reader, parsingTarget);
    } finally {
      if (reader != null) {
        reader.close();
      }
    }
  }

  /**
   * Matches by URL suffix with a zero-based bookIndex: for a bible named B and bookIndex 42 the
   * key is "B/43", and the first item whose mUrl ends with it is returned. Every item needs a
   * non-null mUrl, and bibleBook must be an IdentFactoryBible$BibleIdKeyImpl or the cast fails.
   */
  public static WebContentData findGalleryForBook(ArrayList<WebContentData> galleryItems, int bookIndex, BibleIdKey bibleBook) throws LibraryException, WolException {
    String bibleName = BibleIdKey.getBibleNameFromKey(((IdentFactoryBible$BibleIdKeyImpl)bibleBook).mBibleKey);
    String key = bibleName + "/" + (bookIndex + 1);
    for (int i = 0; i < galleryItems.size(); i++) {
      WebContentData item = galleryItems.get(i);
      if (item.mUrl.endsWith(key)) {
        return item;
      }
    }
    throw new WolException("No gallery found for bible book " + bookIndex + " (" + bibleBook + ")");
  }

  /**
   * Looks up the gallery of a bible book, starting at the given page.
   * @throws WolException if no gallery url or no matching book was found
   */
  public static WebContentData findGalleryForBook(String pageUrl, int bookIndex, BibleIdKey bible) throws WolException {
    WebContentData galleryItem;
    try {
      String urlNextPage = WolParserGallery.getGalleryUrl(pageUrl);
      if (urlNextPage != null) {
        GalleryGridParsingTarget parsingTarget = new GalleryGridParsingTarget();
        WolParserGallery.loadBibleBookList(urlNextPage, parsingTarget);
        galleryItem = WolParserGallery.findGalleryForBook(parsingTarget.results, bookIndex, bible);
      } else {
        throw new WolException("No bible media url found!");
      }
    } catch (IOException |XmlPullParserException | LibraryException e) {
      throw new WolException(e);
    }
    return galleryItem;
  }

  @Override
  public final void parseUnknownTag(BaseReadXml parser, ObservableProperty target) throws IOException, XmlPullParserException {
    parseParagraphContent(parser, (GalleryParsingTarget) target);
  }

  /**
   * Reads only the first div whose class contains gallerySelectedItem and handles each direct
   * child by its class. Throws XmlPullParserException if the document ends without such a div.
   */
  public final void parse(HttpHtmlParser parser, GalleryParsingTarget bookData) throws IOException, XmlPullParserException {
    // Scan only for div tag with class "gallerySelectedItem"
    while (((XmlPullParser) parser.mParser).next() != XmlPullParser.END_DOCUMENT) {
      if (((XmlPullParser) parser.mParser).getEventType() == XmlPullParser.START_TAG) {
        String tagName = ((XmlPullParser) parser.mParser).getName();
        String className = parser.getAttribute("class");
        if (tagName.equals("div") && (className != null && className.contains("gallerySelectedItem"))) {
          while (((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG) {
            tagName = ((XmlPullParser) parser.mParser).getName();
            className = parser.getAttribute("class");
            if (tagName.equals("div") && className != null) {
              if (className.contains("mediaTitle") && className.contains("wide")) {
                // The trimmed title is stored only when the target has ChapterMeta; otherwise it
                // is read and dropped.
                String bibleBookPrintName = parser.skip().trim();
                ChapterMeta meta = bookData.meta;
                if (meta != null) {
                  meta.printName = bibleBookPrintName;
                }
              }
              else if (className.contains("mediaCaption")) {
                // The loop ends at the first token back at this depth, which is the caption div's
                // own end tag, so the requireEndTag check below finds it.
                int startDepth = ((XmlPullParser) parser.mParser).getDepth();
                int type;
                String paragraphIdStr;
                int paragraphId;
                while ((type = parser.nextTagOrText()) != XmlPullParser.END_DOCUMENT && ((XmlPullParser) parser.mParser).getDepth() > startDepth) {
                  if (type == XmlPullParser.START_TAG) {
                    String innerTagName = ((XmlPullParser) parser.mParser).getName();
                    if (innerTagName.equals("p")) {
                      paragraphIdStr = parser.getAttribute("data-pid");
                      // A non-numeric data-pid makes Integer.parseInt throw NumberFormatException.
                      // A p without the attribute is not handled, but the loop still walks into
                      // its children.
                      paragraphId = paragraphIdStr == null?-1:Integer.parseInt(paragraphIdStr);
                      if (paragraphId != -1) {
                        // Just interested in block items
                        bookData.onParagraphStartFound(paragraphId);
                        parseParagraphContent(parser, bookData);
                        // parseParagraphContent must leave the parser on the p end tag before the
                        // walk goes on.
                        parser.requireEndTag(innerTagName);
                      }
                    }
                  }
                }
              }
              else if (className.contains("mediaContent")) {
                int startDepth = ((XmlPullParser) parser.mParser).getDepth();
                int type;
                while ((type = parser.nextTagOrText()) != XmlPullParser.END_DOCUMENT) {
                  ((XmlPullParser) parser.mParser).getName();
                  parser.getAttribute("class type " + type);
                  // The depth test comes before the tag checks, so the content div's closing token
                  // ends the loop and is never read as a tag.
                  if (((XmlPullParser) parser.mParser).getDepth() <= startDepth) {
                    break;
                  }
                  if (type == XmlPullParser.START_TAG) {
                    String innerTagName = ((XmlPullParser) parser.mParser).getName();
                    String sourceUrl = parser.getAttribute("src");
                    String innerClassName = parser.getAttribute("class");
                    if (innerTagName.equals("img")) {
                      // The src value is appended to the server base returned by
                      // ConfigUtils.serverUrl.
                      bookData.onImageFound(ConfigUtils.serverUrl("https://wol.jw.org") + sourceUrl, null);
                    }
                    else if (innerTagName.equals("div") && innerClassName != null && innerClassName.contains("videoContainer")) {
                      WolParserBase.parseVideo(parser, bookData);
                    }
                  }
                }
              } else {
                parser.skip();
              }
            }
            else {
              parser.skip();
            }
            // Each branch above must leave the parser on the child's end tag; otherwise this check
            // throws.
            parser.requireEndTag(tagName);
          }
          // Checks that the gallerySelectedItem div closes after its last child, then returns
          // without reading the rest of the document.
          parser.requireEndTag("div");
          return;
        }
      }
    }
    throw new XmlPullParserException("GalleryItem tag not found");
  }
}
