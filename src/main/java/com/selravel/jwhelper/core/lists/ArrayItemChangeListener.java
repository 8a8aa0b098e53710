/*
 * Receives positional add, remove and replace notifications; remove and replace also pass the old
 * item.
 */
package com.selravel.jwhelper.core.lists;

public interface ArrayItemChangeListener {
    void onItemAdded(int position);

    void onItemRemoved(int position, Object item);

    void onItemChanged(Object item, int position, Object oldItem);
}
