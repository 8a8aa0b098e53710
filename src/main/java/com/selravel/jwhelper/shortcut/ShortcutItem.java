/*
 * Points to one chapter ident, with an optional caption and flag bits. It is stored as XML through
 * writeToXml and read, and it is parcelled as that XML string followed by the raw flag int. equals
 * and hashCode depend only on the ident, so lists such as the history list treat two shortcuts to
 * the same chapter as one entry.
 */
package com.selravel.jwhelper.shortcut;

import android.os.Parcel;
import android.os.Parcelable;

import com.selravel.jwhelper.library.ident.ChpIdentByKeyWithParent;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactory$ChpIdentImpl;
import com.selravel.jwhelper.xml.BaseReadXml;
import com.selravel.jwhelper.xml.ReadFromXml;
import com.selravel.jwhelper.xml.ReadXml;
import com.selravel.jwhelper.xml.WriteToXml;
import com.selravel.jwhelper.xml.XmlStringTargetImpl;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import com.selravel.jwhelper.merged.ConfigUtils;
import org.joda.time.DateTime;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Shortcut references an chapter
 * Flag 1: is fixed, will not deleted in history
 */
public class ShortcutItem implements Parcelable, WriteToXml, ReadFromXml {
    /**
     * Bit 0 marks fixed entries, which the history list neither evicts nor moves. Bit 1 marks
     * alternative-parent entries, which the history list keeps ahead of all others when choosing
     * where to insert.
     */
    private static final int FLAG_IS_FIXED = 1;
    public static final int FLAG_IS_ALTERNATIVE_PARENT = 1 << 1;

    public ChpKeyIdent mItemIdent = null;
    public String mCaption;
    public int mFlags = 0;

    /**
     * The read order must match writeToParcel: first the XML string, then the flag int.
     */
    public static final Creator<ShortcutItem> CREATOR = new Creator<ShortcutItem>() {
        @Override
        public ShortcutItem createFromParcel(Parcel source) {
            try {
                String stringXml = source.readString();
                ReadXml xmlSource = new ReadXml(stringXml.getBytes());
                ShortcutItem shrtcut = new ShortcutItem();
                shrtcut.read(xmlSource);
                // Overwrites whatever the fix attribute set. The parcelled int therefore wins, and
                // it also restores bit 1, which the XML does not carry.
                shrtcut.mFlags = source.readInt();
                return shrtcut;
            } catch (XmlPullParserException | IOException e) {
                e.printStackTrace();
                // A parse failure gives a null element instead of an exception.
                return null;
            }
        }

        @Override
        public ShortcutItem[] newArray(int size) {
            return new ShortcutItem[size];
        }
    };

    public ShortcutItem() {}

    public ShortcutItem(ChpKeyIdent ident) {
        mItemIdent = ident;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            XmlStringTargetImpl xml = new XmlStringTargetImpl(new DateTime());
            writeToXml(xml);
            StringBuilder xmlString = xml.mString;
            dest.writeString(xmlString.toString());
            dest.writeInt(mFlags);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean writeToXml(BaseReadXml xmlTarget) throws UnsupportedEncodingException {
        // The fixed bit is written as the text true or false, which read turns back into the bit
        // with Boolean.parseBoolean.
        xmlTarget.appendStartTag("shrtcut", "fix='"+ isFixed() +"'");
        // Store referenced chapter ident
        String alternativeAttributes = "";
        // pubKey is written only for idents with a parent. read does not read it back, and always
        // rebuilds a plain IdentFactory$ChpIdentImpl from key and locale.
        if (mItemIdent instanceof ChpIdentByKeyWithParent) {
            ChpIdentByKeyWithParent chpWithAltParent = (ChpIdentByKeyWithParent)mItemIdent;
            alternativeAttributes = "pubKey='" + chpWithAltParent.getParentIdent().getIntName() + "'";
        }
        String strChpKey = "chapKey='"+mItemIdent.getChapterKey() + "'";
        String strLange = "loc='"+mItemIdent.getLocale().getLanguage() + "'";
        strLange += " "+ alternativeAttributes;
        xmlTarget.appendStartTag("chpIdKey", strChpKey+" "+ strLange);
        xmlTarget.appendEndTag("chpIdKey");
        // Store optional caption
        if (mCaption != null) {
            xmlTarget.appendTag("cap", mCaption);
        }
        xmlTarget.appendEndTag("shrtcut");
        return true;
    }
    @Override
    public void read(ReadXml src) throws IOException, XmlPullParserException {
        // The parser must be positioned on the shrtcut start tag; the loop below then walks its
        // child elements until the matching end tag, skipping unknown ones.
        src.requireStartTag("shrtcut");
        String strFlagFixed = src.getAttribute("fix");
        if (strFlagFixed != null) {
            setFixed(Boolean.parseBoolean(strFlagFixed));
        }
        while (((XmlPullParser) src.mParser).nextTag() != XmlPullParser.END_TAG) {
            String tagName = ((XmlPullParser) src.mParser).getName();
            if ("chpIdKey".equals(tagName)) {
                // Saved so the end check below names the element that was opened.
                String strTagName = ((XmlPullParser) src.mParser).getName();
                // load chapter ident
                String chpKey = src.getAttribute("chapKey");
                String strLocale = src.getAttribute("loc");
                // Only the language is stored, so the rebuilt Locale has no country or variant.
                Locale loadedLocale = new Locale(strLocale);
                while (((XmlPullParser) src.mParser).nextTag() != XmlPullParser.END_TAG) {
                    String attrName = ((XmlPullParser) src.mParser).getName();
                    // The text of prnt children is consumed and discarded; every other child is
                    // skipped.
                    if (attrName.equals("prnt")) {
                        src.nextText();
                    } else {
                        src.skip();
                    }
                }
                src.requireEndTag(strTagName);
                mItemIdent = (new IdentFactory$ChpIdentImpl(chpKey, loadedLocale));
            } else if ("cap".equals(tagName)) {
                mCaption = ((XmlPullParser) src.mParser).nextText();
            } else {
                src.skip();
            }
        }
        src.requireEndTag("shrtcut");
    }

    /**
     * Changes only bit 0 and leaves the other flag bits as they are.
     */
    public void setFixed(boolean fix) {
        if (fix) {
            mFlags |= FLAG_IS_FIXED;
        } else {
            mFlags &= ~FLAG_IS_FIXED;
        }
    }

    public boolean isFixed() {
        return (mFlags & FLAG_IS_FIXED) != 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName()+"@" + Integer.toHexString(hashCode()) + "[" + mItemIdent + "]";
    }
    @Override
    public boolean equals(Object obj) {
        // Accepts either a ShortcutItem or a bare ident: a shortcut is reduced to its ident, and
        // ConfigUtils.isChapterIdentEqual compares the two idents.
        if (obj instanceof ShortcutItem) {
            obj = ((ShortcutItem) obj).mItemIdent;
        }
        return ConfigUtils.isChapterIdentEqual(mItemIdent, obj);
    }
    @Override
    public int hashCode() {
        // Requires a non-null ident; an item made by the no-argument constructor and not yet read
        // has none.
        return mItemIdent.hashCode();
    }
}
