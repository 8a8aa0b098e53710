/*
 * Named metadata kept as an ordered String-to-Object map, with the internal name under key intName
 * and the printable name under print. The same map travels two ways. Through a Parcel it goes as a
 * key array followed by serialized values in the same order. Through XML each String, Long or
 * Boolean value becomes a child element marked t='s', 'l' or 'b' and is read back into the
 * matching type. Subclasses hook in via readCustomItem, writeCustomElement and isExportable.
 */
package com.selravel.jwhelper.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.selravel.jwhelper.data.XmlItems$XmlImportExportElement;
import com.selravel.xml.ReadXML;
import com.selravel.xml.TextWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MetaData extends MetaDataClasses$MetaDataBase implements XmlItems$XmlImportExportElement, Parcelable {
    /**
     * Insertion-ordered, so parcel and XML output list keys in the order they were put; values
     * must be Serializable to be parcelled.
     */
    public LinkedHashMap<String, Object> mContent = new LinkedHashMap<>();
    public Integer mNumber;

    public MetaData() {
    }

    public MetaData(String intName) {
        mContent.put("intName", intName);
    }

    @Override
    public String getInternalNameString() {
        return (String) mContent.get("intName");
    }

    @Override
    public String getPrintableName() {
        return (String) mContent.get("print");
    }

    public void setInternalNameString(String intName) {
        mContent.put("intName", intName);
    }

    @Override
    public String toString() {
        return "int:'" + getInternalNameString() + "', prnt:'" + getPrintableName() + "'";
    }

    // Parcelable implementation
    public MetaData(Parcel in) {
        // Reads the layout that writeToParcel writes: the size, then that many keys, then one
        // serializable value per key in the same order.
        int size = in.readInt();
        String[] keys = new String[size];
        in.readStringArray(keys);
        for (String key : keys) {
            mContent.put(key, in.readSerializable());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Set<String> keys = mContent.keySet();
        dest.writeInt(keys.size());
        String[] keyArray = keys.toArray(new String[0]);
        dest.writeStringArray(keyArray);
        for (String key : keys) {
            // Each value is cast to Serializable, so a value that is not serializable fails here
            // with ClassCastException.
            dest.writeSerializable((Serializable) mContent.get(key));
        }
    }

    public static final Creator<MetaData> CREATOR = new Creator<MetaData>() {
        @Override
        public MetaData createFromParcel(Parcel in) {
            return new MetaData(in);
        }

        @Override
        public MetaData[] newArray(int size) {
            return new MetaData[size];
        }
    };

    @Override
    public String getTagName() {
        return "metaData";
    }

    @Override
    public String getStartTagIdent() {
        return null;
    }

    @Override
    public void readFromXml(ReadXML parser, Object data) throws IOException, XmlPullParserException {
        // Values go into the passed object, not necessarily this one; the loop ends at the closing
        // tag of the enclosing element.
        MetaData metaData = (MetaData) data;
        String tagName;
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            tagName = parser.getName();
            String type = parser.getAttribute("t");
            // Example: <count t='l'>5</count> stores Long 5 under key count; the t attribute
            // decides the value type.
            if ("s".equals(type)) {
                String value = parser.nextText();
                metaData.mContent.put(tagName, value);
            } else if ("l".equals(type)) {
                // Long.valueOf throws NumberFormatException on non-numeric text.
                Long value = Long.valueOf(parser.nextText());
                metaData.mContent.put(tagName, value);
            } else if ("b".equals(type)) {
                // Boolean.valueOf gives true only for the text true, ignoring case; any other text
                // gives false.
                Boolean value = Boolean.valueOf(parser.nextText());
                metaData.mContent.put(tagName, value);
            } else if (tagName.equals("intName") || tagName.equals("print")
                    || tagName.equals("description")) {
                // Untyped intName, print and description tags are still read as strings.
                String value = parser.nextText();
                metaData.mContent.put(tagName, value);
            } else {
                // Any other untyped tag goes to the overridable readCustomItem, which skips it by
                // default.
                readCustomItem(parser);
            }
        }
    }

    /**
     * Reads custom xml tag/item. Called by readFromXml if not internal object tag were found, so this is for extenders
     * @param parser where extender has to read tag itself
     * @throws IOException
     * @throws XmlPullParserException
     */
    public void readCustomItem(ReadXML parser) throws IOException, XmlPullParserException {
        parser.skip(); // unknown tag for this element
    }

    @Override
    public boolean writeToXml(TextWriter xmlWriter, Object data) throws IOException {
        // Writes the passed object if it is not null, otherwise this one.
        MetaData md = (MetaData) data;
        return (md != null ? md : this).writeToXml(xmlWriter);
    }

    /**
     * Writes content to xml
     * @param xmlWriter
     * @return true if some content was written in this metadata part, false if not
     * @throws IOException
     */
    public boolean writeToXml(TextWriter xmlWriter) throws IOException {
        boolean wasElementWritten = false;
        for (String key : mContent.keySet()) {
            // isExportable is checked for every key; when it is false, no key is written and the
            // method returns false.
            if (!isExportable()) {
                continue;
            }
            Object value = mContent.get(key);
            String typeDesc = null;
            if (value instanceof String) {
                typeDesc = "t='s'";
            } else if (value instanceof Long) {
                typeDesc = "t='l'";
            } else if (value instanceof Boolean) {
                typeDesc = "t='b'";
            }
            // Values of any other type are not written under their key; each such key instead
            // triggers one writeCustomElement call, whose result counts toward the return value.
            if (typeDesc == null) {
                boolean written = writeCustomElement();
                if (written || wasElementWritten) {
                    wasElementWritten = true;
                }
                continue;
            }
            wasElementWritten = true;
            // Example: key done holding Boolean true becomes <done t='b'>true</done>; the key is
            // written raw as the tag name and only the text is escaped.
            xmlWriter.append("<" + key + " " + typeDesc + ">" + escapeXmlText(value.toString()) + "</" + key + ">");
        }
        return wasElementWritten;
    }

    /**
     * Escapes only &, < and >, with the ampersand first so the entities added by the later
     * replacements are not escaped again.
     */
    private static String escapeXmlText(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Implemented in extenders if custom tags needs to be written
     * @return whenever something was written
     * @throws IOException
     */
    public boolean writeCustomElement() throws IOException {
        return false;
    }

    public boolean isExportable() {
        return true;
    }
}
