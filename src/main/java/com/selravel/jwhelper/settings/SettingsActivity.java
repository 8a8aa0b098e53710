/*
 * Builds the settings screen: a chooser lists the tab captions and shows the chosen tab's content
 * below it. The layout holds either a Spinner or a ListView; both share one TabAdapter, whose item
 * ids are the caption string resource ids. Every selection or click goes to onItemSelected, which
 * maps that id to a BaseTab subclass, calls onClosing on the previous tab, then inflates the new
 * one. onPause also calls onClosing on the current tab.
 */
package com.selravel.jwhelper.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selravel.jwhelper.R;

public class SettingsActivity extends Activity implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
	/**
	 * Tab currently shown; null until the first selection, replaced on each later one.
	 */
	public BaseTab mActiveTab;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		final TabAdapter adapter = new TabAdapter();
		
		Spinner spinner = (Spinner) findViewById(R.id.Settings_Main_Chooser);
		if (spinner != null) {
			spinner.setAdapter(adapter);
			spinner.setOnItemSelectedListener(this);
		} else {
			// The layout has no Spinner, so the ListView chooser is used instead.
			final ListView listView = (ListView) findViewById(R.id.Settings_Main_ListChooser);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			listView.setSelection(0);
			
			// A Spinner reports its initial selection by itself, but a ListView does not, so a
			// click on row 0 is simulated once layout has created its child views.
			listView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						//select the first tab once the list has been laid out
						@Override
						public void onGlobalLayout() {
							// The listener removes itself first so the simulated click runs only
							// once; removeGlobalOnLayoutListener is the older name, used below API
							// level 16.
							if (Build.VERSION.SDK_INT < 16) {
								listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							} else {
								listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
							listView.setSelection(0);
							// The id passed is the first caption resource id, which onItemSelected
							// maps to the basic tab.
							listView.performItemClick(listView.getChildAt(0), 0, adapter.mTabs[0]);
						}
					});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List clicks take the same path as Spinner selections.
		onItemSelected(parent, view, position, id);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		int resId = parent.getId();
		// Only the two chooser widgets switch tabs; events from other adapter views are ignored.
		if ((resId == R.id.Settings_Main_Chooser) || (resId == R.id.Settings_Main_ListChooser)) {
			BaseTab activeTab = null;
			// The id is the caption string resource id from TabAdapter.getItemId, so the match
			// does not depend on the tab's position in mTabs.
			if (id == R.string.settings_tabcap_basic) {
				activeTab = new TabBasic(this);
			} else if (id == R.string.settings_tabcap_userstylings) {
				activeTab = new TabHlStyles(this);
			} else if (id == R.string.settings_tabcap_bookstylesettings) {
				activeTab = new TabDisplay(this);
			} else if (id == R.string.settings_tabcap_about) {
				activeTab = new TabAbout(this);
			} else if (id == R.string.settings_tabcap_content) {
				activeTab = new TabContent(this);
			}
			// The old tab is closed before the new one replaces it.
			if (mActiveTab != null) {
				mActiveTab.onClosing();
			}
			mActiveTab = activeTab;
			mActiveTab.inflate();
		}
    }

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	@Override
	public void onPause() {
		if (mActiveTab != null) {
			mActiveTab.onClosing();
		}
		super.onPause();
	}
	
	/**
	 * Adapter over the tab captions; each row's id is its caption string resource id.
	 */
	public class TabAdapter extends BaseAdapter {
		
		/**
		 * Array order is display order; the first entry is the tab auto-selected in the ListView
		 * layout.
		 */
		public int[] mTabs = { R.string.settings_tabcap_basic, R.string.settings_tabcap_bookstylesettings,
				R.string.settings_tabcap_content, R.string.settings_tabcap_userstylings, R.string.settings_tabcap_about };
		
		/**
		 * Initialized when the adapter is constructed in onCreate, after setContentView.
		 */
		public LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		@Override
		public int getCount() {
			return mTabs.length;
		}

		@Override
		public Object getItem(int number) {
			// Returns the localized caption text for the row.
			return SettingsActivity.this.getResources().getText(mTabs[number]);
		}

		@Override
		public long getItemId(int number) {
			return mTabs[number];
		}

		@Override
		public View getView(int number, View convertView, ViewGroup parent) {
			// Reuses the recycled row when one is supplied, otherwise inflates a new one.
			TextView tv = (TextView) convertView;
			
			if (tv == null) {
				tv = (TextView) mInflater.inflate(R.layout.settings_selector_item, parent, false);
			}
			
			tv.setText(getItem(number).toString());
			
			//setting the background resets the padding, so restore it afterwards
			int paddingBottom = tv.getPaddingBottom();
			int paddingTop = tv.getPaddingTop();
			int paddingRight = tv.getPaddingRight();
			int paddingLeft = tv.getPaddingLeft();
			
			tv.setBackgroundResource(R.drawable.settings_selectoritem_selected);
			
			tv.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

			return tv;
		}
		
	}
}
