/*
 * Drives MainActivity under Robolectric on a device prepared by AppHarness and checks what the
 * options menu and action bar do on the start screen and on an open chapter. Either start() or
 * menuOnChapter's own launch sets controller and activity, and every helper (menu, pick, screen,
 * settings, started) reads that activity, so a launch must come first. Menu state is read from the
 * activity's own Menu object, settings through its view model, and launched screens from
 * Robolectric's queue of started intents. AppHarness.idle and idleUntil let queued work run
 * between a user action and the assertions on its outcome.
 */
package com.selravel.jwhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.ui.main.MainFragment;
import com.selravel.jwhelper.ui.menu.ChapterChooser;
import com.selravel.jwhelper.ui.settings.SettingsActivity;
import com.selravel.jwhelper.ui.setup.SetupFragment;
import com.selravel.jwhelper.ui.start.StartFragment;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The main menu (action bar navigation and options menu), from the app's start on a set-up device (language en). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MenuJobsTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Prepares the named device state, launches the activity and lets its startup work run before
     * a test reads the menu or screen.
     */
    private void start(String device) {
        AppHarness.prepareCompleteDevice(device);
        controller = AppHarness.launch();
        activity = controller.get();
        AppHarness.idle(300);
    }

    /** The titles of the options menu's shown items. */
    private List<String> menu() {
        Menu menu = activity.mMenu;
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Only visible items count, so items of hidden groups (developer, chapter) never
            // appear in the returned titles even though they are in the menu.
            if (item.isVisible()) {
                titles.add(item.getTitle().toString());
            }
        }
        return titles;
    }

    /** The user picks the shown item with this id from the options menu. */
    private void pick(int id) {
        // Failing here when the item is hidden keeps a pick to what a user could actually tap,
        // since performIdentifierAction is called by id and does not check visibility first.
        assertTrue(activity.mMenu.findItem(id).isVisible());
        activity.mMenu.performIdentifierAction(id, 0);
        // The short idle lets the item's action take effect before the caller checks the menu
        // titles or settings.
        AppHarness.idle(200);
    }

    private List<String> screen() {
        // Reads the texts of the whole window, action bar included, which is what the count of
        // "Library" in menuOnChapter relies on.
        return AppHarness.texts(activity.getWindow().getDecorView());
    }

    private AppSettingsImpl settings() {
        // Reads the settings object the activity itself uses, so values set through it are the
        // ones its menu logic sees.
        return activity.mActivityViewModel.tools.getSettings();
    }

    private Intent started() {
        // Each call removes one intent from Robolectric's queue of started activities, so the
        // calls must follow the picks in the same order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void menuOnStartScreen() {
        start("j4-start");
        // the library button in the action bar opens and closes the library
        View libraryBtn = activity.findViewById(R.id.library_btn);
        assertTrue(libraryBtn.isShown());
        libraryBtn.performClick();
        // idleUntil returns whether the condition became true before the timeout, so a library
        // that never opens fails the assertion.
        assertTrue(AppHarness.idleUntil(() -> AppHarness.texts(activity.mLibraryView).contains("Books"), 5000));
        libraryBtn.performClick();
        assertTrue(AppHarness.idleUntil(() -> !activity.mLibraryView.isShown(), 2000));

        assertTrue(menu().containsAll(List.of("Home", "Second language: off", "Automatic download: on", "Settings", "Help")));
        // On the start screen with developer mode off, the developer and chapter items stay
        // hidden.
        assertFalse(menu().contains("Hide notes") || menu().contains("Dev run 1") || menu().contains("Show content file"));
        // The device starts with automatic download on, so one pick turns it off and the item's
        // title follows the setting.
        pick(R.id.menu_item_switch_autodownload);
        assertFalse(settings().getBoolean(AppSettings.SET_AUTO_DOWNLOAD));
        assertTrue(menu().contains("Automatic download: off"));
        // no second language chosen yet: the settings open
        pick(R.id.OptionsMenuItemSwitchSecondLanguage);
        // With no second locale set, the switch does not turn on but opens the settings and logs
        // the message checked below.
        assertEquals(SettingsActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(ShadowLog.getLogsForTag("UserMessageView").stream()
                .anyMatch(l -> l.msg.equals("UI message: Please choose a second language in the settings first.")));
        // Once a second locale is set, the same pick turns simultaneous display on instead of
        // opening the settings.
        settings().set(AppSettings.SET_SECOND_LOCALE, Locale.GERMAN);
        pick(R.id.OptionsMenuItemSwitchSecondLanguage);
        assertTrue(settings().getBoolean(AppSettings.SET_SCOND_LANGUAGE_SIMULTAN));
        assertTrue(menu().contains("Second language: on"));
        pick(R.id.menu_item_settings);
        assertEquals(SettingsActivity.class.getName(), started().getComponent().getClassName());
        pick(R.id.OptionsMenuItemHelp);
        Intent help = started();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("http://" + activity.getString(R.string.homepage_url), help.getDataString());

        // developer mode switched on in the settings: back in the app, the developer group is offered
        settings().set(AppSettings.SET_DEV_MODE, true);
        // Pausing and resuming stands in for the user returning from the settings screen, after
        // which the menu shows the developer group.
        controller.pause().resume();
        AppHarness.idle(300);
        assertTrue(menu().contains("Dev run 1"));
        assertFalse(menu().contains("Show content file"));

        // the language dialog: German, whose library is not loaded yet, leads to its setup
        pick(R.id.menu_item_switch_language);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHarness.texts(dialog.getWindow().getDecorView()).containsAll(List.of("English", "Deutsch", "Tagalog")));
        ListView languages = dialog.getListView();
        // Clicks list position 1; the waits that follow expect the German setup to open.
        languages.performItemClick(languages.getChildAt(1), 1, 1);
        assertTrue(AppHarness.idleUntil(() -> StartJobsTest.shown(activity) instanceof SetupFragment, 5000));
        assertTrue(AppHarness.idleUntil(() -> screen().contains("Set up German"), 5000));

        // its steps done, Finish opens the start screen in German, whose library lists its Bible row once
        android.widget.Spinner bible = activity.findViewById(R.id.setup_bible_chooser);
        // The Bible chooser is filled asynchronously, so the test waits for more than one entry
        // before it selects by name.
        assertTrue(AppHarness.idleUntil(() -> bible.getCount() > 1, 10000));
        bible.setSelection(AppHarness.position(bible, "nwtsty-X-2018"));
        AppHarness.idle(100);
        activity.findViewById(R.id.setup_bible_btn_download).performClick();
        // The Bible download may take long, hence the longer timeout.
        assertTrue(AppHarness.idleUntil(() -> screen().contains(activity.getString(R.string.setup_bible_msg_complete)), 60000));
        activity.findViewById(R.id.setup_publist_download_btn).performClick();
        View finish = activity.findViewById(R.id.setup_finish_btn);
        // Finish is only clicked once it becomes enabled after the publication list download.
        assertTrue(AppHarness.idleUntil(finish::isEnabled, 30000));
        finish.performClick();
        assertTrue(AppHarness.idleUntil(() -> StartJobsTest.shown(activity) instanceof StartFragment, 5000));
        // Finishing the setup switches the publication locale to German, and the library then
        // shows German labels.
        assertEquals(Locale.GERMAN, activity.mActivityViewModel.mPublicationLocale.getValue());
        libraryBtn.performClick();
        assertTrue(AppHarness.idleUntil(() -> AppHarness.texts(activity.mLibraryView).contains("Bücher"), 5000));
        // The German Bible must be listed exactly once, so a duplicate row from the setup would
        // make the count 2.
        assertEquals(1, AppHarness.texts(activity.mLibraryView).stream().filter(t -> t.startsWith("Neue-Welt-Übersetzung")).count());
    }

    /** The start screen recreated (e.g. rotation): only the shown shortcut list is told of shortcut changes. */
    @Test
    public void startScreenRecreatedKeepsOneShortcutList() {
        start("j4-recreate");
        controller.recreate();
        AppHarness.idle(300);
        StartFragment f = (StartFragment) StartJobsTest.shown(controller.get());
        // The listener list must hold only the adapter of the recreated fragment's list; a
        // listener left from the destroyed fragment would make it longer.
        assertEquals(List.of(f.mShortcutView.getAdapter()), f.mShortcutVm.mShortcutItems.listChangeListener);
    }

    @Test
    public void menuOnChapter() {
        AppHarness.prepareCompleteDevice("j4-chapter");
        controller = AppHarness.launch();
        activity = controller.get();
        // Waits for the action bar button instead of idling for a fixed time before clicking it.
        assertTrue(AppHarness.idleUntil(() -> activity.findViewById(R.id.library_btn) != null, 5000));
        activity.findViewById(R.id.library_btn).performClick();
        AppHarness.click(activity, "Books");
        ReadingTest.download(activity, "Paths of Wisdom");
        AppHarness.click(activity, "Paths of Wisdom");
        assertTrue(AppHarness.idleUntil(() -> screen().stream().anyMatch(t -> t.startsWith("1 Wisdom is more than knowledge.")), 10000));
        assertTrue(menu().containsAll(List.of("Hide notes", "Share", "Print")));
        // one action bar navigation, however often the menu was built
        assertEquals(1, screen().stream().filter("Library"::equals).count());

        // the chapter chooser lists the publication's chapters; a pick opens that chapter
        ChapterChooser chooser = activity.findViewById(R.id.chp_chooser);
        // Closed, the chooser shows only the current chapter's title.
        assertEquals(List.of("Why Seek Wisdom?"), AppHarness.texts(chooser));
        chooser.performClick();
        AppHarness.idle(200);
        assertTrue(chooser.mWindow.isShowing());
        View list = chooser.mWindow.getContentView();
        assertEquals(List.of("Why Seek Wisdom?", "Where Wisdom Is Found", "Wisdom in Daily Life"), AppHarness.texts(list));
        ((android.view.ViewGroup) list).getChildAt(2).performClick();
        assertTrue(AppHarness.idleUntil(() -> AppHarness.texts(chooser).equals(List.of("Wisdom in Daily Life")), 5000));
        assertTrue(AppHarness.idleUntil(() -> screen().stream().anyMatch(t -> t.startsWith("1 Wisdom shows itself in small things")), 5000));

        // notes hidden and shown again
        pick(R.id.menu_item_switch_notes_visibility);
        assertTrue(menu().contains("Show notes"));
        // Hiding notes sets the notes view model's visibility to false, and the menu title turns
        // to "Show notes".
        assertEquals(Boolean.FALSE, activity.getContentViewController().mNotesViewModel.mNtsVisible.getValue());
        pick(R.id.menu_item_switch_notes_visibility);
        assertTrue(menu().contains("Hide notes"));

        // Home: back to the start screen
        assertTrue(StartJobsTest.shown(activity) instanceof MainFragment);
        pick(R.id.OptionsMenuHome);
        assertTrue(AppHarness.idleUntil(() -> StartJobsTest.shown(activity) instanceof StartFragment, 5000));
        // Back on the start screen, the chooser returns to its library prompt and the chapter
        // items leave the menu.
        assertEquals(List.of("Select from library"), AppHarness.texts(chooser));
        assertFalse(menu().contains("Hide notes"));
    }
}
