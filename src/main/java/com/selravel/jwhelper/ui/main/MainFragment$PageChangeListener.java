/*
 * Holds a reference to the fragment it was created with and has no other members.
 */
package com.selravel.jwhelper.ui.main;

public final class MainFragment$PageChangeListener {
    public final MainFragment fragment;

    public MainFragment$PageChangeListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }
}
