/*
 * Reads and writes typed application settings through the SettingsStore that mSetStorehouse
 * returns for each setting's mStore key, and tells registered listeners about changes. get looks
 * up the store and falls back to the setting's default when nothing is stored; the typed getters
 * cast its result. set checks and normalizes a value, writes and commits it, then calls the
 * listeners whose observed settings include the changed one. mProtectedMode makes set refuse every
 * write.
 */
package com.selravel.jwhelper.settings;

import android.util.Log;

import com.selravel.jwhelper.merged.ComplexColorCompat;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.bumptech.glide.load.engine.Jobs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

public final class AppSettingsCtrl {
    /**
     * Returns the store for a setting's mStore key, or throws
     * SettingsStorehouse$NotAvailableException.
     */
    public final MetadataRepo mSetStorehouse;
    public final ComplexColorCompat mEnvironment;

    /**
     * getAutoDwnlSettings builds this on first use and then reuses it; set does not clear it.
     */
    public Jobs mDecodedData;
    /**
     * Both adding and notifying hold this list's own monitor.
     */
    public final ArrayList<AppSettingsCtrl$ListenerWrapper> mChangeObserver;
    /**
     * Read only mode, changes are refused.
     */
    public boolean mProtectedMode = false;

    public AppSettingsCtrl(MetadataRepo storehouse, AppSettingsLoader cb, ComplexColorCompat env) {
        settingsLoader = cb;
        mChangeObserver = new ArrayList<>();
        mSetStorehouse = storehouse;
        mEnvironment = env;
    }

    /**
     * Will be triggered every time any of the observed settings changed
     */
    public final void addSettingChangeListener(AppSettingsCtrl$SettingChangeListener listener, AppSettings... observed) {
        synchronized (mChangeObserver) {
            mChangeObserver.add(new AppSettingsCtrl$ListenerWrapper(listener, observed));
        }
    }

    /**
     * Application settings loader callback
     */
    public final AppSettingsLoader settingsLoader;

    /**
     * An unavailable store is logged and treated as holding nothing. When nothing is stored, the
     * default is cast to mType and returned if useDefault is true. SET_BASEPATH is the exception
     * and yields null.
     */
    public final Object get(AppSettings what, boolean useDefault) {
        SettingsStore storage = null;
        try {
            storage = mSetStorehouse.getStoreForKey(what.mStore);
        } catch (SettingsStorehouse$NotAvailableException e) {
            Debug.printError(e.getMessage());
        }
        Object val = null;
        if (storage != null) {
            val = storage.get(what);
        }
        if (val == null) {
            boolean defVal = true;
            if (AppSettings.SET_BASEPATH.equals(what)) {
                defVal = false;
            }
            if (defVal && useDefault) {
                return what.mType.cast(what.mDefaultVal);
            }
        }
        return val;
    }
    
    public final Jobs getAutoDwnlSettings() {
        if (mDecodedData == null) {
            try {
                // Built from the stored or default set. If Jobs throws AppSettingsException,
                // Jobs(1) is used instead.
                mDecodedData = new Jobs((Set) get(AppSettings.SET_AUTO_ISSUE_DWNL, true));
            } catch (AppSettingsException e) {
                Log.e("AppSettingsCtrl", e.getMessage());
                mDecodedData = new Jobs(1);
            }
        }
        return mDecodedData;
    }
    
    public final boolean getBoolean(AppSettings what) {
        // Unboxing throws NullPointerException if get returns null.
        return (boolean) get(what, true);
    }

    public final int getInt(AppSettings what) {
        return (int) get(what, true);
    }

    public final String getString(AppSettings what) {
        return (String) get(what, true);
    }

    public final Locale getLocale(AppSettings what) {
        // Only SET_SECOND_LOCALE falls back to its default; any other locale setting with no
        // stored value gives null. The stored string is the language code that set writes.
        String loc = (String) get(what, what == AppSettings.SET_SECOND_LOCALE);
        if (loc != null) {
            return new Locale(loc);
        }
        return null;
    }

    public final void set(AppSettings what, Serializable value) {
        // In protected mode nothing is stored and no listener is called.
        if (mProtectedMode) {
            MainActivity.showUiMessage("Cannot save setting, your app config file was created by a newer version of this app! Please update to latest version!");
            return;
        }
        // Locale settings are stored as their language code, so a German Locale becomes "de". A
        // second locale equal to the startup one is rejected, and a value that is not a Locale is
        // rejected too.
        if ((AppSettings.SET_STARTUP_LOCALE.equals(what) || AppSettings.SET_SECOND_LOCALE.equals(what)) && (value != null)) {
            if (value instanceof Locale) {
                value = ((Locale) value).getLanguage();
                if (AppSettings.SET_SECOND_LOCALE.equals(what)) {
                    String mainLang = (String) get(AppSettings.SET_STARTUP_LOCALE, true);
                    if (mainLang != null && mainLang.equals(value)) {
                        throw new IllegalStateException("Second locale must not be same as primary");
                    }
                }
            } else {
                throw new IllegalStateException("Must have been Locale but was "+value);
            }
        }
        // Null passes this check, so null can be stored for any setting except SET_BASEPATH.
        if (value != null && !what.mType.isAssignableFrom(value.getClass())) {
            throw new IllegalStateException("Invalid value type for "+what+", expected "+what.mType+" but was "+value.getClass());
        }
        // Text sizes outside 6 to 80 are replaced by the default; 5 or 81 becomes the default,
        // while 6 and 80 are kept.
        if (AppSettings.SET_TEXT_SIZE_CONTENT.equals(what) && (value != null) && (((int)value < 6 || (int)value > 80))) {
            value = what.mDefaultVal; //we write default
        }
        if (AppSettings.SET_BASEPATH.equals(what)) {
            if (value == null) {
                throw new IllegalStateException("Basepath must not be null.");
            }
            // A basepath always ends in a slash: "a/b" becomes "a/b/".
            if (!((String)value).endsWith("/")) {
                value = ((String)value) + "/";
            }
        }
        // Each write is committed at once. If the store is unavailable, the error is only logged
        // and listeners are still notified.
        try {
            SettingsStore storage = mSetStorehouse.getStoreForKey(what.mStore);
            storage.set(what, value);
            storage.commit();
        } catch (SettingsStorehouse$NotAvailableException e) {
            //setting could not be changed
            Debug.printError(e.getMessage());
        }
        synchronized (mChangeObserver) {
            for (AppSettingsCtrl$ListenerWrapper obs : mChangeObserver) {
                for (AppSettings s : obs.observed) {
                    // The break calls each wrapper at most once per change, even if it lists the
                    // setting twice. Listeners run on the caller's thread while the list lock is
                    // held.
                    if (what == s) {
                        obs.listener.onChanged(what, this);
                        break;
                    }
                }
            }
        }
    }
}
