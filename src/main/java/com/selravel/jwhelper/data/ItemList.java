package com.selravel.jwhelper.data;

import com.selravel.jwhelper.ChapterData.KeyListBase;

public class ItemList<E> extends KeyListBase<Integer, E>
{
	
	/**
	 * Gives an identification for a child item (list content)
	 * @param <I>
	 */
	public interface ListItemIdentityParent<I>
	{
		/**
		 * listItem is untyped; DataLibrary casts it to ChapterMutualData and returns null for
		 * items it no longer holds.
		 */
		public I getChildIdentification(Object listItem);
	}
	
	/**
	 * for classes holding a ChapterMutualData<br>
	 * and so be able to set new listener to a ChapterMutualData. Issued when a new is added, no deleted!
	 */
	public interface ItemAddedNotifier
	{
		/**
		 * Listeners are told only about added items, never about removed ones.
		 */
		public abstract void addItemAddedListener(DataContentBase.ItemAddedListener listener);
		public abstract void removeItemAddedListener(DataContentBase.ItemAddedListener listener);
	}

}
