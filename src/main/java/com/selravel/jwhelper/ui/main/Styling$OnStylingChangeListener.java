package com.selravel.jwhelper.ui.main;

/**
 * Listener registered at a Styling (its mListener list) for changes of the base text size.
 */
public interface Styling$OnStylingChangeListener {
}
