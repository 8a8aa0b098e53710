/*
 * Holds a set of user notes keyed by integer id and reads and writes them as XML child elements.
 * Text highlight notes keep the id stored in their id attribute, while bonus book link notes get a
 * fresh random key on each load. Every add, replace or delete checks the write protection reported
 * by the save data parent. It then sends a Data2SaveHierarchy upward, with this list added as a
 * parent, through notifyData2Save to that parent, so setSaveDataParent must be called before notes
 * are changed or saved. Notes extending UserNoteBaseSaveable keep a reference back to this list
 * for deletion and change notices.
 */
package com.selravel.jwhelper.ChapterData;

import android.text.SpannableStringBuilder;

import com.selravel.jwhelper.CacheFileHandling.CacheFileRoutines;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.data.DataContentBase;
import com.selravel.jwhelper.data.ItemCreator;
import com.selravel.jwhelper.data.ItemCreatorList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.ReadXML;
import xmlParsing.WriteXML;

public class UserNoteList extends DataContentBase<Integer, UserNoteList.UserNote> implements SaveableItem {
    private static final String XML_ATTRIB_ID = "id";
    public static final UserNoteListType NOTE_TYPE_DEFAULT = new TYPE_DEFAULT();
    /**
     * Backing map from note id to note, created on the first getDataList call.
     */
    private UserNoteItemList mList;
    /**
     * Listener to get data back to its save position and to create and send hierarchy
     */
    protected SaveableItem mSaveDataListener;
    /**
     * Supplies the list type and write protection and receives every save notice; it stays null
     * until setSaveDataParent is called.
     */
    private UserNotesSaveDataParent mSaveDataParent;

    @Override
    public String getTagName() {
        return null;
    }
    
    public UserNoteListType getUserNoteListType() {
        return getSaveDataParent().getUserNoteListType();
    }

    @Override
    public boolean writeToXml(CacheFileRoutines.TextWriter pTarget, Object pSaveList) throws IOException {
        UserNoteItemList itemList = (UserNoteItemList) pSaveList;
        boolean dataWritten = false;
        for (int index = 0; index < size(); index++) {
            int key = itemList.keyAt(index);
            UserNote userNote = itemList.valueAt(index);

            String childBaseTag = userNote.getTagName();
            if (childBaseTag == null) {
                // Writing stops with an exception for a note without a tag name, because no
                // element can be named for it; notes written before it stay in the target.
                throw new IllegalStateException("childBaseTag is null, your getTagName() routine in " + userNote + " is wrong!");
            }
            pTarget.append(WriteXML.makeStartTag(childBaseTag,
                    XML_ATTRIB_ID + "='" + key + "'" +
                            " " + userNote.getStartTagIdent()));
            userNote.writeToXml(pTarget, userNote);
            // close
            pTarget.append(WriteXML.makeEndTag(childBaseTag) + "\n");
            dataWritten = true;
        }
        return dataWritten;
    }

    @Override
    public void readFromXml(ReadXML pReadData, Object pListFile) throws IOException, XmlPullParserException {
        UserNoteItemList list = (UserNoteItemList) pListFile;
        while (pReadData.nextTag() != XmlPullParser.END_TAG) {
            final String tagName = pReadData.getTagName();
            if (tagName.equals("nt") || tagName.equals("note")) {
                // nt and note elements reuse their stored id as the key, so ids written by
                // writeToXml keep their keys when read back.
                int ntId = pReadData.getAttributeAsInteger(XML_ATTRIB_ID);
                UserNoteTextHighlight tempNt = new UserNoteTextHighlight();
                tempNt.readFromXml(pReadData, tempNt);
                tempNt.setSaveDataListener(this);
                addItem(ntId, tempNt, list);
                Debug.print("found note " + ntId + " " + tempNt);
                pReadData.requireEndTag(null);
            } else if (tagName.equals(UserNoteBonusBookLink.BASETAG)) {
                // special, the id of this item is not stored, a free key is used instead
                int ntId = getFreeKey(-1);
                UserNoteBonusBookLink tempNt = new UserNoteBonusBookLink(pReadData);
                tempNt.setSaveDataListener(this);
                addItem(ntId, tempNt, list);
                Debug.print("found UserNoteBonusBookLink " + ntId + " " + tempNt);
                pReadData.requireEndTag(UserNoteBonusBookLink.BASETAG);
            } else {
                throw new XmlPullParserException("Unknown tag found " + tagName);
            }
        }
    }

    public UserNotesSaveDataParent getSaveDataParent() {
        return mSaveDataParent;
    }

    public void setSaveDataParent(UserNotesSaveDataParent pSaveDataParent) {
        mSaveDataParent = pSaveDataParent;
    }
    
    public SpannableStringBuilder applyStyles(SpannableStringBuilder pText, UserStyles pStyles, Object pSelectedObject) {
        // With no styles the text is returned unchanged. Only highlight notes style the text, and
        // isSelected compares by reference, so only the exact object passed as pSelectedObject is
        // drawn as selected.
        if (pStyles != null) {
            for (int userNoteIndex = 0; userNoteIndex < size(); userNoteIndex++) {
                UserNote userNote = getParagraphAt(userNoteIndex);
                if (userNote instanceof UserNoteTextHighlight) {
                    UserNoteTextHighlight highlightNote = (UserNoteTextHighlight)userNote;
                    boolean isSelected = (highlightNote == pSelectedObject); 
                    highlightNote.applyStyles(pText, pStyles, isSelected);
                }

            }
        }
        return pText;
    }

    /**
     * Adds a new usernote. This should be a tag, not saved and not added to any list
     * @param pNote the note to add
     * @return the added note
     * @throws IOException if write protected
     */
    public UserNote addUserNote(UserNote pNote) throws IOException {
        if (isWriteProtected()) {
            throw new IOException("Usernotes are write protected");
        }
        // addNewUserNote checks protection again, picks a free key and stores the note through
        // setUserNote.
        addNewUserNote(pNote);
        notifyChildUnsaved(pNote);
        return pNote;
    }
    
    public void setUserNote(int pUserNoteId, UserNote pNote) {
        // This rejects the -1 that getFreeKey returns when no key is free, so adding to a full
        // list fails here with IllegalStateException.
        if (pUserNoteId < 0 || pNote == null) {
            throw new IllegalStateException("SetUserNote error, id or note invalid: " + pUserNoteId + ", " + pNote);
        }
        // Stores the note under the given id, then makes this list the note's listener so that its
        // delete and change notices come back here.
        ItemCreatorList<Integer, UserNote> list = getDataList(true);
        addItem(pUserNoteId, pNote, list);
        pNote.setSaveDataListener(this);

        notifyChildUnsaved(pNote);
    }
    
    protected void addNewUserNote(UserNote pNote) throws IOException {
        if (isWriteProtected()) {
            throw new IOException("UserNotes writeprotected");
        }
        // search for free key in list
        Integer freeNoteKey = getFreeKey(-1);
        setUserNote(freeNoteKey, pNote);
    }
    
    public void addBonusBookLinkNote(BookLink pBookLink) throws IOException {

        // just search if there is already a bonus link in paragraph, if yes we do not need to add an new one
        for (int index = 0; index < size(); index++) {
            UserNote note = getParagraphAt(index);
            if (note instanceof UserNoteBonusBookLink) {
                if (BookLinkBase.isEqualUntilChapter(pBookLink, ((UserNoteBonusBookLink)note).getBookLink())) {
                    // exists, nothing to add
                    return;
                }
            }
        }

        // use constructor with true to delete verses etc from BookLink
        UserNoteBonusBookLink bonusNote = new UserNoteBonusBookLink(pBookLink, true);
        addNewUserNote(bonusNote);
    }
    
    /**
     * Returns the first highlight note, in list order, that has a span touching the range
     * pSpanStart to pSpanEnd, or null. SpanStartEndList holds start and end values in pairs. For
     * example, a span from 10 to 20 matches a request of 15 to 15 because 15 lies inside the span,
     * and a request of 5 to 12 because the span start 10 lies inside the request; a request of 21
     * to 30 passes neither test.
     */
    public UserNote findNoteForTextPosition(int pSpanStart, int pSpanEnd) {
        for (int index = 0; index < size(); index++) {
            UserNote note = getParagraphAt(index);
            if (getParagraphAt(index) instanceof UserNoteTextHighlight) {
                UserNoteTextHighlight userNoteTextHighlight = (UserNoteTextHighlight)note;
                ArrayList<Integer> spanList = userNoteTextHighlight.getBaseStyle().SpanStartEndList;
                for (int spanIndex = 0; spanIndex < spanList.size(); spanIndex += 2) {
                    int spanStart = spanList.get(spanIndex);
                    int spanEnd = spanList.get(spanIndex + 1);
                    if ((spanStart <= pSpanStart && spanEnd >= pSpanStart) || (spanStart >= pSpanStart && spanStart <= pSpanEnd)) {
                        return note;
                    }
                }
            }
        }
        return null;
    }


    /**
     * Do not use this, use deleteChild() as method to delete a tag
     */
    @Override
    public void removeItem(Integer key) {
        // Blocks direct removal so that every deletion goes through deleteChild, with its
        // protection check and save notice.
        throw new IllegalStateException("Dont use removeItem(Integer key), use deleteChild instead");
    }
    
    public void deleteChild(UserNote pChild) throws IOException {
        if (isWriteProtected()) {
            throw new IOException("Usernotes are write protected");
        }
        // The note's key is looked up from the note itself with getParagraphId before removal.
        super.removeItem(getParagraphId(pChild));
        notifyChildUnsaved(pChild);
    }
    
    protected Integer getFreeKey(int pMinRange) {
        // Returns pMinRange itself when it is non-negative and unused. Otherwise up to 1000 random
        // tries pick a key from 0 to 99, or from 100 to 199 when pMinRange is -2. Math.random() *
        // 100 lies in [0, 100), so the cast gives 0 to 99 before the offset is added. For example,
        // if pMinRange is 3 and already used, a key is drawn from 0 to 99. When every try hits a
        // used key, -1 is returned.
        if (pMinRange < 0 || getItemIndex(pMinRange) > -1) {
            int randomNumber = 0;
            int count = 1000;
            int offset = 0;
            if (pMinRange == -2) {
                offset = 100;
            }
            while (count-- > 0) {
                randomNumber = (int) (Math.random() * 100 + offset);
                if (getItemIndex(randomNumber) <= -1) {
                    return randomNumber;
                }
            }
            return -1;
        }
        return pMinRange;
    }

    protected void notifyChildUnsaved(Object pChild) {
        Debug.print("notify from list note unsaved " + pChild);
        // just forward this
        notifyData2Save(new Data2SaveHierarchy(pChild));
    }

    @Override
    public void notifyData2Save(Data2SaveHierarchy pDataHierarchy) {
        // Each level adds itself before forwarding, so the hierarchy that reaches the save parent
        // lists this list above the changed note.
        pDataHierarchy.addParent(this);
        getSaveDataParent().notifyData2Save(pDataHierarchy); // simply forward
    }

    @Override
    public int getChildType(Object pChild) {
        // Ignores pChild and asks mSaveDataListener for the type of this list, so that field must
        // be set before this is used.
        return mSaveDataListener.getChildType(this);
    }

    @Override
    public int getType() {
        // Uses the same query as getChildType, so both always report the same value for this list.
        return mSaveDataListener.getChildType(this);
    }

    @Override
    public EditableChapter getParentChapter() {
        return (EditableChapter) mSaveDataListener.getParentChapter();
    }
    
    /**
     * Asks the save data parent whether the notes are write protected
     */
    @Override
    public boolean isWriteProtected() {
        return getSaveDataParent().isWriteProtected();
    }

    @Override
    protected ItemCreatorList<Integer, UserNote> getDataList(boolean pCreateIfNotExisting) {
        // Creates the list on first use whatever pCreateIfNotExisting says, so callers never
        // receive null.
        if (mList == null) {
            mList = new UserNoteItemList();
        }
        return mList;
    }
    
    protected class UserNoteItemList extends ItemCreatorList<Integer, UserNote> {
        @Override
        protected ItemCreator<UserNoteList.UserNote> getItemCreator() {
            // Note classes depend on the XML tag, so readFromXml builds each note itself and the
            // generic creator is never used.
            throw new IllegalStateException("Dont use this, create manual, childclass differs");
        }
    }

    @Override
    public String toString() {
        return this.getClass().getName() + "@" + Integer.toHexString(hashCode()) + super.toString();
    }
    
    /**
     * Marker for types of saved user notes
     */
    public interface UserNoteListType {

    }
    /**
     * Interface for object holding the UserNoteList
     */
    public interface UserNotesSaveDataParent {
        UserNoteListType getUserNoteListType();
        void notifyData2Save(Data2SaveHierarchy pDataHierarchy);
        boolean isWriteProtected();
    }

    /**
     * Interface for object holding the UserNoteList, to get information of available UserNoteList
     *
     */
    public interface UserNoteListTypeInfo {
        /**
         * Returns the available user note list types
         */
        Set<UserNoteListType> getAvailableUserNoteTypes();
    }
    /**
     * Default empty user notes type
     */
    public static final class TYPE_DEFAULT implements UserNoteListType {
        
    }

    /**
     * Interface for a tag
     */
    public interface UserNote<T> extends Comparable, XmlDataChapter.XmlImportExport<T>, XmlDataChapter.XmLIdentification {
        /**
         * Delete this note
         * @throws IOException if (at anywhere in the list) write protected
         */
        void delete() throws IOException;
        /**
         * Set listener to save data on any change
         * @param pNotifier
         */
        void setSaveDataListener(UserNoteList pNotifier);
    }
    /**
     * Implementation of UserNote which gets and uses the SaveListener to get savemarkers
     * @param <T>
     */
    public abstract static class UserNoteBaseSaveable<T> implements UserNote<T> {
        /**
         * The owning list; it stays null until setSaveDataListener is called, and delete and
         * change notices depend on it.
         */
        private UserNoteList mSaveListener;
        
        @Override
        public void setSaveDataListener(UserNoteList pNotifier) {
            mSaveListener = pNotifier;
        }
        
        public UserNoteList getParent() {
            return mSaveListener;
        }

        @Override
        public void delete() throws IOException {
            // The protection check passes when there is no owning list, and deleteChild then needs
            // setSaveDataListener to have been called.
            checkWriteProtection();
            mSaveListener.deleteChild(this);
        }

        protected void checkWriteProtection() throws IOException {
            if (isWriteProtected()) {
                throw new IOException("Usernotes are write protected");
            }
        }
        
        public boolean isWriteProtected() {
            // A note that is not yet in a list counts as writable.
            return (getParent() != null ? getParent().isWriteProtected() : false);
        }
        
        /**
         * To be called on any save relevant data change from within childs
         */
        protected void notifyUnsavedData() {
            // Changes made before the note joins a list send no notice.
            if (mSaveListener != null) {
                mSaveListener.notifyData2Save(new Data2SaveHierarchy(this));
            }
        }

    }
}
