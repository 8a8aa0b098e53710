/*
 * Receives chapter UI events; its boolean result goes back to the dispatcher.
 */
package com.selravel.jwhelper.ui.main;

public interface ContAdapterEventListener {
    boolean onEvent(ContEvent event);
}
