/*
 * Registry where project view models register for the project list of a locale. Each registration
 * first goes through the base controller, which supplies the handle. It then queues a new
 * ProjectListLoadTask on the worker, with a finished listener that is given this registry and the
 * locale. The task reads storage from this registry, which the constructor fixes before any
 * registration can happen.
 */
package com.selravel.jwhelper.studyprojects;

import com.selravel.jwhelper.data.XmlDataParser;
import com.selravel.jwhelper.dataloader.AsyncTaskHandler;
import com.selravel.jwhelper.dataloader.DetailedTask;
import com.selravel.jwhelper.storage.StorageUserContent;
import com.selravel.jwhelper.ui.main.BlAdapterCtrl;
import com.selravel.jwhelper.ui.projects.ProjectsViewModel;
import com.selravel.jwhelper.wol.WolLoaderFactory$2;

import java.util.Locale;

public final class ProjectListRegistry extends BlAdapterCtrl {
    public final StorageUserContent storage;
    public final AsyncTaskHandler worker;

    public ProjectListRegistry(StorageUserContent mainStorage, AsyncTaskHandler worker) {
        super(1);

        storage = mainStorage;
        this.worker = worker;

        blListChangeListener = new XmlDataParser(25);
    }

    @Override
    public final Object registerConsumer(Object key, Object consumer) {
        // The generic entry point casts the key to Locale and the consumer to ProjectsViewModel,
        // so any other types throw ClassCastException here.
        return registerConsumer((Locale) key, (ProjectsViewModel) consumer);
    }
    
    public final ProjectListRegistry$ProjectListHandleImpl registerConsumer(Locale key, ProjectsViewModel consumer) {
        ProjectListRegistry$ProjectListHandleImpl projectListHandleImpl =
                (ProjectListRegistry$ProjectListHandleImpl) super.registerConsumer(key, consumer);
        
        // Every registration starts a fresh directory scan, even for a locale that already has
        // consumers.
        DetailedTask projectListLoaderTask = new ProjectListLoadTask(key, this);
        projectListLoaderTask.addOnFinishedListener(new WolLoaderFactory$2(this, 3, key));
        worker.addTask(projectListLoaderTask);
        
        return projectListHandleImpl;
    }
}
