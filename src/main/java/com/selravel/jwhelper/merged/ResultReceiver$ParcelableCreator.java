/*
 * Rebuilds objects from a Parcel and makes typed arrays for Android's Parcelable machinery, with
 * the kind chosen by the classId each creator instance holds. createFromParcel and newArray switch
 * on the same ids, so a new kind must be added to both, and any other id throws
 * IllegalStateException.
 */
package com.selravel.jwhelper.merged;

import android.os.Parcel;
import android.os.Parcelable;

import com.selravel.jwhelper.projects.ProjectMetaData;
import com.selravel.jwhelper.tools.MyBaseSavedState;
import com.selravel.jwhelper.ui.main.ChapterViewStates;

import java.util.Locale;

/**
 * Parcelable creators picked by classId: 4 chapter view states, 5 project meta data, 8 saved
 * view state.
 */
public final class ResultReceiver$ParcelableCreator implements Parcelable.Creator {
    public final int classId;

    public ResultReceiver$ParcelableCreator(byte classId) {
        this.classId = classId;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        switch (classId) {
            case 4:
                return new ChapterViewStates(parcel);
            case 5: {
                // same order as ProjectMetaData.writeToParcel
                ProjectMetaData meta = new ProjectMetaData();
                meta.intName = parcel.readString();
                meta.print = parcel.readString();
                meta.desc = parcel.readString();
                // Boolean.parseBoolean gives true only for "true" in any case; anything else, null
                // included, reads as false.
                meta.readOnly = Boolean.parseBoolean(parcel.readString());
                meta.lastChange = parcel.readLong();
                // A null value stays null; a serialized object that is not a Locale throws
                // ClassCastException here.
                meta.locale = (Locale) parcel.readSerializable();
                return meta;
            }
            case 8:
                return new MyBaseSavedState(parcel);
            default:
                throw new IllegalStateException("Not implemented for " + classId);
        }
    }

    @Override
    public Object[] newArray(int size) {
        // Each array has the element type that createFromParcel returns for the same classId.
        switch (classId) {
            case 4:
                return new ChapterViewStates[size];
            case 5:
                return new ProjectMetaData[size];
            case 8:
                return new MyBaseSavedState[size];
            default:
                throw new IllegalStateException("Not implemented for " + classId);
        }
    }
}
