/*
 * Each constant binds a setting to its storage key, the class of its value, a default supplier and
 * a store number, all kept in final fields set by the constructor. Defaults are either a fixed
 * value wrapped in AppSettings$FixedDefValue or an anonymous callback computed on each call;
 * several constants pass null instead.
 */
package com.selravel.jwhelper.core.settings;

import com.selravel.jwhelper.merged.CardView$1;

import com.selravel.jwhelper.JWHelperApplication;

import java.util.Calendar;
import java.util.Set;

import com.selravel.jwhelper.merged.TextStreamsKt;

/**
 * The app's settings: the key each is stored under, its value type, its default and its store
 * (1 = settings file in the storage folder, 2 = shared preferences, 3 = in memory).
 */
public enum AppSettings {
	/**
	 * The locale and base path settings are strings with no default supplier, kept in shared
	 * preferences.
	 */
	SET_STARTUP_LOCALE("defaultlocale", String.class, null, 2),
	SET_SECOND_LOCALE("secondlocale", String.class, null, 2),
	SET_BASEPATH("basepath", String.class, null, 2),
	// compact text on small screens
	SET_TEXT_SIZE_CONTENT("textSize", Integer.class, new AppSettings$DefValueCb() {
		@Override
		public Object getDefaultValue(CardView$1 environment) {
			// The environment argument is unused; the application context decides: 8 on a
			// small-screen device, 16 otherwise.
			return TextStreamsKt.isSmallScreenDevice(JWHelperApplication.getContext()) ? 8 : 16;
		}
	}, 2),
	SET_TEXT_SIZE_CONTENT_REMEMBER("textSizeRemember", Boolean.class, new AppSettings$FixedDefValue(true), 2),
	SET_PREVIEW_PARAGRAPH_CNT("previewParagraphCnt", Integer.class, new AppSettings$FixedDefValue(5), 2),
	SET_AUTO_DOWNLOAD("autodownloadBooklinkContent", Boolean.class, new AppSettings$FixedDefValue(true), 1),
	/**
	 * Set-typed settings, like this one, pass null as their default supplier.
	 */
	SET_AUTO_ISSUE_DWNL("autoIDwnl", Set.class, null, 2),
	// issues of earlier years are only loaded on demand
	SET_MIN_AUTO_DWNLD_YEAR("minAutoDwnlYear", Integer.class, new AppSettings$DefValueCb() {
		@Override
		public Object getDefaultValue(CardView$1 environment) {
			// Evaluated at call time, so the default is whichever year the calendar reports then,
			// not one fixed at startup.
			return Calendar.getInstance().get(Calendar.YEAR);
		}
	}, 2),
	SET_DEFAULT_BIBLE_LOCAL("defaultBibleLocal", Set.class, null, 2),
	SET_DEFAULT_BIBLE_WOL("defaultBibleWol", Set.class, null, 2),
	SET_SIMPLIFIED_SIMULTAN("simplyfiedSimultan", Boolean.class, new AppSettings$FixedDefValue(false), 1),
	SET_SCOND_LANGUAGE_SIMULTAN("secondLanguageDisplay", Boolean.class, new AppSettings$FixedDefValue(false), 1),
	SET_SIMPLIFIED_PREFERED("prefSimply", Boolean.class, new AppSettings$FixedDefValue(false), 2),
	SET_MEETING_MIDWEEK("meetingMidweek", Integer.class, new AppSettings$FixedDefValue(6), 1),
	SET_MEETING_WEEKEND("meetingWeekend", Integer.class, new AppSettings$FixedDefValue(1), 1),
	SET_DEV_MODE("developerMode", Boolean.class, new AppSettings$FixedDefValue(false), 1),
	SET_DEBUG_MODE("debugMode", Boolean.class, new AppSettings$FixedDefValue(false), 1),
	/**
	 * The default is 0L so the boxed value is a Long, matching Long.class.
	 */
	SET_LAST_UPDATE_CHECK("lastUpdateCheck", Long.class, new AppSettings$FixedDefValue(0L), 2),
	SET_LAST_BOOKLIST_RELOAD("lastpublistrefresh", Long.class, new AppSettings$FixedDefValue(0L), 2),
	SET_USER_NOTIFICATIONS_ENABLED("userNotifications", Boolean.class, new AppSettings$FixedDefValue(true), 2),
	/**
	 * Only this setting uses store 3, the in-memory store.
	 */
	SET_AUTO_SHORTCUT_ENABLED("autoShortcut", Boolean.class, new AppSettings$FixedDefValue(true), 3);

	public final String mKey;
	public final Class mType;
	public final AppSettings$DefValueCb mDefaultVal;
	public final int mStore;

	AppSettings(String key, Class type, AppSettings$DefValueCb defaultVal, int store) {
		mKey = key;
		mType = type;
		mDefaultVal = defaultVal;
		mStore = store;
	}
}
