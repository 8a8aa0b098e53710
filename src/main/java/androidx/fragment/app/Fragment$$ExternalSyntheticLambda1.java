package androidx.fragment.app;

import com.selravel.jwhelper.content.chapter.notes.SaveNtsFileTask;
import com.selravel.jwhelper.core.data.loader.ItemInfo;
import com.selravel.jwhelper.core.data.loader.PublishTaskLoaderCallback;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.merged.ConverterManager;
import com.selravel.jwhelper.wol.ChapterParsingTarget$2;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runnables picked by classId.
 * <ul>
 * <li>9: saves the notes files queued at the notes saver (f$0), each as a task of its loader;
 * once saved, the notes of the file's chapter are indexed again.</li>
 * <li>10: publishes the oldest item a loading task (f$0, its loader callback) has ready and then
 * takes it off the pending list.</li>
 * </ul>
 */
public final class Fragment$$ExternalSyntheticLambda1 implements Runnable {
    public final int classId;
    public final Object f$0;

    public Fragment$$ExternalSyntheticLambda1(Object obj, byte classId) {
        this.classId = classId;
        this.f$0 = obj;
    }

    @Override
    public final void run() {
        switch (classId) {
            case 9: {
                ConverterManager saver = (ConverterManager) f$0;
                LinkedBlockingQueue queue = (LinkedBlockingQueue) saver.iPartialConverters;
                DetailedLoader loader = (DetailedLoader) saver.iPeriodConverters;
                SaveNtsFileTask task;
                while ((task = (SaveNtsFileTask) queue.poll()) != null) {
                    loader.addTask(task).thenOnMainThread(new ChapterParsingTarget$2(saver, task, (byte) 1));
                }
                return;
            }
            case 10: {
                PublishTaskLoaderCallback callback = (PublishTaskLoaderCallback) f$0;
                ArrayList pending = callback.pendingItemsToPublish.rules;
                ItemInfo item;
                synchronized (pending) {
                    item = pending.isEmpty() ? null : (ItemInfo) pending.get(0);
                }
                if (item != null) {
                    callback.loadingCb.publish(item);
                    synchronized (pending) {
                        pending.remove(item);
                    }
                }
                return;
            }
            default:
                throw new IllegalStateException("Not implemented for " + classId);
        }
    }
}
