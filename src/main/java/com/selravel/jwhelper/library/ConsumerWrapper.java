package com.selravel.jwhelper.library;

/**
 * Wraps a consumer while keeping it comparable to the wrapped one.
 * equals() compares the innermost wrapped listeners, to allow listener registration checks
 */
public class ConsumerWrapper {
    public final Object mListener;

    public ConsumerWrapper(Object listener) {
        mListener = listener;
    }

    @Override
    public final boolean equals(Object super_listener) {
        if (this == super_listener) {
            return true;
        }
        Object listener = super_listener;
        // Unwraps nested wrappers of any depth before comparing.
        while (listener instanceof ConsumerWrapper) {
            listener = ((ConsumerWrapper) listener).mListener;
        }
        Object super_mListener = mListener;
        while (super_mListener instanceof ConsumerWrapper) {
            super_mListener = ((ConsumerWrapper) super_mListener).mListener;
        }
        // A wrapper equals its raw innermost listener; mListener must not be null.
        return super_mListener.equals(listener);
    }

    @Override
    public final int hashCode() {
        // Hashes the direct mListener; for a single wrapper this equals the wrapped listener's
        // hash.
        return mListener.hashCode();
    }

    @Override
    public final String toString() {
        return "Wrap{" +
                mListener +
                '}';
    }
}
