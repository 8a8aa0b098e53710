package com.selravel.jwhelper.ui.main;

/**
 * Holds only a reference to the fragment and has no behavior of its own.
 */
public final class MainFragment$11 {
    public final MainFragment fragment;

    public MainFragment$11(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }
}
