/*
 * Parcelable creator that rebuilds ContMainView slider state objects from a parcel and creates
 * typed arrays for them during state restore.
 */
package com.selravel.jwhelper.ui.main;

import android.os.Parcel;
import android.os.Parcelable;

public final class ContentMainSliderStateCreator implements Parcelable.Creator {
    @Override
    public ContMainView.ContentMainSliderState createFromParcel(Parcel in) {
        return new ContMainView.ContentMainSliderState(in);
    }

    @Override
    public ContMainView.ContentMainSliderState[] newArray(int size) {
        return new ContMainView.ContentMainSliderState[size];
    }
}
