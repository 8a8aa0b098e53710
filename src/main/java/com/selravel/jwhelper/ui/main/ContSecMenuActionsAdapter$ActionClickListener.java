/*
 * Turns a tap on one of the fixed menu rows into a request for the secondary content area,
 * choosing the request by the row code the listener was built with. Codes 0 to 4 map to
 * unselecting through mContSecViewModel, an action event with code 1, a ShowContentRequest for the
 * main area, a ShowContentRequest for the WOL target, and an action event with code 3. Every path
 * except code 0 goes through mContSecEventHandler, reached via adapter.mActionListener.this$0. The
 * adapter's mActiveItem and activeBlKey are read at click time, not at construction, so a listener
 * reused across rebinds acts on the current item.
 */
package com.selravel.jwhelper.ui.main;

import android.view.View;

import com.selravel.jwhelper.library.ParagraphData;
import com.selravel.jwhelper.library.booklink.BlBibleChpIdent;
import com.selravel.jwhelper.library.booklink.BookLinkChildIdent;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.states.ContentLoadTarget;

/**
 * Click handler for the fixed menu actions, the action is selected by actionId.
 */
public final class ContSecMenuActionsAdapter$ActionClickListener implements View.OnClickListener {
    public final ContSecMenuActionsAdapter adapter;
    public final int actionId;

    /**
     * The adapter builds one listener per code in its field initialisers, so these instances live
     * as long as the adapter.
     */
    public ContSecMenuActionsAdapter$ActionClickListener(ContSecMenuActionsAdapter contSecMenuActionsAdapter, int i) {
        this.actionId = i;
        this.adapter = contSecMenuActionsAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ContSecMenuActionsAdapter contSecMenuActionsAdapter = this.adapter;
        int i = this.actionId;
        // Any code other than 0 to 3 falls to the default branch, which is how the adapter's code
        // 4 row is handled.
        switch (i) {
            case 0:
                contSecMenuActionsAdapter.mActionListener.this$0.mContSecViewModel.unselect();
                return;
            case 1:
                ContSecActionEvent openRequest = new ContSecActionEvent(1, contSecMenuActionsAdapter.activeBlKey);
                contSecMenuActionsAdapter.mActionListener.this$0.mContSecEventHandler.onEvent(openRequest);
                return;
            case 2:
                ChpKeyIdent contentIdent = contSecMenuActionsAdapter.mActiveItem;
                contSecMenuActionsAdapter.mActionListener.this$0.mContSecEventHandler.onEvent(new ShowContentRequest(contentIdent, ContentLoadTarget.CONT_MAIN));
                return;
            case 3:
                ChpKeyIdent contentIdent2 = contSecMenuActionsAdapter.mActiveItem;
                // Stays null for other ident types, and then the request keeps its default start
                // paragraph.
                ParagraphData paragraphData = null;
                if (contentIdent2 instanceof ParagraphData) {
                    paragraphData = (ParagraphData) contentIdent2;
                } else if (contentIdent2 instanceof BookLinkChildIdent) {
                    // A child ident takes its start paragraph from its parent book link.
                    paragraphData = ((BlBibleChpIdent) contentIdent2).parentBl;
                }
                ShowContentRequest openRequest2 = new ShowContentRequest(contentIdent2, ContentLoadTarget.WOL);
                if (paragraphData != null) {
                    openRequest2.mStartPar = paragraphData.getStartParagraph();
                }
                contSecMenuActionsAdapter.mActionListener.this$0.mContSecEventHandler.onEvent(openRequest2);
                return;
            default:
                ContSecActionEvent eventObj = new ContSecActionEvent(3, contSecMenuActionsAdapter.activeBlKey);
                ContSecMenuActionsAdapter contSecMenuActionsAdapter2 = this.adapter;
                contSecMenuActionsAdapter2.mActionListener.this$0.mContSecEventHandler.onEvent(eventObj);
                return;
        }
    }
}
