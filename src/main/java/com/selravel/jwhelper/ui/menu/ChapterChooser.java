/*
 * Shows a single label row inside this layout and keeps a RecyclerView of chapters, set up with
 * its own decoration, as the content of a focusable PopupWindow. The adapter lives only in that
 * RecyclerView: setAdapter stores it there and hooks mAdapterObserver to it, and getAdapter reads
 * it back. updateLabel turns mSelChpIdent into a title by finding the chapter's index in the
 * adapter's data. It falls back to the select-from-library string whenever no selection, data or
 * match is found.
 */
package com.selravel.jwhelper.ui.menu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.selravel.jwhelper.merged.Toolbar$4;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.library.PubMetaListHelper;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.meta.MetaInfoList;
import com.selravel.jwhelper.states.PubMetaPostLoadingList;
import com.selravel.jwhelper.ui.ChapterViewHolder;
import com.selravel.jwhelper.ui.main.ChapterView$1;

import com.selravel.jwhelper.merged.ConfigUtils;

public class ChapterChooser extends LinearLayout
{
    public final static int clinitFlag = 0;
    public final RecyclerView mDropdownList;
    public final PopupWindow mWindow;
    public final ChapterViewHolder mLabelVh;
    /**
     * The same observer instance is registered on each adapter handed to setAdapter.
     */
    public final ChapterView$1 mAdapterObserver = new ChapterView$1(this, (byte) 1);
    public ChpKeyIdent mSelChpIdent;

    public ChapterChooser(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet, -1);

        RecyclerView list = new RecyclerView(context, null);
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        list.setBackgroundColor(Color.BLACK);
        list.addItemDecoration(new ChapterChooser$ChpChooserItemDecoration(context));
        mDropdownList = list;
        
        // With attachToRoot true, inflate returns the root, so itemView is this chooser itself:
        // the view holder wraps the whole layout and the click listener covers all of it.
        View itemView = LayoutInflater.from(context).inflate(R.layout.chp_chooser_list_item, this, true);
        ChapterViewHolder labelVh = new ChapterViewHolder(itemView);
        labelVh.setTitle(context.getResources().getString(R.string.label_select_from_lib));
        itemView.setOnClickListener(new Toolbar$4(this, (byte) 8));
        mLabelVh = labelVh;
        
        PopupWindow window = new PopupWindow(getContext());
        window.setContentView(mDropdownList);
        window.setFocusable(true); // must be set true to dismiss on back or click outside 
        mWindow = window;
    }

    public ChapterChooserAdapter getAdapter()
    {
        return (ChapterChooserAdapter) mDropdownList.getAdapter();
    }

    public void setAdapter(ChapterChooserAdapter adapter)
    {
        if (adapter != null)
        {
            adapter.registerAdapterDataObserver(mAdapterObserver);
        }
        else
        {
            // Clearing the selection first means updateLabel shows the default title without
            // touching the adapter being removed.
            if (mSelChpIdent != null) // clear current
            {
                mSelChpIdent = null;
                updateLabel();
            }
            getAdapter().unregisterAdapterDataObserver(mAdapterObserver);
        }
        mDropdownList.setAdapter(adapter);
    }

    public final void updateLabel()
    {
        String title = null;
        if (mSelChpIdent != null)
        {
            // look up the adapter index of the selected chapter
            int index = -1;
            PubMetaPostLoadingList data = getAdapter().mData;
            if (data != null)
            {
                PubMetaListHelper registryHelper = data.mRegistryHelper;
                // Fast path: the data's start chapter already carries its position, so no search
                // is needed.
                if (ConfigUtils.isChapterIdentEqual(data.mStartChpIdent, mSelChpIdent))
                {
                    index = data.mStartChpPos;
                }
                else if (registryHelper.isMetaListPresent())
                {
                    MetaInfoList metaList = registryHelper.getMetaList();
                    // Linear scan of the meta list; the first matching key gives the index, e.g. a
                    // match at key 4 makes index 4, and valueAt(4) of the adapter data supplies
                    // the title.
                    for (int i = 0; i < metaList.size(); i++)
                    {
                        if (ConfigUtils.isChapterIdentEqual(mSelChpIdent, metaList.keyAt(i)))
                        {
                            index = i;
                            break;
                        }
                    }
                }
            }
            // index stays -1 when there is no data, no meta list or no match, leaving title null
            // for the fallback below.
            if (index >= 0)
            {
                title = getAdapter().mData.valueAt(index).getPrintableName();
            }
        }
        if(title == null)
        {
            title = getContext().getString(R.string.label_select_from_lib);
        }
        mLabelVh.setTitle(title);
    }
}
