/*
 * Shows the registry's projects as RecyclerView rows of caption and description. The row list
 * holds only project keys; metadata is fetched lazily in getItem through a consumer wrapper
 * registered with ProjectRegistry per key and cached in mMetaHandles, and those wrappers request
 * row rebinds when metadata changes. The list itself is replaced from outside, and the
 * registrations are dropped when the adapter leaves its RecyclerView.
 */
package com.selravel.jwhelper.ui.projects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.projects.ProjectMetaData;
import com.selravel.jwhelper.projects.registry.ProjectHandleImpl;
import com.selravel.jwhelper.projects.registry.ProjectKeyImpl;
import com.selravel.jwhelper.projects.registry.ProjectRegistry;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.ui.setup.StepStorageView$2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import com.selravel.jwhelper.merged.ConverterManager;

public final class ProjectsAdapter extends RecyclerView.Adapter {
    /**
     * Constructed with this adapter; removeSpan serves as the key-to-wrapper map and
     * viewWithPreviewHl is read back as the owning ProjectsAdapter.
     */
    public final HlPreview mMetaHandles = new HlPreview(this);
    public final ProjectRegistry mReg;
    public ArrayList mProjectsList;
    public ConverterManager mStudyItemActions;

    /**
     * Index of the row whose getItem call is running during binding, or -1; ConsumerWrapper reads
     * it to skip refreshing that row.
     */
    public int posInBinding = -1;

    public ProjectsAdapter(ProjectRegistry registry) {
        this.mReg = registry;
    }

    public final ProjectMetaData getItem(int pos) {
        ProjectKeyImpl projectKeyImpl = (ProjectKeyImpl)this.mProjectsList.get(pos);
        HlPreview handleList = this.mMetaHandles;
        HashMap map = (HashMap) handleList.removeSpan;
        // The first request for a key registers a wrapper and caches it, so later binds of the
        // same project reuse one registration. The returned content may be null, which
        // onBindViewHolder handles.
        ProjectsAdapter$HandleList$ConsumerWrapper consumerWrapper = (ProjectsAdapter$HandleList$ConsumerWrapper) map.get(projectKeyImpl);
        if (consumerWrapper == null) {
            consumerWrapper = new ProjectsAdapter$HandleList$ConsumerWrapper(handleList);
            consumerWrapper.handle = (ProjectHandleImpl) ((ProjectsAdapter)handleList.viewWithPreviewHl).mReg.registerConsumer(projectKeyImpl, consumerWrapper);
            map.put(projectKeyImpl, consumerWrapper);
        }
        return (ProjectMetaData)consumerWrapper.handle.getContent("metaData", false);
    }

    public final int getItemCount() {
        ArrayList projects = this.mProjectsList;
        if (projects != null) {
            return projects.size();
        }
        return 0;
    }

    /**
     * Ids equal positions, so an id names a row slot rather than a project.
     */
    public final long getItemId(int position) {
        return position;
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ProjectsAdapter$ProjectMetaVh vh = (ProjectsAdapter$ProjectMetaVh)viewHolder;
        // Set around getItem so a change callback raised while this row is being bound does not
        // schedule a redundant rebind of it.
        this.posInBinding = position;
        ProjectMetaData metaData = getItem(position);
        this.posInBinding = -1;
        TextView textView = vh.caption;
        if (metaData != null) {
            textView.setText(metaData.print);
            vh.description.setText(metaData.desc);
        } else {
            // Placeholder while metadata is unavailable; a change callback for this project then
            // rebinds the row through notifyItemChanged.
            textView.setText("...");
            vh.description.setText(null);
        }
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = ((LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.study_project_listitem, viewGroup, false);
        ProjectsAdapter$ProjectMetaVh vh = new ProjectsAdapter$ProjectMetaVh(inflate);
        inflate.setOnClickListener(new StepStorageView$2(this, vh, (byte) 6));
        inflate.setOnCreateContextMenuListener(new ProjectsAdapter$ProjectContextMenuListener(this, vh));
        return vh;
    }

    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        HlPreview hlPreview = this.mMetaHandles;
        HashMap removeSpan = (HashMap) hlPreview.removeSpan;
        // Each cached wrapper is unregistered from the registry under its own key.
        for (ProjectKeyImpl projectKeyImpl : (Set<ProjectKeyImpl>) removeSpan.keySet()) {
            ((ProjectsAdapter)hlPreview.viewWithPreviewHl).mReg.unregisterConsumer(projectKeyImpl, (ProjectsAdapter$HandleList$ConsumerWrapper)removeSpan.get(projectKeyImpl));
        }
    }
}
