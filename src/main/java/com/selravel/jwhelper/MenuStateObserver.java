/*
 * Copies chapter state into MainActivity's menu view model. With classId 0 the selected chapter
 * key goes to activeContentLiveData; with any other value the reloaded chapter list goes to
 * activeChpListLiveData.
 */
package com.selravel.jwhelper;

import com.selravel.jwhelper.merged.CardView$1;
import androidx.lifecycle.Observer;

import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.states.PubMetaPostLoadingList;

public final class MenuStateObserver implements Observer
{
	private final CardView$1 owner;
	private final int classId;

	public MenuStateObserver(CardView$1 owner, int classId) {

		this.owner = owner;
		this.classId = classId;
	}

	@Override public void onChanged(Object data) {
		if (classId == 0) {
			onChangedSelectedChapter((ChpKeyIdent) data);
		}
		else {
			onReloadChpList((PubMetaPostLoadingList)data);
		}
	}

	private void onChangedSelectedChapter(ChpKeyIdent chpKey) {
		// The activity is reached through owner.this$0.this$0, and both casts throw
		// ClassCastException unless that chain ends in a MainActivity.
		MainActivity activity = (MainActivity) ((CardView$1) owner.this$0).this$0;
		activity.menuViewModel.activeContentLiveData.setValue(chpKey);
	}

	private void onReloadChpList(PubMetaPostLoadingList chpList) {
		MainActivity activity = (MainActivity) ((CardView$1) owner.this$0).this$0;
		activity.menuViewModel.activeChpListLiveData.setValue(chpList);
	}
}
