package com.selravel.jwhelper.content.container;

import com.selravel.jwhelper.content.chapter.ChpDataConnectorImpl$UpdateListener;
import com.selravel.jwhelper.data.DataContentXmlPrimItem;

import java.util.ArrayList;

/**
 * Keeps the chapter note change listeners and registers itself as list update callback
 * on all paragraph items of the parent container while listeners are present.
 */
public final class ChpNtsListChgHandler{
	public final DataContentXmlPrimItem mParentContainer; // container whose paragraph items are observed
	public ArrayList<ChpDataConnectorImpl$UpdateListener> mNoteChangeListeners; // listeners from outside, listening for notes change events
	
	public ChpNtsListChgHandler(DataContentXmlPrimItem parentContainer){
		mParentContainer = parentContainer;
	}
	
	/**
	 * Adds a listener and registers this handler on all paragraphs of the parent container
	 * 
	 * @param chpNtsConnector listener to add
	 */
	public void addChpNtChangeCallBack(ChpDataConnectorImpl$UpdateListener chpNtsConnector) {
		// Registration runs on every add, so paragraphs created since the previous add are covered
		// too.
		if (mNoteChangeListeners == null) {
			mNoteChangeListeners = new ArrayList<ChpDataConnectorImpl$UpdateListener>(1);
		}
		mNoteChangeListeners.add(chpNtsConnector);
		// set ourselves as listener on all children
		for (int i = 0; i < mParentContainer.size(); i++) {
			Integer paragraphNr = (Integer) mParentContainer.mList.keyAt(i);
			// Every child of the parent must be a ParagraphNtsContainer, or this cast throws.
			ParagraphNtsContainer paragraph = (ParagraphNtsContainer) mParentContainer.getItem(paragraphNr, false);
			paragraph.addListUpdateCallback(this);
		}
	}
	/**
	 * Removes a listener, unregisters this handler from all paragraphs when no listener is left
	 * 
	 * @param chpNtsConnector listener to remove
	 */
	public void removeChpNtChangeCallBack(ChpDataConnectorImpl$UpdateListener chpNtsConnector) {
		if (mNoteChangeListeners != null) {
			// Removes one occurrence only; a listener added twice needs two removals.
			mNoteChangeListeners.remove(chpNtsConnector);
			// The handler is only detached from paragraphs once the last listener is gone.
			if (mNoteChangeListeners.size() == 0) {
				// we have no more listeners, remove ourself from paragraph listeners
				for (int i = 0; i < mParentContainer.size(); i++) {
					Integer paragraphNr = (Integer) mParentContainer.mList.keyAt(i);
					ParagraphNtsContainer paragraph = (ParagraphNtsContainer) mParentContainer.getItem(paragraphNr, false);
					// The paragraph's listener list is changed while holding the paragraph's lock.
					synchronized (paragraph) {
						ArrayList listChangeListeners = paragraph.mListChangeListener;
						if (listChangeListeners != null) {
							listChangeListeners.remove(this);
						}
					}
				}
			}
		}
	}
}
