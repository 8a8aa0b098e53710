/*
 * Shows one publication link as a vertical block, a bold caption over a detail line, with a
 * background color chosen by the link's target type. A finished touch on a link that can be opened
 * is forwarded to the parent. setParent must come before setContent and before any touch, because
 * both use the parent for the locale, the colors and the link callback. Text size comes from
 * BookStyleView's shared style configuration.
 */
package com.selravel.jwhelper.bookstyleView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selravel.jwhelper.CacheFileHandling.CacheFileRoutines;
import com.selravel.jwhelper.ChapterData.BookLinkPublication;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.datatypes.BaseDataInterface;

public class BaseLinkView extends LinearLayout implements View.OnTouchListener {
	BookLinkPublication mBookLink;
	Highlightable.HighlightableViewParent mParent;
	
	public BaseLinkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BaseLinkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseLinkView(Context context) {
		super(context);
		init();
	}
	
	protected void init() {
		LinearLayout.LayoutParams DEFAULT_TEXT_LAYOUTS = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f
		);
		
		this.setOrientation(LinearLayout.VERTICAL);
		
		TextView entry = new TextView(getContext());
		entry.setId(R.id.booklinkListEntryCaption);
		entry.setTextSize(BookStyleView.mBookStyleConfig.getBaseTextSize());
		entry.setTypeface(null, Typeface.BOLD);
		entry.setPadding(2, 0, 0, 2);
		addView(entry);
		
		entry = new TextView(getContext());
		entry.setId(R.id.bookstyleViewHighlightableEntry);
		entry.setTextSize(BookStyleView.mBookStyleConfig.getBaseTextSize());
		entry.setPadding(10, 0, 0, 10);
		// Only the detail line gets explicit full-width params with weight 1.
		entry.setLayoutParams(DEFAULT_TEXT_LAYOUTS);
		addView(entry);
		
		setOnTouchListener(this);
	}
	
	public void setParent(Highlightable.HighlightableViewParent parent) {
		mParent = parent;
	}
	
	protected TextView getCaptionView() {
		return (TextView)findViewById(R.id.booklinkListEntryCaption);
	}
	
	protected TextView getSubtextView() {
		return (TextView)findViewById(R.id.bookstyleViewHighlightableEntry);
	}
	
	public BookLinkPublication getBookLink() {
		return mBookLink;
	}
	
	public void setContent(BookLinkPublication bookLink) {
		mBookLink = bookLink;
		String linkPrintString = bookLink.getPrintableCaption();
		if (linkPrintString == null) {
			linkPrintString = "";
		}
		// Targets 0 and 2 can be opened. Their caption is a fixed prompt, and the detail line
		// joins the link caption with the publication name from the cache; it is left unchanged
		// when the cache has no entry. Any target other than 0, 2, 4 or 5 changes nothing but the
		// stored link.
		if ((bookLink.getLinkTarget() == 2) || (bookLink.getLinkTarget() == 0)){
			getCaptionView().setText(getContext().getResources().getString(R.string.bookstyle_goto_publication));
			BaseDataInterface data = CacheFileRoutines.getPublicationData(bookLink.getBookName(), bookLink.getSubBookName(), bookLink.getChapterName(), mParent.getPublicationLocale());
			if (data != null) {
				getSubtextView().setText(linkPrintString + " " + data.getPrintableName());
			}
			setBackgroundColor(mParent.getTargetColor(3));
		} else if (bookLink.getLinkTarget() == 4) {
			getCaptionView().setText(linkPrintString);
			setBackgroundColor(mParent.getTargetColor(4));
			getSubtextView().setText(getContext().getResources().getString(R.string.message_publication_not_in_cache));
		} else if (bookLink.getLinkTarget() == 5) {
			getCaptionView().setText(linkPrintString);
			setBackgroundColor(mParent.getTargetColor(4));
			getSubtextView().setText(getContext().getResources().getString(R.string.message_publication_not_available));
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			BookLinkPublication bookLink = getBookLink();
			if ((bookLink.getLinkTarget() == 2) || (bookLink.getLinkTarget() == 0)){
				mParent.onLinkTouch(bookLink);
			}
		}
		// Consuming ACTION_DOWN as well is what lets the later ACTION_UP reach this listener; only
		// an up on a link with target 0 or 2 is forwarded.
		return true; // eat up event
	}
}
