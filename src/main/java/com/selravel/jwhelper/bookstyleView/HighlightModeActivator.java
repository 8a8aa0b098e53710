/*
 * Holds the current highlight style as a process-wide singleton and tells listeners when it
 * changes. A requested mode takes effect at once when no mode is active, or when no key or marker
 * touch is held and the mode differs. Otherwise it is stored as pending, and markerTouchStop
 * applies it once the marker touch ends and no key touch is held. HIGHLIGHTMODE_UNSET means
 * nothing is pending and HIGHLIGHTMODE_NONE means no mode is active; both are compared by
 * identity.
 */
package com.selravel.jwhelper.bookstyleView;

import android.widget.Toast;

import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.chapterData.Notes;
import com.selravel.jwhelper.chapterData.UserNoteTextHighlight;
import com.selravel.jwhelper.highLighting.HlStyles;

import java.util.ArrayList;

public class HighlightModeActivator {
    public HlStyles.HlStyleInfo mHighlightMode;
    public HlStyles.HlStyleInfo lastMode;
    public HlStyles.HlStyleInfo pendingtHighLightMode;
	public boolean keyTouchPresent;
    public boolean markerTouchPresent;
    /**
     * Must be assigned before the first mode change, because setHighLightMode walks it without a
     * null check.
     */
    public ArrayList<HighlightModeChangeListener> mHighLightChangeListener;

    public static HighlightModeActivator mInstance;
    public static final HlStyles.HlStyleInfo HIGHLIGHTMODE_NONE = new HlStyles.HlStyleInfo() {
        @Override
        public String toString() {
            return "HIGHLIGHTMODE_NONE";
        }
    };
    public static final HlStyles.HlStyleInfo HIGHLIGHTMODE_REMOVE = new HlStyles.HlStyleInfo() {
        @Override
        public String toString() {
            return "HIGHLIGHTMODE_REMOVE";
        }
    };
    public static final HlStyles.HlStyleInfo HIGHLIGHTMODE_UNSET = new HlStyles.HlStyleInfo() {
        @Override
        public String toString() {
            return "HIGHLIGHTMODE_UNSET";
        }
    };

    public HighlightModeActivator() {
    	mHighlightMode = HIGHLIGHTMODE_NONE;
    	lastMode = mHighlightMode;
    	pendingtHighLightMode = mHighlightMode;
    	keyTouchPresent = false;
        markerTouchPresent = false;
    }
    
    public static HighlightModeActivator getInstance() {
    	if (mInstance == null) {
    		mInstance = new HighlightModeActivator();
    	}
        return mInstance;
    }

    public boolean isHighlightMode() {
        return mHighlightMode != HIGHLIGHTMODE_NONE;
    }
    
    public void markerTouchStop() {
        markerTouchPresent = false;
        // A pending mode waits while a key touch is still held.
        if (pendingtHighLightMode != HIGHLIGHTMODE_UNSET) {
        	if (!keyTouchPresent) {
        		setHighLightMode(pendingtHighLightMode);
        	}
        }
    }

	public final void setHighLightMode(HlStyles.HlStyleInfo mode) {
        String message = "Set mHighlightMode to " + mode +" oldMode: " + mHighlightMode;
		// Returns before the pending mode is cleared, so a pending request for the current mode
		// stays pending.
		if (mode == this.mHighlightMode) {
			return;
		}
        lastMode = this.mHighlightMode;
        mHighlightMode = mode;
        pendingtHighLightMode = HIGHLIGHTMODE_UNSET;
        // delete selected item, if not part of mode
        UserNoteSelection selection = UserNoteSelection.getInstance();
        // A selected text highlight whose style is not the new mode is unselected. A
        // write-protected note shows its message as a long toast instead.
        if (selection != null && selection.mActiveUserNote instanceof UserNoteTextHighlight) {
            if (mHighlightMode != MainActivity.getActivity().getMainFragment().getHighlightStyles().getById(((UserNoteTextHighlight)selection.mActiveUserNote).mStyleId)) {
                try {
                    selection.unsetActiveUserNote(true);
                } catch (Notes.WriteProtectedException ex) {
                    MainActivity.showUiMessage(ex.getMessage(), Toast.LENGTH_LONG);
                }
            }
        }
        for (int i = 0; i < mHighLightChangeListener.size(); i++) {
            mHighLightChangeListener.get(i).onHighlightModeChanged(this);
        }
    }
    
    /**
     * check if highlight mode activation is possible at the moment. If not (touch occupied) it will be activated on unlock (markerTouchStop())
     * @param newMode
     */
    public boolean startHighLightMode(HlStyles.HlStyleInfo newMode) {
        boolean newModeActive = false;
        String message = "startHighLightMode newMode: " + newMode +" mHighlightMode: " + mHighlightMode
        		+", keyTouchPresent: " + keyTouchPresent  +", markerTouchPresent: " + markerTouchPresent;
        // With no mode active, the new mode applies even while touches are held.
        if (mHighlightMode == HIGHLIGHTMODE_NONE) {
            setHighLightMode(newMode);
        	newModeActive = true;
        } else if (!(keyTouchPresent || markerTouchPresent) && mHighlightMode != newMode) {
            setHighLightMode(newMode);
            newModeActive = true;
        } else {
            this.pendingtHighLightMode = newMode;
        }
        return newModeActive;
    }

    public static interface HighlightModeChangeListener {
        public void onHighlightModeChanged(HighlightModeActivator highlightMode);
    }
}
