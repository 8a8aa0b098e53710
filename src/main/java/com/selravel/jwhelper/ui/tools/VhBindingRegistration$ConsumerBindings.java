/*
 * Per-item record of a consumer, its registration handle and how many view holders are bound to
 * it.
 */
package com.selravel.jwhelper.ui.tools;

public final class VhBindingRegistration$ConsumerBindings {
    public int bindingCnt = 0;
    public final Object consumer;
    public Object handle;

    public VhBindingRegistration$ConsumerBindings(Object consumer) {
        this.consumer = consumer;
    }
}
