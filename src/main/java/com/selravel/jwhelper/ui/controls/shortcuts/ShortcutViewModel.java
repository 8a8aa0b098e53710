/*
 * Keeps the shortcut list for the shortcut bar and turns taps into content requests. A tapped item
 * sends a ShowContentRequest through mPendingContentRequest. checkAutoItemUpdate refreshes the
 * automatic items only when a locale is set, the auto-shortcut setting is on, and two hours have
 * passed since the last refresh. A refresh removes items with flag bit 2 and queues a
 * FolderMoveTask, whose result reaches mNextMeetingItemCallback on the main thread. setLocale
 * resets the timer whenever the locale changes, so a new locale refreshes at once.
 */
package com.selravel.jwhelper.ui.controls.shortcuts;

import com.selravel.jwhelper.merged.CardView$1;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.tasks.PubDeleteTask$1;
import com.selravel.jwhelper.shortcut.HistoryListImpl;
import com.selravel.jwhelper.shortcut.ShortcutContainer;
import com.selravel.jwhelper.shortcut.ShortcutItem;
import com.selravel.jwhelper.states.EventEmitter;
import com.selravel.jwhelper.storage.FolderMoveTask;
import com.selravel.jwhelper.ui.main.ContentLoadTarget;
import com.selravel.jwhelper.ui.main.ShowContentRequest;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import org.joda.time.DateTimeUtils;

public final class ShortcutViewModel extends ViewModel implements ShortcutAdapter.OnShortcutClickListener {
    public ChpKeyIdent mCurrentContent;
    /**
     * While this is null, checkAutoItemUpdate does nothing.
     */
    public Locale mLocale;
    public final LibraryInfoCacheImpl mLib;
    public final ShortcutContainer mShortcutItems;
    /**
     * Starts as Boolean.FALSE, set in the constructor.
     */
    public final MutableLiveData mShortcutsWriteProtected;
    public final PrimeToolsImpl mTools;
    /**
     * -1 means never refreshed. -1 + 7200000 is below any clock reading past 7199999 ms, so the
     * first check always passes the time test.
     */
    public long mLastAutoItemUpdate = -1;
    public final MutableLiveData mLastChangedPos = new MutableLiveData();
    public final EventEmitter mPendingContentRequest = new EventEmitter();
    public final ShortcutViewModel$OwnerRef mDefaultSource = new ShortcutViewModel$OwnerRef(this);
    /**
     * Passed to the FolderMoveTask continuation, which runs on the main thread.
     */
    public final ShortcutViewModel$OwnerRef mNextMeetingItemCallback = new ShortcutViewModel$OwnerRef(this);

    public ShortcutViewModel(PrimeToolsImpl primeToolsImpl, LibraryInfoCacheImpl libraryInfoCacheImpl) {
        ShortcutContainer shortcutContainer = new ShortcutContainer();
        this.mShortcutsWriteProtected = new MutableLiveData(Boolean.FALSE);
        this.mTools = primeToolsImpl;
        this.mLib = libraryInfoCacheImpl;
        this.mShortcutItems = shortcutContainer;
        // The history is selected before any other method runs. checkAutoItemUpdate prunes
        // whatever getHistory returns.
        shortcutContainer.setActiveHistory(1);
    }

    public final void checkAutoItemUpdate() {
        if (this.mLocale != null) {
            PrimeToolsImpl primeToolsImpl = this.mTools;
            ((CardView$1) primeToolsImpl.appEnvInfo).getClass();
            // Reads the clock through Joda's DateTimeUtils, which Joda lets callers fix or offset.
            long currentTimeMillis = DateTimeUtils.currentTimeMillis();
            // refresh the automatic items at most every two hours
            if (this.mLastAutoItemUpdate + 7200000 < currentTimeMillis && primeToolsImpl.getSettings().getBoolean(AppSettings.SET_AUTO_SHORTCUT_ENABLED)) {
                // The stamp is set before the task is queued, so calls within the next two hours
                // queue nothing, even while the task is still running.
                this.mLastAutoItemUpdate = currentTimeMillis;
                Locale locale = this.mLocale;
                HistoryListImpl history = this.mShortcutItems.getHistory();
                // Walks from the end so that a removal never shifts an index still to be visited.
                // With size 3 and items 0 and 2 flagged, it removes 2, keeps 1, then removes 0.
                for (int size = history.size() - 1; size >= 0; size--) {
                    if ((((ShortcutItem) history.get(size)).mFlags & 2) != 0) {
                        history.remove(size);
                    }
                }
                if (locale != null) {
                    // The midweek and weekend meeting settings are read now, so a change to them
                    // takes effect only at the next refresh.
                    AppSettingsImpl settings = primeToolsImpl.getSettings();
                    ((DetailedLoader) primeToolsImpl.mAsyncTaskHandler).addTask(new FolderMoveTask(settings.getInt(AppSettings.SET_MEETING_MIDWEEK), settings.getInt(AppSettings.SET_MEETING_WEEKEND), this.mLib, locale))
                            .thenOnMainThread(new PubDeleteTask$1(this.mNextMeetingItemCallback, (byte) 6));
                }
            }
        }
    }

    /**
     * A tapped shortcut asks the activity to show its chapter.
     */
    @Override
    public final void onShortcutClicked(ShortcutItem item) {
        mPendingContentRequest.setValue(new ShowContentRequest(item.mItemIdent, ContentLoadTarget.AUTO));
    }

    /**
     * A null or different locale clears the timer. Passing the same locale keeps it, so the
     * following check is still limited to one refresh every two hours. A null locale makes
     * checkAutoItemUpdate return at once.
     */
    public final void setLocale(Locale locale) {
        if (locale == null || !locale.equals(this.mLocale)) {
            Objects.toString(locale);
            Objects.toString(this.mLocale);
            this.mLocale = locale;
            this.mLastAutoItemUpdate = -1L;
        }
        checkAutoItemUpdate();
    }
}
