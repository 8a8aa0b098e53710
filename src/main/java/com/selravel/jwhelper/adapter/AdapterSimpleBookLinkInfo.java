/*
 * Shows one book link as a single text view. When the link target is 5, it shows a not-available
 * message on a style-config background; otherwise it shows a centered go-to-publication text on a
 * button background. A click listener is returned only for targets 2 and 6. It opens the linked
 * chapter when that chapter is cached and shows a message otherwise.
 */
package com.selravel.jwhelper.Adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selravel.jwhelper.ChapterData.BookLinkPublicationCitate;
import com.selravel.jwhelper.ChapterData.ChapterTextContent;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.bookstyleView.BookStyleConfig;

public class AdapterSimpleBookLinkInfo extends AdapterSimpleInfo {
	private BookLinkPublicationCitate mBookLink;
	
	public AdapterSimpleBookLinkInfo(BookLinkPublicationCitate blItem) {
		mBookLink = blItem;
	}
	protected BookLinkPublicationCitate getBookLink() {
		return mBookLink;
	}
	protected BookStyleConfig getBookStyleConfig() {
		// The style config is reached statically through the main content view.
		return MainActivity.getMainContentBaseView().getBookStyleConfig();
	}
	@Override
	protected void setData(TextView view) {
		Context context = view.getContext();
		final BookLinkPublicationCitate bookLink = getBookLink();
		if (bookLink.getLinkTarget() == 5) {
			view.setBackgroundColor(getBookStyleConfig().getTargetColor(4));
			view.setText(context.getResources().getString(R.string.message_publication_not_available));
		} else {
			view.setBackgroundResource(R.drawable.softbutton_bg_selector);
			// Padding values are in pixels.
			view.setPadding(15, 5, 15, 5);
			view.setGravity(Gravity.CENTER);
			view.setText(context.getResources().getString(R.string.bookstyle_goto_publication));
		}
	}
	@Override
	protected View.OnClickListener getOnTouchListener() {
		final BookLinkPublicationCitate bookLink = getBookLink();
		int target = bookLink.getLinkTarget();
		// Any other target gets a null listener, so the view handles no clicks.
		return target == 2 || target == 6 ? new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ChapterTextContent.isChapterInCache(bookLink)) {
					MainActivity.showChapter(bookLink);
				} else {
					MainActivity.showUiMessage("Publication not in Cache");
				}
			}} : null;
	}

}
