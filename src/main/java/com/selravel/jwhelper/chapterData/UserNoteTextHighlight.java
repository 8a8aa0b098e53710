package com.selravel.jwhelper.chapterData;

import android.text.SpannableStringBuilder;

import com.selravel.xml.ReadXML;
import com.selravel.xml.TextWriter;
import com.selravel.xml.WriteXML;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * a inner not is a highlight with ntoe text or only a highlight thats spans over a text
 */
public class UserNoteTextHighlight extends UserNoteBaseSaveable<UserNoteTextHighlight> {
   /**
    * mSpanList.mSpanList is a flat list of start/stop pairs, for example [10, 20, 30, 40].
    * Removing the last pair sets it to null, not to an empty list.
    */
   public SpanList mSpanList = new SpanList();
   public int mStyleId;
   /**
    * Null means there is no note text. setText and editText never store an empty string.
    */
   public SpannableStringBuilder mNoteText = null;
   
   public UserNoteTextHighlight(int styleId) {
      mStyleId = styleId;
   }
   
   /**
    * creates a new highlight at given span and style
    * @param userNoteType
    * @param spanStart span that is selected
    * @param spanEnd
    * @param noteText
    * @throws WriteProtectedException
    */
   public UserNoteTextHighlight(int userNoteType, int spanStart, int spanEnd, String noteText) throws Notes.WriteProtectedException {
      // mSaveListener is still null here, so the write protection check always passes and
      // notifyUnsavedData does nothing.
      mStyleId = userNoteType;
      Integer start = spanStart;
      Integer end = spanEnd;
      checkWriteProtection();
      mSpanList.addSpan(start, end);
      notifyUnsavedData();
   }
   
   @Override
   public String getTagName() {
      return "nt";
   }
   
   @Override
   public String getStartTagIdent() {
      // For example, style id 3 gives t='3'.
      return "t='" + mStyleId+"'";
   }
   
   /**
    * easy way to set text, no check. If custom notifications/handling is required then editText transaction is recommended
    * @param updatedText
    */
   public void setText(String updatedText) {
      // No write protection check or notification happens here, and an empty string is stored as
      // null.
      mNoteText = (updatedText != null && updatedText.length() > 0 ? new SpannableStringBuilder(updatedText) : null);
   }
   
   /**
    * entfernt den Bereich start/stop aus den Spans
    * @param start
    * @param stop
    * @return true, wenn Spans geändert wurden
    * @throws WriteProtectedException 
    */
   public boolean removeSpan(int start, int stop) throws Notes.WriteProtectedException {
      checkWriteProtection();
      boolean modified = false;
      if (mSpanList.mSpanList == null) {
         return false;
      }
      for (int i = 0; i < mSpanList.mSpanList.size(); i+=2) {
         int span_start = mSpanList.mSpanList.get(i).intValue();
         int span_stop = mSpanList.mSpanList.get(i + 1).intValue();
         // The whole span lies inside the removed range. i -= 2 makes the loop check again the
         // pair that moved into position i.
         if (start <=span_start && stop >= span_stop) {
            //markierung komplett innerhalb von startstop bereich, einfach entfernen
            mSpanList.mSpanList.remove(i);
            mSpanList.mSpanList.remove(i);
            modified = true;
            // An empty list becomes null so that checkSelfDelete can see nothing is marked.
            if (mSpanList.mSpanList.size() == 0) {
               mSpanList.mSpanList = null;
               break;
            }
            //das nächste Paar ist jetzt an Position i
            i -= 2;
         } else if (start <= span_start && stop > span_start && stop < span_stop) {
            //markierung schließt an span_start an, stop setzt als neuer start ein
            mSpanList.mSpanList.set(i, stop);
            modified = true;
         } else if (start > span_start && start < span_stop && stop >= span_stop) {
            //markierung beginnt in span - span wird beendet
            mSpanList.mSpanList.set(i + 1, start);
            modified = true;
         } else if (start > span_start && stop < span_stop) {
            //markierung ist innerhalb des spans
            mSpanList.mSpanList.set(i, span_start);
            mSpanList.mSpanList.set(i + 1, start);
            mSpanList.mSpanList.add(stop);
            mSpanList.mSpanList.add(span_stop);
            modified = true;
         }
      }
      // If the note deleted itself, delete has already requested the save, so no second
      // notification is sent.
      if (modified && !checkSelfDelete()) {
         notifyUnsavedData();
      }
      return modified;
   }
   
   /**
    * check if this note does nothing and can be deleted
    * @return if action was done 
    * @throws WriteProtectedException 
    */
   public final boolean checkSelfDelete() throws Notes.WriteProtectedException {
      //wenn nichts markiert, wieder löschen
      if ((mSpanList.mSpanList == null) && (mNoteText == null)) {
         // Deleting needs an attached parent.
         delete();
         return true;
      }
      return false;
   }
   
   public void editText(String updatedText) throws Notes.WriteProtectedException {
      // Text that has not changed skips both the write protection check and the notification. Null
      // input always goes on.
      if (updatedText == null || mNoteText == null || !updatedText.contentEquals(mNoteText)) {
         checkWriteProtection();
         // An empty string is treated like null. Removing the text may delete a note that has no
         // spans left.
         if (updatedText == null || updatedText.length() == 0) {
            mNoteText = null;
            if (!checkSelfDelete()) {
               notifyUnsavedData();
            }
         } else {
            mNoteText = new SpannableStringBuilder(updatedText);
            notifyUnsavedData();
         }  
      }
   }

   @Override
   public String toString() {
      return super.toString()+"{Spans:"+mSpanList.mSpanList+" Text:'"+mNoteText+"'}";
   }
   
   @Override
   public void readFromXml(ReadXML src, UserNoteTextHighlight item) throws IOException, XmlPullParserException {
      // The attributes t, type and typ are tried in that order. If all are missing, parseInt gets
      // null and throws NumberFormatException.
      String tagstring = src.getAttribute("t");
      if (tagstring == null) {
         tagstring = src.getAttribute("type");
      }
      if (tagstring == null) {
         tagstring = src.getAttribute("typ");
      }
      item.mStyleId = Integer.parseInt(tagstring);

      // Child elements are read until the note's end tag. An unknown child stops the import
      // instead of losing data.
      while (src.nextTag() != XmlPullParser.END_TAG) {
         String name = src.getName();
         if (name.equals("st") || name.equals("startstop")) {
            //leerzeichengetrennte liste von start/stop werten
            String spanText = src.nextText();
            ArrayList<Integer> spans = new ArrayList<>();
            String number = "";
            // Values must be separated by single spaces. For example, "10 20 30 40" gives [10, 20,
            // 30, 40]. A double or leading space yields an empty token, and parseInt throws.
            for (int i = 0; i < spanText.length(); i++) {
               if (spanText.charAt(i) == ' ') {
                  spans.add(Integer.parseInt(number));
                  number = "";
               } else {
                  number = number + spanText.charAt(i);
               }
            }
            // The last value has no space after it, so it is added here.
            if (number.length() > 0) {
               spans.add(Integer.parseInt(number));
            }
            item.mSpanList.mSpanList = spans;
         } else  if (name.equals("t") || name.equals("text")) {
            item.setText(src.nextText());
         } else {
            throw new XmlPullParserException("unknown note tag found, stoped to prevent data loss "+name);
         }
      }  
      String message = "finished noteimport "+this;
   }

   @Override
   public boolean writeToXml(TextWriter dst, UserNoteTextHighlight item) throws IOException {
      dst.append(WriteXML.makeXML("st", item.mSpanList.getSpanStartEndListAsString()));
      // The t element is written only when there is note text.
      if (item.mNoteText != null) {
         dst.append(WriteXML.makeXML("t", item.mNoteText.toString()));
      }
      return true;
   }
}
