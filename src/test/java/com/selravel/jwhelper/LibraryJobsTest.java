package com.selravel.jwhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The library jobs from the app's start, on a device whose setup is complete (language en). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LibraryJobsTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private File storage;

    /** The start screen of a set-up device. */
    private void start(String device) {
        storage = new File(AppHarness.prepareCompleteDevice(device), "JW_Helper");
        controller = AppHarness.launch();
        activity = controller.get();
        AppHarness.idle(300);
    }

    /** The start screen, then the library opened with the menu's library toggle. */
    private void openLibrary(String device) {
        start(device);
        activity.findViewById(R.id.library_btn).performClick();
        assertTrue(AppHarness.idleUntil(() -> shown().contains("Books"), 5000));
    }

    private List<String> shown() {
        return AppHarness.texts(activity.mLibraryView);
    }

    /** Waits until the library list shows these texts (rows of a list the library loads in the background). */
    private boolean shows(String... texts) {
        return AppHarness.idleUntil(() -> shown().containsAll(List.of(texts)), 5000);
    }

    private List<String> screen() {
        return AppHarness.texts(activity.getWindow().getDecorView());
    }

    private void tap(String text) {
        AppHarness.row(activity.mLibraryView, text).performClick();
        AppHarness.idle(200);
    }

    /** Long-press on a library row, then the item of the menu it shows. */
    private void longPress(String text, String menuItem) {
        AppHarness.row(activity.mLibraryView, text).performLongClick();
        AppHarness.idle(200);
        Dialog menu = ShadowDialog.getLatestDialog();
        AppHarness.row(menu.getWindow().getDecorView(), menuItem).performClick();
        AppHarness.idle(200);
    }

    /**
     * Whether the publication's row shows it stored. After a download or delete the app reloads the category's list
     * from its file: its rows are gone until the reload is done, so waits ask for the row to be shown first.
     */
    private boolean stored(String pub) {
        return AppHarness.row(activity.mLibraryView, pub).findViewById(R.id.foldOutBtn).getVisibility() == View.VISIBLE;
    }

    private boolean messageShown(String text) {
        return ShadowLog.getLogsForTag("UserMessageView").stream().anyMatch(l -> l.msg.equals("UI message: " + text));
    }

    private File chapter(String key) {
        return new File(storage, "library_content/en/chapterText/" + key + "_content.xml.gz");
    }

    @Test
    public void browseLibrary() {
        openLibrary("lib-browse");
        assertTrue(shown().containsAll(List.of("Books", "Brochures and Booklets", "Tracts", "Awake!")));
        tap("Books");
        assertTrue(shows("Paths of Wisdom", "Lessons From the Garden"));
        tap("Awake!");
        assertTrue(shows("2020", "2019"));
        assertFalse(shown().contains("Paths of Wisdom"));
        tap("2019");
        assertTrue(shows("No. 3"));
        assertEquals(List.of("2019", "No. 1", "No. 2", "No. 3"), shown().subList(shown().indexOf("2019"), shown().indexOf("2019") + 4));
    }

    @Test
    public void reloadCatalog() {
        openLibrary("lib-reload");
        File info = new File(storage, "library_info/en");
        // a category lost from the stored catalog
        for (File f : new File(info, "brochures").listFiles()) {
            f.delete();
        }
        longPress("Tracts", "Reload library");
        assertTrue(AppHarness.idleUntil(() -> messageShown("Library updated."), 10000));
        assertTrue(new File(info, "brochures/publications.xml.gz").exists());
        assertTrue(new File(info, "g/yearlist.xml.gz").exists());
    }

    @Test
    public void downloadPublication() {
        openLibrary("lib-download");
        tap("Books");
        assertTrue(shows("Paths of Wisdom"));
        assertFalse(stored("Paths of Wisdom"));
        tap("Paths of Wisdom");
        assertTrue(AppHarness.idleUntil(() -> shown().contains("Paths of Wisdom") && stored("Paths of Wisdom"), 15000));
        assertTrue(chapter("1102020101").exists() && chapter("1102020102").exists() && chapter("1102020103").exists());
        // the chapters' Bible and publication links are decoded and stored; a link to a chapter of the same
        // publication is not fetched again into the cache of single chapters
        assertTrue(new File(storage, "library_content/en/chapterText/1102020101_linkedBooks.xml.gz").exists());
        assertFalse(new File(storage, "library_content_cache/en/chapterText/1102020102_content.xml.gz").exists());
        assertFalse(stored("Lessons From the Garden"));
        // offline now: the stored publication opens, its first chapter shown, its chapters listed in the library
        String server = System.getProperty("jwhelper.server");
        System.setProperty("jwhelper.server", "http://127.0.0.1:9");
        try {
            tap("Paths of Wisdom");
            assertTrue(AppHarness.idleUntil(() -> screen().contains("1 Wisdom is more than knowledge. It is the skill of using what we know "
                    + "to make good choices, and an old saying calls it more precious than gold."), 5000));
            activity.findViewById(R.id.library_btn).performClick();
            assertTrue(shows("Why Seek Wisdom?", "Where Wisdom Is Found", "Wisdom in Daily Life"));
        } finally {
            System.setProperty("jwhelper.server", server);
        }
    }

    @Test
    public void deletePublication() {
        openLibrary("lib-delete");
        tap("Books");
        assertTrue(shows("Lessons From the Garden"));
        tap("Lessons From the Garden");
        assertTrue(AppHarness.idleUntil(() -> shown().contains("Lessons From the Garden") && stored("Lessons From the Garden"), 15000));
        longPress("Lessons From the Garden", "Delete publication");
        assertTrue(AppHarness.idleUntil(() -> shown().contains("Lessons From the Garden") && !stored("Lessons From the Garden"), 5000));
        assertFalse(new File(storage, "library_pub/en/lg_chapter.xml.gz").exists());
        assertFalse(chapter("1102020201").exists() || chapter("1102020202").exists() || chapter("1102020203").exists());
    }

    /** The publication shown in the main area is deleted; a chapter of another one then opens from the library. */
    @Test
    public void deleteShownPublicationThenOpenAnother() {
        openLibrary("lib-delete-shown");
        tap("Books");
        assertTrue(shows("Lessons From the Garden", "Paths of Wisdom"));
        tap("Lessons From the Garden");
        assertTrue(AppHarness.idleUntil(() -> shown().contains("Lessons From the Garden") && stored("Lessons From the Garden"), 15000));
        AppHarness.row(activity.mLibraryView, "Lessons From the Garden").findViewById(R.id.foldOutBtn).performClick();
        assertTrue(shows("Care Every Day"));
        tap("Care Every Day");
        assertTrue(AppHarness.idleUntil(() -> screen().contains("1 A garden needs care every day. Weeds must go, and dry ground needs water."), 5000));
        activity.findViewById(R.id.library_btn).performClick();
        assertTrue(shows("Lessons From the Garden"));
        longPress("Lessons From the Garden", "Delete publication");
        assertTrue(AppHarness.idleUntil(() -> shown().contains("Lessons From the Garden") && !stored("Lessons From the Garden"), 5000));
        tap("Paths of Wisdom");
        assertTrue(AppHarness.idleUntil(() -> shown().contains("Paths of Wisdom") && stored("Paths of Wisdom"), 15000));
        AppHarness.row(activity.mLibraryView, "Paths of Wisdom").findViewById(R.id.foldOutBtn).performClick();
        assertTrue(shows("Why Seek Wisdom?"));
        tap("Why Seek Wisdom?");
        assertTrue(AppHarness.idleUntil(() -> screen().contains("1 Wisdom is more than knowledge. It is the skill of using what we know "
                + "to make good choices, and an old saying calls it more precious than gold."), 5000));
        assertTrue(AppHarness.idleUntil(AppHarness::backgroundDone, 20000));
    }

    @Test
    public void openChapterOnDemand() {
        start("lib-ondemand");
        File cached = new File(storage, "library_content_cache/en/chapterText/1102020202_content.xml.gz");
        assertFalse(cached.exists());
        // a link to a chapter of a publication that is not stored, shared into the app
        controller.newIntent(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://wol.jw.org/en/wol/d/r1/lp-e/1102020202"));
        AppHarness.idleUntil(() -> screen().contains("Tap to download this content"), 5000);
        AppHarness.row(activity.getWindow().getDecorView(), "Tap to download this content").performClick();
        boolean ok = AppHarness.idleUntil(() -> screen().stream().anyMatch(t -> t.contains("A garden needs care every day.")), 15000);
        assertTrue(ok);
        assertTrue(cached.exists());
        // the publication downloaded later takes the cached chapter over as it is: a file, no longer in the cache
        activity.findViewById(R.id.library_btn).performClick();
        assertTrue(shows("Books"));
        tap("Books");
        tap("Lessons From the Garden");
        assertTrue(AppHarness.idleUntil(() -> shown().contains("Lessons From the Garden") && stored("Lessons From the Garden"), 15000));
        assertTrue(chapter("1102020202").isFile() && chapter("1102020202").length() > 0 && !cached.exists());
    }

    @Test
    public void chapterTheSiteDoesNotHaveEndsItsLoading() {
        start("lib-ondemand-failed");
        // a link to a chapter the site does not have (its year is one the app downloads at once)
        controller.newIntent(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://wol.jw.org/en/wol/d/r1/lp-e/1102098765"));
        String failed = activity.getString(R.string.message_content_download_failed);
        assertTrue(screen().toString(), AppHarness.idleUntil(() -> AppHarness.backgroundDone() && screen().contains(failed), 15000));
        AppHarness.idle(500);
        assertTrue(screen().contains(failed));
        assertFalse(screen().contains(activity.getString(R.string.message_content_loading_from_jworg)));
    }
}
