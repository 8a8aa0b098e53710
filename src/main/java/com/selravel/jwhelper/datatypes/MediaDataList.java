package com.selravel.jwhelper.datatypes;

import java.util.ArrayList;

public class MediaDataList extends ArrayList<MediaData>
{
	private static final long serialVersionUID = 1L;
	public String Book; // the book string this list belongs to
	public String SubBook;
	
	/**
	 * Always returns true.
	 */
	public boolean add (String Url, String Name)
	{
		add (new MediaData(Url, Name));
		return true;
	}
	
	/**
	 * add a mediadata when not already exists
	 * @param Url Url of new mediadata
	 * @param Name Name of new mediadata
	 * @return int index position of new or existing mediadata
	 */
	public int addNoDuplicates (String Url, String Name)
	{
		// Matches on Url only, so the Name of an existing item is not updated; every stored Url
		// must be non-null for equals.
		for (int i = 0; i < size(); i++)
		{
			if (get(i).Url.equals(Url))
				return i;
		}
		add (new MediaData(Url, Name));
		return size() - 1;
	}
	
	public boolean add (String Url, String Name, String InternalName)
	{
		add (new MediaData(Url, Name, InternalName));
		return true;
	}
	
	public String getSubUrl (int index)
	{
		return get(index).Url;
	}
	
	public String getInternalName (int index)
	{
		return get(index).getInternalNameString ();
	}
	
	public String getId (int index)
	{
		return get(index).Id;
	}
	
	public String getPrintName(int index)
	{
		return get(index).getPrintableName ();
	}
	
	public int findItemByInternalName (final String internalNameString)
	{
		// Returns the first match, or -1 if none; stored internal names must be non-null.
		for (int i = 0; i < size(); i++)
		{
			if (get(i).getInternalNameString ().equals(internalNameString))
				return i;
		}
		return -1;
	}
}
