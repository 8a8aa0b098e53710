/*
 * Holds notes UI state for the main screen: the current note selection, whether notes are visible
 * (true at start), and the list of note types to load, which starts with the permanent default
 * type followed by the default type. Registering and unregistering chapter note consumers is
 * passed straight to the MetadataRepo given to the constructor.
 */
package com.selravel.jwhelper.ui.main;

import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selravel.jwhelper.content.chapter.NtsConnector;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.registry.ChpNtsConsumer;
import com.selravel.jwhelper.notes.registry.ChpNtsHandle;
import com.selravel.jwhelper.states.UserNoteSelection;
import com.selravel.jwhelper.ui.controls.highlight.HighlightBtnViewModel;

import java.util.ArrayList;

public final class NotesViewModel extends ViewModel implements NtsConnector {
    /**
     * Starts with an empty selection (all nulls and false), so observers get a value at once.
     */
    public final MutableLiveData mNoteSelectionLiveData = new MutableLiveData(new UserNoteSelection(null, null, null, false, null));
    public final MutableLiveData mNtsVisible = new MutableLiveData(true);
    public final HighlightBtnViewModel mHlModeCtrl;

    public final MetadataRepo mUserNtsManager;
    public final MutableLiveData mDataToBeLoaded;

    public NotesViewModel(HighlightBtnViewModel mHlModeCtrl, MetadataRepo mUserNtsManager) {
        this.mHlModeCtrl = mHlModeCtrl;
        this.mUserNtsManager = mUserNtsManager;
        ArrayList list = new ArrayList();
        list.add(UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT);
        list.add(UserNoteListType.NOTE_TYPE_DEFAULT);
        this.mDataToBeLoaded = new MutableLiveData(list);
    }

    @Override
    public final ChpNtsHandle registerNts(ChpKeyIdent ident, ChpNtsConsumer listener) {
        // The handle comes from the notes manager; unregisterNts must be called with the same
        // chapter and consumer to release it.
        return (ChpNtsHandle) this.mUserNtsManager.registerChpNtsConsumer(ident, listener);
    }

    @Override
    public final void unregisterNts(ChpKeyIdent ident, ChpNtsConsumer consumer) {
        this.mUserNtsManager.unregisterChpNtsConsumer(ident, consumer);
    }
}
