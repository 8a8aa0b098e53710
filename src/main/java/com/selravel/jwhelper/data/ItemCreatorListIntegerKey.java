package com.selravel.jwhelper.data;

/**
 * this is a small wrapper to make it easier to set values<br>
 * in normal KeyListBase we have to use <Integer> only as key, but we want int, which then gets autoboxing to Integer by java
 * @param <P>
 */
public abstract class ItemCreatorListIntegerKey<P> extends ItemCreatorList<Integer, P>
{
	/**
	 * Creates the item and also stores it under key via put(); throws IllegalStateException when
	 * no ItemCreator is available.
	 */
	public P createItem(int key)
	{
		ItemCreator<Integer, P> itemCreator = getItemCreator();
		if (itemCreator == null)
			throw new IllegalStateException("No ItemCreator set!");
		else
		{
			// key is autoboxed to Integer and passed as the tag.
			P item = itemCreator.createItem(key);
			this.put(key, item);
			return item;
		}
	}
	
	/**
	 * this must return the ItemCreator<br>
	 * when it (getItemCreator) should return null, this function should be overwritten
	 * @return
	 */
	@Override
	abstract public ItemCreator<Integer, P> getItemCreator();
}
