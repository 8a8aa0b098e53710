/*
 * Turns list insertions and removals into change notifications, choosing the route by the kind
 * given at construction. For kind 0 the owner is a DataContentXmlBase, and each of its content
 * change listeners is told that the String key changed. For any other kind the owner is a
 * DataContentXmlPrimItem that is also a ParagraphNtsContainer. For every handler added through
 * addListUpdateCallback, and every update listener on that handler, the container's paragraph id
 * in the handler's parent container is mapped to an adapter position, and that single row is
 * marked as a note change.
 */
package com.selravel.jwhelper.data;

import com.selravel.jwhelper.content.chapter.ChpDataConnectorImpl;
import com.selravel.jwhelper.content.container.ChpNtsListChgHandler;
import com.selravel.jwhelper.content.container.ParagraphNtsContainer;
import com.selravel.jwhelper.content.notes.UserNote;

import java.util.ArrayList;
import java.util.Iterator;

public final class ChangeCallback {
    /**
     * Selects the route: 0 for a DataContentXmlBase owner, any other value for a
     * DataContentXmlPrimItem owner; an owner of the wrong type fails with ClassCastException at
     * the first cast.
     */
    private final int kind;
    private final Object owner;

    public ChangeCallback(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    public final void onRemoved(Object key, Object value) {
        switch (this.kind) {
            case 0:
                DataContentXmlBase self = (DataContentXmlBase) this.owner;
                DataContentXmlBase dataContentXmlBase = self;
                String key2 = (String) key;

                // Iterating the CopyOnWriteArrayList works on a snapshot, so listeners added or
                // removed during a notification do not affect this pass.
                Iterator clIterator = self.mContentChangeListeners.iterator();
                while (clIterator.hasNext()) {
                    ContentChangeListener listener = (ContentChangeListener) clIterator.next();
                    listener.onContentChanged(key2, dataContentXmlBase);
                }
                return;
            default:
                break;
        }

        DataContentXmlPrimItem item = (DataContentXmlPrimItem) owner;
        ArrayList listChangeListeners = item.mListChangeListener;
        // The handler list stays null until the first addListUpdateCallback call, so a container
        // without handlers sends nothing.
        if(listChangeListeners != null) {
            for (ChpNtsListChgHandler handler : (ArrayList<ChpNtsListChgHandler>) listChangeListeners) {
                Integer paragraphId = (Integer) key;
                UserNote userNote = (UserNote) value;
                ParagraphNtsContainer container = (ParagraphNtsContainer) item;
                ArrayList noteChangeListeners = handler.mNoteChangeListeners;
                if(noteChangeListeners != null) {
                    for (ChpDataConnectorImpl.UpdateListener listener : (ArrayList<ChpDataConnectorImpl.UpdateListener>) noteChangeListeners) {
                        // The paragraph id is looked up from the parent container by this
                        // container instance, not taken from the key passed in.
                        int parId = (Integer) handler.mParentContainer.getKey(container);
                        ChpDataConnectorImpl connector = listener.owner;
                        // The adapter is told that one row changed, at the position the active
                        // list gives for that paragraph id, with payload NOTE_CHANGE.
                        connector.adapter.onChanged(connector.activeList.getPositionByParagraphId(parId),
                                ChpDataConnectorImpl.NOTE_CHANGE, 1);
                    }
                }
            }
        }
    }

    /**
     * Sends exactly the same notifications as onRemoved, so receivers cannot tell an insertion
     * from a removal.
     */
    public final void onInserted(Object key, Object value) {
        switch (this.kind) {
            case 0:
                DataContentXmlBase self = (DataContentXmlBase) this.owner;
                DataContentXmlBase dataContentXmlBase = self;
                String key2 = (String) key;
                Iterator clIterator = self.mContentChangeListeners.iterator();
                while (clIterator.hasNext()) {
                    ContentChangeListener listener = (ContentChangeListener) clIterator.next();
                    listener.onContentChanged(key2, dataContentXmlBase);
                }
                return;
            default:
                break;
        }

        DataContentXmlPrimItem item = (DataContentXmlPrimItem) owner;
        ArrayList listChangeListeners = item.mListChangeListener;
        if(listChangeListeners != null) {
            for (ChpNtsListChgHandler handler : (ArrayList<ChpNtsListChgHandler>) listChangeListeners) {
                Integer paragraphId = (Integer) key;
                UserNote userNote = (UserNote) value;
                ParagraphNtsContainer container = (ParagraphNtsContainer) item;
                ArrayList noteChangeListeners = handler.mNoteChangeListeners;
                if(noteChangeListeners != null) {
                    for (ChpDataConnectorImpl.UpdateListener listener : (ArrayList<ChpDataConnectorImpl.UpdateListener>) noteChangeListeners) {
                        int parId = (Integer) handler.mParentContainer.getKey(container);
                        ChpDataConnectorImpl connector = listener.owner;
                        connector.adapter.onChanged(connector.activeList.getPositionByParagraphId(parId),
                                ChpDataConnectorImpl.NOTE_CHANGE, 1);
                    }
                }
            }
        }
    }

    private void onChanged(Object key, Object value) {
    }
}
