/*
 * Backs a list view of study projects: the list is fetched on a background task, swapped in on the
 * UI thread, and each row shows an item's printable name and description. Until the first load
 * finishes, or if it fails, the list field stays null and the adapter reports zero rows.
 */
package com.selravel.jwhelper.studyprojects;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.datatypes.BaseDataItem;
import com.selravel.jwhelper.datatypes.MediaDataList;

import java.io.IOException;

public class StudyProjectsListAdapter extends BaseAdapter {
    /**
     * Assigned only in onPostExecute, which runs on the UI thread, the same thread that calls the
     * adapter's view methods.
     */
    private MediaDataList mProjectsList;

    public StudyProjectsListAdapter() {
        reLoadAdapter();
    }

    @Override
    public int getCount() {
        return mProjectsList != null ? mProjectsList.size() : 0;
    }

    @Override
    public StudyProject.StudyProjectMediaData getItem(int position) {
        return (StudyProject.StudyProjectMediaData) mProjectsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only a null convertView inflates a new layout;
        // both text views are set again in either case, so a reused row's old text is overwritten.
        View result = convertView;
        if (result == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            result = inflater.inflate(R.layout.listitem_studyprojectbrowser, null);
        }

        TextView mainCaption = result.findViewById(R.id.dialogSP_ListItem_MainCaption);
        TextView description = result.findViewById(R.id.dialogSP_ListItem_Description);

        BaseDataItem studyProjectMediaData = getItem(position);
        mainCaption.setText(studyProjectMediaData.getPrintableName());
        description.setText(studyProjectMediaData.getDescription());
        return result;
    }

    public void reLoadAdapter() {
        AsyncTask<Object, Object, Integer> refreshTask = new AsyncTask<Object, Object, Integer>() {
            private MediaDataList mLoadedList;

            @Override
            protected Integer doInBackground(Object... params) {
                try {
                    // Loaded on the worker thread and handed over on the UI thread. On IOException
                    // the previous list, or null, is kept.
                    mLoadedList = StudyProject.getAvailableStudyProjects(MainActivity.getPublicationLocale());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return -1;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                if (mLoadedList != null) {
                    mProjectsList = mLoadedList;
                }
                // Called even when loading failed, so the list view redraws with whatever list is
                // current.
                notifyDataSetChanged();
            }
        };
        // The constructor calls this too, so the adapter is empty at first and fills in once the
        // task completes.
        refreshTask.execute();
    }
}
