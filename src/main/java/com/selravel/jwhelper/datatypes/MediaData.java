/*
 * Describes one media entry by URL, book and sub-book, printable name and internal name, plus an
 * availability flag and an id. It extends the parceled base item: writeToParcel appends book,
 * sub-book and internal name after the base fields, and the Parcel constructor reads them back in
 * the same order. Url, MediaFile, Id and available are not written, so a parceled copy gets Url
 * "empty", Id null, MediaFile null and available false from the field initializers.
 */
package com.selravel.jwhelper.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class MediaData extends BaseDataItem implements Parcelable, BaseDataInterface
{
	public String Book;
	public String SubBook;
	public String Url = "empty";
	public File MediaFile;
	protected String InternalName = "empty"; // some internal name, useful for files, etc.
	public String Id = null;
	protected boolean available = false; // is that media available?
	
	public MediaData ()
	{
    	super ();
	}
	
	// adds media data from parcelable
	public MediaData (Parcel source)
	{   
        super (source);
		Book = source.readString();
		SubBook = source.readString();
		InternalName = source.readString();
	}

	/**
	 * The single string serves as both the URL and the internal name.
	 */
	public MediaData (String InternalName)
	{
		Url = InternalName;
		this.InternalName = InternalName;
	}

	/**
	 * As with the one-argument constructor, the first string fills both Url and the internal name.
	 */
	public MediaData (String UrlOrInternalName, String Name)
	{
		Url = UrlOrInternalName;
		InternalName = UrlOrInternalName;
		setPrintableName (Name);
	}

	public MediaData (String Url, String Name, String InternalName)
	{
		this.Url = Url;
		setPrintableName (Name);
		this.InternalName = InternalName;
	}

	public void setInternalNameString(String NameString)
	{
		InternalName = NameString;
	}

	@Override
	public String getInternalNameString()
	{
		return InternalName;
	}

	public String getUrl()
	{
		return Url;
	}
	
	/**
	 * Availability can only be switched on; no method in this class clears it.
	 */
	public void setAvailable()
	{
		available = true;
	}
	public boolean isAvailable()
	{
		return available;
	}

	@Override
	public String toString()
	{
		return "Url: " + Url + ", Book: '" + Book + "', Print: " + getPrintableName() + ", Id: " + Id + ", InternalName: " + InternalName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Base fields come first so that the super(source) call in the Parcel constructor lines up
		// with them.
		super.writeToParcel (dest, flags);
		dest.writeString(Book);	    
		dest.writeString(SubBook);
		dest.writeString(InternalName);
	}

	public static Parcelable.Creator<MediaData> CREATOR = new Parcelable.Creator<MediaData>(){ 
		@Override
		public MediaData createFromParcel(Parcel in) {
		    MediaData state = new MediaData(in);
		     return state;
		    }		

		@Override
		public MediaData[] newArray(int size) {
			return new MediaData[size];
		}
	};
}
