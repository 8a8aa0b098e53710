/*
 * Holds a printable name and a description, and writes them to an Android Parcel as two strings in
 * that order. The Parcel constructor reads them back in the same order.
 */
package com.selravel.jwhelper.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseDataItem implements Parcelable
{
	private String printableName;
	private String descriptionString;
	
	public BaseDataItem ()
	{
	}
	
	public void setPrintableName (String Name)
	{
		printableName = Name;
	}
	
	public String getPrintableName()
	{
		return printableName;
	}
	
	public void setDescription (String description)
	{
		descriptionString = description;
	}
	
	public String getDescription()
	{
		return descriptionString;
	}
	
	///////////////////////////////////////////
	// parcelable methods
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order matters: the Parcel constructor and subclass writers read the fields back in
		// exactly this sequence.
		dest.writeString(getPrintableName());
		dest.writeString(getDescription());
	}

	public static Parcelable.Creator<BaseDataItem> CREATOR = new Parcelable.Creator<BaseDataItem>(){
		@Override
		public BaseDataItem createFromParcel(Parcel in) {
		    BaseDataItem state = new BaseDataItem(in);
		     return state;
		    }		

		@Override
		public BaseDataItem[] newArray(int size) {
			return new BaseDataItem[size];
		}
	};

    /**
     * Reads in the order writeToParcel writes. Subclasses call this first, then read their own
     * fields after it.
     */
    public BaseDataItem(Parcel source){
    	setPrintableName (source.readString());	    
    	setDescription (source.readString());
    }
}
