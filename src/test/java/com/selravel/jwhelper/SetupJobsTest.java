package com.selravel.jwhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Spinner;
import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first-run setup screen, step by step as a user walks it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SetupJobsTest {
    @Test
    public void setupWalksPermissionFolderLanguageBibleCatalogAndFinishOpensStartScreen() {
        File sd = AppHarness.prepareDevice("j2", false);
        MainActivity a = AppHarness.launch().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
        Supplier<List<String>> texts = () -> AppHarness.texts(a.getWindow().getDecorView());
        assertTrue(texts.get().toString(), texts.get().contains("Grant permission"));

        // storage permission: the request opens the system page, where the user grants all-files access
        a.findViewById(R.id.setup_btn_request_permission).performClick();
        Intent page = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, page.getAction());
        AppHarness.grantStorageManager();
        shadowOf(a).receiveResult(page, Activity.RESULT_OK, null);
        AppHarness.idle(100);
        assertTrue(texts.get().contains(a.getString(R.string.setup_permission_basic_ok)));

        // storage folder: Apply without a chosen folder is refused, then the suggested one is applied
        a.findViewById(R.id.setup_storage_btn_commit).performClick();
        assertTrue(texts.get().contains(a.getString(R.string.setup_storage_msg_path_not_possible)));
        assertNull(prefs.getString("basepath", null));
        Spinner folder = a.findViewById(R.id.setup_storage_path_chooser);
        folder.setSelection(1);
        AppHarness.idle(100);
        a.findViewById(R.id.setup_storage_btn_commit).performClick();
        assertTrue(AppHarness.idleUntil(() -> prefs.getString("basepath", null) != null, 5000));
        assertEquals(new File(sd, "JW_Helper").getPath() + "/", prefs.getString("basepath", null));
        // the new folder keeps its pictures out of the device's gallery
        assertTrue(new File(sd, "JW_Helper/.nomedia").isFile());

        // without a language no Bible download is offered, and the catalog's Download asks for the language
        assertEquals(android.view.View.INVISIBLE, a.findViewById(R.id.setup_bible_btn_download).getVisibility());
        a.findViewById(R.id.setup_publist_download_btn).performClick();
        assertEquals(a.getString(R.string.setup_locale_label_select),
                ((android.widget.TextView) a.findViewById(R.id.setup_publist_msg_warn)).getText().toString());
        Spinner language = a.findViewById(R.id.setup_locale_chooser);
        language.setSelection(2);
        AppHarness.idle(100);
        assertEquals("de", prefs.getString("defaultlocale", null));

        // Bible: the German list comes from the stand-in; the chosen translation is downloaded
        Spinner bible = a.findViewById(R.id.setup_bible_chooser);
        assertTrue(AppHarness.idleUntil(() -> bible.getCount() > 1, 10000));
        bible.setSelection(AppHarness.position(bible, "nwtsty-X-2018"));
        AppHarness.idle(100);
        a.findViewById(R.id.setup_bible_btn_download).performClick();
        assertTrue(AppHarness.idleUntil(() -> texts.get().contains(a.getString(R.string.setup_bible_msg_complete)), 60000));
        assertEquals(Set.of("de:[nwtsty-X-2018]"), prefs.getStringSet("defaultBibleLocal", null));

        // catalog: loaded from the stand-in, then Finish is offered
        assertFalse(a.findViewById(R.id.setup_finish_btn).isEnabled());
        a.findViewById(R.id.setup_publist_download_btn).performClick();
        assertTrue(texts.get().toString(), AppHarness.idleUntil(() -> a.findViewById(R.id.setup_finish_btn).isEnabled(), 30000));
        assertEquals(android.view.View.INVISIBLE, a.findViewById(R.id.setup_publist_download_btn).getVisibility());
        assertTrue(new File(sd, "JW_Helper/library_info/de/books.xml.gz").isFile());

        a.findViewById(R.id.setup_finish_btn).performClick();
        assertTrue(AppHarness.idleUntil(() -> StartJobsTest.shown(a) instanceof com.selravel.jwhelper.ui.start.StartFragment, 5000));
    }

    @Test
    public void tagalogCatalogLoadsAndAFailedLoadIsShown() {
        AppHarness.prepareDevice("j2-tl", true);
        MainActivity a = AppHarness.launch().get();
        Spinner folder = a.findViewById(R.id.setup_storage_path_chooser);
        folder.setSelection(1);
        AppHarness.idle(100);
        a.findViewById(R.id.setup_storage_btn_commit).performClick();
        assertTrue(AppHarness.idleUntil(() -> AppHarness.stepComplete(a, 1), 5000));
        Spinner language = a.findViewById(R.id.setup_locale_chooser);
        language.setSelection(3);
        AppHarness.idle(100);
        assertEquals("tl", PreferenceManager.getDefaultSharedPreferences(a).getString("defaultlocale", null));

        // a category page the site answers without its list: the load fails, and the user is told (the step's
        // message line, which later status lines, e.g. of the cover downloads, replace)
        android.widget.TextView msg = a.findViewById(R.id.setup_publist_msg_warn);
        List<String> shown = new java.util.ArrayList<>();
        msg.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence t, int start, int count, int after) { }
            public void onTextChanged(CharSequence t, int start, int before, int count) { }
            public void afterTextChanged(android.text.Editable t) { shown.add(t.toString()); }
        });
        AppHarness.server().brokenCategories.add("tl/tracts");
        try {
            a.findViewById(R.id.setup_publist_download_btn).performClick();
            assertTrue(shown.toString(), AppHarness.idleUntil(() -> AppHarness.backgroundDone()
                    && shown.contains(a.getString(R.string.error_lib_download)), 30000));
        } finally {
            AppHarness.server().brokenCategories.remove("tl/tracts");
        }
        assertFalse(AppHarness.stepComplete(a, 4));

        // the page is back: Download again completes the catalog step
        a.findViewById(R.id.setup_publist_download_btn).performClick();
        assertTrue(msg.getText().toString(), AppHarness.idleUntil(() -> AppHarness.stepComplete(a, 4), 30000));
    }
}
