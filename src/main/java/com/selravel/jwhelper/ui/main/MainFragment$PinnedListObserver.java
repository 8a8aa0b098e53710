/*
 * Rebuilds the toolbar's action list whenever the pinned item list changes. Each change creates a
 * new actions adapter from the fragment's locale resources and points it at the new list. It then
 * notifies the adapter, gives it the fragment's action listener and installs it on the main
 * toolbar.
 */
package com.selravel.jwhelper.ui.main;

import androidx.lifecycle.Observer;

import com.selravel.jwhelper.content.container.PinnedItemList;
import com.selravel.jwhelper.ui.main.sec.ContSecMenuActionsAdapter;

public final class MainFragment$PinnedListObserver implements Observer {
    public final MainFragment fragment;

    public MainFragment$PinnedListObserver(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        PinnedItemList pinnedItemList = (PinnedItemList) value;
        MainFragment mainFragment = this.fragment;
        ContSecMenuActionsAdapter contSecMenuActionsAdapter = new ContSecMenuActionsAdapter(mainFragment.localeRes);
        PinnedItemList oldPinnedList = contSecMenuActionsAdapter.mPinnedList;
        DualChpAdapter$1 pinnedChangeListener = contSecMenuActionsAdapter.mPinnedChangeListener;
        if (oldPinnedList != null) {
            // The adapter's change listener is taken off any list it already watched, so that list
            // no longer calls back into this adapter.
            oldPinnedList.listener.remove(pinnedChangeListener);
        }
        contSecMenuActionsAdapter.mPinnedList = pinnedItemList;
        // With a null list, the listener is not attached anywhere and the adapter has no list.
        if (pinnedItemList != null) {
            pinnedItemList.listener.add(pinnedChangeListener);
        }
        contSecMenuActionsAdapter.notifyDataSetChanged();
        contSecMenuActionsAdapter.mActionListener = mainFragment.mActionsListener;
        mainFragment.mContSecView.getMainToolBar().mActionBtnListView.setAdapter(contSecMenuActionsAdapter);
    }
}
