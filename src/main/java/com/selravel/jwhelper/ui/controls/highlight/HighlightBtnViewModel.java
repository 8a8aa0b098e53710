package com.selravel.jwhelper.ui.controls.highlight;

import android.util.Log;

import com.selravel.jwhelper.merged.MenuHostHelper;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selravel.jwhelper.highlight.HlMode;
import com.selravel.jwhelper.highlight.registry.HlInfoRegistry;
import com.selravel.jwhelper.notes.UserNoteListType;

import java.util.Objects;

/**
 * ViewModel for highlight button bar
 */
public final class HighlightBtnViewModel extends ViewModel implements HighlightBtnView$OnHlBtnEventListener {

    public final MenuHostHelper mHighlightStyles;
    /** current {@link HlMode} change it with {@link #startHighLightMode(HlMode)} or {@link #stopHighLightMode()} */
    public final MutableLiveData<HlMode> mHighlightMode = new MutableLiveData<>(HlMode.NONE);
    /** enabled state of the highlight button view */
    public final MutableLiveData<Integer> mEnabledState = new MutableLiveData<>();
    /** mode kept for later usage while a key is touched or the requested mode is already set */
    public HlMode mPendingHighLightMode = HlMode.NONE;
    /** HlMode before a highlight button was touched down */
    public HlMode mHlModeBeforeDown = HlMode.UNSET;
    /** if one of the keys is touched */
    public boolean keyTouchPresent = false;

    /**
     * Every instance starts with the two default note types registered in mHighlightStyles.
     */
    public HighlightBtnViewModel(HlInfoRegistry hlRegistry) {
        mHighlightStyles = new MenuHostHelper(hlRegistry);

        mHighlightStyles.add(UserNoteListType.NOTE_TYPE_DEFAULT);
        mHighlightStyles.add(UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT);
    }

    /**
     * Does nothing if the mode already equals the current value. LiveData.setValue must run on the
     * main thread.
     */
    public final void setHighLightMode(HlMode modeKey) {
        if (modeKey.equals(mHighlightMode.getValue())) {
            // nothing to set
            return;
        }
        HlMode oldMode = mHighlightMode.getValue();
        boolean isEqual = modeKey.equals(mHighlightMode.getValue());
        Log.i("HlViewModel", "Set mHighlightMode to " + modeKey + " oldMode: " + oldMode + " equals " + isEqual);

        mHighlightMode.setValue(modeKey);
        // UNSET means nothing is pending. NONE cannot be used for that, because a pending NONE is
        // a stop request held back by a touched key.
        mPendingHighLightMode = HlMode.UNSET;
    }

    /**
     * Starts highlight mode, or keeps it pending while a key is touched or the mode is already set
     * @param modeKey HlMode
     */
    public final void startHighLightMode(HlMode modeKey) {
        // From NONE the new mode is applied at once, even while a key is touched.
        if (mHighlightMode.getValue() == HlMode.NONE) {
            // instantly set highlight mode, no values to show, no need to wait
            setHighLightMode(modeKey);
        } else if (keyTouchPresent || mHighlightMode.getValue() == modeKey) {
            // keep mode in mind for later usage
            mPendingHighLightMode = modeKey;
        } else {
            setHighLightMode(modeKey);
        }
    }

    /**
     * Stop highlight mode, nothing will be highlighted anymore
     */
    public final void stopHighLightMode() {
        Objects.toString(mHighlightMode.getValue());
        startHighLightMode(HlMode.NONE);
    }
}
