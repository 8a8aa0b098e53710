package com.selravel.jwhelper;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner reporting whether a selection callback is a fresh pick (TRIGGER_SELECT) or a repeat of
 * the tracked position (TRIGGER_REFRESHED).
 */
public class ExtendedSpinner extends AppCompatSpinner implements AdapterView.OnItemSelectedListener {

    public interface ExtendedOnItemSelectedListener {
        public static final int TRIGGER_SELECT = 1;
        public static final int TRIGGER_REFRESHED = 2;
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id, int trigger);
        public void onNothingSelected(AdapterView<?> parent, int trigger);
    }
    public ExtendedOnItemSelectedListener mOnItemSelectedWrapper;
    /**
     * Last position seen or requested. Starts at 0, so a first callback for position 0 counts as a
     * refresh.
     */
    public int newPosition;

    @Keep
    public ExtendedSpinner(Context context) {
        super(context);
    }

    public ExtendedSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void changeSelection(int selection) {
        // will cause onItemSelected() to be called
        setSelection(selection, false);
        /* how to prevent following listener call?
         * => onItemSelected is always called directly(!) after setSelection (but not on initializing spinner and no selection was set)
         * -> could do a beat later, so set here the next selection,
         * will be check in onItemSelected() to determine if it is an event relating to this call [=user selection],
         * or secondary call of mOnItemSelectedWrapper.onItemSelected
         */
        newPosition = selection;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (mOnItemSelectedWrapper == null) { // no listener
            return;
        }
        // -1 comes from the data observer when nothing is selected; the next callback then counts
        // as a refresh.
        if (newPosition == position || newPosition == -1) { // is refresh
            mOnItemSelectedWrapper.onItemSelected(parent, view, position, id, ExtendedOnItemSelectedListener.TRIGGER_REFRESHED);
        } else { // different position selected
            mOnItemSelectedWrapper.onItemSelected(parent, view, position, id, ExtendedOnItemSelectedListener.TRIGGER_SELECT);
        }
        newPosition = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // The trigger passed here is -1, which matches neither constant.
        mOnItemSelectedWrapper.onNothingSelected(parent, -1);
    }

    public void setExtendedOnItemSelectedListener(ExtendedOnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedWrapper = onItemSelectedListener;
        if (mOnItemSelectedWrapper != null) {
            // Calls super to bypass the throwing override below.
            super.setOnItemSelectedListener(this);
        } else {
            super.setOnItemSelectedListener(null);
        }
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        throw new IllegalStateException("Dont use setOnItemSelectedListener(), use setExtendedOnItemSelectedListener() instead");
    }

    // use this observer to get data change notification to update the selected position, if it automatically changes from data update
    public DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            newPosition = getSelectedItemPosition();
        }
    };

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // Unregisters from the old adapter before super.setAdapter replaces it, because
        // getAdapter() still returns the old one at this point.
        if (getAdapter() != null) {
            getAdapter().unregisterDataSetObserver(mDataSetObserver);
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
        super.setAdapter(adapter);
    }
}
