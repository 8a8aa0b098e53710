/*
 * Holds user notes keyed by book link and serializes them as XML elements inside a parent
 * document, with no file of its own. A key maps either to a single-chapter container
 * (BlSingleChpNts, whose paragraph containers are keyed by paragraph id) or to a multi-chapter
 * container (BlMultiChpNts, whose per-chapter InnerBlSingleChpNts children are keyed by chapter
 * identification). Entries are created on demand by the lookup methods when createMissing is set,
 * or while loading through XmlInfo.xmlSpecialImport. Identification flows down through
 * BlKeyIdentGetter and InnerBlNotesContainerBase.mIdentParent. Save requests, write protection and
 * list type flow up through NotesSaveListener to mSaveDataParent.
 */
package com.selravel.jwhelper.chapterData;

import com.selravel.jwhelper.chapterData.bookLink.BlKey;
import com.selravel.jwhelper.chapterData.bookLink.BlKeyCompareWrap;
import com.selravel.jwhelper.chapterData.bookLink.BlKeyFactory;
import com.selravel.jwhelper.data.ChapterIdentHelper;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.data.CompareWrapper;
import com.selravel.jwhelper.data.DataContentLoadControl;
import com.selravel.jwhelper.data.DataContentXmlBase;
import com.selravel.jwhelper.data.DataContentXmlPrimItem;
import com.selravel.jwhelper.data.ItemCreatorList;
import com.selravel.jwhelper.data.LoadCtrl;
import com.selravel.jwhelper.data.XmlCtrl;
import com.selravel.jwhelper.data.XmlItems;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.xml.ReadXML;
import com.selravel.xml.TextWriter;
import com.selravel.xml.WriteXML;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Values are stored as Object because one key can hold either a single- or a multi-chapter
 * container, so callers cast to the kind they expect.
 */
public class ParagraphBlNotesList extends DataContentXmlPrimItem<BlKey, Object> {

    /**
     * Shared by every nested container: it receives save notifications and answers write
     * protection and note list type for all of them.
     */
    public Notes.UserNotesSaveDataParent mSaveDataParent;
    /**
     * Several methods cast this to ChapterBlNotes to reach the locale and the list type, so those
     * casts throw if it is any other type.
     */
    public ChapterStructure.ParNtsListParent<ParagraphBlNotesList> mIdentParent;

    public ParagraphBlNotesList(ChapterStructure.ParNtsListParent<ParagraphBlNotesList> identParent, Notes.UserNotesSaveDataParent saveDataParent) {
        mIdentParent = identParent;
        mSaveDataParent = saveDataParent;
        // These steps set the XML info and a handler with no file, then mark the primary tag as
        // loaded, so the loader does not try to read a file for this list. Each nested container
        // constructor repeats the same steps.
        mXmlFileInformation = new XmlInfo();
        // no Xml file associated
        mXmlFileHandler = new DataContentXmlBase.XmlFileHandler(null);
        String primTagName = getPrimTagName();
        ((DataContentLoadControl.ItemsToLoad) mLoadingStatus).getInfo(primTagName).mIsLoaded = true;
    }

    /**
     * May create a new one if not found
     */
    public BlMultiChpNts getBlMultiChpNts(BlKey bookLink, boolean createMissing) {
        // The caller's BlKey must be a BlKeyCompareWrap, because that type is used as the list
        // key.
        BlKeyCompareWrap blKeyIdent = (BlKeyCompareWrap) bookLink;
        // If the key already holds a single-chapter container, this cast throws
        // ClassCastException.
        BlMultiChpNts chpNts = (BlMultiChpNts) getItem(blKeyIdent, false);
        // With createMissing false, a missing entry yields null. Otherwise a new container
        // identified by this key is put into the list, which getList(true) creates if needed, and
        // the container is returned.
        if (chpNts == null && createMissing) {
            chpNts = new BlMultiChpNts(new BlKeyIdentGetter(ParagraphBlNotesList.this, bookLink));
            ItemCreatorList<BlKey, Object> notesList = getList(true);
            notesList.putItem(blKeyIdent, chpNts);
        }
        return chpNts;
    }

    /**
     * May create a new one if not found
     */
    public BlSingleChpNts getBookLinkChapterUserNotes(BlKey bookLink, boolean createMissing) {
        BlKeyCompareWrap blKeyIdent = (BlKeyCompareWrap) bookLink;
        // Mirrors getBlMultiChpNts for single-chapter containers. One key cannot serve both kinds,
        // because the cast would fail.
        BlSingleChpNts chpNts = (BlSingleChpNts) getItem(blKeyIdent, false);
        if (chpNts == null && createMissing) {
            chpNts = new BlSingleChpNts(new BlKeyIdentGetter(ParagraphBlNotesList.this, bookLink));
            ItemCreatorList<BlKey, Object> notesList = getList(true);
            notesList.putItem(blKeyIdent, chpNts);
        }
        return chpNts;
    }

    @Override
    public ItemCreatorList.ItemCreator<BlKey, Object> getItemCreator() {
        // Used by the generic list reader: the element tag picks the container kind, and both
        // kinds get a BlKeyIdentGetter for the decoded key.
        return new ItemCreatorList.ItemCreator<BlKey, Object>() {
            @Override
            public Object createItem(BlKey itemContentKey, String tagName) {
                if (tagName.equals("sChp")) {
                    return new BlSingleChpNts(new BlKeyIdentGetter(ParagraphBlNotesList.this, itemContentKey));
                } else if (tagName.equals("mChp")) {
                    return new BlMultiChpNts(new BlKeyIdentGetter(ParagraphBlNotesList.this, itemContentKey));
                } else {
                    // Any other tag aborts loading with an exception.
                    throw new IllegalStateException("Item not handleable " + tagName);
                }
            }
        };
    }

    @Override
    public String getTagName() {
        return "nts";
    }

    @Override
    public void onContentChanged(String tagName, Object oldValue, Object newValue) {
        // nothing to do
    }

    /**
     * Represents multiple chapters
     */
    public class BlMultiChpNts extends InnerBlNotesContainerBase<ChapterIdentHelper.ChapterIdentificationBase, ChapterUserNotes> implements InternalNameListener.ChapterIdentList {
        /**
         * Each child is an InnerBlSingleChpNts that receives this container's own ident parent, so
         * it reports the book link's identification rather than its own chapter key.
         */
        public BlMultiChpNts(ChapterIdentHelper.ChapterIdentificationGetter<ChapterIdentHelper.ChapterIdentificationBase> identParent) {
            super(identParent);
            mItemCreator = new ItemCreatorList.ItemCreator<ChapterIdentHelper.ChapterIdentificationBase, ChapterUserNotes>() {
                @Override
                public ChapterUserNotes createItem(ChapterIdentHelper.ChapterIdentificationBase itemContentKey, String tagName) {
                    return new InnerBlSingleChpNts(identParent);
                }
            };

            mXmlFileInformation = new XmlInfo();
            // no Xml file associated
            mXmlFileHandler = new DataContentXmlBase.XmlFileHandler(null);
            String primTagName = getPrimTagName();
            ((DataContentLoadControl.ItemsToLoad) mLoadingStatus).getInfo(primTagName).mIsLoaded = true;
        }

        @Override
        public String getTagName() {
            return "mChp";
        }

        /**
         * @return index on list, or -1 if not found
         */
        @Override
        public int indexOf(Object itemId) {
            // This is a linear search, and itemId must not be null. Equality is decided by
            // itemId's equals, so a ChapterIdentCompareWrapper matches any stored key whose
            // normalized chapter key equals its normalized key.
            for (int i = 0; i<size(); i++) {
                if (itemId.equals(getItemIdAt(i)))
                    return i;
            }
            return -1;
        }

        @Override
        public boolean writeToXml(TextWriter textWriter, DataContentXmlBase caller) throws IOException {
            // The start tag is added only conditionally. The end tag is written only when the base
            // writer reports data; otherwise flushLastStart handles the pending start tag.
            textWriter.appendStartIfNeeded(WriteXML.makeStartTag(getTagName()));
            boolean hasData = super.writeToXml(textWriter, caller);

            if (hasData) {
                textWriter.append(WriteXML.makeEndTag(getTagName()));
            } else {
                textWriter.flushLastStart();
            }
            return hasData;
        }

        /**
         * Maps the children's keys to and from XML, where each child is an sChp element whose key
         * attribute holds the chapter key.
         */
        public class XmlInfo extends XmlInfoInnerBooklink implements ItemCreatorList.KeyDecoder, XmlCtrl.XmlSpecialKeyExport {

            @Override
            public Object decodeKeyClass(ReadXML readXML) {
                String tagName = readXML.getTagName();
                String key = readXML.getAttribute("key");
                if (tagName.endsWith("sChp")) {
                    // Keys read from XML first go through the legacy Bible chapter key conversion,
                    // using the locale of the outer list's parent. They are then wrapped, so
                    // lookups compare normalized keys.
                    key = IdentFactoryBible.convertLegacyBibleChpKey(key, ((ChapterBlNotes) ParagraphBlNotesList.this.mIdentParent).getIdentification().getLocale());
                    return new ChapterIdentCompareWrapper(key);
                } else {
                    throw new IllegalStateException("Not implemented yet " + tagName);
                }
            }

            @Override
            public XmlItems.XmLIdentification getKeyXmLIdentification(Object key, Object container) {
                // Keys are expected to be ChapterIdentCompareWrapper instances, as made by
                // decodeKeyClass; any other key type makes this cast throw.
                ChapterIdentCompareWrapper blKey = (ChapterIdentCompareWrapper) key;
                if (!(blKey instanceof ChapterIdentificationByKey)) {
                    throw new IllegalStateException("Not implemented");
                }
                return new XmlItems.XmLIdentification() {
                    @Override
                    public String getTagName() {
                        return "sChp";
                    }

                    @Override
                    public String getStartTagIdent() {
                        // Writes the wrapper's normalized key, so a key read in a form the pattern
                        // rewrites is saved back in its rewritten form.
                        return "key='" + ((ChapterIdentificationByKey) blKey).getChapterKey() + "'";
                    }
                };
            }

            @Override
            public String getPrimaryItemTag() {
                return "nts";
            }
        }
    }

    /**
     * Sub class always with single BlKey
     */
    public class BlSingleChpNts extends InnerBlSingleChpNts {
        public BlSingleChpNts(ChapterIdentHelper.ChapterIdentificationGetter<ChapterIdentHelper.ChapterIdentificationBase> identParent) {
            super(identParent);
        }

        @Override
        public boolean writeToXml(TextWriter textWriter, DataContentXmlBase caller) throws IOException {
            // The element's key attribute comes from the identification supplied through
            // mIdentParent; for a BlKeyIdentGetter, that is the BlKey stripped to its chapter key.
            // Only key-based identifications can be written.
            ChapterIdentHelper.ChapterIdentificationBase identification = getIdentification();
            String startTag;
            if (identification instanceof ChapterIdentificationByKey) {
                startTag = WriteXML.makeStartTag("sChp", "key='" + ((ChapterIdentificationByKey) identification).getChapterKey() + "'");
            } else {
                throw new IllegalStateException("Not implemented");
            }
            // Uses the same conditional start tag pattern as BlMultiChpNts, so a container that
            // writes no data leaves no closed element behind.
            textWriter.appendStartIfNeeded(startTag);
            boolean hasData = super.writeToXml(textWriter, caller);

            if (hasData) {
                textWriter.append(WriteXML.makeEndTag("sChp"));
            } else {
                textWriter.flushLastStart();
            }
            return hasData;
        }
    }

    /**
     * Inner subclass always with single BlKey
     */
    public class InnerBlSingleChpNts extends InnerBlNotesContainerBase<Integer, ParagraphNtsContainer> implements ChapterUserNotes {
        /**
         * Holds a single external listener, and addChpNtChangeCallBack replaces any earlier one.
         * Paragraph containers read this field at notify time, so a later registration still
         * reaches containers created earlier.
         */
        public ChapterStructure.ChpNtChangeCallBack mExtNtChangeListener;
        /**
         * One listener is shared by all paragraph containers of this chapter and forwards their
         * saves to the outer list's mSaveDataParent.
         */
        public NotesSaveListener mNtsSaveListener = new NotesSaveListener();
        public InnerBlSingleChpNts(ChapterIdentHelper.ChapterIdentificationGetter<ChapterIdentHelper.ChapterIdentificationBase> identParent) {
            super(identParent);
            mItemCreator = new ItemCreatorList.ItemCreator<Integer, ParagraphNtsContainer>() {
                @Override
                public ParagraphNtsContainer createItem(Integer itemContentKey, String tagName) {
                    // Children are keyed by paragraph id as an Integer.
                    final ParagraphNtsContainer container = new ParagraphNtsContainer(mNtsSaveListener);
                    container.addListUpdateCallback(new ChapterUserNotesContainer.ChpNoteListChangeCallBack() {
                        @Override
                        public int getParagraphId() {
                            // The paragraph id is resolved through getItemId each time it is asked
                            // for, not captured when the container is created.
                            return getItemId(container);
                        }

                        @Override
                        public ChapterStructure.ChpNtChangeCallBack getChpListener() {
                            return mExtNtChangeListener;
                        }

                        @Override
                        public ChapterUserNotes getChapterUserNotesContainer() {
                            return InnerBlSingleChpNts.this;
                        }
                    });
                    return container;
                }
            };

            mXmlFileInformation = new XmlInfo();
            // no Xml file associated
            mXmlFileHandler = new DataContentXmlBase.XmlFileHandler(null);
            String primTagName = getPrimTagName();
            ((DataContentLoadControl.ItemsToLoad) mLoadingStatus).getInfo(primTagName).mIsLoaded = true;
        }

        @Override
        public String getTagName() {
            return "nts";
        }

        @Override
        public boolean isWriteProtected() {
            // Write protection is delegated to the outer list's save data parent, which every
            // nested container shares.
            return mSaveDataParent.isWriteProtected();
        }

        @Override
        public void addChpNtChangeCallBack(ChapterStructure.ChpNtChangeCallBack extChangeListener) {
            mExtNtChangeListener = extChangeListener;
        }

        public class XmlInfo extends XmlInfoInnerBooklink {
            @Override
            public String getPrimaryItemTag() {
                return "nts";
            }
        }

        /**
         * Connects paragraph note containers to the outer list: it resolves a note's paragraph id
         * through this chapter container and forwards save requests, list type and write
         * protection to mSaveDataParent.
         */
        public class NotesSaveListener implements Notes.ParNoteListParent {

            @Override
            public ChapterUserNotes getChapterNotesList() {
                return InnerBlSingleChpNts.this;
            }

            @Override
            public int getParagraphId(Object userNote) {
                // The note passed in must be a ParagraphNtsContainer held by this chapter
                // container, or the cast throws.
                ParagraphNtsContainer note = (ParagraphNtsContainer) userNote;
                return getItemId(note);
            }

            @Override
            public void notifyData2Save(Object userNote) {
                ParagraphNtsContainer note = (ParagraphNtsContainer) userNote;
                mSaveDataParent.notifyData2Save(note);
            }

            @Override
            public Notes.UserNoteListType getUserNoteListType() {
                return mSaveDataParent.getUserNoteListType();
            }

            @Override
            public boolean isWriteProtected() {
                return mSaveDataParent.isWriteProtected();
            }
        }
    }

    /**
     * Base of the book link notes containers, identified through its ident parent
     */
    public class InnerBlNotesContainerBase<T, E> extends DataContentXmlPrimItem<T, E> implements ChapterIdentHelper.ChapterIdentificationGetter<ChapterIdentHelper.ChapterIdentificationBase> {
        /**
         * This is a BlKeyIdentGetter for top-level containers, or the parent's ident parent for
         * children of a multi-chapter container.
         */
        public ChapterIdentHelper.ChapterIdentificationGetter<ChapterIdentHelper.ChapterIdentificationBase> mIdentParent;
        public InnerBlNotesContainerBase(ChapterIdentHelper.ChapterIdentificationGetter<ChapterIdentHelper.ChapterIdentificationBase> identParent) {
            mIdentParent = identParent;
        }

        @Override
        public ChapterIdentHelper.ChapterIdentificationBase getIdentification() {
            // use mIdentParent, NOT ParagraphBlNotesList.this
            return mIdentParent.getIdentification();
        }

        /**
         * Asks the outer list's parent, cast to ChapterBlNotes, for the list type of the whole
         * outer list, so all nested containers report the same type.
         */
        public Notes.UserNoteListType getUserNoteListType() {
            return ((ChapterBlNotes) ParagraphBlNotesList.this.mIdentParent).getUserNoteListType(ParagraphBlNotesList.this);
        }

        @Override
        public String toString() {
            // Prints only the class name and hash code, not the contents.
            return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
        }
    }

    /**
     * Chapter key wrapper used as a list key and for lookups. Both constructors apply the same
     * pattern replacement, and equals normalizes the other side too, so keys that differ only in a
     * matched segment compare equal and hash the same.
     */
    public static class ChapterIdentCompareWrapper extends CompareWrapper<String> implements ChapterIdentificationByKey {
        public ChapterIdentCompareWrapper(ChapterIdentHelper.ChapterIdentificationBase identificationBase) {
            // The identification must be a ChapterIdentificationByKey, otherwise the cast throws.
            // Every substring matching the pattern is replaced with one fixed segment before the
            // key is stored.
            super(((ChapterIdentificationByKey) identificationBase).getChapterKey().replaceAll("nwt\\D{0,3}-E-20\\d\\d", "nwtsty-E-2017"));
        }

        public ChapterIdentCompareWrapper(String identificationBase) {
            super(identificationBase.replaceAll("nwt\\D{0,3}-E-20\\d\\d", "nwtsty-E-2017"));
        }

        @Override
        public boolean equals(Object o) {
            // The other side's key is normalized the same way before comparing.
            if (o instanceof ChapterIdentificationByKey) {
                return mChapterIdent.equals(new ChapterIdentCompareWrapper(((ChapterIdentificationByKey) o).getChapterKey()).mChapterIdent);
            }
            // Null and objects that are not key-based identifications compare unequal. hashCode
            // below uses the same stored normalized key.
            return false;
        }

        @Override
        public int hashCode() {
            return mChapterIdent.hashCode();
        }

        @Override
        public String toString(){
            return ChapterIdentCompareWrapper.class.getSimpleName() + "(" + mChapterIdent + ")";
        }

        @Override
        public String getChapterKey() {
            return mChapterIdent;
        }

        @Override
        public Locale getLocale() {
            return null;
        }

    }

    /**
     * Load settings shared by every book-link container and by the top-level list.
     */
    public static class XmlInfoInnerBooklink implements XmlCtrl.XmlHandlingInfo, DataContentXmlBase.XmlPrimItemTagName, LoadCtrl.SingleItemLoadControl {

        @Override
        public boolean mustBeLoadedFirst(String tagName) {
            // Reports every tag as one that must be loaded first, whatever its name.
            return true;
        }

        @Override
        public int onContentLoadError(String tagName, Exception exception, Object content) {
            // Returns the fixed code 2 for every load error, whatever the tag, exception or
            // content.
            return 2;
        }
    }

    /**
     * Import rules for the top-level list, whose entries are blnk elements, each holding one
     * container child.
     */
    public class XmlInfo extends XmlInfoInnerBooklink implements XmlCtrl.XmlHandlingInfo, ItemCreatorList.KeyDecoder, XmlCtrl.XmlSpecialImport<BlKey, Object> {

        @Override
        public Object decodeKeyClass(ReadXML readXML) {
            String tagName = readXML.getTagName();
            String key = readXML.getAttribute("key");
            if (tagName.endsWith("blnk")) {
                // The key attribute is converted by BlKeyFactory.convertLoadedBlKey, using the
                // locale of the parent cast to ChapterBlNotes.
                return BlKeyFactory.convertLoadedBlKey(key, ((ChapterBlNotes) mIdentParent).getIdentification().getLocale());
            } else {
                throw new IllegalStateException("Not implemented yet " + tagName);
            }
        }

        @Override
        public boolean xmlSpecialImport(ReadXML readXML, Object xmlKeyObject, ItemCreatorList<BlKey, Object> notesList) throws IOException, XmlPullParserException {
            BlKey blKeyIdent = (BlKey) xmlKeyObject;
            // A key starting with this prefix gets a fixed marker put in front and is rebuilt
            // through the factory, so the entry is stored under the marked key.
            if (blKeyIdent.getBookLinkIdentKey().startsWith("Rbi8/X/1986")) {
                String newKey = "!*ubl*!" + blKeyIdent.getBookLinkIdentKey();
                blKeyIdent = BlKeyFactory.createBookLinkIdentification(newKey);
            }

            InnerBlNotesContainerBase item = null;
            String tagName = readXML.getTagName();
            // Moves from the blnk start tag to its first child; an immediate END_TAG means there
            // is no child and no item is built.
            int resultType = readXML.nextTag();
            if (resultType != XmlPullParser.END_TAG) {
                tagName = readXML.getTagName();
                if (tagName.equals("mChp")) {
                    // one link to multiple chapters
                    item = new BlMultiChpNts(new BlKeyIdentGetter(ParagraphBlNotesList.this, blKeyIdent));
                } else if (tagName.equals("sChp")) {
                    item = new BlSingleChpNts(new BlKeyIdentGetter(ParagraphBlNotesList.this, blKeyIdent));
                } else {
                    throw new IllegalStateException("Not implemented for tag " + tagName + " " + readXML.mParser.getPositionDescription());
                }

                // The new container parses its own element under its loader supervisor and is then
                // stored under the possibly rebuilt key.
                item.readXml(readXML, true, item.getLoaderSupervisor());
                notesList.putItem(blKeyIdent, item);
            }
            boolean isEmpty = item == null;

            // After the single child, the next tag must close blnk, otherwise requireEndTag fails.
            // Only one container per blnk is accepted.
            readXML.nextTag();
            readXML.requireEndTag("blnk");
            if (isEmpty) {
                // A blnk without a child container is rejected with an exception rather than
                // skipped.
                throw new IllegalStateException("No content " + tagName);
            }
            return true;
        }

        @Override
        public String getPrimaryItemTag() {
            return "nts";
        }
    }
}
