package com.selravel.jwhelper.data;

/**
 * Listeners are typed by E, so a notifier accepts only the notification type it is declared with.
 */
public interface ContentLoadHelper$ContentChangedNotifier<E extends DataLoaderBase$OnContentChangeNotification> {
    /**
     * You get information about changes of the referencing structure or content of an item.
     * @param listener listener to add
     */
    void addContentChangedNotification(E listener);

    /**
     * Remove a listener previously added. Make sure you always remove listeners you added,
     * otherwise this can cause memory leaks.
     * @param listener listener to remove
     */
    void removeContentChangedNotification(E listener);
}
