/*
 * Rebuilds the fragment's saved state from a parcel, using that class's parcel constructor, and
 * creates typed arrays on request.
 */
package com.selravel.jwhelper.ui.main;

import android.os.Parcel;
import android.os.Parcelable;

public final class MainFragment$SavedState$ParcelCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        return new MainFragment.SavedState(parcel);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new MainFragment.SavedState[size];
    }
}
