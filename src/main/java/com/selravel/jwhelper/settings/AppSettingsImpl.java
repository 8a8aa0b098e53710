/*
 * Reads and writes app settings, and also serves as a disk-cache editor, depending on which
 * constructor built it. Each field holds a different type per constructor, and every method casts
 * to the type its own constructor supplied. Settings mode pairs a MetadataRepo storehouse with an
 * AppSettingsLoader and keeps a listener list. In that mode get looks up the store named by the
 * setting's mStore key and falls back to the setting's default callback. set validates and
 * normalizes the value, writes and commits it, then notifies every listener that observes that
 * setting.
 */
package com.selravel.jwhelper.settings;

import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.merged.MetadataRepo;
import com.selravel.jwhelper.merged.ZipUtil;

import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettings$DefValueCb;
import com.selravel.jwhelper.core.settings.AppSettingsCtrl$ListenerWrapper;
import com.selravel.jwhelper.core.settings.AppSettingsCtrl$SettingChangeListener;
import com.selravel.jwhelper.core.settings.SettingsStore;
import com.selravel.jwhelper.core.settings.SettingsStorehouse$NotAvailableException;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.settings.AutoDwnlSettings;
import com.selravel.jwhelper.xml.BaseReadXml;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.disklrucache.DiskLruCache$Entry;
import com.bumptech.glide.manager.SingletonConnectivityReceiver$2;
import com.bumptech.glide.manager.SingletonConnectivityReceiver$FrameworkConnectivityMonitorPostApi24$1;
import com.bumptech.glide.util.GlideSuppliers$1;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.joda.time.LocalDate$ThrowHelper;

public final class AppSettingsImpl {
    private static final String TAG = "AppSettingsCtrl";

    /**
     * MetadataRepo in settings mode, the cache entry in editor mode, and the connectivity receiver
     * object in the third mode; get and set require the MetadataRepo form.
     */
    public final Object mSetStorehouse;
    /**
     * While true, set logs and drops every write except the default-bible keys; the loader sets it
     * after a failed load or a config version mismatch, and runUpgrade clears it.
     */
    public boolean mProtectedMode;

    public final Object settingsLoader;
    /**
     * In settings mode this is the listener list and also the lock guarding it; in editor mode it
     * holds one written flag per cache value.
     */
    public final Object mChangeObserver;

    public AppSettingsImpl(DiskLruCache settingsLoader, DiskLruCache$Entry setStorehouse) {
        this.settingsLoader = settingsLoader;
        this.mSetStorehouse = setStorehouse;
        // An entry that is already readable needs no written flags, so the array is only allocated
        // for new entries, with one slot per value.
        this.mChangeObserver = setStorehouse.readable ? null : new boolean[settingsLoader.valueCount];
    }

    public AppSettingsImpl(GlideSuppliers$1 changeObserver, SingletonConnectivityReceiver$2 setStorehouse) {
        // The loader field receives a new object built around this instance instead of a passed-in
        // loader.
        this.settingsLoader = new SingletonConnectivityReceiver$FrameworkConnectivityMonitorPostApi24$1(this);
        this.mChangeObserver = changeObserver;
        this.mSetStorehouse = setStorehouse;
    }

    public AppSettingsImpl(MetadataRepo setStorehouse, AppSettingsLoader settingsLoader) {
        mProtectedMode = false;
        this.mChangeObserver = new ArrayList<AppSettingsCtrl$ListenerWrapper>();
        this.mSetStorehouse = setStorehouse;
        this.settingsLoader = settingsLoader;
    }

    /**
     * Passes this editor back to the cache with a false flag; requires the DiskLruCache
     * constructor.
     */
    public void abort() throws IOException {
        DiskLruCache._access$2100((DiskLruCache) this.settingsLoader, this, false);
    }

    public void addSettingChangeListener(AppSettingsCtrl$SettingChangeListener listener, AppSettings... observedFiles) {
        // Adds under the list's lock so that the iteration in set never sees the list mid-change.
        synchronized (mChangeObserver) {
            ((ArrayList<AppSettingsCtrl$ListenerWrapper>) mChangeObserver).add(new AppSettingsCtrl$ListenerWrapper(listener, observedFiles));
        }
    }

    /**
     * If the store cannot be obtained, the error is logged and the lookup behaves as if nothing
     * were stored.
     */
    public Object get(AppSettings setting, boolean loadDefaults) {
        SettingsStore store;
        try {
            store = ((MetadataRepo) mSetStorehouse).getStoreForKey(setting.mStore);
        } catch (SettingsStorehouse$NotAvailableException e) {
            Log.e(TAG, e.getMessage());
            store = null;
        }
        Object value = null;
        if (store != null) {
            value = store.get(setting);
        }
        if (value == null) {
            // The base path never receives a default, so an unset base path always yields null;
            // otherwise the default is used only when loadDefaults is true.
            if (!AppSettings.SET_BASEPATH.equals(setting) &&
                    loadDefaults) {
                Class<?> cls = setting.mType;
                CardView$1 info = ZipUtil.getEnvInfo();
                Object defValue = setting.mDefaultVal;
                if (defValue != null) {
                    // The default is computed from the current environment info on each call; a
                    // setting without a default callback yields a null cast.
                    defValue = ((AppSettings$DefValueCb) defValue).getDefaultValue(info);
                }
                return cls.cast(defValue);
            }
            return null;
        }
        return value;
    }

    /**
     * A setting with neither a stored value nor a default returns null here, and the unboxing then
     * throws NullPointerException; getInt behaves the same way.
     */
    public boolean getBoolean(AppSettings setting) {
        //boolean/int always with default!
        return (Boolean) get(setting, true);
    }

    /**
     * Only the editor currently attached to the entry may call this; any other instance gets
     * IllegalStateException.
     */
    public File getFile() {
        File file;
        synchronized ((DiskLruCache) settingsLoader) {
            DiskLruCache$Entry entry = (DiskLruCache$Entry) mSetStorehouse;
            if (entry.currentEditor != this) {
                throw new IllegalStateException();
            }
            // For a new entry, calling this counts as writing value 0, because the caller is
            // handed that value's dirty file.
            if (!entry.readable) {
                ((boolean[]) mChangeObserver)[0] = true;
            }
            file = entry.dirtyFiles[0];
            ((DiskLruCache) settingsLoader).directory.mkdirs();
        }
        return file;
    }

    public int getInt(AppSettings setting) {
        return (Integer) get(setting, true);
    }

    public Locale getLocale(AppSettings setting) {
        //Only the second locale falls back to its default value
        boolean loadDefault = (AppSettings.SET_SECOND_LOCALE == setting);
        // Locales are stored as language codes; an unset startup locale therefore returns null,
        // while an unset second locale resolves through its default.
        String language = (String) get(setting, loadDefault);
        if (language != null) {
            return new Locale(language);
        }
        return null;
    }

    public String getString(AppSettings setting) {
        //Note: Only return null if there is REALLY no default value!
        String string = (String) get(setting, true);
        return string;
    }

    public void set(AppSettings setting, Object value) {
        // Default-bible keys skip the protected-mode check and the type check, and are stored in a
        // map keyed by the key's locale.
        if ((setting == AppSettings.SET_DEFAULT_BIBLE_LOCAL || setting == AppSettings.SET_DEFAULT_BIBLE_WOL)
                && value instanceof BibleIdKey) {
            BibleIdKey key = (BibleIdKey) value;
            BaseReadXml autoSet = new AutoDwnlSettings(setting, this, 1);
            Locale locale = ((IdentFactoryBible$BibleIdKeyImpl) key).mLocale;
            if (locale != null) {
                ((HashMap) autoSet.findLevel).put(locale, key);
            } else {
                LocalDate$ThrowHelper.illegalState("Locale must not be null");
            }
            autoSet.commit();
            autoSet.commit();
            return;
        }
        // Every other write is refused while protection is on, so nothing is saved until an
        // upgrade clears the flag.
        if (mProtectedMode) {
            Log.e(TAG, "Cannot save setting, your app config file was created by a newer version of this app! Please update to latest version!");
            return;
        }
        AppSettings secondLocale = AppSettings.SET_SECOND_LOCALE;
        AppSettings startupLocale = AppSettings.SET_STARTUP_LOCALE;
        if ((startupLocale.equals(setting) || secondLocale.equals(setting)) && value != null) {
            if (value instanceof Locale) {
                // Only the language part is kept; for example, a Locale built from "de" and "AT"
                // is stored as "de".
                value = ((Locale) value).getLanguage();
                // The comparison uses the stored startup code, so a second locale "en" is rejected
                // while the startup locale is "en".
                if (secondLocale.equals(setting) && value.equals(getString(startupLocale))) {
                    LocalDate$ThrowHelper.illegalState("Second locale must not be same as primary");
                    return;
                }
            } else {
                DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(value, "Must have been Locale but was ");
                return;
            }
        }
        // Null bypasses the type check, so null can be stored for any setting except the base
        // path.
        if (value != null && !setting.mType.isAssignableFrom(value.getClass())) {
            throw new IllegalStateException("Invalid value type for " + setting + ", expected " + setting.mType + " but was " + value.getClass());
        }
        AppSettings textSize = AppSettings.SET_TEXT_SIZE_CONTENT;
        // Sizes from 6 to 80 inclusive are stored as given; 90 or 3, for example, are replaced by
        // the text size default.
        if (textSize.equals(setting) && value != null && ((Integer) value < 6 || (Integer) value > 80)) {
            // out of range text sizes fall back to the default
            CardView$1 info = ZipUtil.getEnvInfo();
            AppSettings$DefValueCb defValue = textSize.mDefaultVal;
            value = (defValue != null ? defValue.getDefaultValue(info) : defValue);
        } else if (AppSettings.SET_BASEPATH.equals(setting)) {
            value = (String) value;
            if (value == null) {
                LocalDate$ThrowHelper.illegalState("Basepath must not be null.");
                return;
            }
            // A trailing slash is appended so paths can be joined directly, turning "/sdcard/app"
            // into "/sdcard/app/".
            if (!((String) value).endsWith("/")) {
                value = ((String) value) + "/";
            }
        }

        try {
            SettingsStore store = ((MetadataRepo) this.mSetStorehouse).getStoreForKey(setting.mStore);
            setting.toString();
            Objects.toString(value);
            // The value is committed right away; if the store is unavailable, the error is logged
            // and listeners are still notified.
            store.set(setting, value);
            store.commit();
        } catch (SettingsStorehouse$NotAvailableException e) {
            Log.e(TAG, e.getMessage());
        }
        synchronized (mChangeObserver) {
            // Matching is by identity, and the break ensures each listener is called at most once
            // per write, even if its observed list repeats the setting.
            for (AppSettingsCtrl$ListenerWrapper listener : (ArrayList<AppSettingsCtrl$ListenerWrapper>) mChangeObserver) {
                for (AppSettings observedSetting : listener.observed) {
                    if (setting == observedSetting) {
                        listener.listener.onChanged(setting, this);
                        break;
                    }
                }
            }
        }
    }
}
