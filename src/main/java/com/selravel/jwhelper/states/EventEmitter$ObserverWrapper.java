/*
 * Wraps an Observer so that null values are never passed on, while comparing and hashing like the
 * wrapped observer.
 */
package com.selravel.jwhelper.states;

import androidx.lifecycle.Observer;

public final class EventEmitter$ObserverWrapper implements Observer {
    public final Observer real;

    public EventEmitter$ObserverWrapper(Observer observer) {
        real = observer;
    }

    @Override
    public final boolean equals(Object objArg) {
        if (this == objArg) return true;
        else if (objArg instanceof EventEmitter$ObserverWrapper) {
            return real.equals(((EventEmitter$ObserverWrapper) objArg).real);
        } else {
            // Matching the bare observer too means a lookup made with the original observer can
            // find this wrapper.
            return real.equals(objArg);
        }
    }

    @Override
    public final int hashCode() {
        return real.hashCode();
    }

    @Override
    public final void onChanged(Object value) {
        if (value != null) {
            real.onChanged(value);
        }
    }
}
