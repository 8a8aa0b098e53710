/*
 * Reacts to changes of the search mode. The OFF mode hides the suggestion view and collapses the
 * search menu item. Any other mode is handed to the search controller, expands the item and sets a
 * hint built from a randomly chosen example in that mode's string array.
 */
package com.selravel.jwhelper.ui.menu;

import android.content.Context;
import android.content.res.Resources;
import android.view.MenuItem;
import android.view.View;

import com.selravel.jwhelper.search.index.IndexTaskManager;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.lifecycle.Observer;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ui.controls.search.MainSearchView;
import com.selravel.jwhelper.ui.controls.search.MainSearchView$MainSearchListener;
import com.selravel.jwhelper.ui.controls.search.SearchMode;
import com.selravel.jwhelper.ui.controls.search.SearchSuggestView;

import java.util.Random;

public final class SearchMenuCtrl$SearchListener implements Observer, MainSearchView$MainSearchListener {
    public final MetadataRepo searchMenuCtrl;

    public SearchMenuCtrl$SearchListener(MetadataRepo searchMenuCtrl) {
        this.searchMenuCtrl = searchMenuCtrl;
    }

    @Override
    public void onChanged(Object o) {
        SearchMode newMode = (SearchMode) o;
        if (newMode == SearchMode.OFF) {
            IndexTaskManager searchCtrl = (IndexTaskManager) searchMenuCtrl.mEmojiCharArray;
            // With no controller, the whole hide-and-collapse step is skipped, including the menu
            // item.
            if (searchCtrl != null) {
                View suggestView = (SearchSuggestView) searchCtrl.ntsManager;
                if (suggestView != null) {
                    suggestView.setVisibility(View.GONE);
                }
                MenuItem searchItem = (MenuItem) searchMenuCtrl.mMetadataList;
                if (searchItem != null) {
                    searchItem.collapseActionView();
                }
            }
        } else {
            ((IndexTaskManager) searchMenuCtrl.mEmojiCharArray).setMode(newMode);
            MenuItem searchItem = (MenuItem) searchMenuCtrl.mMetadataList;
            if (searchItem != null) {
                searchItem.expandActionView();
            }

            Context context = ((MainSearchView) searchMenuCtrl.mTypeface).getContext();
            // -1 marks a mode with no example array; hint then stays null and the search view
            // keeps its current hints.
            int hintStrArrId = newMode.mHintResArrayId;
            String hint = null;
            if (hintStrArrId != -1) {
                Resources resources = context.getResources();
                String[] choices = resources.getStringArray(hintStrArrId);
                int choiceTotal = choices.length;
                // For 3 choices, nextInt(3) picks index 0, 1 or 2. With a single choice, index 0
                // is used directly and nextInt is not called.
                int maxRandom = choiceTotal > 1 ? choiceTotal : 1;
                int random = choices.length > 1 ? new Random().nextInt(maxRandom) : 0;
                String example = choices[random];
                // The chosen example is formatted into the hint-start string, which becomes the
                // full hint.
                hint = resources.getString(R.string.search_query_hint_start, example);
            }
            if (hint != null) {
                ((MainSearchView) searchMenuCtrl.mTypeface).updateHints(hint);
            }
        }
    }
}
