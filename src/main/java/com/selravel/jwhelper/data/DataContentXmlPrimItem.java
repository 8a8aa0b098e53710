/*
 * Keeps keyed items in a NotifyKeyValueListImpl and reads or writes them as XML through a reader
 * object that subclasses supply through createReader; it is built on the first read or write and
 * then reused. Reading fills the list through mReaderTarget and afterwards registers mListChangeCb
 * on the list, so later removals reach the handlers added with addListUpdateCallback. Writing
 * walks the items in list position order, wrapping them in the reader's context elements and, for
 * BlKey keys, in a per-item element, and reports whether anything was written.
 */
package com.selravel.jwhelper.data;

import com.selravel.jwhelper.content.booklink.blkey.BlKey;
import com.selravel.jwhelper.content.container.BaseChpNtsContainer;
import com.selravel.jwhelper.content.container.ChpNtsListChgHandler;
import com.selravel.jwhelper.content.container.ParagraphNtsContainer;
import com.selravel.jwhelper.data.lists.ExtendedKeyValueListImpl;
import com.selravel.jwhelper.data.lists.ItemCreator;
import com.selravel.jwhelper.data.lists.NotifyKeyValueListImpl;
import com.selravel.jwhelper.data.lists.PositionedKeyValueList;
import com.selravel.jwhelper.data.lists.PositionedKeyValueListImpl;
import com.selravel.jwhelper.highlight.HlStyling;
import com.selravel.jwhelper.library.MetaInfo;
import com.selravel.xml.ReadXML;
import com.selravel.xml.WriteXmlImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import com.selravel.jwhelper.merged.ReportExecutor;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Read/writing implementation for simple xml structure of keyed items.
 *
 * Items are read from xml with the reader created by createReader().
 * Integer keys are written as id attribute.
 *
 * @see XmlDataParser
 */
public abstract class DataContentXmlPrimItem implements PositionedKeyValueList, XmlItems.ReadFromXml, XmlItems.WriteToXml {
    public final String TAG = this.getClass().getSimpleName();
    public final NotifyKeyValueListImpl mList = new NotifyKeyValueListImpl();
    public ReportExecutor mStorageTarget;
    public ItemCreator mItemCreator;

    /**
     * Kind 1 sends list changes to the note-change route; read() is what adds it to the list's
     * notification listeners, so before a read no handler hears of changes.
     */
    public final ChangeCallback mListChangeCb = new ChangeCallback(this, 1);
    /**
     * Created on the first addListUpdateCallback call and null until then; ChangeCallback checks
     * for null.
     */
    public ArrayList mListChangeListener;
    public final LruContainerCache mReaderTarget = new LruContainerCache(this, 5);

    public abstract ReportExecutor createReader();

    public final void addItem(Object key, Object value ) {
        mList.putItem(key, value);
    }

    public final Object removeItem(Object key) {
        if(mList == null) {
            return null;
        }
        mList.indexOfKey(key);
        // wrap key if list uses its own key comparison
        Object listKey = mList.mKeyCompare != null ? new ExtendedKeyValueListImpl.Wrapper(mList, key) : key;
        Object removed = mList.mInnerList.remove(listKey);
        if(removed != null) {
            // Listeners are called only when something was removed, and with the caller's key
            // rather than the wrapper used for the lookup; a missing key returns null with no
            // notification.
            for (ChangeCallback callback : (CopyOnWriteArrayList<ChangeCallback>) mList.mContentChangedNotificationListener) {
                callback.onRemoved(key, removed);
            }
        }
        return removed;
    }

    @Override
    public final Object get(Object key) {
        return getItem(key, false);
    }

    /**
     * Returns the item for the key, creates it if absent and requested.
     * @param key item key
     * @param createIfAbsent create item if there is none for the key
     * @return item or null
     */
    public Object getItem(Object key, boolean createIfAbsent) {
        // A key stored with a null value counts as absent, so with createIfAbsent true it gets a
        // new item through mList.createItem, just as an unknown key does.
        Object item = mList.get(key);
        if(item == null && createIfAbsent) {
            return mList.createItem(key, null);
        }
        return item;
    }

    public ParagraphNtsContainer getItem(Integer key, boolean createIfAbsent) {
        // The cast to Object selects the general overload, because without it this method would
        // call itself; a value that is not a ParagraphNtsContainer throws ClassCastException here.
        return (ParagraphNtsContainer) getItem((Object) key, createIfAbsent);
    }

    @Override
    public final int indexOfKey(Object key) {
        return mList != null ? mList.indexOfKey(key) : -1;
    }

    @Override
    public final Object keyAt(int index) {
        return mList.keyAt(index);
    }

    @Override
    public final int size() {
        return mList != null ? mList.size() : 0;
    }

    public Integer getKey(HlStyling value) {
        return (Integer) getKey((Object) value);
    }

    /**
     * Returns the key of the given value instance (compared by identity), null if not in list.
     */
    public final Object getKey(Object value) {
        if(mList == null) {
            throw new IllegalStateException("List does not contain this paragraph, add paragraph to list first! " + value);
        }
        PositionedKeyValueListImpl innerList = mList.mInnerList;
        int index = -1;
        // Linear scan in list order; the first position holding this exact instance wins, so an
        // equal but distinct object is not found and gives null.
        for (int i = 0; i < mList.size(); i++) {
            if(innerList.valueAt(i) == value) {
                index = i;
                break;
            }
        }
        if(index < 0) {
            return null;
        }
        return mList.keyAt(index);
    }

    @Override
    public final Object valueAt(int index) {
        return mList.mInnerList.valueAt(index);
    }

    public MetaInfo metaInfoAt(int index) {
        return (MetaInfo) valueAt(index);
    }

    public final void addListUpdateCallback(ChpNtsListChgHandler callback) {
        // Registration locks on this container; the same handler added twice is kept twice and is
        // then notified twice per change.
        synchronized (this) {
            if(mListChangeListener == null) {
                mListChangeListener = new ArrayList();
            }
            mListChangeListener.add(callback);
        }
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName()+"@"+hashCode()+"{" +
                "cnt=" + (mList != null ? mList.size() : 0) +
                '}';
    }

    @Override
    public final void read(ReadXML parser) throws IOException, XmlPullParserException {
        if(mStorageTarget == null) {
            mStorageTarget = createReader();
        }
        try {
            mStorageTarget.readContent(parser, mReaderTarget);
            // The callback is added only after readContent returns, so changes made while reading
            // happen before it is registered; a ReaderException is rethrown wrapped in an
            // IOException.
            synchronized (mList.mContentChangedNotificationListener) {
                mList.mContentChangedNotificationListener.add(mListChangeCb);
            }
        } catch (ReaderTarget.ReaderException e) {
            throw new IOException(e);
        }
    }

    @Override
    public final boolean writeToXml(WriteXmlImpl writer) throws IOException {
        // Stays false for an empty list; it becomes true once any item reports that it wrote
        // something, or for any item on the tagged-key path below.
        boolean written = false;
        if(mList != null) {
            if(mStorageTarget == null) {
                mStorageTarget = createReader();
            }

            final ReportExecutor storage = mStorageTarget;
            final String[] context = (String[]) storage.context;
            if(context != null) {
                for (int i = 0; i < context.length; i++) {
                    BaseChpNtsContainer.StorageConfig config = (BaseChpNtsContainer.StorageConfig) storage.config;
                    // Only the "nts" context element gets a defBible attribute, set as the pending
                    // attribute just before its start tag is made, and only when the owner's
                    // default bible key is non-null and non-empty.
                    if(config != null
                            && context[i].equals("nts")
                            && config.owner.mDefaultBibleKey != null
                            && !config.owner.mDefaultBibleKey.equals("")) {
                        writer.mPendingAttr = "defBible='"+config.owner.mDefaultBibleKey+"'";
                    }
                    if(writer.mStartStrings == null) {
                        writer.mStartStrings = new ArrayList<>();
                    }
                    ((ArrayList) writer.mStartStrings).add(writer.makeStartTag(context[i], null));
                }
            }
            for(int i = 0; i < mList.size(); i++) {
                Object key = mList.keyAt(i);
                Object value = mList.mInnerList.valueAt(i);

                String blEndTag = null;
                // A BlKey wraps its item in its own element, named by getTagName with getAttr as
                // attributes; the name is kept so the element can be closed after the item.
                if(key instanceof BlKey) {
                    BlKey blKey = (BlKey)key;

                    blEndTag = blKey.getTagName();
                    if(writer.mStartStrings == null) {
                        writer.mStartStrings = new ArrayList<>();
                    }
                    ((ArrayList) writer.mStartStrings).add(writer.makeStartTag(blEndTag, blKey.getAttr()) + "\n");
                }

                // The reader's key encoder is used if present; otherwise an Integer key becomes a
                // pending id attribute, so key 7 gives id='7'. Other keys without an encoder add
                // no attribute.
                XmlToListContent.KeyEncoder keyEncoder = (XmlToListContent.KeyEncoder) storage.defaultExceptionHandler;
                if(keyEncoder != null) {
                    keyEncoder.encodeKey(writer, key);
                } else if(key instanceof Integer) {
                    writer.mPendingAttr = "id='"+(Integer)key+"'";
                }

                // On this path the key must be a String and is used as the element name, so key
                // "intro" gives <intro>…</intro> around the value; written becomes true whatever
                // writeItem returns.
                if(storage.processFinisher != null) {
                    // wrap with element from key obj as tag name
                    String attrStr = (String)key;
                    writer.appendStartTag(attrStr);
                    ReportExecutor.writeItem(writer, value);
                    writer.appendEndTag(attrStr);
                    written = true;
                } else {
                    // The or keeps written cumulative over items, so after one item has written,
                    // later BlKey and context elements are closed with end tags even if their own
                    // item wrote nothing.
                    written |= ReportExecutor.writeItem(writer, value);
                }

                if(blEndTag != null) {
                    if(written) {
                        writer.appendEndTag(blEndTag);
                    } else {
                        writer.flushLastStart();
                    }
                }
            }
            if(context != null) {
                // Context elements are closed in reverse order, innermost first: for context {"a",
                // "nts"} the end tags come as nts, then a.
                for (int i = context.length-1; i >= 0; i--) {
                    if(written) {
                        writer.appendEndTag(context[i]);
                    } else {
                        writer.flushLastStart();
                    }
                }
            }
        }
        return written;
    }

    public final void setItemCreator(ItemCreator itemCreator) {
        mItemCreator = itemCreator;
        mList.mItemCreator = mItemCreator;
    }
}
