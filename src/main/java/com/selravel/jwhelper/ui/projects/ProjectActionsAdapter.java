/*
 * Supplies a project action menu to an AdapterView: the closed view shows the current project's
 * caption, and the dropdown lists the options built in the constructor. Each option binds itself
 * to a recycled TextView in getDropDownView, while getItemId maps options to small numeric action
 * ids that callers can switch on. The adapter reports no rows until projectMeta is assigned, which
 * keeps getView from reading a null projectMeta.
 */
package com.selravel.jwhelper.ui.projects;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selravel.jwhelper.merged.Trace;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.projects.ProjectMetaData;

import java.util.ArrayList;

public final class ProjectActionsAdapter extends BaseAdapter {
    /**
     * The constructor fills this with five entries in display order, with the caption first.
     */
    public final ArrayList entryIds;
    public ProjectMetaData projectMeta;
    /**
     * Kept as a field so getItemId can recognise it by identity and getView can read its
     * isEditMode flag.
     */
    public final ProjectActionsAdapter$EditModeOption editOption;

    public ProjectActionsAdapter() {
        ArrayList arrayList = new ArrayList();
        this.entryIds = arrayList;
        this.editOption = new ProjectActionsAdapter$EditModeOption(R.style.menu_dropdown_option_major_style, R.color.main_dark_color);
        arrayList.add(new ProjectActionsAdapter$CaptionOption(this));
        arrayList.add(editOption);
        arrayList.add(new ProjectActionsAdapter$FixedLabelOption(R.string.study_label_close_project, R.style.menu_dropdown_option_major_style));
        arrayList.add(new ProjectActionsAdapter$FixedLabelOption(R.string.study_label_settings, R.style.menu_dropdown_option_major_style));
        arrayList.add(new ProjectActionsAdapter$FixedLabelOption(R.string.study_label_howto, R.style.menu_dropdown_option_minor_style));
    }

    public final int getCount() {
        if (this.projectMeta == null) {
            return 0;
        }
        return this.entryIds.size();
    }

    public final Object getItem(int position) {
        return this.entryIds.get(position);
    }

    public final long getItemId(int position) {
        // The edit option gets id 1, close 2, settings 3 and howto 4; anything else, including the
        // caption at position 0, yields -1. Example: position 3 holds the settings label, so the
        // result is 3.
        ProjectActionsAdapter$Option option = (ProjectActionsAdapter$Option) this.entryIds.get(position);
        if (option == this.editOption) {
            return 1;
        }
        if (option instanceof ProjectActionsAdapter$FixedLabelOption) {
            int labelResId = ((ProjectActionsAdapter$FixedLabelOption) option).labelResId;
            if (labelResId == R.string.study_label_close_project) {
                return 2;
            }
            if (labelResId == R.string.study_label_settings) {
                return 3;
            }
            if (labelResId == R.string.study_label_howto) {
                return 4;
            }
        }
        return -1;
    }

    public final boolean isEnabled(int position) {
        // Position 0 is the caption row, so it cannot be picked as an action.
        return position != 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new TextView(parent.getContext());
        }
        TextView textView = (TextView) convertView;
        // The closed view ignores position and shows the project caption, red while edit mode is
        // on and yellow otherwise.
        if (this.editOption.isEditMode) {
            textView.setTextColor(Color.RED);
        } else {
            textView.setTextColor(Color.YELLOW);
        }
        textView.setText(this.projectMeta.print);
        return convertView;
    }

    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = new TextView(context);
            // Padding of 15 dp, converted to pixels, is set only on new views; recycled views keep
            // the padding they already have.
            int dp15 = Trace.convertDpInPx(15);
            convertView.setPadding(dp15, dp15, dp15, dp15);
        }
        ((ProjectActionsAdapter$Option) this.entryIds.get(position)).bind((TextView) convertView);
        return convertView;
    }
}
