package com.selravel.jwhelper;

import static java.nio.file.StandardWatchEventKinds.ENTRY_CREATE;
import static java.nio.file.StandardWatchEventKinds.ENTRY_DELETE;
import static java.nio.file.StandardWatchEventKinds.ENTRY_MODIFY;

import android.os.FileObserver;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test-side host shim: FileObserver as on a phone, where all observers of a process share one inotify instance
 * (Robolectric's shadow opens one per FileObserver and never closes it, so a long test run reaches the user's
 * inotify limit), and watching a folder that does not exist (yet) watches nothing and throws nothing (Robolectric's
 * shadow throws NoSuchFileException). Folders are watched (the app watches folders); the events are those of
 * Robolectric's shadow: CREATE, DELETE, MODIFY. As with a phone's kernel watch, an observer gets only the events of
 * the time it watched: a folder's watch is made anew whenever its observers change, and the events of the old watch
 * go to the observers of that time (the app pauses its observer while it writes its own file).
 */
@Implements(FileObserver.class)
public class DeviceFileObserver {
    private static WatchService service;
    private static final Map<WatchKey, List<DeviceFileObserver>> OBSERVERS = new WeakHashMap<>();
    private static final Map<Path, WatchKey> FOLDERS = new HashMap<>();

    @RealObject private FileObserver real;
    private final List<Path> folders = new ArrayList<>();
    private int kinds;

    @Implementation
    protected void startWatching() throws IOException {
        List<File> files = ReflectionHelpers.getField(real, "mFiles");
        int mask = ReflectionHelpers.getField(real, "mMask");
        kinds = mask & (FileObserver.CREATE | FileObserver.DELETE | FileObserver.MODIFY);
        synchronized (OBSERVERS) {
            if (!folders.isEmpty()) {
                return;
            }
            if (service == null) {
                service = FileSystems.getDefault().newWatchService();
                Thread thread = new Thread(DeviceFileObserver::deliver, "FileObserver");
                thread.setDaemon(true);
                thread.start();
            }
            for (File file : files) {
                if (kinds == 0 || !file.isDirectory()) {
                    continue;
                }
                folders.add(file.toPath());
                rewatch(file.toPath(), this, null);
            }
        }
    }

    /** The folder's watch ends and, while it has observers, a new one starts for them. */
    private static void rewatch(Path folder, DeviceFileObserver added, DeviceFileObserver removed) throws IOException {
        WatchKey old = FOLDERS.remove(folder);
        List<DeviceFileObserver> observers = new ArrayList<>(old == null ? List.of() : OBSERVERS.get(old));
        if (old != null) {
            old.cancel();
        }
        observers.remove(removed);
        if (added != null) {
            observers.add(added);
        }
        if (!observers.isEmpty()) {
            WatchKey key = folder.register(service, ENTRY_CREATE, ENTRY_DELETE, ENTRY_MODIFY);
            FOLDERS.put(folder, key);
            OBSERVERS.put(key, observers);
        }
    }

    @Implementation
    protected void stopWatching() {
        synchronized (OBSERVERS) {
            for (Path folder : folders) {
                try {
                    rewatch(folder, null, this);
                } catch (IOException e) {
                    // the folder is gone: nothing more to watch there
                }
            }
            folders.clear();
        }
    }

    private static void deliver() {
        while (true) {
            WatchKey key;
            try {
                key = service.take();
            } catch (InterruptedException e) {
                return;
            }
            for (WatchEvent<?> event : key.pollEvents()) {
                int kind = event.kind() == ENTRY_CREATE ? FileObserver.CREATE
                        : event.kind() == ENTRY_DELETE ? FileObserver.DELETE
                        : event.kind() == ENTRY_MODIFY ? FileObserver.MODIFY : 0;
                if (kind == 0) {
                    continue;
                }
                String name = ((Path) event.context()).getFileName().toString();
                List<DeviceFileObserver> observers;
                synchronized (OBSERVERS) {
                    observers = new ArrayList<>(OBSERVERS.getOrDefault(key, List.of()));
                }
                for (DeviceFileObserver observer : observers) {
                    if ((observer.kinds & kind) != 0) {
                        observer.real.onEvent(kind, name);
                    }
                }
            }
            key.reset();
        }
    }
}
