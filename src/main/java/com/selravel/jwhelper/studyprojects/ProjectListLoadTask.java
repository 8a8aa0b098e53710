/*
 * Background task that lists the study projects stored for one locale. It looks in the
 * "studyprojects" directory under the storage base path for that locale. Each subdirectory that
 * holds a "metaData.xml.gz" file becomes a project key named after that subdirectory. The list
 * goes into result, not into the returned future, which is always already completed with null.
 */
package com.selravel.jwhelper.studyprojects;

import com.selravel.jwhelper.dataloader.BackgroundRunnable;
import com.selravel.jwhelper.dataloader.DetailedTask;
import com.selravel.jwhelper.storage.StorageUserContent;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public final class ProjectListLoadTask extends DetailedTask {

    public final Locale locale;
    public final ProjectListRegistry registry;
    /**
     * Stays null if the task is canceled before it runs, because the scan is skipped but the
     * future still completes.
     */
    public ArrayList result;

    public ProjectListLoadTask(Locale locale, ProjectListRegistry projectListRegistry) {
        this.locale = locale;
        registry = projectListRegistry;
    }

    @Override
    public final CompletableFuture runTask(BackgroundRunnable supervisor) {
        if (!mIsCanceled) {
            StorageUserContent mainStorage = registry.storage;
            // The base path is joined by plain string concatenation, so it must end with a
            // separator for "studyprojects" to become a child directory.
            String rootDirPath = mainStorage.getBasePath(locale) + "studyprojects";
            File rootDir = new File(rootDirPath);
            
            ArrayList<ProjectRegistry$ProjectKeyImpl> projects = new ArrayList<>();
            if (rootDir.exists()) {
                // Every entry is probed, plain files too; a plain file fails the metaFile check
                // because it cannot contain a child.
                for (File projectDir : rootDir.listFiles()) {
                    File metaFile = new File(projectDir, "metaData.xml.gz");
                    if (metaFile.exists()) {
                        String projectName = metaFile.getParentFile().getName(); // using projectDir dir name as intName
                        projects.add(new ProjectRegistry$ProjectKeyImpl(projectName, locale));
                    }
                }
            }
            result = projects;
        }
        return CompletableFuture.completedFuture(null);
    }
}
