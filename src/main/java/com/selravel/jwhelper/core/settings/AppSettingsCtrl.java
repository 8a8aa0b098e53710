/*
 * Reads and writes app settings through SettingsStore objects looked up per setting from a
 * MetadataRepo. Reads fall back to default-value callbacks, and writes convert and validate the
 * value, commit the store and call the listeners registered for that setting. The same three
 * Object fields are also filled by two other constructors: one holds Glide connectivity objects,
 * and the other makes the instance an editor for a DiskLruCache entry, used by abort and getFile.
 * The settings methods cast the fields as the first constructor sets them, and the editor methods
 * cast them as the third does.
 */
package com.selravel.jwhelper.core.settings;

import android.util.Log;

import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.core.Env;
import com.selravel.jwhelper.core.EnvInfo;
import com.selravel.jwhelper.settings.AppSettingsLoader;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.disklrucache.DiskLruCache$Entry;
import com.bumptech.glide.manager.SingletonConnectivityReceiver$2;
import com.bumptech.glide.manager.SingletonConnectivityReceiver$FrameworkConnectivityMonitorPostApi24$1;
import com.bumptech.glide.util.GlideSuppliers$1;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public final class AppSettingsCtrl {
    /**
     * When true, set logs an error and returns before storing anything or calling any listener.
     */
    public boolean mProtectedMode = false;
    /**
     * In settings mode, an ArrayList of ListenerWrapper that is also the lock for listener access;
     * in editor mode, one written flag per cache value, or null when the entry is already
     * readable.
     */
    public final Object mChangeObserver;
    public final Object mSetStorehouse;
    public final Object settingsLoader;

    /**
     * Settings mode: an empty listener list, the repo that resolves stores and the loader.
     */
    public AppSettingsCtrl(MetadataRepo storehouse, AppSettingsLoader settings) {
    	mChangeObserver = new ArrayList<AppSettingsCtrl$ListenerWrapper>();
    	this.mSetStorehouse = storehouse;
    	this.settingsLoader = settings;
	}

	@SuppressWarnings("unchecked")
	public void addSettingChangeListener(AppSettingsCtrl$SettingChangeListener changeListener, AppSettings... settings) {
		// Locking the list keeps a registration from interleaving with the listener loop in set.
		synchronized (mChangeObserver) {
			((ArrayList<AppSettingsCtrl$ListenerWrapper>)mChangeObserver).add(new AppSettingsCtrl$ListenerWrapper(changeListener, settings));
		}
	}
	
	/**
	 * Looks up the store named by setting.mStore; a missing store or a NotAvailableException
	 * leaves the value null, which then triggers the default lookup when fallbackToDefault is
	 * true.
	 */
	public Object get(AppSettings setting, boolean fallbackToDefault) {
		Object value = null;
		try {
			SettingsStore store = ((MetadataRepo) mSetStorehouse).getStoreForKey(setting.mStore);
			if (store != null) {
				value = store.get(setting);
			}
		} catch (SettingsStorehouse$NotAvailableException ex) {
			Log.e("AppSettingsCtrl", ex.getMessage());
	    } 
		// The base path never gets a default, so an unset base path comes back as null.
		if (value == null && fallbackToDefault && !AppSettings.SET_BASEPATH.equals(setting)) {
			EnvInfo envInfo = Env.getEnvInfo();
			AppSettings$DefValueCb defaultVal = setting.mDefaultVal;
			// Casting null yields null, so a setting without a default callback still returns
			// null.
			value = setting.mType.cast(defaultVal != null ? defaultVal.getDefaultValue(envInfo) : defaultVal);
		}
		return value;
	}
	
	public String getString(AppSettings setting) {
		return (String) get(setting, true);
	}
	
	public Locale getLocale(AppSettings setting) {
		// Only the second locale falls back to its default; other locales return null when unset,
		// and a stored "de" becomes new Locale("de").
		String lang = (String) get(setting, setting == AppSettings.SET_SECOND_LOCALE);
		if (lang != null) {
			return new Locale(lang);
		}
		return null;
	}
	
	public int getInt(AppSettings setting) {
		// Unboxing throws NullPointerException if no stored value and no default exist.
		return (Integer) get(setting, true);
	}
	
	public boolean getBoolean(AppSettings setting) {
		return (Boolean) get(setting, true);
	}

	public AppSettingsCtrl(GlideSuppliers$1 changeObserver, SingletonConnectivityReceiver$2 storehouse) {
		this.settingsLoader = new SingletonConnectivityReceiver$FrameworkConnectivityMonitorPostApi24$1(this);
		this.mChangeObserver = changeObserver;
		this.mSetStorehouse = storehouse;
	}

	public AppSettingsCtrl(final DiskLruCache settingsLoader, final DiskLruCache$Entry entry) {
		this.settingsLoader = settingsLoader;
		this.mSetStorehouse = entry;
		// A readable entry needs no flags; otherwise there is one flag per value, for example
		// valueCount 2 gives two false flags.
		this.mChangeObserver = entry.readable ? null : new boolean[settingsLoader.valueCount];
    }

	public void abort() throws IOException {
        DiskLruCache._access$2100((DiskLruCache) settingsLoader, this, false);
    }

	public File getFile() {
        synchronized(this.settingsLoader) {
            DiskLruCache$Entry entry = (DiskLruCache$Entry) mSetStorehouse;
            // Only the entry's current editor may fetch its file; any other instance gets an
            // IllegalStateException.
            if (entry.currentEditor != this) {
                throw new IllegalStateException();
            } else {
                // For an entry not yet readable, marks value 0 as written.
                if (!entry.readable) {
                	((boolean[]) mChangeObserver)[0] = true;
                }

                // Returns the dirty file for index 0 and creates the cache directory so the caller
                // can write into it.
                File file = entry.dirtyFiles[0];
                ((DiskLruCache) settingsLoader).directory.mkdirs();
                return file;
            }
        }
    }
	
	/**
	 * Saves the setting to its store, commits the store and notifies the listeners observing this setting.
	 */
	@SuppressWarnings("unchecked")
	public void set(AppSettings setting, Serializable value) {
		if (mProtectedMode) {
			Log.e("AppSettingsCtrl", "Cannot save setting, your app config file was created by a newer version of this app! Please update to latest version!");
			return;
		}
		
		// Locales are saved as the language code, so a Locale with language "en" and country "US"
		// is stored as "en"; a null value skips this conversion.
		if ((AppSettings.SET_STARTUP_LOCALE.equals(setting) || AppSettings.SET_SECOND_LOCALE.equals(setting)) && value != null) {
			if (value instanceof Locale) {
				value = ((Locale)value).getLanguage();//save language
			} else {
				throw new IllegalStateException("Must have been Locale but was " + value);
			}
			if (AppSettings.SET_SECOND_LOCALE.equals(setting)) {
				// getString falls back to the startup default, so a second locale equal to that
				// default is also rejected.
				String pri = getString(AppSettings.SET_STARTUP_LOCALE);
				if (pri != null && pri.equals(value)) {
					throw new IllegalStateException("Second locale must not be same as primary");
				}
			}
		}
		// Runs after the locale conversion, so the locale settings are checked as their language
		// string.
		if (value != null && !setting.mType.isAssignableFrom(value.getClass())) {
			throw new IllegalStateException("Invalid value type for " + setting + ", expected " + setting.mType + " but was " + value.getClass());
		}
		Object storeValue = value;
		if (AppSettings.SET_TEXT_SIZE_CONTENT.equals(setting)) {
			// Bounds are inclusive: 6 and 80 are kept, while 5 or 81 is replaced; null skips the
			// check and is stored as null.
			if (value != null && ((Integer)value < 6 || (Integer)value > 80)) {
				//out of range sizes fall back to the default
				EnvInfo envInfo = Env.getEnvInfo();
				AppSettings$DefValueCb defaultVal = setting.mDefaultVal;
				storeValue = defaultVal != null ? defaultVal.getDefaultValue(envInfo) : null;
			}
		} else if (AppSettings.SET_BASEPATH.equals(setting)) {
			String basePath = (String)value;
			storeValue = basePath;
			if (basePath == null) {
				throw new IllegalStateException("Basepath must not be null.");
			} else if (!basePath.endsWith("/")) {
				// For example "/data/books" is stored as "/data/books/", and a path already ending
				// in a slash is kept as is.
				storeValue = basePath + '/';
			}
		}
	    // A store that is unavailable is only logged, and the listeners below are still called.
	    try {
			SettingsStore store = ((MetadataRepo) mSetStorehouse).getStoreForKey(setting.mStore);
            if (store != null) {
                store.set(setting, storeValue);
            
                store.commit();
            }
            
		} catch (SettingsStorehouse$NotAvailableException ex) {
			Log.e("AppSettingsCtrl", ex.getMessage());
		}
		// Listeners run on the calling thread while the list lock is held; the break calls a
		// listener once even if it lists the setting twice.
		synchronized (mChangeObserver) {
			for (AppSettingsCtrl$ListenerWrapper listener : (ArrayList<AppSettingsCtrl$ListenerWrapper>)mChangeObserver) {
				for (AppSettings interestedIn : listener.observed) {
					if (setting == interestedIn) {
						listener.listener.onChanged(setting, this);
						break;
					}
				}
			}
		}
    }
	
}
