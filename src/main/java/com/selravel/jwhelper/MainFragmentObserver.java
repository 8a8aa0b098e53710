/*
 * An Observer with two roles chosen by classId. With 0 it receives the MainFragmentViewModel and
 * subscribes the owner's stored observer to that model's prime content list, using the owner's
 * MainActivity as the lifecycle owner. With any other value it receives that list and clears the
 * shown content once the list becomes null.
 */
package com.selravel.jwhelper;

import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.lifecycle.Observer;

import com.selravel.jwhelper.states.PubMetaPostLoadingList;
import com.selravel.jwhelper.ui.main.MainFragmentViewModel;

public final class MainFragmentObserver implements Observer {
	private final MetadataRepo owner;
	private final int classId;

	public MainFragmentObserver(MetadataRepo owner, int classId) {
		this.owner = owner;
		this.classId = classId;
	}

	@Override public void onChanged(Object data) {
		// The casts require owner.mTypeface to be the MainActivity and owner.mRootNode to be a
		// MainFragmentObserver, usually one with a nonzero classId.
		if (classId == 0) {
			((MainFragmentViewModel)data).contMainViewModel.mActiveContentList.mPrimeListLiveData.observe((MainActivity)owner.mTypeface, (MainFragmentObserver)owner.mRootNode);
		}
		else {
			PubMetaPostLoadingList currentPub = (PubMetaPostLoadingList) data;
			if (currentPub == null) {
				// no content list anymore, reset the shown content
				((MainActivity)owner.mTypeface).mActivityViewModel.showContent(null);
			}
		}
	}
}
