/*
 * Observes new combined filter lists and handles taps on search suggestions. onChanged links each
 * list to the results adapter and hands its child filters to the pre-filter adapter.
 * onSuggestClick sends a content result's book link as XML to MainActivity and hides the
 * suggestion view, or shows and runs the online filter for an online search action. Afterwards it
 * clears the main query when the selectable filters hold exactly one item in total.
 */
package com.selravel.jwhelper.ui.controls.search;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selravel.jwhelper.search.index.IndexTaskManager;
import androidx.lifecycle.Observer;
import androidx.transition.ViewUtilsApi19;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.library.booklink.BookLink;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.ContentIdent;
import com.selravel.jwhelper.search.BaseChildFilter;
import com.selravel.jwhelper.search.BaseChildFilter$SelectableFilter;
import com.selravel.jwhelper.search.ContentResult;
import com.selravel.jwhelper.search.OnlineSearchAction;
import com.selravel.jwhelper.search.SearchResult;
import com.selravel.jwhelper.ui.menu.MenuBarViewModel;
import com.selravel.jwhelper.ui.menu.SearchMenuCtrlAnchor;
import com.selravel.jwhelper.xml.WriteToXml;
import com.selravel.jwhelper.xml.XmlStringTargetImpl;

import java.io.IOException;
import java.util.ArrayList;

import com.selravel.jwhelper.merged.IOUtils;
import org.joda.time.DateTime;

public final class SearchSuggestsListener implements Observer {
  public final IndexTaskManager popup;

  public SearchSuggestsListener(IndexTaskManager popup) {
    this.popup = popup;
  }

  @Override
  public void onChanged(Object data) {
    CombinedFilterList result = (CombinedFilterList) data;
    SearchResultsAdapter adapter = (SearchResultsAdapter) this.popup.indexRegistry;
    // Links the results adapter and the new list in both directions.
    adapter.mFilter = result;
    result.observer = adapter;
    PreFilterAdapter filterAdapter = (PreFilterAdapter) this.popup.storageFactory;
    filterAdapter.mAllFilterList = result.mChildFilter;
    // Each child filter reports setting changes to the filter adapter's listener, and the adapter
    // then redraws its rows from the new list.
    for (BaseChildFilter filter : result.mChildFilter) {
      filter.mSettingChangedListener = filterAdapter.mFilterSettingChg;
    }
    filterAdapter.notifyDataSetChanged();
  }

  /**
   * User clicked on a suggestion, will hide popup and show item
   */
  public void onSuggestClick(SearchResult item) {
    MenuBarViewModel mWorkingSetViewModel = (MenuBarViewModel) this.popup.asyncLoader;
    Context context = ((SearchSuggestView) popup.ntsManager).getContext();

    boolean isContent = item instanceof ContentResult;
    if (isContent) {
      ContentIdent bookLink = ((ContentResult) item).getBookLink();
      XmlStringTargetImpl target = new XmlStringTargetImpl(new DateTime());
      try {
        // A ChpKeyIdent that is not already a BookLink is converted first. An IOException from
        // this step or from writing the XML is logged, and no activity is started.
        if (!(bookLink instanceof BookLink) && bookLink instanceof ChpKeyIdent) {
          bookLink = IOUtils.createBookLink((ChpKeyIdent) bookLink);
        }
        if (bookLink instanceof WriteToXml) {
          // hand the selected item to MainActivity as serialized book link
          ((WriteToXml) bookLink).writeToXml(target);
          String xml = target.mString.toString();
          // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an Activity,
          // and the explicit component sends the intent only to MainActivity.
          Intent intent = new Intent(Intent.ACTION_SEARCH);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.setData(Uri.parse("bookLink"));
          intent.putExtra("intent_extra_data_key", xml);
          intent.setComponent(new ComponentName(context.getApplicationContext(), MainActivity.class));
          context.startActivity(intent);
        } else {
          Debug.printError("This item cannot be send as Intent " + bookLink);
        }
      } catch (IOException e) {
        Debug.printException(e);
      }
    } else if (item instanceof OnlineSearchAction) {
      OnlineSearchAction action = (OnlineSearchAction) item;
      // Without a network connection, only the action state is set, to 2. With one, the online
      // filter is made visible and notified before it runs or reports.
      if (ViewUtilsApi19.isNetworkConnected(context, -1)) {
        BaseChildFilter onlineFilter = mWorkingSetViewModel.mOnlineSearchFilter;
        onlineFilter.mIsVisible = true;
        onlineFilter.onSettingChanged();
        // A search that has already been done is not run again; its finished listener, if one is
        // set, is notified again with the same filter.
        if (!onlineFilter.mSearchDone) {
          onlineFilter.runSearch(onlineFilter.mConstraint);
        } else {
          CombinedFilterList finishedListener = onlineFilter.mFinishedListener;
          if (finishedListener != null) {
            finishedListener.onFinished(onlineFilter);
          }
        }
        action.mState = 1;
      } else {
        action.mState = 2;
      }
    }

    // Only content clicks hide the suggestion view; an online action leaves it open.
    if (isContent) {
      View view = (SearchSuggestView) this.popup.ntsManager;
      if (view != null) {
        view.setVisibility(View.GONE);
      }
    }

    // clear the main query if exactly one selectable result is left
    SearchMenuCtrlAnchor anchor = (SearchMenuCtrlAnchor) this.popup.writerHandles;
    if (anchor != null) {
      ArrayList<BaseChildFilter> childFilter = ((SearchResultsAdapter) this.popup.indexRegistry).mFilter.mChildFilter;
      // Counts items across selectable filters only and returns as soon as the total passes 1. For
      // example, counts of 0 and 1 give 1 and clear the query, while counts of 1 and 1 reach 2 and
      // return.
      int count = 0;
      for (int idx = 0; idx < childFilter.size(); idx++) {
        BaseChildFilter filter = childFilter.get(idx);
        if (filter instanceof BaseChildFilter$SelectableFilter) {
          count = filter.getCount() + count;
          if (count > 1) {
            return;
          }
        }
      }
      if (count == 1) {
        ((MainSearchView) anchor.this$0.mTypeface).setMainQuery(null);
      }
    }
  }
}
