/*
 * Handles a click on a head's floating button by passing the BlKey and anchor id it was built with
 * to the fragment's mContSecViewModel.setSelected.
 */
package com.selravel.jwhelper.ui.main;

import android.view.View;

import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.library.blkey.BlKey;

public final class ButtonClickListener implements View.OnClickListener {
    public final MetadataRepo repo;
    public final BlKey blKey;
    public final int anchorId;

    public ButtonClickListener(int id, MetadataRepo repo, BlKey blKey) {
        this.repo = repo;
        this.blKey = blKey;
        this.anchorId = id;
    }

    @Override
    public void onClick(View v) {
        MainFragment$Callbacks listener = (MainFragment$Callbacks) repo.mTypeface;
        // The callbacks come from repo.mTypeface; while it is null, clicks do nothing.
        if (listener != null) {
            listener.fragment.mContSecViewModel.setSelected(blKey, anchorId);
        }
    }
}
