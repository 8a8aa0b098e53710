/*
 * Adds notifications to the start screen's InformationView from observed values, chosen by
 * classId. 0 adds an app update, 1 adds a changelog, and any other value adds a usage hint. A null
 * value adds nothing in every case.
 */
package com.selravel.jwhelper.ui.start;

import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.lifecycle.Observer;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.other.UpdateInfo;

public final class StartFragment$NotificationObserver implements Observer {

    public final int classId;
    public final StartFragment owner;

    @Override
    public final void onChanged(Object o) {
        switch (classId) {
            case 0: {
                UpdateInfo updateInfo = (UpdateInfo)o;
                if (updateInfo != null) {
                    // A notification is added only when the update is not up to date. It carries
                    // the storage location read from the fragment view model's environment info,
                    // which must be a CardView$1 for the cast to succeed.
                    if (!updateInfo.isUpToDate) {
                        InformationView view = owner.mInformationView;
                        MetadataRepo primeStorage = ((CardView$1)
                                owner.fragmentViewModel.primeTools.appEnvInfo
                        ).getStorageLocation();
                        NotificationAppUpdate notificationAppUpdate = new NotificationAppUpdate(updateInfo, primeStorage);

                        view.addNotification(notificationAppUpdate);
                    }
                }
                break;
            }
            case 1: {
                String changeLog = (String)o;
                if (changeLog != null) {
                    // The changelog and the hint both become a NotificationMessage, with a string
                    // resource as the caption and the observed text as the body.
                    String caption = owner.getContext().getString(R.string.label_next_updates_changelog);
                    owner.mInformationView.addNotification(new NotificationMessage(caption, changeLog));
                }
                break;
            }
            default: {
                String hint = (String)o;
                if (hint != null) {
                    String caption = owner.getContext().getString(R.string.label_usage_hints);
                    owner.mInformationView.addNotification(new NotificationMessage(caption, hint));
                }
                break;
            }
        }
    }

    public StartFragment$NotificationObserver(StartFragment fragment, int classId) {
        super();
        this.classId = classId;
        owner = fragment;
    }
}
