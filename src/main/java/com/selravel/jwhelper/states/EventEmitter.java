/*
 * LiveData used as a one-shot event channel: each non-null value goes to current observers and is
 * then replaced by null, which the wrapper added in observe drops, so later subscribers never get
 * a stale event.
 */
package com.selravel.jwhelper.states;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import org.joda.time.LocalDate$ThrowHelper;

public final class EventEmitter extends LiveData<Object> {

    @Override
    public final void observe(LifecycleOwner owner, Observer<? super Object> observer) {
        super.observe(owner, new EventEmitter$ObserverWrapper(observer));
    }

    @Override
    public final void setValue(Object value) {
        if (value != null) {
            super.setValue(value);
            super.setValue(null);
        } else {
            // Null is kept as the cleared state, so sending it is rejected.
            LocalDate$ThrowHelper.illegalState("You cannot send null!");
        }
    }
}
