package com.selravel.jwhelper.ui.settings.styles;

import android.content.Context;
import android.view.View;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.highlight.HlStyling;
import com.selravel.jwhelper.highlight.styles.TextHlSetting;

// Click listener for the add (0), edit (1) and remove (other) actions of StylePropertyAdapter
public final class StylePropertyAdapter$PropertyActionClickListener implements View.OnClickListener {

    public final byte classId;
    public final StylePropertyAdapter owner;

    public StylePropertyAdapter$PropertyActionClickListener(StylePropertyAdapter stylePropertyAdapter, byte id) {
        this.classId = id;
        this.owner = stylePropertyAdapter;
    }

    @Override
    public final void onClick(View v) {
        StylePropertyAdapter adapter = owner;
        switch (classId) {
            case 0:
                // Passing a null style opens the dialog for adding a new property rather than
                // editing one.
                adapter.showStyleConfigDialog(v.getContext(), adapter.mStyleData, null);
                return;
            case 1: {
                // need to find style layout view container first - we want to edit style
                View view = v;
                // Walks up at most 5 levels from the clicked view to the row layout, whose tag
                // holds the view holder.
                for (int i = 0; i < 5; i++) {
                    if (view.getId() == R.id.settings_tab_hl_style_prop_layout) {
                        break;
                    }
                    view = (View) view.getParent();
                }
                // The position is read at click time, so it reflects rows inserted or removed
                // since this row was bound.
                int adapterPos = ((StylePropertyAdapter$HlStylePropertyViewHolder) view.getTag()).getBindingAdapterPosition();
                Context context = v.getContext();
                HlStyling styleData = adapter.mStyleData;
                adapter.showStyleConfigDialog(context, styleData, styleData.get(adapterPos));
                adapter.notifyItemChanged(adapterPos); // only parameter changes, we just need to update preview background of single item
                return;
            }
            default: {
                // need to find style layout view container first - we want to remove style
                View view = v;
                for (int i = 0; i < 5; i++) {
                    if (view.getId() == R.id.settings_tab_hl_style_prop_layout) {
                        break;
                    }
                    view = (View) view.getParent();
                }
                StylePropertyAdapter$HlStylePropertyViewHolder viewHolder = (StylePropertyAdapter$HlStylePropertyViewHolder) view.getTag();
                int pos = viewHolder.getBindingAdapterPosition();
                if (pos < 0) {
                    return;
                }
                // The data is removed before notifying so the adapter count already matches, and
                // notifyStyleChg then saves the change and refreshes the parent row.
                adapter.mStyleData.remove(pos);
                adapter.notifyItemRangeRemoved(pos, 1);
                adapter.notifyStyleChg();
                return;
            }
        }
    }
}
