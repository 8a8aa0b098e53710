/*
 * Registers consumers of a locale's project list and starts loading that list for each
 * registration. The base registration creates the handle, using the handle creator set in the
 * constructor. A FolderMoveTask for the locale is then queued, with a SavePubInfoTask run on the
 * main thread after it. The untyped overload cannot be used.
 */
package com.selravel.jwhelper.projects.registry;

import com.selravel.jwhelper.core.data.registry.ConsumerRegistration;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.other.UpdateInfoParser;
import com.selravel.jwhelper.projects.StorageProjects;
import com.selravel.jwhelper.storage.FolderMoveTask;
import com.selravel.jwhelper.ui.projects.ProjectsViewModel;
import com.selravel.jwhelper.wol.SavePubInfoTask;

import java.util.Locale;

public final class ProjectListRegistry extends ConsumerRegistration {
    public final StorageProjects storage;
    public final AsyncTaskHandler worker;


    public ProjectListRegistry(StorageProjects storage, AsyncTaskHandler worker) {
        super((byte) 0);
        this.storage = storage;
        this.worker = worker;
        mHandleCreator = new UpdateInfoParser((byte) 21);
    }

    public final ProjectListRegistry$ProjectListHandleImpl registerConsumer(Locale locale, ProjectsViewModel consumer) {
        // This cast holds only while the handle creator set in the constructor produces this
        // handle type.
        ProjectListRegistry$ProjectListHandleImpl handle = (ProjectListRegistry$ProjectListHandleImpl) super.registerConsumer(locale, consumer);
        FolderMoveTask task = new FolderMoveTask(locale, this, (byte) 2);
        worker.addTask(task).thenOnMainThread(new SavePubInfoTask(this, locale, (byte) 8));
        return handle;
    }

    // Only the typed overload is supported
    @Override
    public final Object registerConsumer(Object key, Object consumer) {
        // throw null raises a NullPointerException, so callers must use the Locale overload.
        throw null;
    }
}
