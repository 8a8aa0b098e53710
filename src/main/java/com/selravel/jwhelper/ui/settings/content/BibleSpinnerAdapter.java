/*
 * Binds each translation row: a caption built from the print name and bible key, and a colored
 * status label set from whether it is complete and whether it has a URL.
 */
package com.selravel.jwhelper.ui.settings.content;

import android.content.res.Resources;
import android.graphics.Color;
import android.widget.TextView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ui.SimpleAdapter;
import com.selravel.jwhelper.wol.bible.TranslationInfo;

public final class BibleSpinnerAdapter extends com.selravel.jwhelper.ui.setup.BibleSpinnerAdapter {
    @Override
    public final void onBindViewHolder(SimpleAdapter.ViewHolder holder, int position) {
        Resources res = holder.itemView.getResources();
        TranslationInfo key = getItem(position);
        String printLabel = key.mBibleKey;
        // With mPrint "Study" and key "abc" the caption is "Study - abc"; with no mPrint it is
        // just "abc".
        if (key.mPrint != null) {
            printLabel = key.mPrint + " - " + printLabel;
        }
        TextView label = holder.mCaption;
        label.setText(printLabel);
        // This case must be tested before plain mIsComplete, which would otherwise catch it.
        if (key.mIsComplete && key.mUrl == null) {
            // Downloaded but not available on WOL
            holder.setLabel(Color.RED, res.getString(R.string.label_downloaded_but_not_on_wol));
        } else if (key.mIsComplete) {
            holder.setLabel(0xff009600, res.getString(R.string.label_downloaded));
        } else {
            holder.setLabel(Color.BLUE, res.getString(R.string.label_not_downloaded));
        }
    }
}
