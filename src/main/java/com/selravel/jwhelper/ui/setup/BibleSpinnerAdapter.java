/*
 * Adapts the keys of a BibleTranslations set to a spinner, and the caller sets the public fields
 * mKeys, mData and mUnselectOptionAvailable. When the unselect option is on, position 0 is a
 * "choose" placeholder and each key sits one position later. getCount, getItem, getPosition and
 * onBindViewHolder all apply this same offset. getView reuses a SimpleAdapter.ViewHolder kept in
 * the row's tag and binds a caption, the key and a status label.
 */
package com.selravel.jwhelper.ui.setup;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ui.SimpleAdapter;
import com.selravel.jwhelper.wol.bible.BibleTranslations;
import com.selravel.jwhelper.wol.bible.TranslationInfo;

public class BibleSpinnerAdapter extends BaseAdapter {
    public String[] mKeys;
    public boolean mUnselectOptionAvailable = false;
    public BibleTranslations mData;

    @Override
    public int getCount() {
        // The count stays zero until mData is set, and once it is set mKeys must be set too.
        if(mData == null) {
            return 0;
        }
        return mKeys.length + (mUnselectOptionAvailable ? 1 : 0);
    }

    @Override
    public TranslationInfo getItem(int position) {
        // With the option on, position 3 maps to mKeys[2], while position 0 becomes -1 and yields
        // null.
        if(mUnselectOptionAvailable) {
            position--;
        }
        if(position >= 0) {
            return mData.combined.get(mKeys[position]);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    public int getPosition(String key) {
        if(mKeys != null) {
            for (int i = 0; i < mKeys.length; i++) {
                if (mKeys[i].equals(key)) {
                    // Returns the spinner position rather than the array index, and -1 when mKeys
                    // is null or the key is absent.
                    return mUnselectOptionAvailable ? i + 1 : i;
                }
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleAdapter.ViewHolder holder;
        if(convertView == null) {
            View mainLay = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_labeled, parent, false);
            holder = new SimpleAdapter.ViewHolder(mainLay);
            // Storing the holder in the tag lets a recycled convertView hand it back below.
            mainLay.setTag(holder);
        }
        else {
            holder = (SimpleAdapter.ViewHolder) convertView.getTag();
        }
        onBindViewHolder(holder, position);
        return holder.itemView;
    }

    public void onBindViewHolder(SimpleAdapter.ViewHolder holder, int position) {
        View rootView = holder.itemView;
        TextView caption = holder.mCaption;
        Resources res = rootView.getContext().getResources();
        // The key is null for the placeholder row, and also for a negative position when the
        // option is off.
        String key = mUnselectOptionAvailable ? (position > 0 ? mKeys[position - 1] : null) : (position >= 0 ? mKeys[position] : null);
        if(key == null) {
            caption.setText(res.getString(R.string.setup_bible_label_choose));
            return;
        }
        TranslationInfo data = getItem(position);

        caption.setText(data.mPrint);
        holder.mDescription.setText(key);

        // The labels are checked in order, so a suggested translation shows as suggested even when
        // it is downloaded, and a suggestion also needs a non-null mUrl.
        TranslationInfo wolDefault = mData.wolDefault;
        String def = wolDefault == null ? null : wolDefault.mBibleKey;
        // suggest translations whose key starts like the wol default key up to its last '-'
        if(def != null && data.mUrl != null && key.startsWith(def.substring(0, def.lastIndexOf('-')))) {
            String label = res.getString(R.string.label_suggested);
            holder.setLabel(res.getColor(R.color.actionitem_bg_selected), label);
        }
        else if(data.mIsComplete && data.mUrl == null) {
            String label = res.getString(R.string.label_downloaded_but_not_on_wol);
            holder.setLabel(res.getColor(R.color.main_warn), label);
        }
        else if(data.mIsComplete) {
            String label = res.getString(R.string.label_downloaded);
            holder.setLabel(res.getColor(R.color.main_medium_neutral), label);
        }
        else {
            String label = res.getString(R.string.label_available);
            holder.setLabel(res.getColor(R.color.main_medium_neutral), label);
        }
    }
}
