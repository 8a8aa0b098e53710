/*
 * Feeds the chapter chooser's dropdown from a PubMetaPostLoadingList, one row per entry. It uses
 * the same row layout as the chooser's label and shows each entry's printable name.
 */
package com.selravel.jwhelper.ui.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.states.PubMetaPostLoadingList;
import com.selravel.jwhelper.ui.ChapterViewHolder;
import com.selravel.jwhelper.ui.main.ContMainView$3;
import com.selravel.jwhelper.ui.main.DualChpAdapter$1;
import com.selravel.jwhelper.ui.setup.StepStorageView$2;

public final class ChapterChooserAdapter extends RecyclerView.Adapter
{
    public PubMetaPostLoadingList mData;
    public ContMainView$3 mOnChapterSelectedListener;
    public final DualChpAdapter$1 mListUpdateCb = new DualChpAdapter$1(this, (byte) 6);

    @Override
    public final int getItemCount()
    {
        // With no data the list is empty, so binding never reads mData while it is null.
        return (mData != null) ? mData.size() : 0;
    }

    @Override
    public final long getItemId(int position)
    {
        // Ids equal positions, so a row's id changes whenever rows shift.
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if(holder instanceof ChapterViewHolder)
        {
            View view = holder.itemView;
            ChapterViewHolder chapterHolder = (ChapterViewHolder) holder;
            view.getContext();

            chapterHolder.setTitle(mData.valueAt(position).getPrintableName());
            // setOnClickListener replaces any listener from the row's previous binding, so each
            // recycled row holds only the one made for its latest bind.
            view.setOnClickListener(new StepStorageView$2(this, holder, (byte) 5));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chp_chooser_list_item, parent, false);
        return new ChapterViewHolder(view);
    }
}
