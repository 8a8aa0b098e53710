package com.selravel.jwhelper.ui.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

/**Extended spinner to filter out push item events, from other kind events (press vs data update)*/
public class ExtendedSpinner extends AppCompatSpinner implements AdapterView.OnItemSelectedListener {

    /**
     * Records the selection on every data change, so the next selection callback is reported as 2.
     */
    public final ExtendedSpinner$DropDownDataObserver mDataSetObserver = new ExtendedSpinner$DropDownDataObserver(this, 0);
    public ExtendedSpinner$ExtendedOnItemSelectedListener mOnItemSelectedWrapper;
    /**
     * Starts at 0, so a first callback at position 0 reports 2 and one at position 3 reports 1.
     */
    public int newPosition;

    public ExtendedSpinner(Context context) {
        super(context, null);
    }

    public ExtendedSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        SpinnerAdapter oldAdapter = getAdapter();
        // The old adapter is unhooked so its changes no longer overwrite newPosition.
        if  (oldAdapter != null) {
            // Clean up old adapter and listeners
            getAdapter().unregisterDataSetObserver(mDataSetObserver);
        }

        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
        super.setAdapter(adapter);
    }

    /** not allowed to be called from outside, to prevent wrong set of listener to wrapped super*/
    @Override
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        throw new IllegalStateException("Dont use setOnItemSelectedListener(), use setExtendedOnItemSelectedListener() instead");
    }

    public void setExtendedOnItemSelectedListener(ExtendedSpinner$ExtendedOnItemSelectedListener listener) {
        mOnItemSelectedWrapper = listener;
        if (mOnItemSelectedWrapper != null) {
            // The spinner itself stays the real listener and forwards calls; a null listener
            // unhooks it entirely.
            super.setOnItemSelectedListener(this);
        } else {
            super.setOnItemSelectedListener(null);
        }
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int userAction = 1;
        if (mOnItemSelectedWrapper == null) {
            // if listener disabled from outside, we do nothing
            return;
        }
        // same position as before (e.g. after data update) or no position known yet
        if (newPosition == position || newPosition == -1) {
            userAction = 2;
        }
        // redirect to wrapped listener
        mOnItemSelectedWrapper.onItemSelected(parent, position, id, userAction);
        // Stored after forwarding, so the next callback compares against this position.
        newPosition = position;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // redirect to wrapped listener
        mOnItemSelectedWrapper.onNothingSelected();
    }
}
