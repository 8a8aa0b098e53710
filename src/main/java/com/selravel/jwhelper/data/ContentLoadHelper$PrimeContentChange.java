package com.selravel.jwhelper.data;

/**
 * Objects implementing this interface are the primary source of their content.
 * @see ContentLoadHelper$ContentChangedNotifier
 */
public interface ContentLoadHelper$PrimeContentChange extends ContentLoadHelper$ContentChangedNotifier {

    /**
     * An overload for prime content listeners. The inherited add method remains available
     * alongside it.
     */
    void addContentChangedNotification(DataLoaderBase$OnPrimeContentChangedNotification listener);
}
