/*
 * Extends the platform SearchView in two ways. Typed queries are answered from the suggestion
 * cursor of MainSearchAdapter, whose first row becomes an ACTION_SEARCH intent for the registered
 * component. A separate inflated edit field jumps to a paragraph number in the chapter now shown.
 * registerMenuItem must run before any submit, Enter key or suggestion click, since each of those
 * collapses the stored menu item. Paragraph jumps are parsed and searched in an AsyncTask, and the
 * found chapter or a message is then shown on the UI thread.
 */
package com.selravel.jwhelper;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import com.selravel.jwhelper.CacheFileHandling.CacheFileSearch;
import com.selravel.jwhelper.ChapterData.BookLink;
import com.selravel.jwhelper.ChapterData.BookLinkList;
import com.selravel.jwhelper.ChapterData.ChapterIdentificationByKeyAndSubBook;
import com.selravel.jwhelper.ChapterData.ChapterText;
import com.selravel.jwhelper.bookstyleView.views.ChapterPage;
import com.selravel.jwhelper.data.ChapterIdentHelper;
import com.selravel.jwhelper.stringParsing.WatchtowerPubStringParser;

import java.util.Random;

import org.xmlpull.v1.XmlPullParserException;

public class MainSearch extends SearchView
		implements TextView.OnEditorActionListener, SearchView.OnQueryTextListener {
	ComponentName mComponentName;
	private MenuItem mSearchMenuItem;
		
	public MainSearch(Context context) {
		super(context);
		addCustomView(context);
	}
	
	public MainSearch(Context context, AttributeSet attributes) {
		super(context, attributes);
		addCustomView(context);
	}
	
	protected void addCustomView(Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
			      Context.LAYOUT_INFLATER_SERVICE);
		// The navigation layout is attached inside the SearchView's first child, so the
		// page-search field sits within the search widget and setPageSearchVisibility can find it
		// by id later.
		View searchEditView = inflater.inflate(R.layout.actionbar_search_navigation, (ViewGroup) getChildAt(0), true);
		EditText testE = (EditText)searchEditView.findViewById(R.id.actionBarPageSearchEdit);
		// Only this field reports Enter to onEditorAction; the main query box goes through
		// onQueryTextSubmit instead.
		testE.setOnEditorActionListener(this);
	}
	
	public void registerMenuItem(MenuItem searchItem, ComponentName componentName) {
		mSearchMenuItem = searchItem;
		mComponentName = componentName;
		SearchManager searchManager = (SearchManager)getContext().getSystemService(Context.SEARCH_SERVICE);

		this.setIconifiedByDefault(true);
		this.setOnQueryTextListener(this);
		this.setSearchableInfo(searchManager.getSearchableInfo(mComponentName));
		Resources res = getContext().getResources();
		String[] test = res.getStringArray(R.array.search_query_hints);
		// The hint is the start text plus one entry picked at random; with three hints, nextInt(3)
		// yields 0, 1 or 2, so every index is in range, while an empty array would make nextInt
		// throw.
		this.setQueryHint(res.getString(R.string.search_query_hint_start) + " " + test[new Random().nextInt(test.length)]);

		MainSearchAdapter adapter = new MainSearchAdapter(getContext());
		this.setSuggestionsAdapter(adapter);
		this.setOnSuggestionListener(new OnSuggestionListener() {
			@Override
			public boolean onSuggestionSelect(int position) {
				return false;
			}
			@Override
			public boolean onSuggestionClick(int position) {
				collapseActionView();
				return false;
			}
		});
	}
	
	public void setPageSearchVisibility(int visibility) {
		View pageSearchLayout = findViewById(R.id.pageSearchLayout);
		pageSearchLayout.setVisibility(visibility);
	}
	
	

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean isHandled = false;
        // Only an Enter key-down counts; IME actions that arrive with a null event, and the
        // matching key-up, fall through unhandled.
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
        	if (v.getId() == R.id.actionBarPageSearchEdit) {
        		onInputSubmited(v.getText());
    			v.setText("");
    			collapseActionView();
    			isHandled = true;
        	}
            
        }
        return isHandled;
	}
	
	public void collapseActionView() {
    	mSearchMenuItem.collapseActionView();
    }
	
	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		mSearchMenuItem.collapseActionView();
		// getItem(0) moves the adapter's cursor to the first row and returns it. Rows whose
		// intent-data column is null, such as the online-search action row, launch nothing.
		// Returning true in every case keeps the SearchView from running its own submit.
		CursorAdapter searchAdapter = getSuggestionsAdapter();
		if (searchAdapter != null && searchAdapter.getCount() > 0) {
			Cursor cursor = (Cursor) searchAdapter.getItem(0);
			
			String data = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
			if (data != null) {
				Intent launchIntent = new Intent(Intent.ACTION_SEARCH);
	    		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Uri dataUri = Uri.parse(data);
				launchIntent.setData(dataUri);
				// The serialized book link from the extra-data column travels in the intent extra
				// named here.
				launchIntent.putExtra("intent_extra_data_key",
						cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA)));
				launchIntent.setComponent(mComponentName);
				getContext().startActivity(launchIntent);
			}
		}

		return true;
	}

	/**
	 * Input is read as a paragraph number within the sub-book of the chapter on screen: " 12 "
	 * trims to 12, while "12a" or an empty field ends the task with null and the nothing-found
	 * message.
	 */
	protected void onInputSubmited(CharSequence input) {
		final Context context = getContext();
		AsyncTask<Object, Object, BookLink> asyncInputHandling = new AsyncTask<Object, Object, BookLink>() {

			@Override
			protected BookLink doInBackground(Object... params) {
				BookLink newId = null;
				BookLinkList list;
				// Each missing step (no active page, no chapter, or an identification not by key
				// and sub-book) returns null early.
				ChapterPage view = MainActivity.getMainContentActiveView();
				if (view == null) {
					return null;
				}
				ChapterText chapter = view.getChapter();
				if (chapter == null) {
					return null;
				}
				ChapterIdentHelper.ChapterIdentificationBase identification = chapter.getIdentification();
				if (identification instanceof ChapterIdentificationByKeyAndSubBook == false) {
					return null;
				}
				ChapterIdentificationByKeyAndSubBook specificIdentification = (ChapterIdentificationByKeyAndSubBook) identification;
				int paragraph;
				try {
					paragraph = Integer.parseInt(input.toString().trim());
				} catch (NumberFormatException e) {
					return null;
				}
				try {
					list = CacheFileSearch.searchPageParagraph(specificIdentification.getSubBook().getBook().getBookName(),
							specificIdentification.getSubBook().getSubBookName(), paragraph,
							-1, MainActivity.getPublicationLocale());
					if (list != null && list.size() > 0) {
						// Only the first match is used when the search returns several.
						newId = list.valueAt(0);
					}
				} catch (XmlPullParserException e) {
					Debug.printError("XmlPullParserException " + e.getMessage());
					MainActivity.showUiMessage(context.getResources().getString(R.string.error_no_subbook_metadatafile));
					e.printStackTrace();
				} catch (WatchtowerPubStringParser.PubParseException e) {
					Debug.printError("PubParseException " + e.getMessage());
					MainActivity.showUiMessage(context.getResources().getString(R.string.error_no_subbook_metadatafile));
				}
				return newId;
			}
			@Override
			protected void onPostExecute(BookLink newId) {
				// onPostExecute runs on the UI thread, so the message or the chapter is shown
				// there.
				if (newId == null) {
					MainActivity.showUiMessage("nothing found");
				} else {
					MainActivity.showChapter(newId);
				}
			}
			
		};
		
        asyncInputHandling.execute();
	}
}
