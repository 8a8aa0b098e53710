package com.selravel.jwhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AppOpsManager;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.setup.SetupItemInfo;
import com.selravel.jwhelper.ui.setup.SetupMode;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Setup completeness (SetupMode.checkOnly, what the app start asks): each step's rule. */
@RunWith(RobolectricTestRunner.class)
public class SetupRulesTest {
    /** Per step (permission, storage folder, language, Bible, catalog): complete or not. */
    static List<Boolean> steps(SetupMode mode) {
        List<Boolean> out = new ArrayList<>();
        for (SetupItemInfo step : mode.mSteps) {
            out.add(step.isComplete(RuntimeEnvironment.getApplication()));
        }
        return out;
    }

    @Test
    public void eachStepCountsCompleteOnlyWithItsOwnPiece() {
        File sd = AppHarness.prepareCompleteDevice("setup-rules");
        AppSettingsImpl settings = SettingsStoreTest.load(new String[1]);
        SetupMode mode = SetupMode.checkOnly(((JWHelperApplication) RuntimeEnvironment.getApplication()).tools);
        assertEquals(List.of(true, true, true, true, true), steps(mode));
        assertTrue(mode.isSetupComplete(RuntimeEnvironment.getApplication()));

        // the catalog needs each category's list: a category folder without it leaves the catalog incomplete
        File list = new File(sd, "JW_Helper/library_info/en/tracts/publications.xml.gz");
        File away = new File(sd, "publications.xml.gz");
        assertTrue(list.renameTo(away));
        assertEquals(List.of(true, true, true, true, false), steps(mode));
        assertTrue(away.renameTo(list));

        // the Bible step asks for the language's default Bible: another, not downloaded one leaves it incomplete
        settings.set(AppSettings.SET_DEFAULT_BIBLE_LOCAL, new IdentFactoryBible$BibleIdKeyImpl("Rbi8-E-1984", Locale.ENGLISH));
        assertEquals(List.of(true, true, true, false, true), steps(mode));
        settings.set(AppSettings.SET_DEFAULT_BIBLE_LOCAL, new IdentFactoryBible$BibleIdKeyImpl("nwtsty-E-2019", Locale.ENGLISH));

        // another language needs its own Bible and catalog
        settings.set(AppSettings.SET_STARTUP_LOCALE, Locale.GERMAN);
        assertEquals(List.of(true, true, true, false, false), steps(mode));
        settings.set(AppSettings.SET_STARTUP_LOCALE, Locale.ENGLISH);

        // all-files access taken back on the system page
        AppHarness.setStorageManagerMode(AppOpsManager.MODE_ERRORED);
        assertEquals(List.of(false, true, true, true, true), steps(mode));
    }
}
