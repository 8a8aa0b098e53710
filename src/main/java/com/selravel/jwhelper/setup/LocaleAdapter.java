/*
 * Binds locales to the caption of each row, formatting the wol_language string for a locale and
 * showing the not-set label for a null entry.
 */
package com.selravel.jwhelper.setup;

import android.content.Context;
import android.widget.TextView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ui.SimpleAdapter;

import java.util.Locale;

import com.selravel.jwhelper.merged.ReportLocator;

public class LocaleAdapter extends SimpleAdapter {
    public ReportLocator locRes;

    @Override
    public void onBindViewHolder(SimpleAdapter.ViewHolder holder, int position) {
        // Items in mData must be Locale or null, since any other type fails this cast.
        final Locale locale = (Locale) mData.get(position);
        final Context context = holder.itemView.getContext();

        // Created once from the first bound row's context and reused for every later row.
        if (locRes == null)
            locRes = new ReportLocator(context, 2);

        TextView captionView = holder.mCaption;
        if (locale != null) {
            String localeCap = locRes.getString(R.string.wol_language, locale);
            captionView.setText(localeCap);
        } else {
            captionView.setText(R.string.label_not_set);
        }
    }
}
