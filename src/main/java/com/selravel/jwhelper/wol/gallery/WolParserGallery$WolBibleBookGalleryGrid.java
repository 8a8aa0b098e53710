/*
 * Fills a GalleryGridParsingTarget with WebContentData items read from gallery tile markup,
 * through the tile-link and unknown-tile-tag hooks overridden from CloseableKt. classId picks the
 * markup variant: 1 reads bible book titles from divs inside each link, and 0 takes each link href
 * as an item URL and names items from separate title spans. The target's mActiveItem is the item
 * being filled, and a new item starts when the field about to be set is already set on the active
 * one.
 */
package com.selravel.jwhelper.wol.gallery;

import com.selravel.jwhelper.wol.WebContentData;
import com.selravel.jwhelper.core.parser.HttpHtmlParser;

import java.io.IOException;

import com.selravel.jwhelper.merged.ObservableProperty;

import com.selravel.jwhelper.merged.CloseableKt;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads gallery tiles.
 * classId 1 reads the list of bible books providing media, classId 0 the items of a single gallery.
 */
public final class WolParserGallery$WolBibleBookGalleryGrid extends CloseableKt {

  /**
   * Selects the branch in both overrides: 0 for gallery item tiles, any other value for the bible
   * book list; WolParserGallery passes 0 or 1.
   */
  public final byte classId;

  public WolParserGallery$WolBibleBookGalleryGrid(byte classId) {
    super();
    this.classId = classId;
  }

  @Override
  public final GalleryGridParsingTarget parseTileLink(HttpHtmlParser parser, ObservableProperty property) throws IOException, XmlPullParserException {
    switch (classId) {
      case 0: {
        GalleryGridParsingTarget parsingTarget = (GalleryGridParsingTarget) property;
        String url = parser.getAttribute("href");
        WebContentData activeItem = parsingTarget.mActiveItem;
        // An earlier title span may have started an item that has no URL yet; that item takes this
        // href, otherwise a new item starts with it.
        if (activeItem == null || activeItem.mUrl != null) {
          parsingTarget.createNewItem(null, url);
        } else {
          activeItem.mUrl = url;
        }
        parser.skip();
        return parsingTarget;
      }
      default: {
        GalleryGridParsingTarget parsingTarget = (GalleryGridParsingTarget) property;
        String url = parser.getAttribute("href");
        WebContentData activeItem = parsingTarget.mActiveItem;
        if (activeItem == null || activeItem.mUrl != null) {
          parsingTarget.createNewItem(null, url);
        }
        // Walks the link's direct children until its end tag; each child is read as a title or
        // skipped whole, so nested tags never end the loop early.
        while (((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG) {
          String tagName = ((XmlPullParser) parser.mParser).getName();
          String className = parser.getAttribute("class");
          // <div class="title" ...>
          if (tagName.equals("div") && (className != null && className.contains("title"))) {
            String bookName = parser.skip();
            if (parsingTarget.mActiveItem == null || parsingTarget.mActiveItem.mPrint != null) {
              // Multiple books on one url
              parsingTarget.createNewItem(bookName, null);
            }
            // Reads mActiveItem again, so the name goes to whichever item is active after the
            // check above.
            WebContentData item = parsingTarget.mActiveItem;
            item.mPrint = bookName;
            // Removes underscores and every character outside word characters, digits, plus, minus
            // and the listed umlaut letters, so "1. Mose" becomes the key name "1Mose".
            String keyName = bookName.replaceAll("[_[^\\w\\d\u00e4\u00fc\u00f6\u00c4\u00dc\u00d6\\+\\-]]" ,"");
            item.mIntName = keyName;
          } else {
            parser.skip();
          }
        }
        return parsingTarget;
      }
    }
  }

  @Override
  public final ObservableProperty parseUnknownTileTag(HttpHtmlParser parser, ObservableProperty property) throws IOException, XmlPullParserException {
    switch (classId) {
      case 0: {
        GalleryGridParsingTarget parsingTarget = (GalleryGridParsingTarget) property;
        String tagName = ((XmlPullParser) parser.mParser).getName();
        String className = parser.getAttribute("class");
        // <span class="title">Johannes</span>
        if (tagName.equals("span") && (className != null && className.contains("title"))) {
          String bookName = parser.skip();
          if (parsingTarget.mActiveItem == null || parsingTarget.mActiveItem.mPrint != null) {
            // Multiple books on one url
            parsingTarget.createNewItem(bookName, null);
          }
          WebContentData item = parsingTarget.mActiveItem;
          item.mPrint = bookName;
          String keyName = bookName.replaceAll("[_[^\\w\\d\u00e4\u00fc\u00f6\u00c4\u00dc\u00d6\\+\\-]]" ,"");
          item.mIntName = keyName;
        }
        else {
          parser.skip();
        }
        return parsingTarget;
      }
      default:
        // In mode 1, other tile tags get the base class behaviour.
        super.parseUnknownTileTag(parser, property);
        return property;
    }

  }
}
