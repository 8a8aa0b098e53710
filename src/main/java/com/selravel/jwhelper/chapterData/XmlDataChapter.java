/*
 * Defines the XML import and export contracts for data items and loads a chapter's paragraphs from
 * XML. loadFromXml walks sibling par elements, keys each new ParagraphPrimaryData by its integer
 * id attribute, and lets the paragraph read its own body. The import contract requires that
 * reading to end on the closing tag, so the next nextTag call lands on the following par or on the
 * enclosing end tag.
 */
package com.selravel.jwhelper.ChapterData;

import com.selravel.jwhelper.CacheFileHandling.CacheFileRoutines;
import com.selravel.jwhelper.data.ItemCreatorList;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.ReadXML;

public class XmlDataChapter {


    public interface XmlItemImport<E> {
        /**
         * XML input, MUST leave with correct closing tag!
         */
        void readFromXml(ReadXML input, E target) throws IOException, XmlPullParserException;
    }

    public interface XmlItemExport<E> {
        /**
         * Should write (append to stringWriter) content for given class/object.
         * Must only insert content between <myTag> and </myTag>
         *
         * @param stringWriter
         * @return
         * @throws IOException
         */
        boolean writeToXml(CacheFileRoutines.TextWriter stringWriter, final E source) throws IOException;
    }

    public interface XmLIdentification {
        public String getStartTagIdent();

        public String getTagName();
    }

    public interface XmlImportExport<E> extends XmlItemExport<E>, XmlItemImport<E> {
        /**
         * Attribute names for integer keys and other keys; loadFromXml reads paragraph IDs from
         * the integer one.
         */
        String XML_KEYTYPE_INTEGER = "id";
        String XML_KEYTYPE_KEY = "key";
    }

    public interface XmlImportExportElement<E> extends XmlImportExport<E>, XmLIdentification {

    }

    public static void loadFromXml(ReadXML xmlSource, ItemCreatorList<Integer, ParagraphPrimaryData> newParagraphsList) throws IOException, XmlPullParserException {
        Integer paragraphId;
        while (xmlSource.nextTag() != XmlPullParser.END_TAG) {
            xmlSource.requireStartTag("par");
            paragraphId = xmlSource.getAttributeAsInteger(XmlImportExport.XML_KEYTYPE_INTEGER);
            ParagraphPrimaryData paragraph = new ParagraphPrimaryData();
            // The paragraph goes into the list before it is filled, so if readFromXml throws
            // partway, the partly read paragraph stays in the list.
            newParagraphsList.put(paragraphId, paragraph);
            paragraph.readFromXml(xmlSource, paragraph);
        }
    }
}
