/*
 * Supplies a dropdown with one entry per highlight setting class in TextHlSetting.ALL, in that
 * array's order. Each item is the class itself, and its id comes from
 * TextHlSetting.getXmlIdForHlSetting. Each row shows the class's description in a
 * spinner_item_base TextView, which is either recycled or newly inflated.
 */
package com.selravel.jwhelper.ui.settings.styles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.highlight.styles.TextHlSetting;

// adapter for dropdown options
public final class StylingOptionsAdapter extends BaseAdapter {

    public final Class[] mStyleIds = TextHlSetting.ALL;
    public final LayoutInflater inflater;

    public StylingOptionsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mStyleIds.length;
    }

    @Override
    public Object getItem(int position) {
        return mStyleIds[position];
    }

    @Override
    public long getItemId(int position) {
        return TextHlSetting.getXmlIdForHlSetting(mStyleIds[position]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view when one is given, and the cast assumes the layout's root is a
        // TextView.
        TextView view = (TextView) convertView;
        if(view == null) {
            view = (TextView) inflater.inflate(R.layout.spinner_item_base, parent, false);
        }

        view.setText(TextHlSetting.getStyleDescription(mStyleIds[position], parent.getContext()));
        return view;
    }
}
