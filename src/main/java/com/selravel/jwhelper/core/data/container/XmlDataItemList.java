/*
 * Keeps a key/value list that can be filled from an XML pull stream and written back as XML. The
 * layout comes from a DeviceProfileWriter held in storageTarget, which read and writeToXml both
 * create through createReader on first use. A subclass can override createReader to supply wrapper
 * tag names (mExecutor), a key encoder (mTranscodedProfile) or a per-item tag mode (mApkName).
 * Reading hands each list element to the writer's parseListItem together with mReaderTarget.
 * Writing queues wrapper start tags, writes each entry, and then either closes those wrappers or
 * drops them, depending on whether anything was written.
 */
package com.selravel.jwhelper.core.data.container;

import com.selravel.jwhelper.merged.LruHashMap;
import com.selravel.jwhelper.merged.DeviceProfileWriter;
import com.selravel.jwhelper.merged.Transition$1;

import com.selravel.jwhelper.core.data.xml.XmlToListContent$KeyEncoder;
import com.selravel.jwhelper.core.lists.NotifyKeyValueListImpl;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.notes.container.BaseChpNtsContainer;
import com.selravel.jwhelper.notes.container.NtsChildCreator;
import com.selravel.jwhelper.xml.BaseReadXml;
import com.selravel.jwhelper.xml.ReadFromXml;
import com.selravel.jwhelper.xml.ReadXml;
import com.selravel.jwhelper.xml.WriteToXml;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base for key/value lists that are read from and written to xml.
 */
public abstract class XmlDataItemList extends NotifyKeyValueListImpl implements ReadFromXml, WriteToXml {
    public final String TAG = getClass().getSimpleName();

    /**
     * Built once per list with this list as its first argument, and passed to every parseListItem
     * call in read.
     */
    public final LruHashMap mReaderTarget;
    /**
     * Null until the first read or writeToXml, which fill it from createReader; after that the
     * same writer is reused for every later call.
     */
    public DeviceProfileWriter storageTarget;

    public XmlDataItemList() {
        mReaderTarget = new LruHashMap(this, (byte) 25);
    }

    /**
     * Builds the default layout, which only sets mDesiredVersion; every other layout field keeps
     * what the DeviceProfileWriter constructor gives it.
     */
    public DeviceProfileWriter createReader() {
        DeviceProfileWriter writer = new DeviceProfileWriter();
        Transition$1 xmlToListContent = new Transition$1((byte) 25);
        writer.mDesiredVersion = xmlToListContent;
        return writer;
    }

    /**
     * returns the value that is assigned to given key (id). Can create the object.
     *
     * @param key The key (id) of the value
     * @param autoCreate If true, an item that does not exists, will be automatically created and returned
     * @return the value for given key or null if nothing found
     */
    @Override
    public final Object getItem(Object key, boolean autoCreate) {
        // A null lookup result with autoCreate set leads to createItem(key, null), and that item
        // is stored with put, so a later call finds it; with autoCreate false, a miss returns
        // null.
        Object value = super.getValue(key);
        if (value == null && autoCreate) {
            value = createItem(key, null);
            put(key, value);
        }
        return value;
    }

    @Override
    public final void read(ReadXml parser) throws IOException, XmlPullParserException {
        if (storageTarget == null) {
            storageTarget = createReader();
        }
        String[] rootTags = (String[]) storageTarget.mExecutor;
        // Without wrapper tags, the parser is expected to sit on the first item; each pass parses
        // one item, checks the end tag against the name taken before parsing, and advances,
        // stopping at the parent's END_TAG or at END_DOCUMENT.
        if (rootTags == null) {
            String tag = ((XmlPullParser) parser.mParser).getName();
            while (((XmlPullParser) parser.mParser).getEventType() != XmlPullParser.END_DOCUMENT
                    && ((XmlPullParser) parser.mParser).getEventType() != XmlPullParser.END_TAG) {
                storageTarget.parseListItem(parser, mReaderTarget);
                parser.requireEndTag(tag);
                parser.nextTagOrText();
                tag = ((XmlPullParser) parser.mParser).getName();
            }
        } else {
            // step into all custom wrapper tags
            for (int i = 0; i < rootTags.length; i++) {
                // The parser already sits on the outermost wrapper, so only deeper wrappers need a
                // nextTag first; with rootTags {"a","b"}, it checks <a>, moves on, then checks
                // <b>.
                if (i > 0) {
                    parser.nextTag(); // move to next start tag
                }
                parser.requireStartTag(rootTags[i]);
                if (storageTarget.mDiagnostics != null) {
                    String wrapperTag = rootTags[i];
                }
            }
            // start reading list tags
            while (((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG) {
                storageTarget.parseListItem(parser, mReaderTarget);
            }
            // leave the custom wrapper tags again
            for (int i = rootTags.length - 1; i > 0; i--) {
                parser.requireEndTag(rootTags[i]);
                parser.nextTag();
            }
            parser.requireEndTag(rootTags[0]);
        }
    }

    @Override
    public String toString() {
        // Produces "SimpleName@hash{cnt=size}", for example "...@12345{cnt=3}".
        return getClass().getSimpleName() + "@" + hashCode() + "{cnt=" + size() + '}';
    }

    @Override
    public final boolean writeToXml(BaseReadXml xml) throws UnsupportedEncodingException {
        if (storageTarget == null) {
            storageTarget = createReader();
        }
        if (storageTarget.mExecutor != null) {
            String[] rootTags = (String[]) storageTarget.mExecutor;
            for (int i = 0; i < rootTags.length; i++) {
                // for the "nts" tag of notes containers the default bible key is passed as attribute
                if (storageTarget.mDiagnostics != null) {
                    BaseChpNtsContainer container = ((NtsChildCreator) storageTarget.mDiagnostics).owner;
                    // When mDiagnostics is set, it is cast to NtsChildCreator for every wrapper,
                    // but only the "nts" tag gets an attribute: xml.mParser becomes defBible='KEY'
                    // when the owner's default key is non-null and non-empty.
                    if (rootTags[i].equals("nts")) {
                        String defaultBibleKey = container.mDefaultBibleKey;
                        if (defaultBibleKey != null && !defaultBibleKey.equals("")) {
                            xml.mParser = DataSource$IntEnumAndStringHelpers.concat(new StringBuilder("defBible='"),
                                    container.mDefaultBibleKey, "'");
                        }
                    }
                }

                // The list is created on demand and stored back on xml, so later start tags join
                // the same list.
                ArrayList openTags = (ArrayList) xml.findLevel;
                if (openTags == null) {
                    openTags = new ArrayList<>();
                    xml.findLevel = openTags;
                }
                openTags.add(xml.makeStartTag(rootTags[i], null));
            }
        }
        // Because of handled || lastWasWritten, this flag turns true at the first written entry
        // and stays true, so it means "anything written so far".
        boolean lastWasWritten = false;
        for (int i = 0; i < size(); i++) {
            Object key = keyAt(i);
            Object value = mInnerList.valueAt(i);

            boolean handled = false;
            String wrapperTag = null;

            // A BlKey entry opens its own wrapper, built from the key's tag name and attribute and
            // followed by a newline.
            if (key instanceof BlKey) {
                wrapperTag = ((BlKey) key).getTagName();
                String wrapperAttribute = ((BlKey) key).getAttr();
                ArrayList openTags = (ArrayList) xml.findLevel;
                if (openTags == null) {
                    openTags = new ArrayList<>();
                    xml.findLevel = openTags;
                }
                openTags.add(xml.makeStartTag(wrapperTag, wrapperAttribute).concat("\n"));
            }

            // The key encoder, if present, takes precedence; otherwise an Integer key 42 becomes
            // id='42', and any other key gets no attribute here.
            XmlToListContent$KeyEncoder keyEncoder = (XmlToListContent$KeyEncoder) storageTarget.mTranscodedProfile;
            if (keyEncoder != null) {
                keyEncoder.encodeKey(xml, key);
            } else if (key instanceof Integer) {
                // integer keys are written as id attribute
                xml.mParser = "id='" + ((Integer) key).intValue() + "'";
            }

            // In per-item tag mode, the key is used as the element name. A Set value {"a","b"} is
            // written as "[a, b]", in the set's iteration order, and the entry counts as handled
            // whatever writeItem returns.
            if (storageTarget.mApkName != null) {
                String itemTag = (String) key; // keys are written as tag names here, so they have to be strings
                xml.appendStartTag(itemTag);
                if (value instanceof Set) {
                    value = "[" + String.join(", ", (Set) value) + "]";
                }
                DeviceProfileWriter.writeItem(xml, value);
                xml.appendEndTag(itemTag);
                handled = true;
            } else {
                handled = DeviceProfileWriter.writeItem(xml, value);
            }
            // Once anything has been written, a BlKey wrapper is closed with an end tag even if
            // writeItem returned false for its entry; only before the first write are empty
            // wrappers dropped with flushLastStart.
            boolean writeable = handled || lastWasWritten;
            lastWasWritten = writeable;
            if (lastWasWritten) {
                if (wrapperTag != null) {
                    xml.appendEndTag(wrapperTag);
                }
            } else if (wrapperTag != null) {
                xml.flushLastStart(); // nothing was written inside the wrapper tag
            }
        }
        if (storageTarget.mExecutor != null) {
            // Wrappers close innermost first; if nothing was written, flushLastStart is called
            // once per wrapper instead.
            for (int i = ((String[]) storageTarget.mExecutor).length - 1; i >= 0; i--) {
                if (lastWasWritten) {
                    xml.appendEndTag(((String[]) storageTarget.mExecutor)[i]);
                } else {
                    xml.flushLastStart(); // nothing was written inside the custom tags
                }
            }
        }
        return lastWasWritten;
    }
}
