/*
 * Holds a paragraph's user notes, which are text highlights and bonus book links, under integer
 * ids in the XML-backed storage of its base class. The constructor installs the XML description, a
 * file handler and an item creator that turns loaded tags into note objects that report changes
 * back to this container. New notes go through addUserNote, which checks write protection, draws a
 * random free id, stores the note through setUserNote and asks the parent to save. applyStyles
 * later paints the stored highlight spans onto a paragraph's text.
 */
package com.selravel.jwhelper.chapterData;

import android.text.SpannableStringBuilder;

import com.selravel.jwhelper.data.DataContentLoadControl;
import com.selravel.jwhelper.data.DataContentXmlBase;
import com.selravel.jwhelper.data.DataContentXmlPrimItem;
import com.selravel.jwhelper.data.ItemCreatorList;
import com.selravel.jwhelper.data.LoadCtrl$SingleItemLoadControl;
import com.selravel.jwhelper.data.XmlCtrl$XmlContentFlatList;
import com.selravel.jwhelper.data.XmlCtrl$XmlHandlingInfo;
import com.selravel.jwhelper.data.XmlCtrl$XmlSpecialKeyExport;
import com.selravel.jwhelper.data.XmlItems$XmLIdentification;
import com.selravel.jwhelper.highLighting.HlStyles;
import com.selravel.jwhelper.highLighting.HlStylesAvailable;

import java.util.ArrayList;

/**
 * Bible text highlighting information and user notes
 */
public class ParagraphNtsContainer extends DataContentXmlPrimItem<Integer, Notes.UserNote> implements UserNoteBaseSaveable.UserNoteParent {
    // using integer keys, should cover all needs
    public final Notes.ParNoteListParent<ParagraphNtsContainer> mSaveDataParent;
    
    public ParagraphNtsContainer(Notes.ParNoteListParent<ParagraphNtsContainer> saveDataParent) {
        super();
        mSaveDataParent = saveDataParent;
        mXmlFileInformation = new XmlInfo();
        mXmlFileHandler = new DataContentXmlBase.XmlFileHandler(null);
        // Maps loaded tag names to new notes: "nt" and "note" create a text highlight constructed
        // with -1, "ubl" creates a bonus book link, and any other tag returns null without
        // creating anything.
        mItemCreator = new ItemCreatorList.ItemCreator() {
            @Override
            public Object createItem(Object key, String tagName) {
                UserNoteBaseSaveable created = null;
                if (tagName.equals("nt") || tagName.equals("note")) {// note is old tag name
                    created = new UserNoteTextHighlight(-1);
                } else if (tagName.equals("ubl")) {
                    created = new UserNoteBonusBookLink();
                } else {
                    return null;
                }
                created.mSaveListener = ParagraphNtsContainer.this;
                return created;
            }
        };
        // The entry for this container's primary tag is flagged as loaded directly in the
        // constructor.
        DataContentLoadControl.ItemsToLoad list = (DataContentLoadControl.ItemsToLoad) mLoadingStatus;
        String primTagName = getPrimTagName();
        list.getInfo(primTagName).mIsLoaded = true;
    }
    
    public Notes.UserNote addUserNote(Notes.UserNote userNote) throws Notes.WriteProtectedException{
        if (isWriteProtected())
            throw new Notes.WriteProtectedException();
        
        // Passing -1 means no preferred key, so a random id from 0 to 99 is drawn; if none is
        // found, -1 reaches setUserNote, which throws.
        int newId = getFreeKey(-1);
        setUserNote(newId, userNote);
        mSaveDataParent.notifyData2Save(this);
        return userNote;
    }
    
    public SpannableStringBuilder applyStyles(SpannableStringBuilder withoutStyles, HlStylesAvailable stylesAvail, Object clickedSpan) {
        for (int i = 0; i < size(); i++) {
            Notes.UserNote note = (Notes.UserNote) getItemAt(i);
            if (!(note instanceof UserNoteTextHighlight)) {
                continue;
            }
            final UserNoteTextHighlight textHighlight = (UserNoteTextHighlight) note;
            // Compares by identity, so only the note object that was clicked gets the selected
            // style on top of its normal style.
            boolean isTagged = textHighlight == clickedSpan;
            
            // apply all saved style spans
            SpanList spanList = textHighlight.mSpanList;
            HlStyles.UserStyleData style = stylesAvail.getById(textHighlight.mStyleId);
            // A note whose style id is not among the available styles, or that has no spans yet,
            // is skipped.
            if (style != null && spanList.mSpanList != null) {
                ArrayList<Integer> spans = spanList.mSpanList;
                // The list holds start/end pairs, e.g. [4, 9, 15, 20] styles the ranges 4 to 9 and
                // 15 to 20.
                for (int s = 0; s < spans.size(); s = s+2) {
                    style.applyStyleProperties(withoutStyles, spans.get(s), spans.get(s+1));
                    if (isTagged) {
                        style.applySelectedStyle(withoutStyles, spans.get(s), spans.get(s+1));
                    }
                }
            }
        }
        return withoutStyles;
    }
    
    public Integer getFreeKey(int preferedKey) {
        // A preferred key of 0 or more is returned as is when getItemIndex finds no item under it.
        if (preferedKey > -1 && getItemIndex(preferedKey) <= -1) {
            return preferedKey;
        }
        int key = -1;
        int startNumber = 0;
        if (preferedKey == -2) {// keys for -2 are taken from a different range (1xx)
            startNumber = 100;
        }
        // search for new random key in range startNumber to startNumber+99
        for (int numberOfSearchs = 1000;numberOfSearchs > 0;numberOfSearchs--) {
            // Math.random()*100 lies in [0, 100), so the cast gives 0 to 99, placing the key in 0
            // to 99, or in 100 to 199 for -2.
            key = (int) (Math.random()*100+startNumber);// test new key
            if (getItemIndex(key) <= -1) {
                return key;
            }
        }
        // Reached only after 1000 random draws all hit used keys, which becomes likely as the 100
        // keys of the range fill up.
        return -1;// no free space available?
    }
    
    public boolean isWriteProtected() {
        return mSaveDataParent.isWriteProtected();
    }
    
    /**
     * 
     * @param id key of the note, must be 0 or greater
     * @param note
     */
    public void setUserNote(int id, Notes.UserNote note) {
        // Ids below 0, including the -1 that getFreeKey returns on failure, are rejected before
        // anything is stored.
        if (id < 0 || note == null) {
            throw new IllegalStateException("SetUserNote error, id or note invalid: "+id+", "+note);
        }
        // The listener is attached before the note is added, so from then on the note reports its
        // changes to this container.
        note.setSaveDataListener(ParagraphNtsContainer.this);
        addItem(id, note);
    }

    @Override
    public String toString() {
        return ParagraphNtsContainer.class.getName() + '@' + Integer.toHexString(hashCode())+super.toString();
    }
    
    public static class XmlInfo implements XmlCtrl$XmlContentFlatList, XmlCtrl$XmlSpecialKeyExport, LoadCtrl$SingleItemLoadControl, XmlCtrl$XmlHandlingInfo {//XmlInfo can be static - only depends on useerNote values
        @Override
        public XmlItems$XmLIdentification getKeyXmLIdentification(Object key, Object value) {
            final Integer id = (Integer) key;
            final Notes.UserNote userNote = (Notes.UserNote) value;
            XmlItems$XmLIdentification elementDescription = new XmlItems$XmLIdentification() {
                @Override
                public String getStartTagIdent() {
                    // Puts the id before the note's own start-tag attributes, e.g. id='7' followed
                    // by whatever the note adds.
                    return "id='"+id+"' "+userNote.getStartTagIdent();
                }
                @Override
                public String getTagName() {
                    // Tag names mirror the item creator, so reading back yields the same note
                    // types; any other note type throws.
                    if (userNote instanceof UserNoteTextHighlight) {
                        return "nt"; //note is old tag name
                    } else if (userNote instanceof UserNoteBonusBookLink) {
                        return "ubl";
                    }
                    throw new IllegalStateException("Not implemented "+userNote);
                }
            };
            return elementDescription;
        }

        @Override
        public boolean mustBeLoadedFirst(String tagName) {
            return true;
        }

        @Override
        public int onContentLoadError(String tagNameNotLoaded, Exception e, Object loadingErrorParent) {
            return 6;
        }
    }
}
