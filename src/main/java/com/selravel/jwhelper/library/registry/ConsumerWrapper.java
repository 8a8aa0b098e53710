/*
 * Wraps a listener object so that registries can hold it while equality still compares the wrapped
 * listener. Wrappers nested inside wrappers are peeled away on both sides before the comparison.
 */
package com.selravel.jwhelper.library.registry;

public class ConsumerWrapper {
    public final Object mListener;

    public ConsumerWrapper(Object listener) {
        mListener = listener;
    }


    @Override
    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    public final boolean equals(Object oth) {
        if (this == oth) {
            return true;
        }
        // Example: Wrap{Wrap{L}} equals Wrap{L} and also equals L itself, because an argument that
        // is not a wrapper is compared directly with the innermost listener.
        ConsumerWrapper otherListener = oth instanceof ConsumerWrapper ? (ConsumerWrapper) oth : null;
        Object mThisListener = this.mListener;
        while (mThisListener instanceof ConsumerWrapper) {
            mThisListener = ((ConsumerWrapper) mThisListener).mListener;
        }
        while (otherListener != null && otherListener.mListener instanceof ConsumerWrapper) {
            otherListener = (ConsumerWrapper) otherListener.mListener;
        }
        return mThisListener.equals((otherListener != null) ? otherListener.mListener : oth);
    }

    @Override
    public final int hashCode() {
        // mListener must be non-null, since both hashCode and equals dereference it.
        return mListener.hashCode();
    }

    @Override
    public final String toString() {
        return "Wrap{" + mListener + "}";
    }

}
