/*
 * Callbacks that report an insert, change or removal at a list position.
 */
package com.selravel.jwhelper.data;

public interface ListItemChangeNotification<I> {
	public void onInserted(int insertPosition);
	public void onChanged(int position, I newItem);
	public void onRemoved(int position, I oldItem);
}
