/*
 * A RecyclerView adapter that lists study projects, showing each one's name, description and
 * read-only-by-default checkbox. Row listeners cast the StudyItemActions callback to
 * ProjectsController$ProjectsChooser$2, then reach the chooser through this$1 and the controller
 * through this$1.this$0. Tapping a row loads that project and dismisses the chooser dialog. Its
 * context menu offers deletion, toggling the checkbox saves the project's metadata file, and an
 * expand button shows or hides the row's settings.
 */
package com.selravel.jwhelper.studyprojects;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * List of metadata for each available project
 * <p>
 */
public class ProjectsAdapter extends RecyclerView.Adapter {
    /**
     * May be null. getItemCount treats null as an empty list, but getItem and binding need a list
     * to be set.
     */
    public ArrayList<ProjectsController.ProjectMetaData> mProjectsList;
    public StudyItemActions mStudyItemActions;

    public ProjectsAdapter(ProjectsAdapter.StudyItemActions itemActions) {
        mStudyItemActions = itemActions;
    }

    public ProjectsController.ProjectMetaData getItem(int position) {
        return mProjectsList.get(position);
    }

    /**
     * The id is the position itself, so an item's id changes when items before it are added or
     * removed.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until a project list has been assigned.
        return (mProjectsList != null? mProjectsList.size() : 0);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderBase, int position) {
        ProjectMetaVh holder = (ProjectMetaVh)holderBase;
        ProjectsController.ProjectMetaData projectMetaDataize = mProjectsList.get(position);
        holder.caption.setText(projectMetaDataize.getPrintableName());
        holder.description.setText((String) projectMetaDataize.mContent.get("description"));
        holder.readonly.setChecked(projectMetaDataize.isReadOnlyDefault());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; the parent is
        // still passed so the layout parameters come from it.
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.study_project_listitem, parent, false);
        return new ProjectMetaVh(itemView);
    }

    /**
     * Between this ProjectAdapter items and the UI itemView
     */
    public interface StudyItemActions {
    }

    /**
     * Item in ProjectsAdapter
     */
    public class ProjectMetaVh extends RecyclerView.ViewHolder {
        /**
         * The name of this project
         */
        public final TextView caption;
        /**
         * Optional description of this project
         */
        public final TextView description;
        /**
         * is this project readonly by default
         */
        public final CheckBox readonly;
        /**
         * Layout holding settings and other view/work related configs
         */
        public final View settingsLayout;

        /**
         * Looks up the row's child views once and installs every listener. Each listener reads the
         * adapter position when it fires, so it acts on whatever item the holder shows at that
         * moment.
         */
        public ProjectMetaVh(View itemView) {
            super(itemView);
            caption = itemView.findViewById(R.id.study_label_meta_item_caption);
            description = itemView.findViewById(R.id.study_label_meta_item_desc);
            readonly = itemView.findViewById(R.id.study_check_default_readonly);
            settingsLayout = itemView.findViewById(R.id.study_lay_projectitem_settings);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    ProjectsController.ProjectMetaData projectData = getItem(position);
                    // The callback must be the chooser's ProjectsController$ProjectsChooser$2;
                    // this$1.this$0 is the controller that loads the project.
                    ProjectsController$ProjectsChooser$2 itemActions = (ProjectsController$ProjectsChooser$2) mStudyItemActions;
                    // The project opens read-only exactly when its stored default says so, and the
                    // chooser dialog is then dismissed.
                    itemActions.this$1.this$0.loadStudyProject(projectData, null, projectData.isReadOnlyDefault());
                    itemActions.this$1.mDialog.dismiss();
                }
            });
            itemView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    int position = getAdapterPosition();
                    // getAdapterPosition is negative while the row has no adapter position, and in
                    // that case no menu entry is added.
                    if (position < 0) {
                        return;
                    }
                    // The item is captured when the menu is built, so the delete action applies to
                    // the project shown at that moment.
                    final ProjectsController.ProjectMetaData data = getItem(position);
                    MenuItem menuItem = menu.add(v.getContext().getResources().getString(R.string.study_label_delete_project, data.getPrintableName()));
                    menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            ProjectsController$ProjectsChooser$2 itemActions = (ProjectsController$ProjectsChooser$2) mStudyItemActions;
                            ProjectsController.ProjectsChooser chooser = itemActions.this$1;
                            // The delete dialog is created through the controller instance,
                            // passing this project and a callback built from the same item
                            // actions. Returning true marks the menu click as handled.
                            chooser.this$0.new ProjectDeleteDialog(chooser.mListView.getContext(), data,
                                    new ProjectsController$ProjectsChooser$2$1(itemActions));
                            return true;
                        }
                    });
                }
            });
            readonly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int position = getAdapterPosition();
                    ProjectsController.ProjectMetaData data = getItem(position);
                    // readOnlyDefault is written only when the box differs from the stored value,
                    // but the metadata file is saved in either case.
                    if (isChecked != data.isReadOnlyDefault()) {
                        data.mContent.put("readOnlyDefault", isChecked);
                    }
                    ProjectsController$ProjectsChooser$2 itemActions = (ProjectsController$ProjectsChooser$2) mStudyItemActions;
                    try {
                        itemActions.this$1.this$0.saveMetaFile(data, false, true);
                    } catch (IOException e) {
                        // A failed save is reported to the user together with the exception
                        // message, and then _access$600 is called on the chooser.
                        MainActivity.showUiMessage("There was a problem while saving study project! " + e.getLocalizedMessage(), 1);
                        ProjectsController.ProjectsChooser._access$600(itemActions.this$1);
                    }
                }
            });
            View expButton = itemView.findViewById(R.id.study_btn_projectitem_expand);
            expButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any state other than GONE, including INVISIBLE, switches to GONE; only GONE
                    // switches to VISIBLE.
                    int visibility = settingsLayout.getVisibility();
                    settingsLayout.setVisibility(visibility == View.GONE ? View.VISIBLE : View.GONE);
                }
            });
        }
    }
}
