/*
 * Callbacks for when a keyed handle is activated, deactivated or discarded.
 */
package com.selravel.jwhelper.core.data.registry;

public interface HandleActivationListener {
    void onHandleActivationChange(Object key, Object handle, boolean activated);

    void onHandleDiscarded(Object key, Object handle);
}
