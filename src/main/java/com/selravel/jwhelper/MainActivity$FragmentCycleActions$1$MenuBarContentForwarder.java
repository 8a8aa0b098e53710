/*
 * Forwards chapter values into the activity's menu bar view model. Kind 0 passes the active
 * chapter key, and every other kind passes the loaded chapter list.
 */
package com.selravel.jwhelper;

import com.selravel.jwhelper.merged.CardView$1;
import androidx.lifecycle.Observer;

import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.states.PubMetaPostLoadingList;

public final class MainActivity$FragmentCycleActions$1$MenuBarContentForwarder implements Observer {
    public final byte classId;
    public final CardView$1 owner;

    public MainActivity$FragmentCycleActions$1$MenuBarContentForwarder(CardView$1 owner, byte classId) {
        this.classId = classId;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object obj) {
        CardView$1 lifecycleObserver = owner;
        // The activity is this$0 of the CardView$1 that the owner holds as its own this$0.
        switch (this.classId) {
            case 0:
                ((MainActivity) ((CardView$1) lifecycleObserver.this$0).this$0).menuViewModel.activeContentLiveData.setValue((ChpKeyIdent) obj);
                break;
            default:
                ((MainActivity) ((CardView$1) lifecycleObserver.this$0).this$0).menuViewModel.activeChpListLiveData.setValue((PubMetaPostLoadingList) obj);
                break;
        }
    }
}
