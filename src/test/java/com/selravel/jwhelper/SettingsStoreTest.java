/*
 * Checks how the app's settings store behaves through the app start, using Robolectric and
 * AppHarness to set up a device and restart the process. The load helper waits on the
 * application's ready callback and hands back the settings object along with the load state it
 * reported. The tests cover three cases: no storage folder (setup needed, file-backed values
 * dropped), a storage folder (values written to a gzip file and read back after a restart), and
 * the rules for storing or refusing each kind of value.
 */
package com.selravel.jwhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.core.settings.OnReadyCb;
import java.io.File;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings store the app start loads (core/settings): its stores, value rules and the load states. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
    /** The settings as the app start gets them; state receives "ready" or "setup". */
    static AppSettingsImpl load(String[] state) {
        JWHelperApplication app = (JWHelperApplication) RuntimeEnvironment.getApplication();
        // The anonymous callback can only capture effectively final locals, so one-slot arrays
        // carry the result and the state out of it.
        AppSettingsImpl[] s = new AppSettingsImpl[1];
        app.waitUntilReady(new OnReadyCb() {
            public void onSettingsReady(AppSettingsImpl settings, boolean open) {
                state[0] = "ready";
                s[0] = settings;
            }

            public void onSetupNeeded(AppSettingsImpl settings) {
                state[0] = "setup";
                s[0] = settings;
            }

            public void onIncompatible(AppSettingsImpl settings, int type) {
                state[0] = "incompatible";
                s[0] = settings;
            }
        });
        // The callbacks may run later on the main looper, so the harness idles it until one of
        // them has stored the settings; the test fails if none does within the given wait.
        assertTrue(AppHarness.idleUntil(() -> s[0] != null, 10000));
        return s[0];
    }

    @Test
    public void withoutStorageFolderSetupIsNeededAndFileSettingsAreNotKept() {
        AppHarness.prepareDevice("settings-nofolder", true);
        String[] state = new String[1];
        AppSettingsImpl settings = load(state);
        assertEquals("setup", state[0]);
        // With no storage folder the load reports setup, and a value set now is not kept: reads
        // return the defaults, such as 5 paragraphs and no startup locale.
        settings.set(AppSettings.SET_DEV_MODE, true);
        assertFalse(settings.getBoolean(AppSettings.SET_DEV_MODE));
        assertEquals(5, settings.getInt(AppSettings.SET_PREVIEW_PARAGRAPH_CNT));
        assertNull(settings.getLocale(AppSettings.SET_STARTUP_LOCALE));
    }

    @Test
    public void fileSettingsLiveInTheStorageFolderAndSurviveARestart() {
        File sd = AppHarness.prepareDevice("settings-file", true);
        File base = new File(sd, "JW_Helper");
        // Writing basepath into the default shared preferences with a trailing slash gives the
        // load a storage folder, so it reports ready instead of setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("basepath", base.getPath() + "/").commit();
        String[] state = new String[1];
        AppSettingsImpl settings = load(state);
        assertEquals("ready", state[0]);
        settings.set(AppSettings.SET_DEV_MODE, true);
        settings.set(AppSettings.SET_MEETING_MIDWEEK, 3);
        // Setting values writes the file-backed settings straight away as a gzip file inside the
        // storage folder.
        assertTrue(new File(base, "global_settings.xml.gz").isFile());

        // After the restart a fresh load has to read the values back from that file; the debug
        // flag was never set, so it keeps its false default.
        AppHarness.restartProcess();
        settings = load(state);
        assertEquals("ready", state[0]);
        assertTrue(settings.getBoolean(AppSettings.SET_DEV_MODE));
        assertEquals(3, settings.getInt(AppSettings.SET_MEETING_MIDWEEK));
        assertFalse(settings.getBoolean(AppSettings.SET_DEBUG_MODE));
    }

    @Test
    public void valuesAreStoredInTheirFormAndWrongOnesRefused() {
        File sd = AppHarness.prepareDevice("settings-rules", true);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("basepath", new File(sd, "JW_Helper").getPath() + "/").commit();
        AppSettingsImpl settings = load(new String[1]);

        settings.set(AppSettings.SET_BASEPATH, new File(sd, "JW_Helper").getPath());
        // The base path is stored with a trailing slash added, and null is refused with
        // IllegalStateException.
        assertEquals(new File(sd, "JW_Helper").getPath() + "/", settings.getString(AppSettings.SET_BASEPATH));
        assertThrows(IllegalStateException.class, () -> settings.set(AppSettings.SET_BASEPATH, null));

        settings.set(AppSettings.SET_STARTUP_LOCALE, Locale.GERMANY);
        // A locale is stored as its language code alone, so Locale.GERMANY is kept as "de" and
        // read back as Locale.GERMAN.
        assertEquals("de", settings.getString(AppSettings.SET_STARTUP_LOCALE));
        assertEquals(Locale.GERMAN, settings.getLocale(AppSettings.SET_STARTUP_LOCALE));
        // With the startup locale now German, the second locale refuses Locale.GERMAN, and it also
        // refuses the plain string "en"; only Locale.ENGLISH is taken.
        assertThrows(IllegalStateException.class, () -> settings.set(AppSettings.SET_SECOND_LOCALE, Locale.GERMAN));
        assertThrows(IllegalStateException.class, () -> settings.set(AppSettings.SET_SECOND_LOCALE, "en"));
        settings.set(AppSettings.SET_SECOND_LOCALE, Locale.ENGLISH);
        assertEquals(Locale.ENGLISH, settings.getLocale(AppSettings.SET_SECOND_LOCALE));

        assertThrows(IllegalStateException.class, () -> settings.set(AppSettings.SET_DEV_MODE, "true"));
        settings.set(AppSettings.SET_TEXT_SIZE_CONTENT, 20);
        assertEquals(20, settings.getInt(AppSettings.SET_TEXT_SIZE_CONTENT));
        // 20 is kept as given, but 100 is not: the read then returns the key's default value
        // rather than 100.
        settings.set(AppSettings.SET_TEXT_SIZE_CONTENT, 100);
        assertEquals(AppSettings.SET_TEXT_SIZE_CONTENT.mDefaultVal.getDefaultValue(null),
                settings.getInt(AppSettings.SET_TEXT_SIZE_CONTENT));
    }
}
