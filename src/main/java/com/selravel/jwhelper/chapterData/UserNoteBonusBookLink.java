/*
 * Wraps a single book link as a user note stored under the "ubl" tag. A new note turns a Bible
 * link or a publication-citation link into the matching creator object, copying book, chapters,
 * locale and key, or chapter key and printable name, and sets -3 for the start and end fields.
 * Notes read from XML get their link from decodeBookLink instead. Writing delegates to the link's
 * own XML export.
 */
package com.selravel.jwhelper.chapterData;

import androidx.core.app.AppOpsManagerCompat;

import com.selravel.jwhelper.data.XmlItems$XmlItemExport;
import com.selravel.jwhelper.wol.BlBibleCreator;
import com.selravel.jwhelper.wol.BlCitateCreator;
import com.selravel.xml.ReadXML;
import com.selravel.xml.TextWriter;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class UserNoteBonusBookLink extends UserNoteBaseSaveable<UserNoteBonusBookLink> {
   public BookLink mBookLink;
   
   /**
    * With newNoteNoItem false, the link is stored as given. With true, any link that is neither a
    * BookLinkBible nor a BookLinkPublicationCitate raises IllegalStateException.
    */
   public UserNoteBonusBookLink(BookLink bl, boolean newNoteNoItem) {
      if (newNoteNoItem) {
         if (bl instanceof BookLinkBible) {
            BookLinkBible blb = (BookLinkBible) bl;
            BlBibleCreator creator = new BlBibleCreator(blb.mBibleBook, blb.mStartChapter, -3, blb.mEndChapter, -3, blb.mLocale, blb.mBibleKey);
            bl = creator;
         } else if (bl instanceof BookLinkPublicationCitate) {
            BookLinkPublicationCitate blc = (BookLinkPublicationCitate) bl;
            BlCitateCreator creator = new BlCitateCreator();
            creator.commitChpKey(blc.mChapterKey);
            creator.mStartParagraph = -3;
            creator.mEndParagraph = -3;
            creator.mLocale = blc.mLocale;
            creator.mPrint = blc.getPrintableName();
            bl = creator;
         } else {
            throw new IllegalStateException("Not implemented " + bl);
         }
      }
      mBookLink = bl;
   }
   public UserNoteBonusBookLink() {
      
   }
   
   @Override
   public String getTagName() {
      return "ubl";
   }
   
   @Override
   public String getStartTagIdent() {
      return "";
   }
   
   /**
    * Any two book-link notes compare equal, and a book-link note sorts after any other object.
    */
   @Override
   public int compareTo(Object o) {
      if (o instanceof UserNoteBonusBookLink) {
         return 0;
      }
      //keine booklinks sind kleiner als alle booklinks
      return 1;
   }
   
   @Override
   public void readFromXml(ReadXML src, UserNoteBonusBookLink item) throws IOException, XmlPullParserException {
      // Expects the parser to be on the "ubl" start tag, steps to the single child holding the
      // link, then requires the closing "ubl" tag right after it.
      src.requireStartTag("ubl");
      src.nextTag();
      mBookLink = AppOpsManagerCompat.decodeBookLink(src);
      src.nextTag();
      src.requireEndTag("ubl");
   }
   
   @Override
   public boolean writeToXml(TextWriter dst, UserNoteBonusBookLink item) throws IOException  {
      // Only links that implement their own XML export can be written, and the link is passed as
      // both exporter and item.
      if (!(mBookLink instanceof XmlItems$XmlItemExport)) {
         throw new IllegalStateException("Don't know how to export");
      }
      return ((XmlItems$XmlItemExport) mBookLink).writeToXml(dst, mBookLink);
   }  
}
