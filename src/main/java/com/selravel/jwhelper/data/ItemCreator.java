package com.selravel.jwhelper.data;

/**
 * tag is whatever key the caller passes; ItemCreatorListIntegerKey passes the boxed int key.
 */
public interface ItemCreator<E>
{
	/**
	 * when data in the object is not in memory, item can create an empty object, which then would be filled by something else
	 * @param tag
	 * @return
	 */
	public E createItem(Object tag);
}
