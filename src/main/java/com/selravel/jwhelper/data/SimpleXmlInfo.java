package com.selravel.jwhelper.data;

import com.selravel.xml.ReadXML;
import com.selravel.xml.TextWriter;
import com.selravel.xml.WriteXML;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Writes the entries of mData as xml elements: strings as simple tags, XmlImportExport values as nested elements.
 */
public abstract class SimpleXmlInfo implements XmlItems$XmlImportExportElement {
    /**
     * Keys are written unchanged as xml tag names, in index order.
     */
    public KeyListBase<String, Object> mData;
    @Override
    public void readFromXml(ReadXML xmlEntry, Object caller) throws IOException, XmlPullParserException {
        // do nothing
    }

    @Override
    public boolean writeToXml(TextWriter writer, Object caller) throws IOException {
        boolean result = false;
        // Reads the field once, so the loop works on one list even if mData is reassigned
        // meanwhile.
        KeyListBase<String, Object> mData = this.mData;
        if (mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                String key = mData.keyAt(i);
                Object value = mData.valueAt(i);

                if (value instanceof String) {
                    // simple tag
                    String tagName = key;
                    writer.append(WriteXML.makeXML(tagName, (String) value));
                }
                else if (value instanceof XmlItems$XmlImportExport)
                {
                    String tagName = key;
                    // complex element
                    writer.append(WriteXML.makeStartTag(tagName));
                    ((XmlItems$XmlImportExport) value).writeToXml(writer, value);
                    writer.append(WriteXML.makeEndTag(tagName));
                }
                // true as soon as any entry was visited, other data types are skipped
                result = true;
            }
        }
        // False when mData is null or empty.
        return result;
    }
}
