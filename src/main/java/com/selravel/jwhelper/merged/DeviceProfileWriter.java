package com.selravel.jwhelper.merged;

import android.text.TextUtils;

import com.selravel.jwhelper.merged.LruHashMap;

import com.selravel.jwhelper.core.data.container.XmlDataItemList;
import com.selravel.jwhelper.core.data.xml.XmlToListContent$KeyDecoder;
import com.selravel.jwhelper.core.lists.ItemCreator;
import com.selravel.jwhelper.xml.BaseReadXml;
import com.selravel.jwhelper.xml.ReadFromXml;
import com.selravel.jwhelper.xml.ReadXml;
import com.selravel.jwhelper.xml.WriteToXml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * How a keyed item list is stored in XML (the list reader): mExecutor holds the wrapper tags
 * (String[]) around the items, mDiagnostics the notes container settings of the "nts" tag,
 * mDesiredVersion the key decoder, mTranscodedProfile the key encoder, mCurProfile further
 * handlers of the list's owner, mProfile the creator of the items (if not the list's),
 * mDeviceSupportsAotProfile: each item sits inside a tag of its key. With mApkName set each key is the tag name of its item and
 * mApkName (a Transition$1) decodes the item's value.
 */
public final class DeviceProfileWriter {
    public Object mExecutor;
    public Object mDiagnostics;
    public Object mDesiredVersion;
    public Object mTranscodedProfile;
    public Object mCurProfile;
    public Object mApkName;
    /** Creator (ItemCreator) of the items by their tag, instead of the list's own creator. */
    public Object mProfile;
    /** Each item is inside a tag of its key (the key decoder reads that tag); the item is its
     * child. */
    public boolean mDeviceSupportsAotProfile;

    /**
     * Reads the item at the parser's start tag into the list of target and leaves the parser on
     * the item's end tag. The key comes from the key decoder (the tag name in key-as-tag mode);
     * the item is created by the list and reads itself, or is decoded from its text.
     */
    public void parseListItem(ReadXml parser, LruHashMap target) throws IOException, XmlPullParserException {
        XmlPullParser xml = (XmlPullParser) parser.mParser;
        String tag = xml.getName();
        XmlDataItemList list = (XmlDataItemList) target.map;
        Object key;
        Object item;
        if (mApkName != null) {
            key = mDesiredVersion != null ? ((XmlToListContent$KeyDecoder) mDesiredVersion).decodeKeyClass(parser) : tag;
            item = ((Transition$1) mApkName).decodeValue((String) key, parser);
        } else {
            key = ((XmlToListContent$KeyDecoder) mDesiredVersion).decodeKeyClass(parser);
            if (key == null && xml.getEventType() == XmlPullParser.END_TAG) {
                // the key decoder refused the element and skipped it
                return;
            }
            String itemTag = tag;
            if (mDeviceSupportsAotProfile) {
                // step from the key tag to the item inside it
                parser.nextTag();
                itemTag = xml.getName();
            }
            item = mProfile != null ? ((ItemCreator) mProfile).createItem(key, itemTag) : list.createItem(key, itemTag);
            if (item instanceof ReadFromXml) {
                ((ReadFromXml) item).read(parser);
            } else {
                parser.skip();
            }
            if (mDeviceSupportsAotProfile) {
                parser.nextTag();
                parser.requireEndTag(tag);
            }
        }
        if (item != null) {
            list.put(key, item);
        }
    }

    /**
     * Writes the value of one item: an item that writes itself, or the text of any other value.
     * Returns whether anything was written; null writes nothing.
     */
    public static boolean writeItem(BaseReadXml xml, Object value) throws UnsupportedEncodingException {
        if (value == null) {
            return false;
        }
        if (value instanceof WriteToXml) {
            return ((WriteToXml) value).writeToXml(xml);
        }
        xml.appendText(TextUtils.htmlEncode(String.valueOf(value)));
        return true;
    }
}
