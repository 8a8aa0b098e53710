/*
 * Holds a study project's metadata: internal name, locale, printable name, description, read-only
 * flag and last change time. It writes itself as a "metaData" XML element and reads its child tags
 * back, parcels itself for Android, and orders projects by display name. Locale and the read-only
 * flag are not written to XML, so after reading they keep the values set by the constructor.
 */
package com.selravel.jwhelper.projects;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import com.selravel.jwhelper.merged.ResultReceiver$ParcelableCreator;
import android.util.Log;

import com.selravel.jwhelper.library.meta.MetaInfo;
import com.selravel.jwhelper.xml.BaseReadXml;
import com.selravel.jwhelper.xml.ReadFromXml;
import com.selravel.jwhelper.xml.ReadXml;
import com.selravel.jwhelper.xml.WriteToXml;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Contains meta data for a study project,
 * can save this meta to xml and initialize this again using xml
 *
 */
public class ProjectMetaData implements WriteToXml, ReadFromXml, Comparable, Parcelable, MetaInfo {
    /**
     * The reading side of this creator has to follow the field order used in writeToParcel.
     */
    public static final Creator<ProjectMetaData> CREATOR = new ResultReceiver$ParcelableCreator((byte) 5);
    public String intName;
    public Locale locale;
    public String print;
    public String desc;
    public boolean readOnly;
    public long lastChange;

    public ProjectMetaData() {
    }

    /**
     * Projects made here start read-only, and lastChange stays -1 unless a changeTs tag is read.
     */
    public ProjectMetaData(String name, Locale locale) {
        readOnly = true;
        lastChange = -1;
        intName = name;
        this.locale = locale;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String getPrintableName() {
        return print;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(intName);
        dest.writeString(print);
        dest.writeString(desc);
        // The flag goes out as the string "true" or "false", not as a number, so it has to be
        // parsed back from text.
        dest.writeString(Boolean.toString(readOnly));
        dest.writeLong(lastChange);
        dest.writeSerializable(locale);
    }

    @Override
    public final int compareTo(Object o) {
        ProjectMetaData toCompare = (ProjectMetaData) o;
        // Sorts by printable name when it is set, otherwise by internal name. The same rule picks
        // the key of the other object.
        String otherKey = toCompare.print != null ? toCompare.print : toCompare.intName;
        // Example: this print is "Bible" and the other has no print but intName "abc";
        // "Bible".compareTo("abc") is negative because 'B' sorts before 'a'.
        if (print != null) {
            return print.compareTo(otherKey);
        } else {
            return intName.compareTo(otherKey);
        }
    }

    @Override
    public final void read(ReadXml reader) throws IOException, XmlPullParserException {
        // Reads children until the enclosing element's end tag, so the parser must be on that
        // element's start tag when this is called.
        while (((XmlPullParser) reader.mParser).nextTag() != XmlPullParser.END_TAG) {
            String name = ((XmlPullParser) reader.mParser).getName();
            if (name.equals("intName")) {
                String pName = ((XmlPullParser) reader.mParser).nextText();
                // A name already set, for example by the constructor, must match the stored one;
                // an object without a name accepts any name.
                if (intName != null && !intName.equals(pName)) {
                    throw new XmlPullParserException("Project internal name change detected but not allowed. " + pName + " != " + intName);
                }
                intName = pName;
            } else if (name.equals("print")) {
                String pName = ((XmlPullParser) reader.mParser).nextText();
                // An empty print or description becomes null, so writeToXml leaves that tag out
                // next time.
                print = "".equals(pName) ? null : pName;
            } else if (name.equals("description")) {
                String pName = ((XmlPullParser) reader.mParser).nextText();
                desc = "".equals(pName) ? null : pName;
            } else if (name.equals("changeTs")) {
                // A non-numeric changeTs throws NumberFormatException, which is not caught here.
                lastChange = Long.parseLong(((XmlPullParser) reader.mParser).nextText());
            } else {
                Log.e(ProjectMetaData.class.getSimpleName(), "Unknown tag found " + name);
                // Unknown tags are skipped, so a file with extra tags still loads.
                reader.skip();
            }
        }
    }

    @Override
    public final boolean writeToXml(BaseReadXml xml) throws UnsupportedEncodingException {
        // Store meta info to xml
        xml.appendStartTag("metaData");
        xml.appendTag("intName", intName);
        if (print != null) {
            // Printable name and description are HTML-encoded, while intName is written unencoded.
            xml.appendTag("print", TextUtils.htmlEncode(print));
        }
        if (desc != null) {
            xml.appendTag("description", TextUtils.htmlEncode(desc));
        }
        xml.appendTag("changeTs", Long.toString(lastChange));
        xml.appendEndTag("metaData");
        // Always returns true.
        return true;
    }
}
