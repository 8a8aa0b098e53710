/*
 * Saved view state that adds nothing to AbsSavedState: one constructor restores from a Parcel, the
 * other wraps a superclass state, and CREATOR supplies the unparcelling factory.
 */
package com.selravel.jwhelper.tools;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;
import com.selravel.jwhelper.merged.ResultReceiver$ParcelableCreator;

public class MyBaseSavedState extends AbsSavedState {

    public  static final Parcelable.Creator<MyBaseSavedState> CREATOR = new ResultReceiver$ParcelableCreator( (byte) 8 );

    public MyBaseSavedState(Parcel parcel) {
        super( parcel );
    }

    public MyBaseSavedState(Parcelable parcelable) {
        super( parcelable );
    }
}
