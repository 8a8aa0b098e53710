/*
 * Backs a five-entry settings navigation list. getItem maps each position to a settings fragment
 * class, and getView shows the matching caption in a TextView, either recycled or newly inflated.
 * Both switches use the same index order, so changing one needs the same change in the other.
 */
package com.selravel.jwhelper.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ui.settings.about.AboutFragment;
import com.selravel.jwhelper.ui.settings.basic.BasicFragment;
import com.selravel.jwhelper.ui.settings.content.ContentFragment;
import com.selravel.jwhelper.ui.settings.display.DisplayFragment;
import com.selravel.jwhelper.ui.settings.styles.HlStylesFragment;

public final class NavAdapter extends BaseAdapter {

    @Override
    public final int getCount() {
        // Fixed count that must equal the number of cases handled in getItem and in the caption
        // switch of getView.
        return 5;
    }

    @Override
    public Object getItem(int position) {
        // Returns the Class object rather than an instance, so the caller decides how to create
        // the fragment. Any other position yields null.
        switch (position) {
            case 0: return BasicFragment.class;
            case 1: return DisplayFragment.class;
            case 2: return ContentFragment.class;
            case 3: return HlStylesFragment.class;
            case 4: return AboutFragment.class;
            default: return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, so ids cannot tell rows apart.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused. The cast assumes the settings_selector_item layout's root is a
        // TextView.
        TextView textView = (TextView)convertView;

        Context context = parent.getContext();
        if (textView == null) {
            // inflate with the parent's layout params, without attaching to the parent
            textView = (TextView) LayoutInflater.from(context)
                    .inflate(R.layout.settings_selector_item, parent, false);
        }

        // Follows getItem's index order, so position 2 is labelled with the content caption for
        // the content fragment.
        int textRes = switch (position) {
            case 0 -> R.string.settings_tabcap_basic;
            case 1 -> R.string.settings_tabcap_bookstylesettings;
            case 2 -> R.string.settings_tabcap_content;
            case 3 -> R.string.settings_tabcap_userstylings;
            case 4 -> R.string.settings_tabcap_about;
            default -> -1;
        };
        textView.setText(context.getResources().getText(textRes));

        // preserve padding
        int bottom = textView.getPaddingBottom();
        int top = textView.getPaddingTop();
        int right = textView.getPaddingRight();
        int left = textView.getPaddingLeft();
        // Setting a background drawable can replace the view's padding with the drawable's own
        // padding, which is why the values are read just before.
        textView.setBackgroundResource(R.drawable.settings_selectoritem_selected);
        // reset padding after setBackgroundResource
        textView.setPadding(left, top, right, bottom);
        return textView;
    }
}
