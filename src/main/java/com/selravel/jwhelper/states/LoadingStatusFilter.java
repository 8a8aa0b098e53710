/*
 * Turns a stream of TaskStatusInfo updates into status text of at most maxLines lines for
 * listeners. messages keeps the latest TaskDesc per job in arrival order, and selectedJobIds holds
 * the jobs currently shown. Type 2 drops a job and lets the oldest waiting job take the free line;
 * any other type adds or updates a job. Listeners are called only when the shown text may have
 * changed.
 */
package com.selravel.jwhelper.states;

import android.content.Context;

import androidx.lifecycle.Observer;

import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.core.worker.TaskStatusInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class LoadingStatusFilter implements Observer<Object> {
    public final Context context;
    /**
     * jobId,desc
     */
    public final LinkedHashMap<Integer, TaskDesc> messages = new LinkedHashMap<>();
    public final ArrayList<LoadingStatusFilter$StatusUpdateListener> mListeners = new ArrayList<>();
    public final ArrayList<Integer> selectedJobIds = new ArrayList<>();
    /**
     * With the default of 1, only one job's status is shown at a time.
     */
    public byte maxLines = 1;

    public LoadingStatusFilter(Context context) {
        this.context = context;
    }

    @Override
    public void onChanged(Object value) {
        TaskStatusInfo info = (TaskStatusInfo) value;
        int jobId = info.jobId;
        boolean changed = false;
        if (info.type == 2) {
            messages.remove(jobId);
            // The cast makes this remove(Object), which removes the job id; remove(int) would
            // remove by index.
            selectedJobIds.remove((Integer) jobId);
            // try to find next used job id
            for (Integer nextId : messages.keySet()) {
                if (selectedJobIds.size() < maxLines && !selectedJobIds.contains(nextId)) {
                    selectedJobIds.add(nextId);
                    break;
                }
            }
            changed = true;
        } else {
            // new status
            boolean isExists = messages.put(jobId, info.taskDesc) != null;
            if (!isExists && selectedJobIds.size() < maxLines) {
                selectedJobIds.add(jobId);
                changed = true;
            } else {
                changed = isExists;
            }
        }
        if (changed) {
            StringBuilder allStatus = new StringBuilder();
            for (int i = 0; i < selectedJobIds.size(); i++) {
                Integer selectedJobId = selectedJobIds.get(i);
                // A job with no description or no status text gives an empty line.
                String msg = "";
                if (i > 0) {
                    allStatus.append("\n");
                }
                TaskDesc desc = messages.get(selectedJobId);
                if (desc != null) {
                    String status = desc.describeStatus(context);
                    if (status != null) {
                        msg = status;
                    }
                }
                allStatus.append(msg);
            }
            for (LoadingStatusFilter$StatusUpdateListener listener : mListeners) {
                // null is sent when the text is empty, for example when no job is selected.
                listener.onUpdate(allStatus.length() > 0 ? allStatus.toString() : null);
            }
        }
    }
}
