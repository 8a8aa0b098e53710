/*
 * An action-bar search view that inflates a main query field and a page search field. Both fields
 * get text watchers and share one submit-key listener. On expand and collapse it reaches through
 * the listener's searchMenuCtrl to an IndexTaskManager. Expanding switches that manager to text
 * mode and sends the current main query; collapsing hides the keyboard and passes a null query.
 * Expanding also posts a Toolbar$2 task to run 500 ms later.
 */
package com.selravel.jwhelper.ui.controls.search;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.view.CollapsibleActionView;
import com.selravel.jwhelper.merged.Toolbar$2;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.search.index.IndexTaskManager;
import com.selravel.jwhelper.ui.menu.SearchMenuCtrl$SearchListener;

/**
 * Searchview "UI" manager
 */
public class MainSearchView extends LinearLayout implements CollapsibleActionView {

    private static final String TAG = "MainSearchView";
    public final EditText textSearchInput;
    private final LinearLayout pageSearchLayout;
    final EditText pageSearchInput;
    MainSearchView$MainSearchListener mMainSearchListener;

    private final View.OnKeyListener mOnSubmitKeyListener = new MainSearchView$SubmitKeyListener(this);

    public MainSearchView(Context context) {
        this(context, null);
    }

    public MainSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this view, so all child lookups below work on the inflated
        // tree.
        View v = layoutInflater.inflate(R.layout.actionbar_search_navigation, this, true);
        textSearchInput = v.findViewById(R.id.main_search_input);
        pageSearchLayout = v.findViewById(R.id.page_search_layout);
        // The page input is looked up inside the page layout, so it exists even while that layout
        // is hidden.
        pageSearchInput = pageSearchLayout.findViewById(R.id.page_search_input);

        // The listeners are registered only after all three fields are assigned, because
        // registerListener uses both inputs.
        registerListener();
    }

    public String getMainQuery() {
        Editable text = textSearchInput.getText();
        if (text != null) {
            return text.toString();

        } else {
            return null;
        }
    }

    @Override
    public void onActionViewCollapsed() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        // The casts require the listener to be a SearchMenuCtrl$SearchListener. Any other implementation throws
        // ClassCastException.
        if (mMainSearchListener != null) {
            ((IndexTaskManager) ((SearchMenuCtrl$SearchListener) mMainSearchListener).searchMenuCtrl.mEmojiCharArray).updateSearchQuery(null);
        }
    }

    @Override
    public void onActionViewExpanded() {
        // The delayed task runs 500 ms after expansion, not right away.
        postDelayed(new Toolbar$2(this, (byte) 14), 500);

        if (mMainSearchListener != null) {
            // This needs the same cast as on collapse, and ctrl.mTypeface must also be a
            // MainSearchView, or a ClassCastException is thrown.
            MetadataRepo ctrl = ((SearchMenuCtrl$SearchListener) mMainSearchListener).searchMenuCtrl;
            IndexTaskManager searchCtrl = (IndexTaskManager) ctrl.mEmojiCharArray;
            searchCtrl.setMode(SearchMode.TEXT);
            // Sending the existing main text makes a query restored before expansion take effect
            // at once.
            searchCtrl.updateSearchQuery(((MainSearchView) ctrl.mTypeface).getMainQuery());
        }
    }

    public void registerListener() {
        textSearchInput.addTextChangedListener(new MainSearchView$SearchInputWatcher(this, (byte) 0));
        textSearchInput.setOnKeyListener(mOnSubmitKeyListener);
        // The byte (0 for the main field, 1 for the page field) tells the watcher which input it
        // observes.
        pageSearchInput.addTextChangedListener(new MainSearchView$SearchInputWatcher(this, (byte) 1));
        pageSearchInput.setOnKeyListener(mOnSubmitKeyListener);
    }

    /**
     * Ignores its argument and clears whatever listener is set.
     */
    public void removeMainSearchListener(MainSearchView$MainSearchListener searchListener) {
        mMainSearchListener = null;
    }

    public void setMainQuery(String query) {
        textSearchInput.setText(query);
    }

    public void setMainSearchListener(MainSearchView$MainSearchListener searchListener) {
        mMainSearchListener = searchListener;
    }

    public void setPageSearchVisibility(boolean visible) {
        // GONE also removes the page field from the layout, so the main field can take its space.
        pageSearchLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void updateHints(String mainSearchHint) {
        textSearchInput.setHint(mainSearchHint);
    }

}
