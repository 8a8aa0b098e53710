/*
 * Turns a click on one of the secondary-content menu buttons into an action, chosen by the action
 * id fixed at construction. The listener reads the adapter's active item and active key when the
 * click happens, not when it is created, so one instance stays valid as the adapter's selection
 * changes. Each branch ends in the fragment reached through the adapter's action listener, either
 * in its content view model or in its event handler.
 */
package com.selravel.jwhelper.ui.main.sec;

import android.view.View;

import com.selravel.jwhelper.library.ParagraphData;
import com.selravel.jwhelper.library.booklink.BlBibleChpIdent;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.ui.main.ContentLoadTarget;
import com.selravel.jwhelper.ui.main.MainFragment$Callbacks;
import com.selravel.jwhelper.ui.main.ShowContentRequest;

public final class ContSecMenuActionsAdapter$ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Ids 0 to 3 have their own cases, and any other value falls to
     * the default case, including the 4 the adapter passes for its remove listener.
     */
    public final byte actionId;
    public final ContSecMenuActionsAdapter adapter;

    public ContSecMenuActionsAdapter$ActionClickListener(ContSecMenuActionsAdapter contSecMenuActionsAdapter, byte actionId) {
        this.actionId = actionId;
        this.adapter = contSecMenuActionsAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ContSecMenuActionsAdapter contSecMenuActionsAdapter = this.adapter;
        switch (this.actionId) {
            case 0:
                contSecMenuActionsAdapter.mActionListener.fragment.mContSecViewModel.unselect();
                return;
            case 1:
                // Event code 1 carries the adapter's active key, not the active item.
                ContSecActionEvent pinEvent = new ContSecActionEvent(1, contSecMenuActionsAdapter.activeBlKey);
                contSecMenuActionsAdapter.mActionListener.fragment.mContSecEventHandler.onEvent(pinEvent);
                return;
            case 2:
                MainFragment$Callbacks actionListener = contSecMenuActionsAdapter.mActionListener;
                ChpKeyIdent chpKeyIdent = contSecMenuActionsAdapter.mActiveItem;
                // The request opens the active item in the main content area.
                ContentLoadTarget contentLoadTarget = ContentLoadTarget.CONT_MAIN;
                ShowContentRequest showContentRequest = new ShowContentRequest(chpKeyIdent, contentLoadTarget);
                actionListener.fragment.mContSecEventHandler.onEvent(showContentRequest);
                return;
            case 3:
                ChpKeyIdent activeItem = contSecMenuActionsAdapter.mActiveItem;
                // A start paragraph is found directly for paragraph data, or through the parent of
                // a chapter ident. Other item types leave it null, and the request is then sent
                // without one.
                ParagraphData paragraphData = null;
                if (activeItem instanceof ParagraphData) {
                    paragraphData = (ParagraphData) activeItem;
                } else if (activeItem instanceof BlBibleChpIdent) {
                    paragraphData = ((BlBibleChpIdent) activeItem).parentBl;
                }
                ShowContentRequest wolRequest = new ShowContentRequest(activeItem, ContentLoadTarget.WOL);
                if (paragraphData != null) {
                    wolRequest.mStartPar = paragraphData.getStartParagraph();
                }
                contSecMenuActionsAdapter.mActionListener.fragment.mContSecEventHandler.onEvent(wolRequest);
                return;
            default:
                // Any action id outside 0 to 3 sends event code 3 with the active key.
                ContSecActionEvent removeEvent = new ContSecActionEvent(3, contSecMenuActionsAdapter.activeBlKey);
                contSecMenuActionsAdapter.mActionListener.fragment.mContSecEventHandler.onEvent(removeEvent);
                return;
        }
    }
}
