/*
 * Keeps app-wide settings in two stores: the default SharedPreferences, for keys such as the base
 * path, locales, text size and timestamps, and an XML config file whose child elements are mapped
 * by reflection onto the fields of AppConfig. A lazily created singleton holds the shared caches:
 * the base path and the parsed AppConfig, which getAppConfig fills on first use by reading the
 * file or, when the file is absent, by writing a default one. The typed getters and setters
 * dispatch on integer item codes to one of the two stores or to in-memory state. Setters for
 * config-file items rewrite the file only when the object they changed is the cached one. Reading
 * a file written by an older app version sets mAppWasUpdated, and while it is set
 * writeAppConfigFile refuses to run.
 */
package com.selravel.jwhelper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.storage.StorageUserContent;
import com.selravel.xml.ReadXML;
import com.selravel.xml.WriteXML;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Handles app wide settings like shared preferences.
 */

public class AppSettingsRoutines {

	/**
	 * Lazily created by getInstance and replaceable through setInstance, so state reached through
	 * getInstance belongs to whichever object is current at that moment.
	 */
	public static AppSettingsRoutines instance;

	/**
	 * Null means not loaded yet. getBasePath fills it from "basepath" on first use, and set(115,
	 * ...) overwrites it directly, so a "basepath" change made elsewhere after the first read is
	 * not seen here.
	 */
	public @Nullable String mBasePath = null;						// Caches the base path from shared preferences for faster access
	/**
	 * While non-null, writeAppConfigFile throws IllegalStateException.
	 */
	public AppUpdatedInfo mAppWasUpdated = null;					// Set if the app config file was written by an older app version
	/**
	 * Held only in memory, so it is true again on every new instance.
	 */
	public boolean mAutoShortcutEnabled = true;

	/**
	 * A null preference value is cached as null, so the next call reads the preferences again
	 * instead of returning a stale miss.
	 */
	public static @Nullable String getBasePath(Context ctx) {
		String path = getInstance().mBasePath;
		if (path == null) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
			if (prefs == null) {
				return null;
			}
			path = prefs.getString("basepath", null);
			getInstance().mBasePath = path;
		}
		return path;
	}
	
	/* SINGLETON: Return the class instance */	 
	public static synchronized AppSettingsRoutines getInstance() {		
		// The method is synchronized, so concurrent first calls create only one instance;
		// setInstance is not synchronized.
		if (instance == null) {
			instance = new AppSettingsRoutines();
		}
		return instance;	
	}	

	/**
	 * Replaces the singleton instance.
	 */
	@Keep
	public static void setInstance(AppSettingsRoutines instance) {
		AppSettingsRoutines.instance = instance;
	}

	public boolean isIssueAutoDownloadEnabled(int issue, Locale loc) {
		// Returns false when the "autoIDwnl" set has no entry for this language.
		LocaleSpecificPreferences item = (AutoDwnlInfo) getLocaleItemFromSet(loc);
		if (item == null) {
			return false;
		}
		// get() yields an empty list when the JSON part parsed to null, so that case also answers
		// false.
		return ((ArrayList<Integer>)item.get()).contains(issue);
	}
	
	/**
	 * Scans the "autoIDwnl" string set for the first entry starting with the language and a colon,
	 * e.g. "de:[3,7]" for German, and parses it. It returns null if the set is missing or nothing
	 * matches. Set iteration order is not defined, so with two entries for one language either may
	 * be returned.
	 */
	public static LocaleSpecificPreferences getLocaleItemFromSet(Locale loc) {
		Set<String> set = PreferenceManager.getDefaultSharedPreferences(JWHelperApplication.getContext()).getStringSet("autoIDwnl", null);
		if (set == null) {
			return null;
		}
		Set<String> items = set;
		for (String pref: items) {
			if (AutoDwnlInfo.equals(pref, loc)) {
				return new AutoDwnlInfo(pref);
			}
		}
		return null;
	}


	/**
	 * Returns a locale object with the set secondary language. If no secondary set in settings, returns a detected value.
	 * Never returns null.
	 */
	public static Locale getSecondaryLocale() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(JWHelperApplication.getContext());
		String lang = null;
		if (prefs != null) {
			lang = prefs.getString("secondlocale", null);
			// A secondary language equal to the startup language is dropped, so the detected
			// fallback below is used instead.
			if (lang != null && getStartupLocale() != null && getStartupLocale().getLanguage().equals(lang)) {
				lang = null;
			}
		}
		Locale startup = getStartupLocale();
		if (lang != null) {
			return new Locale(lang);
		}
		// Fallback is German when the startup language is English and English otherwise, including
		// when no startup locale is stored. Example: stored "fr" with startup "fr" becomes null at
		// the check above and yields English.
		if (startup != null && startup.getLanguage().equals("en")) {
			return Locale.GERMAN;
		}
		return Locale.ENGLISH;
	}


	/**
	 * Returns the locale stored as default locale, or null if none is set.
	 */
	public static Locale getStartupLocale() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(JWHelperApplication.getContext());
		if (prefs == null) {
			return null;
		}
		// Only a language code is stored, so the returned Locale has no country.
		String lang = prefs.getString("defaultlocale", null);
		if (lang == null) {
			return null;
		}
		return new Locale(lang);
	}


	public static boolean isAnimationsEnabled() {

		Context context = JWHelperApplication.getContext();

		if (context == null) {
			return false;
		}
		float duration;
		float transition;
		// API 17 and later read the Global table, older versions the System table. Both use a
		// default of 1, so an unset scale counts as enabled.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			duration = android.provider.Settings.Global.getFloat(
				context.getContentResolver(),
				android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 1);

			transition = Settings.Global.getFloat(context.getContentResolver(),
				Settings.Global.TRANSITION_ANIMATION_SCALE, 1);
		} else {
			duration = Settings.System.getFloat(
				context.getContentResolver(),
				Settings.System.ANIMATOR_DURATION_SCALE, 1);

			transition = android.provider.Settings.System.getFloat(context.getContentResolver(),
				android.provider.Settings.System.TRANSITION_ANIMATION_SCALE, 1);
		}

		// Either scale set to 0 turns animations off.
		return duration != 0.0f && transition != 0.0f;
	}


	/**
	 * Schedules a restart of MainActivity and exits the process after the delay
	 * @param delayMS
	 * @param view
	 */
	public void restartApp(int delayMS, final View view) {
        final Context context = view.getContext();
        final Intent mStartActivity = new Intent(context, MainActivity.class);
        final int mPendingIntentId = 123456;
        // FLAG_CANCEL_CURRENT drops any earlier pending intent with this request code, so repeated
        // calls leave only the latest one.
        final PendingIntent delayedIntent = PendingIntent.getActivity(context, mPendingIntentId,
                	    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        final AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        view.postDelayed(new Runnable() {
			@Override
			public void run() {
    			    // The alarm is set 100 ms ahead before System.exit, so the system starts
    			    // MainActivity in a fresh process after this one ends. RTC does not wake a
    			    // sleeping device.
    			    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100 , delayedIntent);
    			    System.exit(0);
			}
		}, delayMS);
	}

	/**
	 * A null value removes the key instead of storing null. apply() writes asynchronously.
	 */
	public void setSharedPref(String key, String value) {
		SharedPreferences.Editor prefsEd = PreferenceManager.getDefaultSharedPreferences(JWHelperApplication.getContext()).edit();
		if (value != null) {
			prefsEd.putString(key, value);
		} else {
			prefsEd.remove(key);
		}
		prefsEd.apply();
	}
	
	public void setSharedPref(String key, long value) {
		SharedPreferences.Editor prefsEd = PreferenceManager.getDefaultSharedPreferences(JWHelperApplication.getContext()).edit();
		prefsEd.putLong(key, value);
		prefsEd.apply();
	}

	/**
	 * Cached app config, null until it was read or set.
	 */
	public AppConfig mAppConfigCache = null;

	/**
	 * Stores on the current singleton rather than on this; the two differ only after setInstance
	 * has swapped instances.
	 */
	public void cacheAppConfig(AppConfig appConfig) {
		Debug.printAll("getAppConfig new SoftReference " + appConfig);
		getInstance().mAppConfigCache = appConfig;
	}

	/**
	 * Returns the cached app config, reads it from file if not cached yet.
	 * Falls back to a default app config if no base path is set or the file can not be read.
	 */
	public final AppConfig getAppConfig() {

		Context context = JWHelperApplication.getContext();

		// Once cached, the file is not read again, so later changes to the file on disk are not
		// seen through this method.
		AppConfig appConfig = mAppConfigCache;
		if (appConfig != null) {
			return appConfig;
		}
		System.out.println("no AppConfig in cache");
		
		int appVersion = JWHelperApplication.getAppVersionCode();
		// Only logs; reading continues with the reported version.
		if (appVersion < 300) {
			Debug.printError("Wrong app version code found! " + appVersion);
		}
		String basePath = AppSettingsRoutines.getBasePath(context);
		// Without a base path a new default is returned and not cached. Each later call tries
		// again, and the setters skip writing it because it is not the cached object.
		if (basePath == null) {
			return new AppConfig();
		}

		try {
			// Only a successful read is cached. The uncached default returned after a failure
			// keeps set() from writing over the unreadable file.
			appConfig = getAppConfigFromFile(appVersion);
			cacheAppConfig(appConfig);
			return appConfig;

		} catch (IOException | XmlPullParserException e) {
			Debug.printError(e);
			MainActivity.showUiMessage("Could not read app config file! (" + e.getMessage() + ")", Toast.LENGTH_LONG);
		} catch (ReadXML.FileVersionMissmatchException e) {
			// Important to not write a file here! We dont want to overwrite the file in case of read error!
			Debug.printException(e);
			MainActivity.showUiMessage("Your app config file is too new for this app version!Did you downgraded? (" + e.getMessage() + ")", Toast.LENGTH_LONG);
		}
		return new AppConfig();
	}


	/**
	 * Reads the app config from file, creates a default file if none exists
	 * @param appVersion
	 * @return
	 * @throws ReadXML.FileVersionMissmatchException
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public final AppConfig getAppConfigFromFile(int appVersion)
			throws ReadXML.FileVersionMissmatchException, XmlPullParserException, IOException {

		Debug.printAll("Get AppConfig from file");
		// Declared outside the try so that the finally block can close the parser when parsing
		// throws.
		ReadXML reader = null;
		AppConfig appConfig = new AppConfig();

		try {
			StorageUserContent mgrApp = (StorageUserContent) StorageInfoFactory.getStorageUserContent();
			final String path = mgrApp.getAppSettingsPath();

			File appConfFile = new File(path);
			// A missing file is replaced with defaults that are returned at once, so
			// mAppWasUpdated is not set on this path.
			if (!appConfFile.exists()) {
				Debug.printError("Create new app config file at " + appConfFile.getAbsolutePath());
				writeAppConfigFile(appConfig);
				return appConfig;
			}

			reader = new ReadXML(appConfFile.getAbsolutePath());
			// Expects root element "appconfig"; the returned header carries the app version that
			// wrote the file, compared below.
			ReadXML.XmlHeader header = reader.startXmlParse("appconfig", 1, (float) 1.9);
			Class<?> currAppConfigClass = appConfig.getClass(); // read properties
			XmlPullParser parser = reader.mParser;

			final String ns = parser.getNamespace();
			// Each child element is one field: the element name is the field name and the text is
			// its value, e.g. <debugMode>true</debugMode>. The loop ends at the root's end tag.
			while (parser.nextTag() != XmlPullParser.END_TAG) { // no sub tags supported
				parser.require(XmlPullParser.START_TAG, ns, null);
				String key = parser.getName();
				// nextText leaves the parser on the element's end tag, which the require call at
				// the end of the loop checks.
				String val = parser.nextText();
				try {
					Field f = currAppConfigClass.getDeclaredField(key);
					f.setAccessible(true);
					// Only boolean, int, Integer, String and int[] fields are set; other types are
					// logged and keep their defaults. Element names with no matching field raise
					// NoSuchFieldException and are skipped, so extra elements do not stop the
					// read.
					if (f.getGenericType() == boolean.class) {
						f.setBoolean(appConfig, Boolean.parseBoolean(val));
					} else if (f.getGenericType() == int.class) {
						f.setInt(appConfig, Integer.parseInt(val));
					} else if (f.getGenericType() == Integer.class) {
						f.set(appConfig, Integer.parseInt(val));
					} else if (f.getGenericType() == String.class) {
						f.set(appConfig, val);
					} else if (f.getType().isArray()) {
						if (f.getType().getComponentType() == int.class) {
							// Parses the Arrays.toString form that writeAppConfigFile produces:
							// "[6, 1]" becomes "6, 1", then {"6", "1"}, then {6, 1}.
							String substring = val.substring(1, val.length() - 1);
							String[] split = substring.split(", ");
							int[] values = new int[split.length];
							try {
								for (int i = 0; i < split.length; i++) {
									// A bad element stops the loop, later slots stay 0, and the
									// partly filled array is still assigned below.
									values[i] = Integer.parseInt(split[i]);
								}
							} catch (NumberFormatException e) {
								Debug.printError("Value read error " + e.getMessage() + " set to default value.");
							}
							f.set(appConfig, values);
						} else {
							Debug.printError("Unknown array type in appconfig file found, it will be ignored (" + f.getType().getComponentType() + ")");
						}
					} else {
						Debug.printError("Unknown type in appconfig file found, it will be ignored (" + f + ")");
					}
				} catch (NoSuchFieldException e) {
					Debug.printError("Unknown field found in appconfig file, it will be ignored. (" + e.getMessage() + ")");
				} catch (IllegalArgumentException | IllegalAccessException e) {
					Debug.printException(e);
				}
				parser.require(XmlPullParser.END_TAG, ns, key);
			}

			reader.closeParser();
			// Cleared after closing so that the finally block does not close the parser a second
			// time.
			reader = null;

			// An appVersion of 0 or less skips the check. A file written by a lower version
			// records that version, which blocks writes until mAppWasUpdated is cleared.
			if (appVersion > 0) {
				// compare app version
				if (header.mAppVers < appVersion) {
					AppUpdatedInfo updateInfo = new AppUpdatedInfo();
					updateInfo.previousAppVersion = header.mAppVers;
					mAppWasUpdated = updateInfo;
				}
			}
		} finally {
			if (reader != null) {
				reader.closeParser();
			}
		}
		return appConfig;
	}

	/**
	 * writes current app config to app config file
	 * @param appConfig
	 * @return
	 */
	public AppConfig writeAppConfigFile(AppConfig appConfig) {
		// Stops a file from an older version from being overwritten before its update info has
		// been handled.
		if (mAppWasUpdated != null) {
			throw new IllegalStateException("App update was not processed, you must not write a new app config file");
		}

		if (appConfig == null) {
			appConfig = new AppConfig();
		}
		// getDeclaredFields includes private fields, so every non-synthetic field of AppConfig
		// becomes one element.
		Field[] fields = appConfig.getClass().getDeclaredFields();

		StorageUserContent mgrApp;
		try {
			mgrApp = (StorageUserContent) StorageInfoFactory.getStorageUserContent();
			final String path = mgrApp.getAppSettingsPath();
			WriteXML out = new WriteXML(path, true);
			out.generateXMLHead("appconfig", "1.0");
			Debug.printAll("Write app config file");
			for (Field field: fields) {
				field.setAccessible(true);
				if (field.isSynthetic()) {
					continue; // skip compiler generated fields
				}
				Object fieldVal = field.get(appConfig);
				Class<?> type = field.getType();
				
				String fieldToWrite;
				// int[] is written as "[6, 1]", the form the reader parses. Every other value uses
				// toString, e.g. "true" or "0".
				fieldToWrite = type.isArray() && type.getComponentType() == int.class
						? Arrays.toString((int[]) fieldVal) : fieldVal.toString();

				field.getName();

				out.append(WriteXML.makeXML(field.getName(), fieldToWrite));
			}
			out.generateXMLFoot();
			out.moveTempFile2Main();

		} catch (IOException e) {
			Debug.printException(e);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return appConfig;
	}

	/**
	 * Items 109 to 113 come from the config file, 103 and 106 from preferences, 104 from memory,
	 * and 118 is constant true. Any other code throws.
	 */
	public boolean getBoolean(int item) {

		AppConfig appConfig = getAppConfig();

		if (item == 109) {
			return appConfig.simplyfiedSimultan;
		} else if (item == 110) {
			return appConfig.secondLanguageDisplay;
		} else if (item == 113) {
			return appConfig.autodownloadBooklinkContent;
		} else if (item == 111) {
			return appConfig.debugMode;
		} else if (item == 112) {
			return appConfig.developerMode;
		} else if (item == 118) {
			return true;
		} else if (item == 103) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(JWHelperApplication.getContext());
			// Defaults to true when preferences are unavailable or the key is absent.
			return prefs != null ? prefs.getBoolean("textSizeRemember", true) : true;
		} else if (item == 104) { // only held in memory, not persisted
			return mAutoShortcutEnabled;
		} else if (item == 106) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(JWHelperApplication.getContext());
			return prefs != null ? prefs.getBoolean("prefSimply", false) : false;
		} else {
			throw new IllegalStateException("No boolean item " + item + " existing");
		}
	}

	/**
	 * Config-file items change the cached AppConfig in place, so getBoolean sees the new value
	 * even when the write below is skipped. Unknown codes throw before anything is changed.
	 */
	public void set(int item, boolean value) {
		AppConfig appConfig = getAppConfig();
		boolean toSave = false;
		if (item == 109) {
			appConfig.simplyfiedSimultan = value;
			toSave = true;
		} else if (item == 110) {
			appConfig.secondLanguageDisplay = value;
			toSave = true;
		} else if (item == 113) {
			appConfig.autodownloadBooklinkContent = value;
			toSave = true;
		} else if (item == 111) {
			appConfig.debugMode = value;
			toSave = true;
		} else if (item == 112) {
			appConfig.developerMode = value;
			toSave = true;
		} else if (item == 103) {
			SharedPreferences.Editor prefsEd = PreferenceManager.getDefaultSharedPreferences(JWHelperApplication.getContext()).edit();
			prefsEd.putBoolean("textSizeRemember", value);
			prefsEd.apply();
		} else if (item == 104) {
			mAutoShortcutEnabled = value;
		} else if (item == 106) {
			SharedPreferences.Editor prefsEd = PreferenceManager.getDefaultSharedPreferences(JWHelperApplication.getContext()).edit();
			prefsEd.putBoolean("prefSimply", value);
			prefsEd.apply();
		} else {
			throw new IllegalStateException("No boolean item " + item + " existing");
		}
		// Only config-file items rewrite the file. Preference items are persisted by apply().
		// An uncached default config from a failed read is never written over the file.
		if (toSave && appConfig == mAppConfigCache) {
			writeAppConfigFile(appConfig);
		}
	}

	/**
	 * Item 102 goes to preferences. Items 100 and 101 rewrite the file only when the value
	 * changes: with meetingDays {6, 1}, set(100, 6) writes nothing and set(100, 3) writes {3, 1}.
	 * Other codes do nothing and do not throw.
	 */
	public void set(int item, int value) {
		AppConfig appConfig = getAppConfig();
		boolean toSave = true;
		if (item == 102) {
			SharedPreferences.Editor prefsEd = PreferenceManager.getDefaultSharedPreferences(JWHelperApplication.getContext()).edit();
			prefsEd.putInt("textSize", value);
			prefsEd.apply();
			toSave = false;
		} else if (item == 100 && appConfig.meetingDays[0] != value) {
			appConfig.meetingDays[0] = value;
		} else if (item == 101 && appConfig.meetingDays[1] != value) {
			appConfig.meetingDays[1] = value;
		} else {
			toSave = false;
		}
		if (toSave && appConfig == mAppConfigCache) {
			writeAppConfigFile(appConfig);
		}
	}
	
	public void set(int item, String value) {
		if (item == 115) {
			// Ensures a trailing slash, e.g. "/data/x" becomes "/data/x/". Codes other than 115
			// and 116 are ignored.
			String path = value.endsWith("/") ? value : value + "/";
			setSharedPref("basepath", path);
			mBasePath = path; // safe path for further use without reading shdPrefs
			
		} else  if (item == 116) {
			// A null value removes the stored locale through setSharedPref.
			setSharedPref("defaultlocale", value);
		}
	}

	/**
	 * Items 107, 108 and 114 store timestamps in preferences; other codes throw.
	 */
	public void set(int item, long value) {
		AppConfig appConfig = getAppConfig();
		if (item == 107) {
			setSharedPref("lastimport", value);
		} else if (item == 108) {
			setSharedPref("lastIndexScan", value);
		} else if (item == 114) {
			setSharedPref("lastpublistrefresh", value);
		} else  {
			throw new IllegalStateException("No boolean item " + item + " existing");
		}
	}

	/**
	 * Items 105 and 117 return the constants 10 and 5 without reading either store.
	 */
	public int getInt(int item) {
		AppConfig appConfig = getAppConfig();
		 if (item == 100) {
			return appConfig.meetingDays[0];
		} else if (item == 101) {
			return appConfig.meetingDays[1];
		} else if (item == 105) {
			return 10;
		 } else if (item == 102) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(JWHelperApplication.getContext());
			int value = prefs != null ? prefs.getInt("textSize", -1) : -1;
			// Values below 6, including -1 for a missing key, are replaced by 8 on small screens
			// or 16 otherwise. That default is stored, so later calls return it unchanged.
			if (value < 6) {
				// no valid value stored yet, store a default based on screen size
				value = (HelperRoutines.isSmallScreenDevice() ? 8 : 16);
				SharedPreferences.Editor prefsEd = PreferenceManager.getDefaultSharedPreferences(JWHelperApplication.getContext()).edit();
				prefsEd.putInt("textSize", value);
				prefsEd.apply();
			}
			return value;
		} else if (item == 117) {
			return 5;
		} else {
			throw new IllegalStateException("No integer item " + item + " existing");
		}
	}
	
	public long getLong(int item) {
		if (item == 107) {
			return PreferenceManager.getDefaultSharedPreferences(JWHelperApplication.getContext()).getLong("lastimport", 0L);
		} else if (item == 108) {
			// A missing index-scan time reads as -1, while the other two timestamps read as 0.
			return PreferenceManager.getDefaultSharedPreferences(JWHelperApplication.getContext()).getLong("lastIndexScan", -1L);
		} else if (item == 114) {
			return PreferenceManager.getDefaultSharedPreferences(JWHelperApplication.getContext()).getLong("lastpublistrefresh", 0L);
		} else  {
			throw new IllegalStateException("No boolean item " + item + " existing");
		}
	}

	/**
	 * Preference item stored as "language:json".
	 */
	public abstract static class LocaleSpecificPreferences<T> {
		/**
		 * Built from the language part only, so any country is lost.
		 */
		public Locale mLocale;
		public T mInfo;

		public LocaleSpecificPreferences() {
		}

		/**
		 * Splits at the first colon: "en:[12,40]" gives Locale "en" and, through Gson with the
		 * subclass's type, the list [12, 40]. An entry without a colon makes substring(0, -1)
		 * throw StringIndexOutOfBoundsException.
		 */
		public LocaleSpecificPreferences(String entry) {
			int sep = entry.indexOf(":");
			Gson gson = new Gson();
			mLocale = new Locale(entry.substring(0, sep));
			mInfo = gson.fromJson(entry.substring(sep + 1), getClassOfT());
		}

		/**
		 * Compares only languages, so two entries for the same language are equal whatever their
		 * data.
		 */
		@Override
		public boolean equals(Object o) {
			return o instanceof LocaleSpecificPreferences
					&& ((LocaleSpecificPreferences) o).mLocale.getLanguage().equals(mLocale.getLanguage());
		}

		/**
		 * A missing value is replaced by an empty ArrayList, which fits T only for list types such
		 * as AutoDwnlInfo.
		 */
		public T get() {
			if (mInfo == null) {
				mInfo = (T) new ArrayList<Object>();
			}
			return mInfo;
		}

		/**
		 * Matches the raw string without parsing JSON. The trailing colon keeps "de" from matching
		 * an entry such as "deu:[1]".
		 */
		public static boolean equals(String entry, Locale loc) {
			return entry.startsWith(loc.getLanguage() + ":");
		}

		/**
		 * Subclasses return the full generic type so that Gson can build a typed value.
		 */
		public abstract Type getClassOfT();
	}

	public static class AutoDwnlInfo extends LocaleSpecificPreferences<ArrayList<Integer>> {
		public AutoDwnlInfo() {
		}

		public AutoDwnlInfo(String entry) {
			super(entry);
		}

		@Override
		public Type getClassOfT() {
			// The anonymous TypeToken keeps the element type, so Gson produces Integer elements
			// that contains(issue) can match.
			return new TypeToken<ArrayList<Integer>>() {}.getType();
		}

		/**
		 * True when the stored list is empty or its JSON part was null.
		 */
		public boolean isEmpty() {
			return get().size() == 0;
		}
	}

	public static class AppUpdatedInfo {
		/**
		 * The app version read from the header of the older file.
		 */
		public int previousAppVersion;
	}

	@Keep
	public static class AppConfig {
		private boolean autodownloadBooklinkContent = true;
		private boolean secondLanguageDisplay = false;
		private boolean simplyfiedSimultan = false;
		private boolean cacheFilesCheckNeeded = true;
		private boolean debugMode = false;
		private boolean developerMode = false;
		private int logLevel = 0;
		/**
		 * Index 0 is read and written under item 100 and index 1 under item 101, so both accessors
		 * need at least two elements.
		 */
		private int[] meetingDays = {6, 1};
	}

}
