/*
 * Keeps the main fragment's selected load target in step with the open-in setting, and tells the
 * user in which area content will now open.
 */
package com.selravel.jwhelper;

import androidx.lifecycle.Observer;

import com.selravel.jwhelper.ui.main.ContentLoadTarget;
import com.selravel.jwhelper.ui.main.MainFragmentViewModel;

/**
 * The open-in-target observer of MainActivity.
 */
public final class MainActivity$OpenInTargetObserver implements Observer {
    /**
     * True until the first value arrives. LiveData hands its current value to a new observer at
     * once, and that value is stored without showing a message.
     */
    public boolean isVeryFirst;
    public final Object mHolder;

    public MainActivity$OpenInTargetObserver(MainActivity mainActivity) {
        mHolder = mainActivity;
        isVeryFirst = true;
    }

    @Override
    public final void onChanged(Object o) {
        ContentLoadTarget target = (ContentLoadTarget) o;
        MainActivity mainActivity = (MainActivity) mHolder;
        // Stored only while the main fragment is visible; the message is shown either way.
        if (mainActivity.getContentViewController() != null) {
            MainFragmentViewModel mainFragmentViewModel = mainActivity.contentVmProvider.get(MainFragmentViewModel.class);
            mainFragmentViewModel.mSelectedContentTarget = target;
        }
        if (isVeryFirst) {
            isVeryFirst = false;
            return;
        }
        // Any target other than CONT_SEC, AUTO included, is announced as the main area.
        if (target == ContentLoadTarget.CONT_SEC) {
            MainActivity.showUiMessage(mainActivity.getString(R.string.message_show_content_in_sec_area));
        } else {
            MainActivity.showUiMessage(mainActivity.getString(R.string.message_show_content_in_main_area));
        }
    }
}
