/*
 * Backs a spinner of study-project actions whose entries are string resource ids held in entryIds.
 * The closed spinner shows the project's printable name, in red while the end-edit-mode entry is
 * present and in yellow otherwise. The dropdown shows the project description at position 0 as a
 * disabled header, and maps the known action ids to labels and colours. Each data change also asks
 * the main activity to re-prepare its options menu.
 */
package com.selravel.jwhelper.studyprojects;

import android.content.Context;
import android.graphics.Color;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.datatypes.MetaData;

import java.util.ArrayList;

/**
 * Adapter for projects actions spinner (view and dropdown view)
 *
 */
public class ProjectActionsAdapter extends BaseAdapter {
    /**
     * String resource ids of the entries. Position 0 is the description header, so actions start
     * at index 1.
     */
    public final ArrayList<Integer> entryIds;
    /**
     * getView accepts null here, but getDropDownView dereferences it at position 0, so it must be
     * set before the dropdown opens.
     */
    public MetaData mProjectData;

    public ProjectActionsAdapter() {
        entryIds = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return entryIds.size();
    }

    @Override
    public Object getItem(int index) {
        return entryIds.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The header at position 0 always reports id 0, whatever value is stored there.
        if (index == 0) {
            return 0;
        }
        return entryIds.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are plain TextViews built in code, so a recycled convertView can be cast back
        // without inflating a layout.
        if (convertView == null) {
            convertView = new TextView(parent.getContext());
        }
        TextView actionEntry = (TextView) convertView;
        // The end-edit-mode entry is present only while editing, and its presence turns the closed
        // spinner text red.
        if (entryIds.contains(R.string.study_label_end_edit_mode)) { // if edit mode
            actionEntry.setTextColor(Color.RED);
        } else {
            actionEntry.setTextColor(Color.YELLOW);
        }
        if (mProjectData != null) {
            actionEntry.setText(mProjectData.getPrintableName());
        } else {
            actionEntry.setText(null);
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = new TextView(context);
            // Padding is set only when the view is created, so recycled views keep it.
            convertView.setPadding(20, 20, 20, 20);
        }
        TextView actionEntry = (TextView) convertView;
        // White is the default text colour and each branch below sets its own colours. An id that
        // matches no branch keeps white text, with the text and background the view already had.
        actionEntry.setTextColor(Color.WHITE);
        if (position == 0) {
            actionEntry.setText((String) mProjectData.mContent.get("description"));
            actionEntry.setTextColor(Color.LTGRAY);
            actionEntry.setBackgroundColor(Color.BLACK);
        } else if (entryIds.get(position) == R.string.study_label_close_project) {
            actionEntry.setText(context.getResources().getString(R.string.study_label_close_project));
            actionEntry.setTextColor(Color.WHITE);
            actionEntry.setBackgroundColor(Color.DKGRAY);
        } else if (entryIds.get(position) == R.string.study_label_start_edit_mode) {
            actionEntry.setText(context.getResources().getString(R.string.study_label_start_edit_mode));
            actionEntry.setTextColor(Color.WHITE);
            actionEntry.setBackgroundColor(Color.DKGRAY);
        } else if (entryIds.get(position) == R.string.study_label_end_edit_mode) {
            actionEntry.setText(context.getResources().getString(R.string.study_label_end_edit_mode));
            actionEntry.setTextColor(Color.WHITE);
            actionEntry.setBackgroundColor(Color.RED);
        } else if (entryIds.get(position) == R.string.study_label_howto) {
            actionEntry.setText(context.getResources().getString(R.string.study_label_howto));
            actionEntry.setTextColor(Color.LTGRAY);
            actionEntry.setBackgroundColor(Color.DKGRAY);
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // The description header cannot be selected, so choosing it triggers no action.
        return position != 0;
    }

    @Override
    public void notifyDataSetChanged() {
        // After the normal refresh, the options menu is re-prepared through the current
        // MainActivity. This is skipped when there is no activity or no menu yet.
        super.notifyDataSetChanged();
        MainActivity mainActivity = MainActivity.getActivity();
        if (mainActivity != null) {
            Menu menu = mainActivity.mMenu;
            if(menu != null) {
                mainActivity.onPrepareOptionsMenu(menu);
            }
        }
    }
}
