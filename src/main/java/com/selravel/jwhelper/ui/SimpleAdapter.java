/*
 * Supplies rows for a list widget, each inflated from listitem_labeled, with items read from the
 * plain list mData. getView creates a row or recycles one, keeps its ViewHolder as the row view's
 * tag, and then passes it to onBindViewHolder, which subclasses can override. The default binding
 * treats each item as a Locale and shows its display language in the caption.
 */
package com.selravel.jwhelper.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selravel.jwhelper.R;

import java.util.List;
import java.util.Locale;

public abstract class SimpleAdapter extends BaseAdapter {
    public List mData;

    @Override
    public final int getCount() {
        // A null list counts as empty, so the widget shows no rows until mData is set.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public final Object getItem(int position) {
        return mData.get(position);
    }
    @Override
    public final long getItemId(int i) {
        return 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no row can be recycled. Inflating with attachToRoot false leaves
        // adding the row to the list itself.
        if (view == null) {
            // create new holder
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_labeled, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            // recycled view, reuse its holder
            holder = (ViewHolder)view.getTag();
        }
        onBindViewHolder(holder, position);
        return holder.itemView;
    }

    public void onBindViewHolder(ViewHolder holder, int pos) {
        // Items must be Locale objects here or the cast throws, so subclasses holding other item
        // types override this method.
        holder.mCaption.setText(((Locale)mData.get(pos)).getDisplayLanguage());
    }

    /**
     * The views of one listitem_labeled row, kept as the row view's tag.
     */
    public static class ViewHolder {
        public final View itemView;
        public final TextView mCaption;
        public final TextView mDescription;
        public final TextView mLabel;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            mCaption = itemView.findViewById(R.id.listitem_caption);
            mDescription = itemView.findViewById(R.id.listitem_content);
            mLabel = itemView.findViewById(R.id.listitem_basic_label_text);
        }

        /**
         * Shows text in the label with the given background color.
         */
        public void setLabel(int color, String text) {
            mLabel.setBackgroundColor(color);
            mLabel.setText(text);
        }
    }
}
