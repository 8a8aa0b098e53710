/*
 * Collects pending save jobs in a shared static set and writes them out later. Items count as the
 * same job when their storage paths match, so marking one path dirty twice keeps a single entry.
 * triggerSaveUserNoteData schedules a SaveAllData run 15 seconds ahead on mDataSaveHandler. That
 * run takes the current set under TREADSYNC, leaves a fresh empty set for new marks, and drops
 * other pending handler posts. It then saves each taken item through SaveDataPart, either on its
 * own thread or inline.
 */
package com.selravel.jwhelper.data;

import android.os.Handler;

import java.util.HashSet;

public class UserNoteSaver {
    public static HashSet<Data2Save> mUnsavedDataFlags = new HashSet<Data2Save>();
    public Handler mDataSaveHandler = new Handler();
    public final static Object TREADSYNC = new Object();

    public static abstract class Data2Save {
        public abstract String getStoragePath();
        public abstract void saveData2Storage();

        @Override
        public boolean equals(Object o) {
            if (o instanceof Data2Save) {
                return getStoragePath().equals(((Data2Save) o).getStoragePath());
            }
            return false;
        }
        @Override
        public int hashCode() {
            // Same polynomial as String.hashCode, so it agrees with equals: any item with path
            // "ab" hashes to 31*97+98 = 3105.
            int h = 0;
            String s = getStoragePath();
            for (int i = 0; i < s.length(); i++) {
                h = 31 * h + s.charAt(i);
            }
            return h;
        }
    }
    public class SaveAllData implements Runnable {
        public final boolean mRunInThread;
        public SaveAllData(boolean runInThread) {
            mRunInThread = runInThread;
        }
        @Override
        public void run() {
            HashSet<Data2Save> dataFlagsList;
            synchronized (TREADSYNC) {
                // create new, and work with this list now
                dataFlagsList = mUnsavedDataFlags;
                mUnsavedDataFlags = new HashSet<Data2Save>();

                if (mDataSaveHandler != null) {
                    // Clearing every pending post means several triggers made within the 15
                    // seconds lead to one save pass.
                    mDataSaveHandler.removeCallbacksAndMessages(null);
                }

            }
            for (Data2Save data2Save : dataFlagsList) {
                new SaveDataPart(data2Save, mRunInThread);
            }
        }
    }

    public static final class SaveDataPart extends Thread {
        public final Data2Save mData2Save;
        public SaveDataPart(Data2Save data2Save, boolean runInThread) {
            mData2Save = data2Save;
            if (runInThread) {
                start();
            }
            else {
                data2Save.saveData2Storage();
            }
        }
        @Override
        public void run() {
            mData2Save.saveData2Storage();
        }
    }

    public void triggerSaveUserNoteData() {
        if (mUnsavedDataFlags.size() == 0) {
            // no dirty data available
            return;
        }
        // save in x sec time, and then move all dirty data flags to a new list. This will continuing saving the previous dirty list.
        mDataSaveHandler.postDelayed(new SaveAllData(true), 15000);
    }

}
