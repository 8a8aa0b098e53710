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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test-side host shim: FileObserver as on a phone, where all observers of a process share one inotify instance
 * (Robolectric's shadow opens one per FileObserver and never closes it, so a long test run reaches the user's
 * inotify limit), and watching a folder that does not exist (yet) watches nothing and throws nothing (Robolectric's
 * shadow throws NoSuchFileException). Folders are watched (the app watches folders); the events are those of
 * Robolectric's shadow: CREATE, DELETE, MODIFY.
 */
@Implements(FileObserver.class)
public class DeviceFileObserver {
    private static WatchService service;
    private static final Map<WatchKey, List<DeviceFileObserver>> OBSERVERS = new HashMap<>();

    @RealObject private FileObserver real;
    private final List<WatchKey> keys = new ArrayList<>();

    @Implementation
    protected void startWatching() throws IOException {
        List<File> files = ReflectionHelpers.getField(real, "mFiles");
        int mask = ReflectionHelpers.getField(real, "mMask");
        List<WatchEvent.Kind<?>> kinds = new ArrayList<>();
        if ((mask & FileObserver.CREATE) != 0) kinds.add(ENTRY_CREATE);
        if ((mask & FileObserver.DELETE) != 0) kinds.add(ENTRY_DELETE);
        if ((mask & FileObserver.MODIFY) != 0) kinds.add(ENTRY_MODIFY);
        synchronized (OBSERVERS) {
            if (!keys.isEmpty()) {
                return;
            }
            if (service == null) {
                service = FileSystems.getDefault().newWatchService();
                Thread thread = new Thread(DeviceFileObserver::deliver, "FileObserver");
                thread.setDaemon(true);
                thread.start();
            }
            for (File file : files) {
                if (kinds.isEmpty() || !file.isDirectory()) {
                    continue;
                }
                WatchKey key = file.toPath().register(service, kinds.toArray(new WatchEvent.Kind<?>[0]));
                OBSERVERS.computeIfAbsent(key, k -> new ArrayList<>()).add(this);
                keys.add(key);
            }
        }
    }

    @Implementation
    protected void stopWatching() {
        synchronized (OBSERVERS) {
            for (WatchKey key : keys) {
                List<DeviceFileObserver> observers = OBSERVERS.get(key);
                if (observers != null && observers.remove(this) && observers.isEmpty()) {
                    OBSERVERS.remove(key);
                    key.cancel();
                }
            }
            keys.clear();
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
                    observer.real.onEvent(kind, name);
                }
            }
            key.reset();
        }
    }
}
