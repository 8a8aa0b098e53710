package com.selravel.jwhelper.ui.controls.shortcuts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.meta.ItemMetaHandle;
import com.selravel.jwhelper.library.meta.MetaInfo;
import com.selravel.jwhelper.shortcut.CombinedShortcutList$ShortcutListParent;
import com.selravel.jwhelper.shortcut.ShortcutContainer;
import com.selravel.jwhelper.shortcut.ShortcutItem;
import com.selravel.jwhelper.ui.tools.MetaRegVhBindingRegistration;

/**
 * Shows the items of mShortcutList as buttons. The caption is the item's own caption, else the
 * printable name from the chapter's meta, which is registered per bound holder and rebinds the
 * item when it changes. The adapter is registered as change listener of its ShortcutContainer, so
 * list changes arrive as item notifications. A click is passed to mClickListener.
 */
public final class ShortcutAdapter extends RecyclerView.Adapter implements CombinedShortcutList$ShortcutListParent {
    public final LibraryInfoCacheImpl mLib;
    public ShortcutContainer mShortcutList;
    public OnShortcutClickListener mClickListener;
    public final MetaRegVhBindingRegistration mMetaRegistration;

    /**
     * Receives the shortcut the user tapped.
     */
    public interface OnShortcutClickListener {
        void onShortcutClicked(ShortcutItem item);
    }

    public ShortcutAdapter(LibraryInfoCacheImpl lib) {
        mLib = lib;
        mMetaRegistration = new MetaRegVhBindingRegistration(lib);
        // a changed meta rebinds every shown item of that chapter
        mMetaRegistration.listener = (source, meta) -> {
            for (int i = 0; i < getItemCount(); i++) {
                if (mShortcutList.get(i).equals(source)) {
                    notifyItemChanged(i);
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return mShortcutList == null ? 0 : mShortcutList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shortcut_btn, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        ShortcutItem item = mShortcutList.get(position);
        MetaInfo meta = ((ItemMetaHandle) mMetaRegistration.register(holder, item.mItemIdent)).getMeta();
        String caption = item.mCaption;
        if (caption == null && meta != null) {
            caption = meta.getPrintableName();
        }
        viewHolder.mCaption.setText(caption);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        mMetaRegistration.unregister(holder);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mMetaRegistration.releaseAll();
    }

    /**
     * The caption is the first child of the shortcut button.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView mCaption;

        public ViewHolder(View view) {
            super(view);
            mCaption = (TextView) ((ViewGroup) view).getChildAt(0);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getBindingAdapterPosition();
            if (mClickListener != null && position != RecyclerView.NO_POSITION) {
                mClickListener.onShortcutClicked(mShortcutList.get(position));
            }
        }
    }
}
