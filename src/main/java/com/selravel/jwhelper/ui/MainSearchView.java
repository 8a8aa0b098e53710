/*
 * Action-bar search view that holds the main search input, with its suggestion adapter, and a
 * page-search input. Picking a suggestion turns its content link into XML and sends it as an
 * ACTION_SEARCH intent to MainActivity, then clears the field and collapses the menu item. Every
 * text change switches the online filter off again, so online results appear only after the user
 * asks for them. registerMenuItem must be called before any selection or collapse, because both
 * use the stored menu item. The nested auto-complete field opens its drop-down on click, runs
 * every child filter itself for each query, and commits the first result on Enter.
 */
package com.selravel.jwhelper.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import androidx.appcompat.view.CollapsibleActionView;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.app.AppOpsManagerCompat;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.chapterData.BookLink;
import com.selravel.jwhelper.chapterData.ContentIdent;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.data.XmlItems$XmlItemExport;
import com.selravel.jwhelper.search.BaseStringParser;
import com.selravel.xml.StringWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Implements CollapsibleActionView so that the menu item reports expand and collapse, which drive
 * the keyboard and hint handling.
 */
public class MainSearchView extends LinearLayout implements CollapsibleActionView{
	private final AutoCompleteTextView mMainSearchInput;
	/**
	 * Set by registerMenuItem and null until then; item clicks and collapseActionView both use it
	 * directly.
	 */
	private MenuItem mSearchMenuItem;
	private final PageSearchView mPageSearchView;

	public MainSearchView(Context context) {
		this(context, null);
	}
	
	public MainSearchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MainSearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes the inflated layout its child.
		View v = inflater.inflate(R.layout.actionbar_search_navigation, this, true);
		
		final AutoCompleteTextView mainSearchInput = (AutoCompleteTextView)v.findViewById(R.id.main_search_input);
		mMainSearchInput = mainSearchInput;
		// Each view owns its own adapter instance and therefore its own filter state.
		mMainSearchInput.setAdapter(new MainSearchSuggestAdapter(getContext()));
		mMainSearchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MainSearchSuggestAdapter adapter = (MainSearchSuggestAdapter)parent.getAdapter();

				BaseStringParser.SearchResult chosenLink = adapter.getItem(position);
				// The link may be any ContentIdent; fireIntent converts it or rejects it.
				ContentIdent bookLink = chosenLink.getBookLink();
				
				fireIntent(bookLink);
				// clear text
				if (Build.VERSION.SDK_INT >= 17) {
					mainSearchInput.setText(null, false);
				} else {
					mainSearchInput.setText(null);
				}
				// Collapsing the action view also hides the keyboard through
				// onActionViewCollapsed.
				mSearchMenuItem.collapseActionView();
			}
		});
		mMainSearchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// changed query text - invalidate complete data:
				BaseSuggestAdapter adapter = (MainSearchSuggestAdapter)mainSearchInput.getAdapter();
				// Every edit deactivates the online filter, so an earlier online search does not
				// carry over to the new query and the search-online button comes back.
				MainSearchSuggestAdapter.MyFilter.OnlineSearchFilter f = (MainSearchSuggestAdapter.MyFilter.OnlineSearchFilter)adapter.getFilter()
						.getFilter(MainSearchSuggestAdapter.MyFilter.OnlineSearchFilter.class);
				if (f != null) {
					f.setActive(false); //set to false so filter will not be executed..
					f.runSearch(null);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// init page search:
		mPageSearchView = (PageSearchView)v.findViewById(R.id.page_search_view);
		// Gives the page search a back reference, which it uses to fire intents and collapse the
		// action view.
		mPageSearchView.setMainSearchView(this);
	}
	
	/**
	 * Picks one random hint per call and inserts it into the start template; with three hints,
	 * nextInt(3) picks index 0, 1 or 2. An empty array would make nextInt(0) throw
	 * IllegalArgumentException.
	 */
	private void updateHints() {
		Resources res = getContext().getResources();
		String[] seachHints = res.getStringArray(R.array.search_query_hints);
		Random random = new Random();
		mMainSearchInput.setHint(res.getString(R.string.search_query_hint_start, seachHints[random.nextInt(seachHints.length)]));
	}

	public boolean collapseActionView() {
		return mSearchMenuItem.collapseActionView();
	}

	public PageSearchView getPageSearch() {
		return mPageSearchView;
	}
	
	public void setPageSearchVisibility(int visibility) {
		mPageSearchView.setVisibility(visibility);
	}
	
	@Override
	public void onActionViewCollapsed() {
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard attached to this view's window.
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	@Override
	public void onActionViewExpanded() {
        // Focus and the keyboard request run 500 ms later instead of inside this callback.
        postDelayed(new Runnable() {
            public void run() {
            	mMainSearchInput.requestFocus();
        		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        		imm.showSoftInput(mMainSearchInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 500);
		
		// shake up hints:
		updateHints();
	}
	
	public void registerMenuItem(MenuItem item) {
		mSearchMenuItem = item;
	}
	
	public void fireIntent(ContentIdent bookLink) {
		StringWriter xmlWriter = new StringWriter();
		try {
			// A key-only identifier that is not already a BookLink is first turned into a book
			// link built from its chapter key and locale.
			if (!(bookLink instanceof BookLink) && (bookLink instanceof ChapterIdentificationByKey)) {
				bookLink = AppOpsManagerCompat.createBookLink(((ChapterIdentificationByKey)bookLink).getChapterKey(), -2, -2, bookLink.getLocale());
			}
			// Only items that can write themselves as XML can be sent; anything else is logged and
			// dropped without an intent.
			if (bookLink instanceof XmlItems$XmlItemExport) {
				((XmlItems$XmlItemExport)bookLink).writeToXml(xmlWriter, bookLink);
			} else {
				Debug.printError("This item cannot be send as Intent "+bookLink);
				return;
			}

			String xml = xmlWriter.mString;

			Intent intent = new Intent(Intent.ACTION_SEARCH);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("bookLink"));
			// The XML payload travels in the extra named intent_extra_data_key, alongside a fixed
			// data string.
			intent.putExtra("intent_extra_data_key", xml);
			
			// The explicit component targets MainActivity, and the NEW_TASK flag allows starting
			// it from a context that is not an activity.
			intent.setComponent(new ComponentName(getContext().getApplicationContext(), MainActivity.class));
			getContext().startActivity(intent);
		} catch (IOException e) {
			Debug.printException(e);
		}
	}

	/**
	 * Reports whether the adapter considers its current search complete.
	 */
	public boolean isFinished() {
		MainSearchSuggestAdapter adapter = (MainSearchSuggestAdapter)mMainSearchInput.getAdapter();
		return adapter.isComplete();
	}

	/**
	 * Auto complete field that opens its drop down on click and commits the first result on enter.
	 */
	public static class CustomAutoCompleteTv extends AppCompatAutoCompleteTextView {
		public CustomAutoCompleteTv(Context context, AttributeSet attrs) {
			super(context, attrs);
			// A width of -1 equals MATCH_PARENT, and threshold 2 means filtering starts at two
			// typed characters.
			setDropDownWidth(-1);
			setDropDownHeight(LayoutParams.WRAP_CONTENT);
			setThreshold(2);
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showDropDown();
				}
			});
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Enter on key-down is always consumed, even when no popup is showing, so it never
			// reaches the default handling.
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
				if (isPopupShowing()) {
					BaseSuggestAdapter adapter = (BaseSuggestAdapter)getAdapter();
					// find if there are results
					boolean finished = false;
					// Only a non-empty list that is not an action list counts as a result, so the
					// search-online button alone does not let Enter commit.
					if (adapter.mData != null) {
						for (int i = 0; i < adapter.mData.length; i++) {
							ArrayList<?> data = (ArrayList<?>)adapter.mData[i].values;
							if (data != null && !(data instanceof BaseSuggestAdapter.ActionElementList) && data.size() > 0) {
								finished = true;
								break;
							}
						}
					}
					// if there are results, then select first item
					if (finished) {
						// Commits the item at position 0, the first entry in the adapter.
						onCommitCompletion(new CompletionInfo(((BaseSuggestAdapter)getAdapter()).getItemId(0), 0, null));
					}
				}
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}

		@Override
		public void replaceText(CharSequence text) {
			// prevent replace text
		}
		
		@Override
		public void performFiltering(CharSequence text, int keyCode) {
			// Replaces the default single-filter run: registers this view as the parent listener,
			// creates the child filters on first use, then starts each one with the composite as
			// its callback.
			BaseSuggestAdapter.MultiFilter filter = ((BaseSuggestAdapter)getAdapter()).getFilter();
			filter.mParentListener = this;
			if (filter.mChildFilter == null) {
				filter.mChildFilter = filter.createFilter();
			}
			for (int i = 0; i < filter.mChildFilter.length; i++) {
				if (filter.mChildFilter[i] != null) {
					// Marking each child incomplete before it starts means completion checks wait
					// for this new run.
					filter.mChildFilter[i].mComplete = false;
					filter.mChildFilter[i].filter(text, filter);
				}
			}
		}
		
		@Override
		public BaseSuggestAdapter getAdapter() {
			return (BaseSuggestAdapter)super.getAdapter();
		}
	}
}
