/*
 * Keeps the fragment it was given as a styling change listener. It declares no methods of its own.
 */
package com.selravel.jwhelper.ui.main;

public final class MainFragment$StylingChangeListener implements Styling$OnStylingChangeListener {
    public final MainFragment fragment;

    public MainFragment$StylingChangeListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }
}
