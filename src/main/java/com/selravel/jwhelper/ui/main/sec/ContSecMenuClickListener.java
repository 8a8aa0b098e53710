package com.selravel.jwhelper.ui.main.sec;

import android.view.View;

import com.selravel.jwhelper.library.ParagraphData;
import com.selravel.jwhelper.library.booklink.BlBibleChpIdent;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.states.ContentLoadTarget;
import com.selravel.jwhelper.ui.main.ShowContentRequest;

/**
 * There is one instance per action id (0 collapse, 1 pin, 2 open as main, 3 share, 4 hide, as the
 * adapter's listeners number them). The owner's active item and key are read at click time, so
 * they may change after binding. The owner's mActionListener must be set before any click.
 */
public final class ContSecMenuClickListener implements View.OnClickListener {
	private final int action;
	private final ContSecMenuActionsAdapter owner;
	public ContSecMenuClickListener(ContSecMenuActionsAdapter contSecMenuActionsAdapter, int action) {
		this.action = action;
		this.owner = contSecMenuActionsAdapter;
	}

	@Override
	public final void onClick(View view) {
		switch (action) {
			case 0:
				owner.mActionListener.fragment.mContSecViewModel.unselect();
				break;
			case 3:
				ChpKeyIdent shareTarget = owner.mActiveItem;
				ParagraphData par = null;
				// The share start paragraph comes from the item itself, or from the parentBl of a
				// bible chapter ident. Any other item is shared without a start paragraph.
				if (shareTarget instanceof ParagraphData) {
					par = (ParagraphData)shareTarget;
				} else if (shareTarget instanceof BlBibleChpIdent) {
					par = ((BlBibleChpIdent)shareTarget).parentBl;
				}
				ShowContentRequest request = new ShowContentRequest(shareTarget, ContentLoadTarget.WOL);
				if (par != null) {
					request.mStartPar = par.getStartParagraph();
				}
				owner.mActionListener.fragment.mContSecEventHandler.onEvent(request);
				break;
			case 1:
				ContSecActionEvent pinEvent = new ContSecActionEvent(1, owner.activeBlKey);
				owner.mActionListener.fragment.mContSecEventHandler.onEvent(pinEvent);
				break;
			case 2:
				ShowContentRequest showRequest = new ShowContentRequest(owner.mActiveItem, ContentLoadTarget.CONT_MAIN);
				owner.mActionListener.fragment.mContSecEventHandler.onEvent(showRequest);
				break;
			// This handles action 4 (hide) and also any unlisted action value, sending event
			// type 3 for the active key.
			default:
				ContSecActionEvent removeEvent = new ContSecActionEvent(3, owner.activeBlKey);
				owner.mActionListener.fragment.mContSecEventHandler.onEvent(removeEvent);
				break;
		}
	}
}
