/*
 * Feeds fragment view-model LiveData into the start screen's information list, with the kind fixed
 * at construction deciding how each value is read. Kind 0 reads it as UpdateInfo and adds an
 * update notice only when the app is not up to date, kind 1 reads it as a changelog, and any other
 * kind reads it as usage hints. Null values add nothing.
 */
package com.selravel.jwhelper.ui.start;

import com.selravel.jwhelper.merged.CardView$1;
import androidx.lifecycle.Observer;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.other.UpdateInfo;

public final class StartFragmentObserver implements Observer {
    private final StartFragment fragment;
    private final byte kind;

    public StartFragmentObserver(StartFragment fragment, byte kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object o) {
        StartFragment startFragment = this.fragment;
        switch (this.kind) {
            case 0:
                UpdateInfo updateInfo = (UpdateInfo) o;
                if (updateInfo != null) {
                    if (!updateInfo.isUpToDate) {
                        // The notice takes its storage location from the same app environment info
                        // the fragment uses for file paths.
                        startFragment.mInformationView.addNotification(new NotificationAppUpdate(updateInfo, ((CardView$1) startFragment.fragmentViewModel.primeTools.appEnvInfo).getStorageLocation()));
                        return;
                    }
                    return;
                }
                return;
            case 1:
                String changelog = (String) o;
                if (changelog != null) {
                    // Captions come from string resources, so the fragment must have a context
                    // when a value arrives.
                    String caption = startFragment.getContext().getString(R.string.label_next_updates_changelog);
                    startFragment.mInformationView.addNotification(new NotificationMessage(caption, changelog));
                    return;
                }
                return;
            default:
                String hints = (String) o;
                if (hints != null) {
                    String caption = startFragment.getContext().getString(R.string.label_usage_hints);
                    startFragment.mInformationView.addNotification(new NotificationMessage(caption, hints));
                    return;
                }
                return;
        }
    }
}
