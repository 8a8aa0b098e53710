/*
 * Project meta data kept in a ViewPropertyAnimatorCompatSet holder whose fields serve as slots:
 * mAnimators holds the internal name, mInterpolator the print name, mListener the description,
 * mDuration the change timestamp and mProxyListener the locale. read fills these slots from the
 * children of a "metaData" element, and writeToXml writes them back. writeToParcel flattens them
 * in a fixed order, and compareTo sorts by print name, falling back to the internal name. The
 * holder is created by read when absent, so the getters, writers and compareTo need mData set
 * first.
 */
package com.selravel.jwhelper.studyprojects;

import android.os.Parcel;
import android.os.Parcelable;
import com.selravel.jwhelper.merged.ResultReceiver$ParcelableCreator;

import androidx.appcompat.view.ViewPropertyAnimatorCompatSet;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.content.LocaleItem;
import com.selravel.jwhelper.data.XmlItems$ReadFromXml;
import com.selravel.jwhelper.data.XmlItems$WriteToXml;
import com.selravel.jwhelper.library.MetaInfo;
import com.selravel.xml.ReadXML;
import com.selravel.xml.WriteXmlImpl;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Project meta data holds meta information about a project, such as name or description.
 */
public class ProjectMetaData implements XmlItems$WriteToXml, XmlItems$ReadFromXml, Comparable, LocaleItem, Parcelable, MetaInfo {

    public static final Parcelable.Creator<ProjectMetaData> CREATOR = new ResultReceiver$ParcelableCreator(6);
    /**
     * Null until read runs or a caller assigns it; every accessor dereferences it without a check.
     */
    public ViewPropertyAnimatorCompatSet mData;

    /**
     * @return Display name of project
     */
    @Override
    public final String getPrintableName() {
        // Null when the XML had no print tag or an empty one, because read turns empty text into
        // null.
        return (String) mData.mInterpolator;
    }

    /**
     * @return locale of project
     */
    @Override
    public final Locale getLocale() {
        return (Locale) mData.mProxyListener;
    }

    /**
     * Writes the meta data as "metaData" tag.
     * @param outXmlSerializer XML File
     * @return true if content was written
     * @throws IOException
     */
    @Override
    public final boolean writeToXml(WriteXmlImpl outXmlSerializer) throws IOException {
        outXmlSerializer.appendStartTag("metaData");
        
        // intName and changeTs are always written, while print and description are written only
        // when they are non-null.
        outXmlSerializer.appendTag("intName", (String) mData.mAnimators);
        if (mData.mInterpolator != null) {
            outXmlSerializer.appendTag("print", (String) mData.mInterpolator);
        }
        if (mData.mListener != null) {
            outXmlSerializer.appendTag("description", (String) mData.mListener);
        }
        // Written as decimal text so read can parse it back with Long.parseLong.
        outXmlSerializer.appendTag("changeTs", Long.toString(mData.mDuration));
        
        outXmlSerializer.appendEndTag("metaData");
        // Always reports content written, unlike ShortcutList, which reports false for an empty
        // list.
        return true;
    }

    /**
     * @param xmlParser XML parser.
     * @throws IOException
     * @throws XmlPullParserException
     */
    @Override
    public final void read(ReadXML xmlParser) throws IOException, XmlPullParserException {
        // Reads into the existing holder when there is one, so tags missing from the XML keep
        // their old values.
        ViewPropertyAnimatorCompatSet temp = mData;
        if (temp == null) {
            temp = new ViewPropertyAnimatorCompatSet(1);
        }
        // Assumes the parser sits on the metaData start tag; each branch consumes a whole child,
        // so nextTag lands on the next sibling or on the closing tag.
        while (xmlParser.mParser.nextTag() != XmlPullParser.END_TAG) {
            String tag = xmlParser.mParser.getName();
            if (tag.equals("intName")) {
                String newIntName = xmlParser.mParser.nextText();
                final String currentIntName = (String) temp.mAnimators;
                // A different internal name aborts the read once one is set. Because temp can be
                // mData itself, fields read before the mismatch stay changed.
                if (currentIntName != null && !newIntName.equals(currentIntName)) {
                    throw new XmlPullParserException("Project internal name change detected but not allowed. " +
                            "" + newIntName + " != " + (String) temp.mAnimators);
                }
                temp.mAnimators = newIntName;
            } else if (tag.equals("print")) {
                String value = xmlParser.mParser.nextText();
                // An empty print name becomes null so that sorting falls back to the internal
                // name.
                if ("".equals(value)) {
                    value = null;
                }
                temp.mInterpolator = value;
            } else if (tag.equals("description")) {
                String value = xmlParser.mParser.nextText();
                if ("".equals(value)) {
                    value = null;
                }
                temp.mListener = value;
            } else if (tag.equals("changeTs")) {
                // Non-numeric text throws NumberFormatException out of read.
                temp.mDuration = Long.parseLong(xmlParser.mParser.nextText());
            } else {
                // Unknown tags are logged and skipped whole so that the loop stays aligned on
                // sibling elements.
                Debug.printError("Unknown tag found " + tag);
                xmlParser.skip();
            }
        }
        mData = temp;
    }

    @Override
    public final int compareTo(Object alerterInfo) {
        // The comparison is case-sensitive String order. For example, print "Alpha" against a
        // project with no print name and intName "beta" compares "Alpha" with "beta" and is
        // negative.
        ProjectMetaData project = (ProjectMetaData) alerterInfo;
        // Both projects are compared by their print name, or by their intName when they have none.
        if (mData.mInterpolator != null) {
            // prefer print name
            return ((String) mData.mInterpolator).compareTo(sortName(project));
        } else {
            // take intName as fallback
            return ((String) mData.mAnimators).compareTo(sortName(project));
        }
    }

    /**
     * Returns the name the other project sorts by, with the same print-name-first rule as the
     * receiver.
     */
    private static String sortName(ProjectMetaData project) {
        if (project.mData.mInterpolator != null) {
            return (String) project.mData.mInterpolator;
        }
        return (String) project.mData.mAnimators;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Order is important! Must match CREATOR
        dest.writeString((String) mData.mAnimators);
        dest.writeString((String) mData.mInterpolator);
        dest.writeString((String) mData.mListener);
        // The flag is stored as the text "true" or "false", not as a parcel boolean.
        dest.writeString(Boolean.toString(mData.mIsStarted));
        dest.writeLong(mData.mDuration);
        dest.writeSerializable((Locale) mData.mProxyListener);
    }
}
