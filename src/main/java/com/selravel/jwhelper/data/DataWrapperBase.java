package com.selravel.jwhelper.data;

public abstract class DataWrapperBase<L> 
{
	private L mList;
	
	/**
	 * Returns the list, if requested it is created by createNewList() when not existing yet
	 * @param createIfNotExisting
	 * @return the list or null
	 */
	public L getList(boolean createIfNotExisting)
	{
		// Creates the list only when asked to; otherwise a missing list is returned as null.
		if ((mList == null) && (createIfNotExisting))
			setList(createNewList());
			
		return mList;
	}
	/**
	 * Setting null lets the next getList(true) build a new list.
	 */
	public void setList(L list)
	{
		mList = list;
	}
	
	public abstract L createNewList();
}
