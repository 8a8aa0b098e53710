/*
 * Reads and writes app settings through the store that mSetStorehouse gives for each setting, and
 * notifies registered listeners after a write. get falls back to the setting's default callback
 * when the store holds null. The typed getters wrap get. set handles special cases before storing
 * and committing the value: default-bible keys are saved per locale, protected mode blocks other
 * writes, locales become language codes, out-of-range text sizes are replaced and the base path
 * gets a trailing slash. mChangeObserver is guarded by its own lock.
 */
package com.selravel.jwhelper.core.settings;

import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.settings.AutoDwnlSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.joda.time.LocalDate$ThrowHelper;

public final class AppSettingsImpl {
	private static final String TAG = "AppSettingsCtrl";

	public final AppSettingsLoader settingsLoader;

	public final MetadataRepo mSetStorehouse;
	public final MenuHostHelper mEnvironment;
	/**
	 * When true, set logs and drops ordinary writes. Default-bible writes are checked first, so
	 * they still go through.
	 */
	public boolean mProtectedMode = false;
	public final ArrayList<AppSettingsCtrl$ListenerWrapper> mChangeObserver = new ArrayList<>();


	public AppSettingsImpl(MetadataRepo storeHouse, AppSettingsLoader loader, MenuHostHelper environment) {
		mSetStorehouse = storeHouse;
		settingsLoader = loader;
		mEnvironment = environment;
	}


	/**
	 * observed lists the settings this listener fires for. Adding the same listener twice
	 * registers it twice.
	 */
	public void addSettingChangeListener(AppSettingsCtrl$SettingChangeListener listener, AppSettings... observed) {
		synchronized (mChangeObserver) {
			mChangeObserver.add(new AppSettingsCtrl$ListenerWrapper(listener, observed));
		}
	}

	public boolean getBoolean(AppSettings setting) {
		return get(setting, true);
	}

	public int getInt(AppSettings setting) {
		return get(setting, true);
	}

	public Locale getLocale(AppSettings setting) {
		// Only the second locale falls back to its default, so an unset startup locale gives null
		// here.
		String code = get(setting, setting == AppSettings.SET_SECOND_LOCALE);
		if (code != null) {
			return new Locale(code);
		} else {
			return null;
		}
	}

	public String getString(AppSettings setting) {
		return get(setting, true);
	}

	public void set(AppSettings setting, Object value) {
		// The bible key is put into a map keyed by its locale and committed through
		// AutoDwnlSettings. This branch returns before the normal store and listener steps.
		if ((setting == AppSettings.SET_DEFAULT_BIBLE_LOCAL ||
				setting == AppSettings.SET_DEFAULT_BIBLE_WOL) && value instanceof BibleIdKey) {
			BibleIdKey key = (BibleIdKey)value;
			AutoDwnlSettings settings = new AutoDwnlSettings(setting, this, (byte) 1);
			Locale locale = ((IdentFactoryBible$BibleIdKeyImpl) key).mLocale;
			if (locale != null) {
				((HashMap) settings.findLevel).put(locale, key);
			} else {
				LocalDate$ThrowHelper.illegalState("Locale must not be null");
			}
			settings.commit();
			settings.commit();
			return;
		} else if (mProtectedMode) {
			Log.e(TAG, "Cannot save setting, your app config file was created by a newer version of this app! Please update to latest version!");
			return;
		}
		// locales are stored as language codes, the second locale must differ from the primary one
		if ((AppSettings.SET_STARTUP_LOCALE.equals(setting) || AppSettings.SET_SECOND_LOCALE.equals(setting)) && value != null) {
			if (value instanceof Locale) {
				// Stored as the language code, e.g. a German locale becomes "de".
				value = ((Locale) value).getLanguage();
			} else {
				DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(value, "Must have been Locale but was ");
				return;
			}
			if (AppSettings.SET_SECOND_LOCALE.equals(setting)) {
				// The primary is read as a stored code, so both sides are compared as language
				// codes.
				String otherLocale = getString(AppSettings.SET_STARTUP_LOCALE);
				if (otherLocale != null && otherLocale.equals(value)) {
					LocalDate$ThrowHelper.illegalState("Second locale must not be same as primary");
					return;
				}
			}
		}
		// A null value skips this check, so it can clear a setting.
		if (value != null && !setting.mType.isAssignableFrom(value.getClass())) {
				throw new IllegalStateException("Invalid value type for " + setting + ", expected " + setting.mType + " but was " + (value.getClass()));
		}
		if (AppSettings.SET_TEXT_SIZE_CONTENT.equals(setting) && value != null) {
			// Valid range is 6 to 80 inclusive. A value of 5 or 81 is replaced by the default from
			// the callback, or by null if there is none.
			if ((int) value < 6 || (int) value > 80) {
				AppSettings$DefValueCb defaultVal = AppSettings.SET_TEXT_SIZE_CONTENT.mDefaultVal;
				value = defaultVal != null ? defaultVal.getDefaultValue((CardView$1) mEnvironment.mMenuProviders) : null;
			}
		} else if (AppSettings.SET_BASEPATH.equals(setting)) {
			// always end with folder separator
			if (value == null) {
				LocalDate$ThrowHelper.illegalState("Basepath must not be null.");
				return;
			}
			// e.g. "/sdcard/app" becomes "/sdcard/app/".
			if (!(((String)value).endsWith("/"))) {
				value = ((String) value) + "/";
			}
		}
		try {
			SettingsStore settings = mSetStorehouse.getStoreForKey(setting.mStore);
			settings.set(setting, value);
			settings.commit();
		} catch (SettingsStorehouse$NotAvailableException e) {
			Log.e(TAG, e.getMessage());
		}
		synchronized (mChangeObserver) {
			for (AppSettingsCtrl$ListenerWrapper wrapper : mChangeObserver) {
				for (AppSettings observed : wrapper.observed) {
					// The break means a wrapper that lists the same setting twice fires only once.
					if (setting == observed) {
						wrapper.listener.onChanged(setting, this);
						break;
					}
				}
			}
		}
	}

	/**
	 * The cast is unchecked, so the caller's T must match setting.mType. With no stored value and
	 * no default the result is null, which getInt and getBoolean then unbox.
	 */
	public <T> T get(AppSettings setting, boolean useDefValFallback) {
		SettingsStore store = null;
		try {
			store = mSetStorehouse.getStoreForKey(setting.mStore);
		} catch (SettingsStorehouse$NotAvailableException e) {
			Log.e(TAG, e.getMessage());
		}
		T result = null;
		if (store != null) {
			result = (T) store.get(setting);
		}
		// fall back to default value if the store has no value
		if (result == null
				&& !AppSettings.SET_BASEPATH.equals(setting)
				&& useDefValFallback) {
			Class<T> type = (Class<T>) setting.mType;
			Object defaultVal = setting.mDefaultVal;
			if (defaultVal != null) {
				// The default callback is evaluated on each call. type.cast throws
				// ClassCastException if its result is not of mType.
				defaultVal = setting.mDefaultVal.getDefaultValue((CardView$1) mEnvironment.mMenuProviders);
			}
			result = type.cast(defaultVal);
		}
		return result;
	}
}
