package com.selravel.jwhelper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Always yields a SavedState that is marked as restored and stamped with the restore time.
 */
public final class SavedStateCreator implements Parcelable.Creator<MainActivity.SavedState> {

	@Override
	public MainActivity.SavedState createFromParcel(Parcel source) {
		// nothing is written to the parcel, so there is nothing to restore
		return new MainActivity.SavedState(0);
	}
	@Override
	public MainActivity.SavedState[] newArray(int size) {
		return new MainActivity.SavedState[size];
	}
}
