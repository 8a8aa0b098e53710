/*
 * Holds the highlight-style registry for the style editor screen and saves a note type's styles in
 * the background. The constructor builds a DataFileRegistry and a StorageProjects for the app's
 * storage location, then joins them in an HlInfoRegistry that uses the tools object as its worker.
 * That registry is wrapped in mRegistrations, whose keys are group registrations. save finds the
 * registration for a note type and queues a saving task unless an equal one is already running.
 * onCleared unregisters each registration and empties the map.
 */
package com.selravel.jwhelper.ui.settings.styles;

import com.selravel.jwhelper.merged.CardView$1;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import androidx.lifecycle.ViewModel;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.data.loader.SingleAtTime;
import com.selravel.jwhelper.core.data.registry.DataFileRegistry;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.highlight.registry.HlInfoRegistry;
import com.selravel.jwhelper.highlight.registry.HlInfoRegistry$HlGroupHandleImpl;
import com.selravel.jwhelper.highlight.registry.HlStylesSavingTask;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.projects.StorageProjects;
import com.selravel.jwhelper.search.BibleStringParser$LocaleDataCache;
import com.selravel.jwhelper.wol.SavePubInfoTask;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;

public final class HlTypeEditorViewModel extends ViewModel {

    public final BibleStringParser$LocaleDataCache mRegistrations;
    public ArrayList availableNoteTypes;

    public HlTypeEditorViewModel(PrimeToolsImpl tools) {
        DataFileRegistry dataRegistry = new DataFileRegistry(2, (CardView$1) tools.appEnvInfo, tools);
        StorageProjects storageServ = new StorageProjects(((CardView$1) tools.appEnvInfo).getStorageLocation());
        HlInfoRegistry hlRegistry = new HlInfoRegistry(dataRegistry, storageServ);
        // save later casts this worker back to PrimeToolsImpl to reach its task handler.
        hlRegistry.worker = tools;
        mRegistrations = new BibleStringParser$LocaleDataCache(hlRegistry);
    }

    @Override
    public final void onCleared() {
        BibleStringParser$LocaleDataCache registrations = mRegistrations;
        // Unregister all registrations for not needed HlStyleGroup instances
        Iterator iterator = registrations.keySet().iterator();

        while(iterator.hasNext()) {
            HlStyleGroupRegistryHelper$HlGroupRegistration registration = (HlStyleGroupRegistryHelper$HlGroupRegistration) iterator.next();
            ((HlInfoRegistry) registrations.owner).unregisterConsumer(registration.type, registration);
        }

        // The map is cleared only after the loop, so the key set is not changed while it is being
        // iterated.
        registrations.clear();
    }

    public final void save(UserNoteListType type) {
        HlStyleGroupRegistryHelper$HlGroupRegistration registration = null;
        // The first registration whose type is the very same instance (compared with ==) is used.
        for (Object o : mRegistrations.keySet()) {
            HlStyleGroupRegistryHelper$HlGroupRegistration candidate = (HlStyleGroupRegistryHelper$HlGroupRegistration) o;
            if (candidate.type == type) {
                registration = candidate;
                break;
            }
        }
        HlInfoRegistry$HlGroupHandleImpl pubInfo = registration.handle;
        HlStylesSavingTask task = new HlStylesSavingTask(pubInfo);
        HlInfoRegistry registry = pubInfo.registry;
        AbstractCollection tasks = (SingleAtTime)registry.runningSaveTasks;
        // contains uses the task's equals, so a new task counts as running when an equal one is
        // already in the running set. Otherwise the task is added and handed to the async handler,
        // which runs the SavePubInfoTask on the main thread afterwards.
        if (!tasks.contains(task)) {
            tasks.add(task);
            ((DetailedLoader)((PrimeToolsImpl)registry.worker).mAsyncTaskHandler).addTask(task).thenOnMainThread(new SavePubInfoTask(pubInfo, task, (byte) 3));
        } else {
            // A second save while an equal one runs is reported as an illegal state and not
            // queued.
            DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(task, "Already loading! ");
        }
    }

}
