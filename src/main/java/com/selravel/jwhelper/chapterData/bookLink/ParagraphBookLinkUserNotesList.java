/*
 * Keeps the user notes that belong to book links, keyed by a book link key. Each entry is either a
 * single-chapter container or a multi-chapter container that holds one notes container per chapter
 * key. Entries arrive in two ways: by XML import, where decodeKeyClass reads a "blnk" element and
 * xmlSpecialImport reads its "sChp" or "mChp" child, or on demand through the two
 * getBookLink...UserNotes methods with create set. Each container gets an identification parent
 * from createIdentGetter4BookLinkKey, which turns the link key into a chapter key. Each container
 * also shares the save parent set through setSaveDataParent, and forwards save notifications and
 * write-protection queries to it. On export each container writes its own start tag and drops it
 * again when nothing was written beneath it.
 */
package com.selravel.jwhelper.ChapterData.bookLink;

import com.selravel.jwhelper.CacheFileHandling.CacheFileRoutines;
import com.selravel.jwhelper.ChapterData.ChapterUserNoteContainerParent;
import com.selravel.jwhelper.ChapterData.ChapterUserNotesContainer;
import com.selravel.jwhelper.ChapterData.Data2SaveHierarchy;
import com.selravel.jwhelper.ChapterData.EditableChapter;
import com.selravel.jwhelper.ChapterData.InternalNameListener;
import com.selravel.jwhelper.ChapterData.UserNoteList;
import com.selravel.jwhelper.ChapterData.XmlDataChapter;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.ReaderWriterRoutines;
import com.selravel.jwhelper.data.ChapterIdentHelper;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.data.CompareWrapper;
import com.selravel.jwhelper.data.DataContent;
import com.selravel.jwhelper.data.DataLoaderBase;
import com.selravel.jwhelper.data.ItemCreator;
import com.selravel.jwhelper.data.ItemCreatorList;

import java.io.IOException;
import java.util.Locale;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.ReadXML;
import xmlParsing.WriteXML;

public class ParagraphBookLinkUserNotesList extends DataContent<BookLinkInterfaces.BookLinkKey, BookLinkInterfaces.BookLinkUserNotes> {
    /**
     * Save parent handed to every container built here. Each container captures the value at
     * construction, so setSaveDataParent has to run before import or any get call with create set;
     * otherwise the containers keep the old value, which is null at first.
     */
    UserNoteList.UserNotesSaveDataParent mSaveDataParent;
    /**
     * Answers the note list type and all note types for every container built through
     * createIdentGetter4BookLinkKey.
     */
    ChapterUserNoteContainerParent mIdentParent;

    public ParagraphBookLinkUserNotesList(ChapterUserNoteContainerParent identParent, DataLoaderBase parentLoader) {
        this.mIdentParent = identParent;
        // Installs a creator that always throws, so any path that would auto-create an item for a
        // missing key fails. Containers must instead be built with their concrete class and added
        // explicitly.
        setItemCreator(getItemCreator());
        setLoader(parentLoader);
    }

    public void setSaveDataParent(UserNoteList.UserNotesSaveDataParent context) {
        this.mSaveDataParent = context;
    }

    /**
     * Two concrete container classes live in this list and a key alone does not say which one to
     * build, so creation is refused.
     */
    @Override
    protected ItemCreator<BookLinkInterfaces.BookLinkUserNotes> getItemCreator() {
        return new ItemCreator<BookLinkInterfaces.BookLinkUserNotes>() {
            @Override
            public BookLinkInterfaces.BookLinkUserNotes createItem(Object forKey) {
                throw new IllegalStateException("Dont use getItem, create and add Item yourself because we dont know exact class here");
            }
        };
    }

    /**
     * Prints each key with its value to the debug log. getDataList is called with false and may
     * return null, which is reported as empty.
     */
    public void debug() {
        ItemCreatorList<BookLinkInterfaces.BookLinkKey, BookLinkInterfaces.BookLinkUserNotes> content = getDataList(false);
        if(content == null) {
            Debug.print("DB_Notes: " + getClass().getSimpleName() + " is empty");
        } else {
            for(int i=0;i < content.size();i++) {
                Debug.print("DB_Notes: content:"+getClass().getSimpleName());
                Debug.print("DB_Notes: "+content.keyAt(i).getBookLinkIdentKey() + "=" + content.valueAt(i));
            }
        }
    }

    /**
     * Reads one "blnk" element whose key decodeKeyClass has already decoded. The first tag inside
     * must be "sChp" or "mChp", and that tag picks the container class. The child is read into the
     * new container, which is then stored under blKey in linkList. Any other child tag throws;
     * after storing, the method returns true.
     */
    @Override
    protected boolean xmlSpecialImport(ReadXML parser, final BookLinkInterfaces.BookLinkKey blKey, ItemCreatorList<BookLinkInterfaces.BookLinkKey, BookLinkInterfaces.BookLinkUserNotes> linkList) throws IOException, XmlPullParserException {
        BookLinkInterfaces.BookLinkUserNotes bookLinkUserNotes = null;
        // The outer tag name is kept so the exception below can name it when no child is found.
        String tagName = parser.getTagName();
        if (parser.nextTag() != XmlPullParser.END_TAG) {
            tagName = parser.getTagName();
            if ("sChp".equals(tagName)) {
                bookLinkUserNotes = new BookLinkSingleChapterUserNotes(createIdentGetter4BookLinkKey(blKey),  mSaveDataParent, getLoader());
                readXmlOfChildItem(parser, bookLinkUserNotes);
                addItem(blKey, bookLinkUserNotes, linkList);
            } else if ("mChp".equals(tagName)) {
                Debug.print("PBUN create MultiChapClass ");
                bookLinkUserNotes = new BookLinkMultiChapterUserNotes(createIdentGetter4BookLinkKey(blKey), mSaveDataParent, getLoader());
                readXmlOfChildItem(parser, bookLinkUserNotes);
                addItem(blKey, bookLinkUserNotes, linkList);
            } else {
                throw new IllegalStateException("Not implemented for tag " + tagName);
            }
        }
        // Advances to the next tag, which must close the blnk element.
        parser.nextTag();
        parser.requireEndTag("blnk");

        // No container means no child element was read, and such input is rejected rather than
        // silently skipped.
        if (bookLinkUserNotes == null) {
            throw new IllegalStateException("No content " + tagName);
        }
        return true;
    }

    /**
     * Key wrapper used to store and look up entries. Its getBookLinkIdentKey returns the wrapped
     * key passed through stripBookLinkIdentTag, while the tag getters pass straight through to the
     * wrapped key.
     */
    public static class BookLinkKeyCompareWrapper extends  CompareWrapper<BookLinkInterfaces.BookLinkKey> implements BookLinkInterfaces.BookLinkKey{
        public BookLinkKeyCompareWrapper(BookLinkInterfaces.BookLinkKey ident) {
            super(ident);
        }

        /**
         * True only for another wrapper whose stripped key starts with this wrapper's stripped
         * key. The test is a prefix match, not an exact match, and any non-wrapper object is never
         * equal.
         */
        @Override
        public boolean equals(Object obj) {
            if(obj instanceof BookLinkKeyCompareWrapper) {
                return ((BookLinkInterfaces.BookLinkKey)obj).getBookLinkIdentKey().startsWith(getBookLinkIdentKey());
            }
            return false;
        }

        /**
         * The hash uses the wrapped item's key before stripping.
         */
        @Override
        public int hashCode() {
            return getMyCompareItem().getBookLinkIdentKey().hashCode();
        }

        @Override
        public String toString() {
            return "BLCompareWrapper:'"+getMyCompareItem().getBookLinkIdentKey()+"'";
        }

        @Override
        public String getBookLinkIdentKey() {
            return BookLinkInterfaces.stripBookLinkIdentTag(getMyCompareItem().getBookLinkIdentKey());
        }

        @Override
        public String getStartTagIdent() {
            return getMyCompareItem().getStartTagIdent();
        }

        @Override
        public String getTagName() {
            return getMyCompareItem().getTagName();
        }
    }

    /**
     * Builds the identification parent for one link's container. getIdentification returns a fresh
     * key-based identification on each call, with a null locale and a chapter key cut from the
     * link key by stripChapterKeyOnly. The type queries go to mIdentParent, and the note list type
     * is asked for this whole list rather than for the child that was passed in.
     */
    public ChapterUserNoteContainerParent createIdentGetter4BookLinkKey(final BookLinkInterfaces.BookLinkKey blKey) {
        ChapterUserNoteContainerParent parent = new ChapterUserNoteContainerParent() {
            @Override
            public UserNoteList.UserNoteListType getUserNoteListType(Object child) {
                return mIdentParent.getUserNoteListType(ParagraphBookLinkUserNotesList.this);
            }

            @Override
            public Set<UserNoteList.UserNoteListType> getAllUserNoteTypes() {
                return mIdentParent.getAllUserNoteTypes();
            }

            @Override
            public ChapterIdentHelper.ChapterIdentificationBase getIdentification() {
                return new ChapterIdentificationByKey() {
                    @Override
                    public Locale getLocale() {
                        return null;
                    }

                    @Override
                    public String getChapterKey() {
                        return BookLinkInterfaces.stripChapterKeyOnly(blKey.getBookLinkIdentKey());
                    }
                };
            }
        };
        return parent;
    }

    @Override
    public String getTagName() {
        return "nts";
    }

    /**
     * The link is wrapped so that matching follows BookLinkKeyCompareWrapper.equals. Returns null
     * when no entry matches and create is false; with create set, a new container is built and
     * stored under the wrapper. If a single-chapter container is stored under a matching key, the
     * cast throws ClassCastException.
     */
    public BookLinkMultiChapterUserNotes getBookLinkMultiChapterUserNotes(BookLinkInterfaces.BookLinkKey link, boolean create) {
        BookLinkKeyCompareWrapper linkWrapper = new BookLinkKeyCompareWrapper(link);
        BookLinkMultiChapterUserNotes container = (BookLinkMultiChapterUserNotes) getParagraph(linkWrapper, false);
        
        if (container == null && create) {
            container = new BookLinkMultiChapterUserNotes(createIdentGetter4BookLinkKey(link), mSaveDataParent, getLoader());
            addBookLinkUserNotesContainer(linkWrapper, container);
        }
        return container;
    }

    /**
     * Works the same way as the multi-chapter lookup, but for single-chapter containers. It also
     * logs the lookup and dumps the whole list through debug on every call.
     */
    public BookLinkSingleChapterUserNotes getBookLinkChapterUserNotes(BookLinkInterfaces.BookLinkKey link, boolean create) {
        BookLinkKeyCompareWrapper linkWrapper = new BookLinkKeyCompareWrapper(link);
        BookLinkSingleChapterUserNotes container = (BookLinkSingleChapterUserNotes) getParagraph(linkWrapper, false);

        Debug.print("getBookLinkChapterUserNotes for key:"+link+" "+container);
        debug();
        if (container == null && create) {
            container = new BookLinkSingleChapterUserNotes(createIdentGetter4BookLinkKey(link), mSaveDataParent, getLoader());
            addBookLinkUserNotesContainer(linkWrapper, container);
        }
        return container;
    }

    /**
     * The wrapper itself becomes the stored key, so later lookups compare against its stripped
     * link key.
     */
    protected void addBookLinkUserNotesContainer(BookLinkKeyCompareWrapper linkWrapper, BookLinkUserNotesContainer newContainer) {
        // create list if missing
        addItem(linkWrapper, newContainer, getList(true));
    }

    @Override
    public boolean mustBeLoadedFirst() {
        return true;
    }

    @Override
    public void onContentChanged() {

    }

    @Override
    public boolean onContentLoadError(IOException loadException, ItemCreatorList<BookLinkInterfaces.BookLinkKey, BookLinkInterfaces.BookLinkUserNotes> loadContentList) {
        return false;
    }

    @Override
    public void onContentLoadedSuccesfull(ItemCreatorList<BookLinkInterfaces.BookLinkKey, BookLinkInterfaces.BookLinkUserNotes> newContent, boolean hasError) {
        Debug.printError("ParagraphBookLinkUserNotesList onContentLoadedSuccesfull ");
    }

    /**
     * Turns a tag ending in "blnk" into a wrapped key built from its "key" attribute. For example,
     * a blnk tag with key value k yields new
     * BookLinkKeyCompareWrapper(createBookLinkIdentification(k)). Any other tag throws.
     */
    @Override
    public BookLinkInterfaces.BookLinkKey decodeKeyClass(ReadXML parser) {
        String tagName = parser.getTagName();
        String linkKeyString = parser.getAttribute("key");

        if(tagName.endsWith("blnk")) {
            return new BookLinkKeyCompareWrapper(BookLinkInterfaces.createBookLinkIdentification(linkKeyString));
        }
        throw new IllegalStateException("Not implemented yet "+tagName);
    }

    /**
     * Notes for a link that spans several chapters: holds one BookLinkChapterUserNotes per chapter
     * key and exposes them as an indexed chapter list.
     */
    static public class BookLinkMultiChapterUserNotes extends BookLinkUserNotesContainer<BookLinkMultiChapterUserNotes.ChapterIdentCompareWrapper, BookLinkChapterUserNotes> implements InternalNameListener.ChapterIdentList {
        public final static String BASETAG = "mChp";

        public BookLinkMultiChapterUserNotes(ChapterUserNoteContainerParent identParent, UserNoteList.UserNotesSaveDataParent saveParent, DataLoaderBase loader) {
            super(identParent, saveParent, loader);
            // Each new per-chapter container gets the same identification parent, save parent and
            // loader as this container. It therefore reports the link's chapter key from that
            // parent, not the key it is stored under.
            setItemCreator(new ItemCreator<BookLinkChapterUserNotes>() {
                @Override
                public BookLinkChapterUserNotes createItem(Object forKey) {
                    BookLinkChapterUserNotes parag = new BookLinkChapterUserNotes(identParent, saveParent, loader);
                    Debug.print("new subChapter for "+forKey);
                    return parag;
                }
            });
            Debug.print("new BookLinkMultiChapterUserNotes");
        }

        @Override
        public int getChapterCount() {
            return this.size();
        }

        @Override
        public ChapterIdentHelper.ChapterIdentificationBase getChapterIdentAt(int index) {
            return getParagraphIdAt(index);
        }

        /**
         * Scans linearly and calls ident.equals on each stored chapter ident, so the equality
         * rules of ident's class apply. Returns the first matching index, or -1 when nothing
         * matches or the list is empty.
         */
        @Override
        public int indexOf(Object ident) {
            for (int i = 0; i < getChapterCount(); i++) {
                if (ident.equals(getChapterIdentAt(i))) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Reads a child tag ending in "sChp" and takes its "key" attribute as the chapter key; any
         * other tag throws.
         */
        @Override
        public ChapterIdentCompareWrapper decodeKeyClass(ReadXML parser) {
            String tagName = parser.getTagName();
            String xmlKey = parser.getAttribute("key");

            if(tagName.endsWith(BookLinkSingleChapterUserNotes.BASETAG)) {
                return new ChapterIdentCompareWrapper(xmlKey);
            }
            throw new IllegalStateException("Not implemented yet "+tagName);
        }

        public ChapterIdentCompareWrapper createChapterIdentCompareWrapper(ChapterIdentHelper.ChapterIdentificationBase ident) {
            return new ChapterIdentCompareWrapper(ident);
        }

        /**
         * Sub-entries are identified the same way a single-chapter container writes itself: an
         * sChp tag carrying key='chapterKey'. The wrapper always implements
         * ChapterIdentificationByKey, so only null reaches the exception.
         */
        @Override
        protected XmlDataChapter.XmLIdentification getKeyXmLIdentification(ChapterIdentCompareWrapper chapterIdentCompareWrapper) {
            if(!(chapterIdentCompareWrapper instanceof ChapterIdentificationByKey)) {
                throw new IllegalStateException("not implemented");
            }
            return BookLinkSingleChapterUserNotes.getKeyXmLIdentification(chapterIdentCompareWrapper.getChapterKey());
        }

        /**
         * Writes a pending mChp start tag, then lets the base class write the chapter entries. The
         * mChp end tag is added only when the base reported content. Returns true only in that
         * case.
         */
        @Override
        public boolean writeToXml(CacheFileRoutines.TextWriter xmlSerializer, Object sourceObject) throws IOException {
            //noinspection unchecked
            ItemCreatorList<ChapterIdentHelper.ChapterIdentificationBase, BookLinkChapterUserNotes> source = (ItemCreatorList<ChapterIdentHelper.ChapterIdentificationBase, BookLinkChapterUserNotes>) sourceObject;
            boolean notEmpty = false;
            xmlSerializer.appendStartIfNeeded(WriteXML.makeStartTag(BASETAG));
            if (super.writeToXml(xmlSerializer, source)) {
                notEmpty = true;
                xmlSerializer.append(WriteXML.makeEndTag(BASETAG));
            } else {
                // was empty, remove start tag
                xmlSerializer.flushLastStart();
            }
            return notEmpty;
        }

        /**
         * Chapter key used as the map key. It is equal to any ChapterIdentificationByKey with the
         * same chapter key string and hashes by that string, so a plain key identification can
         * find a stored wrapper.
         */
        protected class ChapterIdentCompareWrapper extends CompareWrapper<String> implements ChapterIdentificationByKey {
            public ChapterIdentCompareWrapper(String key) {
                super(key);
            }

            /**
             * The cast means an identification that is not keyed by chapter key throws
             * ClassCastException here.
             */
            public ChapterIdentCompareWrapper(ChapterIdentHelper.ChapterIdentificationBase key) {
                super(((ChapterIdentificationByKey) key).getChapterKey());
            }

            @Override
            public boolean equals(Object obj) {
                if (obj instanceof ChapterIdentificationByKey) {
                    return getMyCompareItem().equals(((ChapterIdentificationByKey)obj).getChapterKey());
                }
                return false;
            }

            @Override
            public int hashCode() {
                return getMyCompareItem().hashCode();
            }

            @Override
            public Locale getLocale() {
                return null;
            }

            @Override
            public String getChapterKey() {
                return getMyCompareItem();
            }
        }

        /**
         * Wraps ident before the lookup, so stored entries are compared by chapter key alone.
         */
        public BookLinkChapterUserNotes getParagraph(ChapterIdentHelper.ChapterIdentificationBase ident, boolean create) {
            return super.getParagraph(new ChapterIdentCompareWrapper(ident), create);
        }
    }

    /**
     * Shared by the container classes here. Identification and note list type come from the
     * identification parent, while save notifications and write protection go to the save parent.
     * getFilePath, getXmlHeadString and getXmlFileVersion all return null for every container.
     */
    protected static class BookLinkUserNotesContainer<K, E> extends EditableChapter.UserNotesContainer<K, E> implements BookLinkInterfaces.BookLinkUserNotes, ChapterIdentHelper.ChapterIdentificationGetter, UserNoteList.UserNotesSaveDataParent {
        private ChapterUserNoteContainerParent mIdentParent;
        private UserNoteList.UserNotesSaveDataParent mSaveDataParent;

        public BookLinkUserNotesContainer(ChapterUserNoteContainerParent identParent, UserNoteList.UserNotesSaveDataParent saveParent, DataLoaderBase loader) {
            mIdentParent = identParent;
            mSaveDataParent = saveParent;
            setLoader(loader);
        }

        @Override
        public void notifyData2Save(Data2SaveHierarchy data2SaveInfo) {
            // Forwards straight to the save parent, so a container built before setSaveDataParent
            // was called fails here with NullPointerException.
            mSaveDataParent.notifyData2Save(data2SaveInfo);
        }

        protected UserNoteList.UserNotesSaveDataParent getSaveDataParent() {
            return mSaveDataParent;
        }

        @Override
        public ChapterIdentHelper.ChapterIdentificationBase getIdentification() {
            return mIdentParent.getIdentification();
        }

        @Override
        public boolean isWriteProtected() {
            return mSaveDataParent.isWriteProtected();
        }

        @Override
        public UserNoteList.UserNoteListType getUserNoteListType() {
            // Passes itself as the child; the parent from createIdentGetter4BookLinkKey ignores
            // that argument and answers for the whole list.
            return mIdentParent.getUserNoteListType(this);
        }

        @Override
        public String toString() {
            return getClass().getSimpleName()+"@"+Integer.toHexString(hashCode());
        }

        @Override
        protected String getFilePath(ReaderWriterRoutines.StorageInfo storageInfo) {
            return null;
        }

        @Override
        protected String getXmlHeadString() {
            return null;
        }

        @Override
        protected Float getXmlFileVersion() {
            return null;
        }
    }

    /**
     * Notes for a link to one chapter, written as an sChp element keyed by the chapter key from
     * its identification.
     */
    static public class BookLinkSingleChapterUserNotes extends BookLinkChapterUserNotes {
        public final static String BASETAG = "sChp";

        public BookLinkSingleChapterUserNotes(ChapterUserNoteContainerParent identParent, UserNoteList.UserNotesSaveDataParent saveParent, DataLoaderBase loader) {
            super(identParent, saveParent, loader);
        }

        /**
         * Requires a key-based identification; any other kind throws. The start tag comes from
         * getKeyXmLIdentification, so chapter key c1 gives tag name "sChp" with ident key='c1'.
         * The element is closed with sChp only when the base class wrote notes.
         */
        @Override
        public boolean writeToXml(CacheFileRoutines.TextWriter xmlSerializer, Object sourceObject) throws IOException {
            //noinspection unchecked
            ItemCreatorList<Integer, UserNoteList> source = (ItemCreatorList<Integer, UserNoteList>) sourceObject;
            boolean notEmpty = false;
            ChapterIdentHelper.ChapterIdentificationBase ident = getIdentification();
            if(!(ident instanceof ChapterIdentificationByKey)) {
                throw new IllegalStateException("Dont use this Xml export for old style chapter");
            }
            XmlDataChapter.XmLIdentification keyID = getKeyXmLIdentification(((ChapterIdentificationByKey)ident).getChapterKey());
            xmlSerializer.appendStartIfNeeded(WriteXML.makeStartTag(keyID.getTagName(), keyID.getStartTagIdent()));
            if (super.writeToXml(xmlSerializer, source)) {
                notEmpty = true;
                xmlSerializer.append(WriteXML.makeEndTag(BASETAG));
            } else {
                // was empty, remove start tag
                xmlSerializer.flushLastStart();
            }
            return notEmpty;
        }

        /**
         * The chapter key is placed between single quotes exactly as given.
         */
        public static XmlDataChapter.XmLIdentification getKeyXmLIdentification(final String chapterkey) {
            return new XmlDataChapter.XmLIdentification() {
                @Override
                public String getStartTagIdent() {
                    return "key='"+chapterkey+"'";
                }

                @Override
                public String getTagName() {
                    return BASETAG;
                }
            };
        }

        /**
         * Goes the other way: builds a key-based identification with a null locale from a key read
         * out of XML.
         */
        public static ChapterIdentHelper.ChapterIdentificationBase getChapterIdentificationFromXmlKey(final String key) {
            return new ChapterIdentificationByKey() {
                @Override
                public String getChapterKey() {
                    return key;
                }

                @Override
                public Locale getLocale() {
                    return null;
                }
            };
        }
    }

    /**
     * Stores user notes of a link to a chapter
     */
    static public class BookLinkChapterUserNotes extends BookLinkUserNotesContainer<Integer, UserNoteList> implements EditableChapter.ChapterUserNotes {

        /**
         * init4UserNoteListChild runs after the super constructor has stored the save parent, so
         * getSaveDataParent already returns it here.
         */
        public BookLinkChapterUserNotes(ChapterUserNoteContainerParent identParent, UserNoteList.UserNotesSaveDataParent saveParent, DataLoaderBase loader) {
            super(identParent, saveParent, loader);
            ChapterUserNotesContainer.init4UserNoteListChild(this, getSaveDataParent());
        }
    }
}
