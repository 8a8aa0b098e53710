/*
 * Reacts to a new CombinedFilterList and handles clicks on search suggestions, using collaborators
 * the shared IndexTaskManager holds in its fields: indexRegistry as the SearchResultsAdapter,
 * storageFactory as the PreFilterAdapter, asyncLoader as the MenuBarViewModel, ntsManager as the
 * suggest view and contentHelper as the search listener. onChanged gives the same filter list to
 * both adapters and routes setting changes of every child filter to the pre-filter adapter.
 * onSuggestClick sends a content result to MainActivity as an XML-carrying ACTION_SEARCH intent,
 * or starts the online search for an online action. Afterwards it clears the main query when
 * exactly one selectable result remains.
 */
package com.selravel.jwhelper.ui.controls.search;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;

import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.library.booklink.BookLink;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.ContentIdent;
import com.selravel.jwhelper.search.BaseChildFilter;
import com.selravel.jwhelper.search.BaseChildFilter$SelectableFilter;
import com.selravel.jwhelper.search.ContentResult;
import com.selravel.jwhelper.search.OnlineSearchAction;
import com.selravel.jwhelper.search.SearchResult;
import com.selravel.jwhelper.search.index.IndexTaskManager;
import com.selravel.jwhelper.ui.menu.MenuBarViewModel;
import com.selravel.jwhelper.ui.menu.SearchMenuCtrl$SearchListener;
import com.selravel.jwhelper.xml.WriteToXml;
import com.selravel.jwhelper.xml.XmlStringTargetImpl;

import java.io.IOException;
import java.util.ArrayList;

import com.selravel.jwhelper.merged.TextStreamsKt;

import com.selravel.jwhelper.merged.StubCreator;
import org.joda.time.DateTime;

public final class SearchSuggestsWidget$ResultsListener implements Observer {
    public final IndexTaskManager manager;

    public SearchSuggestsWidget$ResultsListener(IndexTaskManager indexTaskManager) {
        this.manager = indexTaskManager;
    }

    @Override
    public final void onChanged(Object obj) {
        // The observed value must be a CombinedFilterList, otherwise the cast throws
        // ClassCastException.
        CombinedFilterList filterList = (CombinedFilterList) obj;
        IndexTaskManager indexTaskManager = this.manager;
        SearchResultsAdapter searchResultsAdapter = (SearchResultsAdapter) indexTaskManager.indexRegistry;
        // The results adapter keeps the list and becomes its observer, so later changes to the
        // list reach that adapter.
        searchResultsAdapter.mFilter = filterList;
        filterList.observer = searchResultsAdapter;

        PreFilterAdapter preFilterAdapter = (PreFilterAdapter) indexTaskManager.storageFactory;

        // The pre-filter adapter gets the same child filter list object, not a copy, so both
        // adapters show the same filters.
        preFilterAdapter.mAllFilterList = filterList.mChildFilter;
        for (Object item : preFilterAdapter.mAllFilterList) {
            ((BaseChildFilter) item).mSettingChangedListener = preFilterAdapter.mFilterSettingChg;
        }

        // Redraws the pre-filter rows after the list has been replaced and the listeners have been
        // rewired.
        preFilterAdapter.notifyDataSetChanged();
    }

    public final void onSuggestClick(SearchResult searchResult) {
        MenuBarViewModel menuBarViewModel = (MenuBarViewModel) this.manager.asyncLoader;
        Context context = ((SearchSuggestView) this.manager.ntsManager).getContext();
        // Throws NullPointerException before any other work when asyncLoader holds null.
        menuBarViewModel.getClass();
        boolean isContentResult = searchResult instanceof ContentResult;
        if (isContentResult) {
            ContentIdent bookLink = ((ContentResult) searchResult).getBookLink();

            DateTime time = new DateTime();
            // The XML target is created with the current time.
            XmlStringTargetImpl xmlTarget = new XmlStringTargetImpl(time);

            try {
                if (bookLink instanceof BookLink) {
                    // nothing to do
                } else if (bookLink instanceof ChpKeyIdent) {
                    // A ChpKeyIdent is first converted into a BookLink. A BookLink is used as it
                    // is, and any other ident is passed unchanged to the WriteToXml check.
                    bookLink = StubCreator.createBookLink((ChpKeyIdent) bookLink);
                }
                // Only idents that can write themselves as XML can be sent. Any other ident is
                // logged and nothing is started.
                if (bookLink instanceof WriteToXml) {
                    ((WriteToXml) bookLink).writeToXml(xmlTarget);
                    String xml = xmlTarget.mString.toString();

                    Intent intent = new Intent(Intent.ACTION_SEARCH);
                    // FLAG_ACTIVITY_NEW_TASK allows starting the activity from a context that is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The data URI is the fixed string "bookLink", and the serialized link goes in
                    // the "intent_extra_data_key" extra. The explicit component sends the intent
                    // to MainActivity.
                    intent.setData(Uri.parse("bookLink"));
                    intent.putExtra("intent_extra_data_key", xml);
                    intent.setComponent(new ComponentName(context.getApplicationContext(), MainActivity.class));
                    context.startActivity(intent);
                } else {
                    Log.e("MenuBarViewModel", "This item cannot be send as Intent " + bookLink);
                }
            } catch (IOException e) {
                // An IOException thrown inside the try means no intent is sent, but the suggest
                // view is still hidden further down.
                Log.e("MenuBarViewModel", "Error creating intent", e);
            }
        } else if (searchResult instanceof OnlineSearchAction) {
            OnlineSearchAction onlineSearchAction = (OnlineSearchAction) searchResult;
            // Online search runs only when a network connection is reported.
            if (TextStreamsKt.isNetworkConnected(context, -1)) {
                BaseChildFilter baseChildFilter = menuBarViewModel.mOnlineSearchFilter;
                // The online filter is made visible and its setting change is announced before
                // searching, so observers see the filter before any results arrive.
                baseChildFilter.mIsVisible = true;
                baseChildFilter.onSettingChanged();
                // The search runs on the stored constraint only once. If it has already finished,
                // the finished listener is called again so the caller still gets the result.
                if (!baseChildFilter.mSearchDone) {
                    baseChildFilter.runSearch(baseChildFilter.mConstraint);
                } else if (baseChildFilter.mFinishedListener != null) {
                    baseChildFilter.mFinishedListener.onFinished(baseChildFilter);
                }
                // State 1 is set on the connected path and state 2 on the offline path.
                onlineSearchAction.mState = 1;
            } else {
                // offline, online search not possible
                onlineSearchAction.mState = 2;
            }
        }
        // The suggest view is set to GONE only for content results. Clicking the online action
        // keeps it visible.
        if (isContentResult) {
            View view = (View) this.manager.ntsManager;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        // The remaining steps are skipped when no search listener is set.
        SearchMenuCtrl$SearchListener searchMenuCtrl = (SearchMenuCtrl$SearchListener) this.manager.contentHelper;
        if (searchMenuCtrl != null) {
            // if exactly one selectable result is left, clear the main search query
            ArrayList filterList = ((SearchResultsAdapter) this.manager.indexRegistry).mFilter.mChildFilter;
            // Only SelectableFilter children count. For example, counts 0 and 1 give 1 and the
            // query is cleared. Counts 1 and 1 reach 2 and return early. All zero leaves the query
            // as it is.
            int selectableCount = 0;
            for (int i = 0; i < filterList.size(); i++) {
                BaseChildFilter filter = (BaseChildFilter) filterList.get(i);
                if (filter instanceof BaseChildFilter$SelectableFilter) {
                    selectableCount += filter.getCount();
                    if (selectableCount > 1) {
                        return;
                    }
                }
            }
            if (selectableCount == 1) {
                ((MainSearchView) searchMenuCtrl.searchMenuCtrl.mTypeface).setMainQuery(null);
            }
        }
    }
}
