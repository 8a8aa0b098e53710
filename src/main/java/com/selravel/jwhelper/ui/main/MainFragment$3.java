package com.selravel.jwhelper.ui.main;

/**
 * Holds only a reference to the fragment. No styling callback is overridden in this class.
 */
public final class MainFragment$3 implements Styling$OnStylingChangeListener {
    public final MainFragment fragment;

    public MainFragment$3(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }
}
