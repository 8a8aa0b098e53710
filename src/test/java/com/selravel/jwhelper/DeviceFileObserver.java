package com.selravel.jwhelper;

import android.os.FileObserver;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowFileObserver;

/**
 * FileObserver as on a phone: watching a folder that does not exist (yet) watches nothing and throws nothing
 * (inotify_add_watch fails, FileObserver logs it); Robolectric's shadow throws NoSuchFileException instead.
 */
@Implements(FileObserver.class)
public class DeviceFileObserver extends ShadowFileObserver {
    @Implementation
    @Override
    protected synchronized void startWatching() throws IOException {
        try {
            super.startWatching();
        } catch (IOException e) {
            // as on a phone: nothing is watched
        }
    }
}
