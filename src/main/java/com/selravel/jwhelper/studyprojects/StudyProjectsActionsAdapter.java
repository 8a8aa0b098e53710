/*
 * Backs a dropdown of actions for the open study project, holding the project data and a list of
 * string resource IDs, one per row. Row 0 is a disabled header that shows the project description
 * in the dropdown, and the collapsed view shows the project name. setEditEntry swaps the edit and
 * end-edit rows, and that swap also sets the color of the collapsed view. Each data change also
 * refreshes the action bar through MainActivity.
 */
package com.selravel.jwhelper.studyprojects;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.datatypes.MediaData;

import java.util.ArrayList;

public class StudyProjectsActionsAdapter extends BaseAdapter
{
	private final Context mContext;
	private MediaData mProjectData;
	/**
	 * String resource IDs of the rows in display order; index 0 holds 0 as the header placeholder.
	 */
	final ArrayList<Integer> entryIds = new ArrayList<Integer>();

	public StudyProjectsActionsAdapter(Context context, MediaData temp)
	{
		super();
		mContext = context;
		mProjectData = temp;
		buildActionList();
		notifyDataSetChanged();
	}
	public void modifyAdapter(MediaData temp)
	{
		mProjectData = temp;
		buildActionList();
		notifyDataSetChanged();
	}
	public void clearAdapter()
	{
		synchronized (entryIds) {
			entryIds.clear();
			mProjectData = null;
		}
		notifyDataSetChanged();
	}
	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
		// Each data change, including the one made in the constructor, also refreshes the action
		// bar.
		MainActivity.updateActionBar();
	}
	@Override
	public int getCount()
	{
		return entryIds.size();
	}
	@Override
	public Object getItem(int position)
	{
		return null;
	}
	@Override
	public long getItemId(int position)
	{
		// Row ids are the string resource IDs, so a selection handler can tell actions apart by
		// id; the header row maps to 0.
		if (position == 0) {
			return 0;
		}
		return entryIds.get(position);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null) {
			convertView = new TextView(parent.getContext());
		}
		TextView caption = (TextView)convertView;
		// The collapsed view is colored by mode, not by position: red while the end-edit row
		// exists, yellow otherwise.
		if (entryIds.contains((Integer)R.string.label_end_edit_project)) {
			caption.setTextColor(Color.RED);
		}
		else {
			caption.setTextColor(Color.YELLOW);
		}
		
		if (mProjectData != null) {
			caption.setText(mProjectData.getPrintableName());
		}
		else {
			caption.setText(null);
		}
		return convertView;
	}
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		final Context context = getContext();
		// Reuse an existing view, otherwise create a new one
		if (convertView == null) {
			convertView = new TextView(context);
			convertView.setPadding(20, 20, 20, 20);
		}
		
		TextView itemEntryCaption = (TextView)convertView;
		itemEntryCaption.setTextColor(Color.WHITE);
		// Row 0 shows the project description on black and needs mProjectData to be set; its id 0
		// matches none of the branches below.
		if (position == 0) {
			itemEntryCaption.setText(mProjectData.getDescription());
			itemEntryCaption.setTextColor(Color.LTGRAY);
			itemEntryCaption.setBackgroundColor(Color.BLACK);
		}
		// Each action row takes its label from its own resource ID; only end-edit gets a red
		// background.
		if (entryIds.get(position) == R.string.label_close_project) {
			itemEntryCaption.setText(context.getResources().getString(R.string.label_close_project));
			itemEntryCaption.setTextColor(Color.WHITE);
			itemEntryCaption.setBackgroundColor(Color.DKGRAY);
		}
		else if (entryIds.get(position) == R.string.label_edit_project) {
			itemEntryCaption.setText(context.getResources().getString(R.string.label_edit_project));
			itemEntryCaption.setTextColor(Color.WHITE);
			itemEntryCaption.setBackgroundColor(Color.DKGRAY);
		}
		else if (entryIds.get(position) == R.string.label_save_project) {
			itemEntryCaption.setText(context.getResources().getString(R.string.label_save_project));
			itemEntryCaption.setTextColor(Color.WHITE);
			itemEntryCaption.setBackgroundColor(Color.DKGRAY);
		}
		else if (entryIds.get(position) == R.string.label_end_edit_project) {
			itemEntryCaption.setText(context.getResources().getString(R.string.label_end_edit_project));
			itemEntryCaption.setTextColor(Color.WHITE);
			itemEntryCaption.setBackgroundColor(Color.RED);
		}
		else if (entryIds.get(position) == R.string.labelSP_help) {
			itemEntryCaption.setText(context.getResources().getString(R.string.labelSP_help));
			itemEntryCaption.setTextColor(Color.LTGRAY);
			itemEntryCaption.setBackgroundColor(Color.DKGRAY);
		}
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// The header row cannot be selected.
		if (position == 0) {
			return false;
		}
		return true;
	}
	protected Context getContext()
	{
		return mContext;
	}
	protected void buildActionList()
	{
		synchronized (entryIds) {
			entryIds.clear();
			// Order after building: header, save, edit, close, help; this resets edit mode to off.
			entryIds.add(0); // first one just empty
			entryIds.add(R.string.label_save_project);
			entryIds.add(R.string.label_edit_project);
			entryIds.add(R.string.label_close_project);
			entryIds.add(R.string.labelSP_help);
		}
	}
	public void setEditEntry(boolean editModeOn)
	{
		// The Integer cast selects remove(Object); a plain int would remove by index.
		entryIds.remove((Integer)R.string.label_edit_project);
		entryIds.remove((Integer)R.string.label_end_edit_project);
		if (editModeOn) {
			// Either edit label goes just before close: with editModeOn true, [0, save, edit,
			// close, help] becomes [0, save, end edit, close, help].
			int i = entryIds.indexOf(R.string.label_close_project);
			entryIds.add(i, R.string.label_end_edit_project);
		}
		else {
			int i = entryIds.indexOf(R.string.label_close_project);
			entryIds.add(i, R.string.label_edit_project);
		}
		this.notifyDataSetChanged();
	}
	public boolean isEditMode() {
		// Edit mode is read from the list itself, true only while the end-edit row is present.
		return entryIds.contains(R.string.label_end_edit_project);		
	}
	
}
