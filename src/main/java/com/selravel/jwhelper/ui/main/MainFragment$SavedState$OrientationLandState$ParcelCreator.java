/*
 * Rebuilds landscape orientation state from a parcel by passing it to that class's parcel
 * constructor.
 */
package com.selravel.jwhelper.ui.main;

import android.os.Parcel;
import android.os.Parcelable;

public final class MainFragment$SavedState$OrientationLandState$ParcelCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        return new MainFragment.SavedState.OrientationLandState(parcel);
    }

    /**
     * Creates an empty typed array of the requested size for the parcel framework.
     */
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new MainFragment.SavedState.OrientationLandState[size];
    }
}
