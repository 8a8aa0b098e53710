package com.selravel.jwhelper.merged;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.core.files.FileChangeObserver;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.ui.controls.search.MainSearchView;
import com.selravel.jwhelper.wol.WolException;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Runnables picked by classId; this$0 is what each works on.
 * <ul>
 * <li>9: fresh start of the day of MainActivity: schedules the background jobs and refreshes the
 * catalog of one stored language.</li>
 * <li>11: runs the next action queued at a publisher (MenuHostHelper) on the main thread; when its
 * queue is empty and the task waits for that, the wait ends.</li>
 * <li>13: shows a message text as toast.</li>
 * <li>14: puts the focus and the keyboard into the text field of the search view.</li>
 * <li>15: shows a view (a button that appears delayed).</li>
 * <li>FILE_EVENT: the file a FileChangeObserver watches was changed by others; its content is
 * read again.</li>
 * </ul>
 */
public final class Toolbar$2 implements Runnable {
    public final int classId;
    public final Object this$0;

    /** File event kind: the observed file (this$0, a FileChangeObserver) changed. */
    public static final int FILE_EVENT = 30;

    /** FILE_EVENT: the FileObserver event. */
    public final int fileEvent;

    public Toolbar$2(Object obj, byte classId) {
        this.classId = classId;
        this.this$0 = obj;
        this.fileEvent = 0;
    }

    public Toolbar$2(Object obj, int classId) {
        this(obj, (byte) classId);
    }

    /** A change (FileObserver event) of the file the observer watches. */
    public Toolbar$2(FileChangeObserver observer, int fileEvent) {
        this.classId = FILE_EVENT;
        this.this$0 = observer;
        this.fileEvent = fileEvent;
    }

    @Override
    public void run() {
        switch (classId) {
            case 9: {
                MainActivity activity = (MainActivity) this$0;
                new HlPreview(activity.getApplicationContext(), (byte) 5).initJob();
                try {
                    activity.mActivityViewModel.reloadLibrary();
                } catch (WolException e) {
                    Log.e("MainActivity", "Library update failed", e);
                }
                return;
            }
            case 11: {
                MenuHostHelper publisher = (MenuHostHelper) this$0;
                LinkedBlockingDeque queue = (LinkedBlockingDeque) publisher.mOnInvalidateMenuCallback;
                Runnable action;
                synchronized (queue) {
                    action = (Runnable) queue.poll();
                }
                if (action != null) {
                    action.run();
                }
                synchronized (queue) {
                    if (queue.isEmpty() && publisher.mProviderToLifecycleContainers instanceof CompletableFuture) {
                        ((CompletableFuture) publisher.mProviderToLifecycleContainers).complete(null);
                    }
                }
                return;
            }
            case 13:
                Toast.makeText(JWHelperApplication.getContext(), (String) this$0, Toast.LENGTH_SHORT).show();
                return;
            case 14: {
                MainSearchView searchView = (MainSearchView) this$0;
                searchView.textSearchInput.requestFocus();
                Util.showKeyboard(searchView.textSearchInput);
                return;
            }
            case 15:
                ((View) this$0).setVisibility(View.VISIBLE);
                return;
            case FILE_EVENT: {
                FileChangeObserver observer = (FileChangeObserver) this$0;
                if (observer.mListener != null) {
                    observer.mListener.primeTools.requestReload();
                }
                return;
            }
            default:
                throw new IllegalStateException("Not implemented for " + classId);
        }
    }
}
