/*
 * Lets Android rebuild ChildState objects from a saved parcel, singly or as typed arrays of a
 * requested size, so chapter view child states can return after the view state is restored.
 */
package com.selravel.jwhelper.ui.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator of ChapterViewStates.ChildState, reads it through its Parcel constructor.
 */
public final class ChapterViewStates$ChildState$ParcelCreator implements Parcelable.Creator<ChapterViewStates.ChildState> {
    @Override
    public ChapterViewStates.ChildState createFromParcel(Parcel in) {
        return new ChapterViewStates.ChildState(in);
    }

    @Override
    public ChapterViewStates.ChildState[] newArray(int size) {
        return new ChapterViewStates.ChildState[size];
    }
}
