/*
 * Click handler that opens a project-creation dialog. When a project is created, it finds the
 * shortcut group for that project's name category and internal name. It attaches a parent listener
 * that resolves child items through the same lookup, adds the project to the list and notifies the
 * view of the change.
 */
package com.selravel.jwhelper.studyprojects;

import android.view.View;

import com.selravel.jwhelper.chapterData.InternalNameListener.LibraryItemIdent;
import com.selravel.jwhelper.data.ItemList.ListItemIdentityParent;
import com.selravel.jwhelper.library.MetaInfoText;
import com.selravel.jwhelper.ui.ShortcutAdapter;

public class ProjectsChooserCreateListener implements View.OnClickListener {
    private final Projects.ProjectsChooser chooser;
    private final Projects mainContent;

    public ProjectsChooserCreateListener(Projects.ProjectsChooser chooser, Projects mainContent) {
        this.chooser = chooser;
        this.mainContent = mainContent;
    }


    @Override
    public void onClick(View view) {
        //pop up dialog to apply name and create project
        mainContent.new ProjectCreateDialog(view.getContext(), new ProjectCreateListener() {
            @Override
            public void onProjectCreate(Projects.ProjectMetaData projectData) {
                //add category - new chapter
                DataItem categoryData = new DataItem(new MetaInfoText(projectData.getName()));

                String searchVal = "" + projectData.getProjectKey().getIntName() + "";
                // group is dereferenced below without a null check, so findSubItem must find an
                // item for this project.
                ShortcutAdapter.ShortcutItem group = mainContent.findSubItem(categoryData, searchVal);

                ListItemIdentityParent parentIdent = new ListItemIdentityParent() {
                    // The project key is captured when the listener is created, so later lookups
                    // use this project even after the dialog closes.
                    LibraryItemIdent mProjectKey = projectData.getProjectKey();
                    @Override
                    public Object getChildIdentification(Object childItem) {
                        // Concatenating with empty strings turns the internal name into a String;
                        // a null name becomes the text "null".
                        String searchVal = "" + mProjectKey.getIntName() + "";
                        ShortcutAdapter.ShortcutItem group = mainContent.findSubItem((DataItem)childItem, searchVal);

                        return group;
                    }
                };
                group.setChildParentListener(parentIdent);

                // The project is added before dataSetChanged so that the refresh includes it.
                mainContent.mProjectsList.add(projectData);
                mainContent.dataSetChanged();
            }
        });
    }
}
