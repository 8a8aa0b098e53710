/*
 * Keeps one HlStyles per loaded note list type, keyed by that type, and funnels every change into
 * the registered highlight style listeners. Changes arrive in three ways: list inserts and
 * removals through mChangeListener, content changes of each style set through
 * mInnerChangesListener, and a per-item wrapper set up in the item creator that reports a content
 * change as an onChanged at the item's current position. All three end in onContentChanged, which
 * calls each entry of mHighLightStyleChangeListener.
 */
package com.selravel.jwhelper.highLighting;

import com.selravel.jwhelper.chapterData.Notes;
import com.selravel.jwhelper.data.DataContentXmlPrimItem$3;
import com.selravel.jwhelper.data.DataLoaderBase$OnPrimeContentChangedNotification;
import com.selravel.jwhelper.data.ItemCreatorList;
import com.selravel.jwhelper.data.KeyItemList;
import com.selravel.jwhelper.data.ListItemChangeNotification;

import java.util.ArrayList;

/**
 * Combines all loaded styles for all used note types
 */
public class HlStylesAvailable extends KeyItemList<Notes.UserNoteListType, HlStyles> {
    /**
     * Receivers of every style change; while null, change events are dropped.
     */
    public ArrayList<HighLightStyleChangeListener> mHighLightStyleChangeListener;

    public ListItemChangeNotification<HlStyles> mChangeListener = new ListItemChangeNotification<HlStyles>() {
        @Override
        public void onInserted(int position) {
            // Subscribes to the content of each inserted style set, so edits inside it reach the
            // listeners too.
            getItemAt(position).addContentChangedNotification(mInnerChangesListener);
            onContentChanged(null);
        }

        @Override
        public void onChanged(int position, HlStyles item) {
            onContentChanged(null);
        }

        @Override
        public void onRemoved(int position, HlStyles item) {
            // Unsubscribes a removed style set so it stops forwarding its content changes.
            item.removeContentChangedNotification(mInnerChangesListener);
            onContentChanged(null);
        }
    };

    //**** listener for changes in _content_ of list
    public DataLoaderBase$OnPrimeContentChangedNotification<HlStyles> mInnerChangesListener = new DataLoaderBase$OnPrimeContentChangedNotification<HlStyles>() {
        @Override
        public void onContentChanged(HlStyles changedData) {
            HlStylesAvailable.this.onContentChanged(changedData);
        }
    };

    public interface HighLightStyleChangeListener extends DataLoaderBase$OnPrimeContentChangedNotification<HlStyles> {
        
    }

    //************************************************************ methods
    public HlStylesAvailable(Notes.UserNoteListType... supportedTypes) {
        mItemCreator = new ItemCreatorList.ItemCreator<Notes.UserNoteListType, HlStyles>() {
            @Override
            public HlStyles createItem(final Notes.UserNoteListType itemId, String id) {
                final HlStyles item = new HlStyles(itemId);
                // The index is looked up when the change happens, since the item's position can
                // shift after inserts or removals.
                item.addContentChangedNotification(new DataContentXmlPrimItem$3(item, new DataLoaderBase$OnPrimeContentChangedNotification<HlStyles>() {
                    @Override
                    public void onContentChanged(HlStyles changedData) {
                        mChangeListener.onChanged(getItemIndex(getItemId(item)), item);
                    }
                }));
                return item;
            }
        };

        // Loads the styles of each given type before the list change listener is registered.
        for (int i = 0; i < supportedTypes.length; i++) {
            changeMode(supportedTypes[i], 1);
        }

        // Registered under the list's lock because the listener list is shared with other threads.
        synchronized (mContentChangedNotificationListener) {
            mContentChangedNotificationListener.add(mChangeListener);
        }
    }

    /**
     * Load (mode 1) or unload a set of user styles.
     */
    public void changeMode(Notes.UserNoteListType userNoteListType, int mode) {
        // Any mode other than 1 unloads the styles of that type.
        if (mode == 1) {
            getItem(userNoteListType, true);
        } else {
            removeItem(userNoteListType);
        }
    }

    public HlStyles.UserStyleData getById(int styleId) {
        // Scans every loaded note type in key order and returns the first style whose id matches,
        // or null if none does.
        for (Notes.UserNoteListType key : keySet()) {
            HlStyles noteTypeStyles = getItem(key, false);
            for (int i = 0; i < noteTypeStyles.size(); i++) {
                if (noteTypeStyles.getItemIdAt(i) == styleId) {
                    return noteTypeStyles.getItemAt(i);
                }
            }
        }
        return null;
    }

    /**
     * Notifies all style change listeners.
     */
    public void onContentChanged(HlStyles data) {
        if (mHighLightStyleChangeListener == null) {
            return;
        }

        for (HighLightStyleChangeListener listener : mHighLightStyleChangeListener) {
            listener.onContentChanged(data);
        }
    }
}
