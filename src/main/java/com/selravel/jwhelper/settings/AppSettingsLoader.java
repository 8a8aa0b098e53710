/*
 * Coordinates the one-time asynchronous loading of app settings and tells waiting callers the
 * outcome. waitUntilReady queues each callback and starts at most one background load. That load's
 * completion handler sets readyState and calls fireReadyCb, which dispatches every queued callback
 * by state and then empties the queue. runUpgrade migrates the stored settings when both versions
 * are below 1000, and otherwise throws an incompatibility exception.
 */
package com.selravel.jwhelper.settings;

import android.util.Log;

import com.selravel.jwhelper.merged.ComplexColorCompat;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.core.settings.IncompatibleSettingsException;
import com.selravel.jwhelper.core.settings.OnReadyCb;
import com.selravel.jwhelper.core.settings.SettingsStorehouse$NotAvailableException;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler$1;

import java.util.ArrayList;
import java.util.Iterator;

import org.joda.time.LocalDate$ThrowHelper;

public final class AppSettingsLoader {
    private static final String TAG = "AppSettingsLoader";

    public final MetadataRepo setStorehouse;
    public final ComplexColorCompat mEnvironment;
    /**
     * Holds one of 1 (STARTUP), 2 (READY), 3 (SETUP), 4 (INCOMPATIBLE) or 5 (INVALID), as named by
     * stateToString.
     */
    public int readyState;
    /**
     * True while a load task is queued or running; this prevents a second load from starting.
     */
    public boolean loading;
    public final ArrayList pendingCb;
    public AppSettingsImpl settings;

    public AppSettingsLoader(ComplexColorCompat environment, MetadataRepo setStorehouse) {
        this.loading = false;
        this.readyState = 1;
        this.pendingCb = new ArrayList<OnReadyCb>();
        this.mEnvironment = environment;
        this.setStorehouse = setStorehouse;
    }

    /**
     * States 2 and 5 both deliver the settings; state 4 reports reason 1 when the app version is
     * below 1000 and the config version is at least 1000, so app 950 with config 1200 gives 1, and
     * any other pair gives 2.
     */
    public final void fireReadyCb(boolean enableSpecialSettings) {
        Iterator<OnReadyCb> iter = this.pendingCb.iterator();
        while (iter.hasNext()) {
            OnReadyCb cb = iter.next();
            int i = this.readyState;
            if (i == 2 || i == 5) {
                cb.onSettingsReady(this.settings, enableSpecialSettings);
            } else if (i == 3) {
                cb.onSetupNeeded(this.settings);
            } else if (i == 4) {
                if (this.mEnvironment.mColor < 1000 && this.setStorehouse.getConfigsAppVersion() >= 1000) {
                    cb.onIncompatible(this.settings, 1);
                } else {
                    cb.onIncompatible(this.settings, 2);
                }
            } else {
                LocalDate$ThrowHelper.illegalState("Invalid state " + stateToString(this.readyState));
                return;
            }
        }
        // Clearing the queue means each callback is answered once; later callers must register
        // again through waitUntilReady.
        this.pendingCb.clear();
    }

    private static String stateToString(int state) {
        switch (state) {
            case 1:
                return "STARTUP";
            case 2:
                return "READY";
            case 3:
                return "SETUP";
            case 4:
                return "INCOMPATIBLE";
            case 5:
                return "INVALID";
            default:
                return "null";
        }
    }

    /**
     * Upgrades only when both the version read from mMetadataList and the config version are below
     * 1000; any other pair throws IncompatibleSettingsException with the config and app versions.
     */
    public final void runUpgrade(AppSettingsImpl settings) {
        // IncompatibleSettingsException is passed on to the caller unchecked
        try {
            MetadataRepo setStorehouse = this.setStorehouse;
            setStorehouse.getConfigsAppVersion();
            //upgrade every hardcoded setting store
            ComplexColorCompat mEnvironment = (ComplexColorCompat) setStorehouse.mMetadataList;
            if ((mEnvironment.mColor < 1000) && (setStorehouse.getConfigsAppVersion() < 1000)) {
                IncompatibleSettingsException exception = null;
                try {
                    setStorehouse.getSharedPrefSettings().upgrade();
                } catch (IncompatibleSettingsException e) {
                    exception = e;
                }
                // The file store is upgraded even if the shared-preference upgrade failed; if both
                // fail, the file store's exception is the one thrown.
                try {
                    setStorehouse.getFileStore().upgrade();
                } catch (SettingsStorehouse$NotAvailableException e) {
                    Log.e("SettingsStorehouse", "Settings store not available", e);
                } catch (IncompatibleSettingsException e) {
                    exception = e;
                }
                if (exception != null) {
                    throw exception;
                }
                Log.i(TAG, "Internal upgrades complete");
                // Success lifts write protection on the given settings object.
                settings.mProtectedMode = false;
                return;
            }
            throw new IncompatibleSettingsException(setStorehouse.getConfigsAppVersion(), mEnvironment.mColor);
        } catch (Throwable e) {
            // Checked exceptions leave this method without being declared.
            throw sneakyThrow(e);
        }
    }

    public final void waitUntilReady(OnReadyCb callback, boolean skipToStartup) {
        // Passing true resets the state to STARTUP, so even settings that are already ready are
        // loaded again.
        if (skipToStartup) {
            this.readyState = 1;
        }
        if (this.readyState != 2) {
            this.pendingCb.add(callback);
            if (!this.loading) {
                this.loading = true;
                AsyncTaskHandler$1 addTask = new AsyncTaskHandler$1(this, 1);
                ((AsyncTaskHandler) this.mEnvironment.mColorStateList).addTask(addTask).thenOnMainThread(new AppSettingsLoader$1(this));
            }
            return;
        }
        // Once the settings are ready, the callback runs immediately on the caller's thread with
        // special settings disabled.
        callback.onSettingsReady(this.settings, false);
    }

    /**
     * Generic erasure makes the cast a no-op, so the original throwable is thrown unchanged; the
     * RuntimeException return type lets callers write throw at the call site.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
