/*
 * Wraps any payload in a VhBindingRegistration and adds no state or behaviour.
 */
package com.selravel.jwhelper.ui.library;

import com.selravel.jwhelper.ui.tools.VhBindingRegistration;

public final class LibEvent$ChpClickEvent extends VhBindingRegistration {
    public LibEvent$ChpClickEvent(Object payload) {
        super(payload);
    }
}
