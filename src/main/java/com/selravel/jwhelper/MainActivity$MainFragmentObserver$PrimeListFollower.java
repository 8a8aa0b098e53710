/*
 * Connects the main fragment's view model to the activity. Kind 0 receives a MainFragmentViewModel
 * and starts observing its prime list, with the activity as lifecycle owner and the follower kept
 * in the holder as observer. Other kinds receive prime-list values and clear the shown content
 * when the list becomes null.
 */
package com.selravel.jwhelper;

import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.lifecycle.Observer;

import com.selravel.jwhelper.ui.main.MainFragmentViewModel;

public final class MainActivity$MainFragmentObserver$PrimeListFollower implements Observer {
    public final byte classId;
    public final MetadataRepo holder;

    public MainActivity$MainFragmentObserver$PrimeListFollower(MetadataRepo metadataRepo, byte classId) {
        this.classId = classId;
        this.holder = metadataRepo;
    }

    @Override
    public final void onChanged(Object content) {
        MetadataRepo metadataRepo = this.holder;
        switch (this.classId) {
            case 0:
                MainFragmentViewModel fragmentViewModel = (MainFragmentViewModel) content;
                // The holder carries the activity in mTypeface and the follower instance to attach
                // in mRootNode.
                fragmentViewModel.contMainViewModel.mActiveContentList.mPrimeListLiveData
                        .observe((MainActivity) metadataRepo.mTypeface, (MainActivity$MainFragmentObserver$PrimeListFollower) metadataRepo.mRootNode);
                break;
            default:
                // no content list anymore, clear the shown content
                if (content == null) {
                    ((MainActivity) metadataRepo.mTypeface).mActivityViewModel.showContent(null);
                }
                break;
        }
    }
}
