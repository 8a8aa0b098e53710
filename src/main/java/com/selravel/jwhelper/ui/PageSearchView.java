/*
 * Page-search input placed inside the main search view, with its own suggestion adapter. Choosing
 * a suggestion is handed to the main view, which sends the link as an intent and collapses the
 * action view. setMainSearchView must be called first, because the item click uses that reference.
 */
package com.selravel.jwhelper.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.chapterData.ContentIdent;
import com.selravel.jwhelper.search.BaseStringParser;

/**
 * Search field whose selections are handled by the owning MainSearchView.
 */
public class PageSearchView extends LinearLayout {
	private AutoCompleteTextView mSearchInput;
	private MainSearchView mMainSearchView;

	public PageSearchView(Context context) {
		this(context, null);
	}

	public PageSearchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PageSearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.page_search_view, this, true);

		final AutoCompleteTextView searchInput = (AutoCompleteTextView)v.findViewById(R.id.page_search_input);
		mSearchInput = searchInput;
		// Has its own adapter, so its filter state is separate from the main search field.
		mSearchInput.setAdapter(new PageSuggestAdapter(getContext()));
		mSearchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BaseSuggestAdapter adapter = (BaseSuggestAdapter)parent.getAdapter();

				BaseStringParser.SearchResult chosenLink = adapter.getItem(position);
				ContentIdent bookLink = chosenLink.getBookLink();

				mMainSearchView.fireIntent(bookLink);
				// clear text
				if (Build.VERSION.SDK_INT >= 17) {
					searchInput.setText(null, false);
				} else {
					searchInput.setText(null);
				}
				mMainSearchView.collapseActionView();
			}
		});
		// Suggestions start from the first typed character.
		mSearchInput.setThreshold(1);
	}

	public void setMainSearchView(MainSearchView mainSearchView) {
		mMainSearchView = mainSearchView;
	}

	/**
	 * Reports whether the adapter considers its current search complete.
	 */
	public boolean isFinished() {
		BaseSuggestAdapter adapter = (BaseSuggestAdapter)mSearchInput.getAdapter();
		return adapter.isComplete();
	}
}
