/*
 * Keeps a paragraph's book links keyed by BlKey and presents them, together with the extra links
 * supplied by the parent, as one indexed list. Indices below the own list size address this
 * object's entries, and higher ones are shifted into the parent's extra list. size, keyAt, valueAt
 * and writeToXml all share that combined numbering. readFromXml fills only the own entries and
 * resolves each key with the parent's locale, so the parent and its identification must be
 * available before loading.
 */
package com.selravel.jwhelper.chapterData;

import androidx.core.app.AppOpsManagerCompat;

import com.selravel.jwhelper.bookstyleView.BlViewInterfaces;
import com.selravel.jwhelper.chapterData.bookLink.BlKey;
import com.selravel.jwhelper.chapterData.bookLink.BlKeyFactory;
import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentificationBase;
import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentificationGetter;
import com.selravel.jwhelper.data.KeyListBase;
import com.selravel.jwhelper.data.KeyValueList;
import com.selravel.jwhelper.data.XmlItems$XmLIdentification;
import com.selravel.jwhelper.data.XmlItems$XmlImportExport;
import com.selravel.jwhelper.data.XmlItems$XmlItemExport;
import com.selravel.xml.ReadXML;
import com.selravel.xml.TextWriter;
import com.selravel.xml.WriteXML;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents data info about bible and book/brochure links for a chapter text paragraph.
 * These links can point to a other chapter/text section or open a website, depending on type and data.
 */
public class ParagraphBookLinks extends KeyListBase<BlKey, BookLink> implements BlViewInterfaces.ListOfBl, XmlItems$XmlImportExport {
    /**
     * This Interfaced is necessary, so the new ParagraphBookLinks Object has easy access to some information.
     *
     */
    public static interface ListOfBlParent extends ChapterIdentHelper$ChapterIdentificationGetter<ChapterIdentHelper$ChapterIdentificationBase> {
        public KeyValueList<BlKey, BookLink> getExtraBls();
    }
    /**
     * Supplies the chapter identification used while loading and the extra links appended after
     * the own entries; size, keyAt and valueAt read it on every call, so it must stay set while
     * the list is in use.
     */
    public ListOfBlParent mParent;
        
    public ParagraphBookLinks(ListOfBlParent parent) {
        mParent = parent;
    }
    
    @Override
    public void readFromXml(ReadXML reader, Object dummyNull) throws IOException, XmlPullParserException {
        final KeyListBase<BlKey, BookLink> bookLinks = (KeyListBase<BlKey, BookLink>) dummyNull;
        while(reader.nextTag() != XmlPullParser.END_TAG) {
            String tagName = reader.getTagName();
            String blKeyString = reader.getAttribute("key");
            BlKey blKey = null;
            // Only elements whose tag ends with "blnk" get a key; any other tag leaves blKey null
            // and ends the load with the exception below, as does a key string the factory cannot
            // convert.
            if (tagName.endsWith("blnk")) {
                blKey = BlKeyFactory.convertLoadedBlKey(blKeyString, mParent.getIdentification().getLocale());
            }
            if (null == blKey) {
                throw new IllegalStateException("blKeyString not handleable "+blKeyString);
            }
            // Each child element inside the keyed element is decoded into a BookLink and stored
            // under that same key until the element's end tag is reached.
            while(reader.nextTag() != XmlPullParser.END_TAG) {
                putItem(blKey, AppOpsManagerCompat.decodeBookLink(reader));
            }
            reader.requireEndTag(tagName);
        }
    }
    
    @Override
    public int size() {
        // Counts the parent's extra links too, e.g. 3 own entries and 2 extras give 5.
        return super.size() + mParent.getExtraBls().size();
    }

    @Override
    public boolean writeToXml(TextWriter writer, Object dummyNull) throws IOException {
        final KeyListBase<BlKey, BookLink> bookLinks = (KeyListBase<BlKey, BookLink>) dummyNull;
        boolean textWritten = false;
        
        // Because size(), keyAt and valueAt include the parent's extra links, those are written
        // here as well, after the own entries.
        for (int i = 0; i < size(); i++) {
            XmlItems$XmLIdentification identification = keyAt(i);
            final String startTagString = identification.getTagName()+" "+identification.getStartTagIdent();
            String endTagString = identification.getTagName();
            BookLink blItem = valueAt(i);
            if (!(blItem instanceof XmlItems$XmlItemExport)) {
                throw new IllegalStateException("item is no XmlImportExport "+blItem);// should never happen
            }
            // The start tag is queued with the writer rather than written outright, which lets the
            // else branch drop it for an item that produced no text.
            writer.appendStartIfNeeded(WriteXML.makeStartTag(startTagString)+"\n");
            boolean textSaved = ((XmlItems$XmlItemExport) blItem).writeToXml(writer, blItem);
            if (textSaved) {
                textWritten = true;
            }
            if (textSaved) {
                writer.append(WriteXML.makeEndTag(endTagString)+"\n");
            } else {
                writer.flushLastStart();// nothing written, remove start tag
            }
        }
        // True as soon as one item wrote text; false for an empty list or when no item wrote
        // anything.
        return textWritten;
    }

    @Override
    public BlKey keyAt(int index) {
        // Example: with 3 own entries, index 4 maps to extra entry 4-3 = 1, while indices 0 to 2
        // stay in the own list.
        if (index >= super.size()) {
            return mParent.getExtraBls().keyAt(index-super.size());
        }
        return super.keyAt(index);
    }

    @Override
    public BookLink valueAt(int index) {
        // Uses the same split as keyAt, so keyAt(i) and valueAt(i) refer to the same pair.
        if (index >= super.size()) {
            return mParent.getExtraBls().valueAt(index-super.size());
        }
        return super.valueAt(index);
    }
    

}
