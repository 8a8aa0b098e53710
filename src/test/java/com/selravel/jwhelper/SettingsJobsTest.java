/*
 * Drives the settings screens through the running app under Robolectric. Each test prepares a
 * device with AppHarness and launches MainActivity. It opens SettingsActivity through the main
 * menu with openSettings and works the chosen tab's views. It then checks the stored values
 * through settings(), and the effects in files, in the restarted app or in the reading view. The
 * helpers share the static field shown, which holds the controller of the settings screen opened
 * last, and step, which runs the main looper and advances its clock by a second so posted work is
 * done before an assertion. The last two tests check rules directly: a settings file written by a
 * newer app version, and the answers of the test server's update check.
 */
package com.selravel.jwhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.core.storage.PathInfo;
import com.selravel.jwhelper.highlight.styles.Background;
import com.selravel.jwhelper.other.UpdateInfo;
import com.selravel.jwhelper.other.UpdateInfoParser;
import com.selravel.jwhelper.ui.settings.SettingsActivity;
import com.selravel.jwhelper.xml.ReadXml;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import org.acra.dialog.CrashReportDialog;
import org.acra.sender.JobSenderService;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** The settings screens, reached from the main menu's Settings (SettingsActivity, five tabs). */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Positions in the Settings_Main_Chooser spinner that openSettings selects; no test here uses
     * position 2.
     */
    private static final int BASIC = 0;
    private static final int DISPLAY = 1;
    private static final int STYLES = 3;
    private static final int ABOUT = 4;

    /**
     * Runs once before the first test's application is created; later calls of AppHarness.server()
     * in this class read its reports and base URL.
     */
    @BeforeClass
    public static void server() {
        // the crash report URL is read when the application attaches, before the test runs
        AppHarness.server();
    }

    @Test
    public void basicLanguagesFollowedByTheLibrary() {
        // Each test first prepares a device under its own name, then launches the app and opens
        // the settings from that running MainActivity.
        AppHarness.prepareCompleteDevice("j25-lang");
        ActivityController<MainActivity> main = AppHarness.launch();
        SettingsActivity s = openSettings(main.get(), BASIC);
        // The second language is set first, so that the later attempt to make Tagalog the first
        // language meets it as the second language and is refused.
        chooseLanguage(s, R.id.settings_basic_btn_change_second_languagelanguage, "Tagalog");
        chooseLanguage(s, R.id.settings_basic_btn_changelanguage, "Deutsch");
        ((CheckBox) s.findViewById(R.id.settings_chk_prefer_simplyfied)).performClick();
        List<String> shown = AppHarness.texts(s.findViewById(R.id.settings_locale_root));
        assertTrue(shown.toString(), shown.contains("Deutsch") && shown.contains("Tagalog"));
        // the first language must differ from the second: Tagalog refused as first while it is the second
        chooseLanguage(s, R.id.settings_basic_btn_changelanguage, "Tagalog");
        // The refusal shows as the msg_invalid_input text inside the locale section, not as a
        // toast.
        assertTrue(AppHarness.texts(s.findViewById(R.id.settings_locale_root)).contains(s.getString(R.string.msg_invalid_input)));

        // the app starts anew in German: the library of the new language is to be loaded
        s.finish();
        // The activity is taken down before the process restart, so the next launch builds a new
        // MainActivity that reads the settings chosen above.
        main.pause().stop().destroy();
        AppHarness.restartProcess();
        main = AppHarness.launch();
        AppHarness.idle(2000);
        List<String> start = AppHarness.texts(main.get().getWindow().getDecorView());
        assertTrue(start.toString(), start.contains("Deutsch") && start.contains("Publication list"));
        // settings() goes through the application object current at the call, so these values are
        // read after the restart.
        assertTrue(settings().getBoolean(AppSettings.SET_SIMPLIFIED_PREFERED));
        assertEquals("tl", settings().getLocale(AppSettings.SET_SECOND_LOCALE).getLanguage());
    }

    @Test
    public void basicMeetingDaysFollowedByTheStartScreen() {
        File sd = AppHarness.prepareCompleteDevice("j25-meeting");
        MainActivity main = AppHarness.launch().get();
        // this week's Meeting Workbook issue is stored (library > Meeting Workbook > year > month)
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        assertTrue(AppHarness.idleUntil(() -> main.findViewById(R.id.library_btn) != null, 5000));
        main.findViewById(R.id.library_btn).performClick();
        AppHarness.click(main, "Meeting Workbook");
        AppHarness.click(main, String.valueOf(monday.getYear()));
        AppHarness.click(main, monday.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
        // The issue's chapter file on the device shows the month was fetched; the key is the one
        // of the test data.
        assertTrue(AppHarness.idleUntil(() -> new File(sd, "JW_Helper/library_content/en/chapterText/202099002_content.xml.gz").isFile(), 10000));
        // getValue runs from 1 (Monday) to 7 (Sunday), so on Saturday or Sunday the week expected
        // on the start screen is the next one: on Saturday the 13th, monday is the 8th and next is
        // the 15th.
        LocalDate next = LocalDate.now().getDayOfWeek().getValue() >= 6 ? monday.plusWeeks(1) : monday;
        // The caption is month name, the Monday's day and the day six days later, e.g. "June
        // 15-21"; only the day numbers are joined, with no second month name.
        String week = next.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + next.getDayOfMonth() + "-"
                + next.plusDays(6).getDayOfMonth();

        // both meetings on Saturday: the midweek meeting is the next one on every day
        SettingsActivity s = openSettings(main, BASIC);
        // Before any change the two spinners show Friday and Sunday.
        assertTrue(AppHarness.texts(s.findViewById(R.id.settings_basic_layout_meeting)).containsAll(List.of("Friday", "Sunday")));
        // chooseDay picks the entry by its shown text, so the order of the spinner's list does not
        // matter.
        chooseDay(s, R.id.settings_basic_spinner_midweek, "Saturday");
        chooseDay(s, R.id.settings_basic_spinner_weekend, "Saturday");
        // Saturday is stored as 7 in SET_MEETING_MIDWEEK.
        assertEquals(7, settings().getInt(AppSettings.SET_MEETING_MIDWEEK));
        // restart closes the settings and starts the app anew; its start screen must then show the
        // week caption.
        MainActivity restarted = restart(s);
        assertTrue(AppHarness.idleUntil(() -> AppHarness.texts(restarted.getWindow().getDecorView()).contains(week), 10000));

        // both on Sunday: the weekend meeting is the next one, whose study edition the library lacks
        s = openSettings(restarted, BASIC);
        chooseDay(s, R.id.settings_basic_spinner_midweek, "Sunday");
        chooseDay(s, R.id.settings_basic_spinner_weekend, "Sunday");
        MainActivity again = restart(s);
        // A fixed wait instead of idleUntil, since the check is that the caption does not appear.
        AppHarness.idle(3000);
        assertFalse(AppHarness.texts(again.getWindow().getDecorView()).contains(week));
    }

    @Test
    public void basicStorageFolderMovedAndAppRestarted() throws Exception {
        File sd = AppHarness.prepareCompleteDevice("j25-storage");
        File card = new File(sd.getParentFile(), "sdcard2");
        card.mkdirs();
        // a storage the app cannot write to (not mounted): its folder is listed as read-only
        File unmounted = new File(sd.getParentFile(), "sdcard3");
        // deleteIfExists lets the test run again over a folder where the link is left; the link
        // points at a folder that is never created, so nothing can be written through it.
        Files.deleteIfExists(unmounted.toPath());
        Files.createSymbolicLink(unmounted.toPath(), new File(sd.getParentFile(), "no-card").toPath());
        File oldBase = new File(sd, "JW_Helper");
        ActivityController<MainActivity> main = AppHarness.launch();
        SettingsActivity s = openSettings(main.get(), BASIC);
        // a second storage (a memory card) offers its folder; choosing it measures the space first
        Spinner folders = s.findViewById(R.id.settings_basic_storage_chooser);
        // Positions in the storage chooser, found by path: the card and read-only folders by the
        // prefix of their storage, the folder in use by its exact path; -1 stays if none matches.
        int onCard = -1;
        int readOnly = -1;
        int inUse = -1;
        for (int i = 0; i < folders.getCount(); i++) {
            String path = ((PathInfo) folders.getItemAtPosition(i)).path.getPath();
            if (path.startsWith(card.getPath())) {
                onCard = i;
            } else if (path.startsWith(unmounted.getPath())) {
                readOnly = i;
            } else if (path.equals(oldBase.getPath())) {
                inUse = i;
            }
        }
        // The apply button becomes usable only after the space is measured, hence the wait for it
        // to be shown and enabled rather than a single step.
        folders.setSelection(onCard);
        Button apply = s.findViewById(R.id.settings_basic_storage_action_btn);
        TextView hint = s.findViewById(R.id.settings_basic_storage_msg_warn);
        assertTrue(AppHarness.idleUntil(() -> apply.isShown() && apply.isEnabled(), 5000));
        // the read-only folder, and then the folder in use, offer nothing to apply
        folders.setSelection(readOnly);
        // step lets the spinner report the selection in a layout pass before the button is
        // checked.
        step();
        assertFalse(apply.isShown());
        folders.setSelection(onCard);
        assertTrue(AppHarness.idleUntil(() -> apply.isShown() && apply.isEnabled(), 5000));
        folders.setSelection(inUse);
        step();
        assertFalse(apply.isShown());
        // The warning hint stays empty for the folder already in use.
        assertEquals("", hint.getText().toString());
        folders.setSelection(onCard);
        assertTrue(AppHarness.idleUntil(() -> apply.isShown() && apply.isEnabled(), 5000));
        // The click moves the data: the catalog file must appear under the new base and be gone
        // from the old one.
        apply.performClick();
        File newBase = new File(card, "JW_Helper");
        File catalog = new File(newBase, "library_info/en/books.xml.gz");
        assertTrue(AppHarness.idleUntil(catalog::exists, 10000));
        assertFalse(new File(oldBase, "library_info/en/books.xml.gz").exists());
        // SET_BASEPATH is stored with a trailing slash.
        assertEquals(newBase.getPath() + "/", settings().getString(AppSettings.SET_BASEPATH));

        // the restart is scheduled: the alarm starts MainActivity, which comes up on the new folder
        step();
        step();
        AlarmManager alarms = s.getSystemService(AlarmManager.class);
        // The alarm's PendingIntent holds the Intent that starts MainActivity; the restarted
        // activity is built from that same intent.
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        s.finish();
        main.pause().stop().destroy();
        ActivityController<MainActivity> restarted = Robolectric.buildActivity(MainActivity.class, restart).setup();
        AppHarness.idle(2000);
        SettingsActivity after = openSettings(restarted.get(), BASIC);
        assertTrue(AppHarness.texts(after.findViewById(R.id.settings_basic_lay_storage)).contains(newBase.getPath()));
        // the folder in use, selected by the screen itself, is no move to apply
        step();
        assertFalse(AppHarness.texts(after.findViewById(R.id.settings_basic_lay_storage)).toString(),
                after.findViewById(R.id.settings_basic_storage_action_btn).isShown());
        // the restarted app's background work ends here, not in the next test's setup
        assertTrue(AppHarness.idleUntil(AppHarness::backgroundDone, 20000));
    }

    @Test
    public void basicClearCacheDebugModeAndDebugReport() throws Exception {
        File sd = AppHarness.prepareCompleteDevice("j25-debug");
        // A file in the cache folder beside the library_info folder: clearing the cache must
        // delete the first and keep the second.
        File cached = new File(sd, "JW_Helper/library_content_cache/en/1102020101.xml.gz");
        cached.getParentFile().mkdirs();
        Files.writeString(cached.toPath(), "cached chapter");
        ActivityController<MainActivity> main = AppHarness.launch();
        SettingsActivity s = openSettings(main.get(), BASIC);

        s.findViewById(R.id.btn_settings_clearcache).performClick();
        assertTrue(AppHarness.idleUntil(() -> !cached.exists(), 5000));
        assertTrue(new File(sd, "JW_Helper/library_info/en").isDirectory());

        ((CheckBox) s.findViewById(R.id.settings_basic_checkbox_debugmode)).performClick();
        assertTrue(settings().getBoolean(AppSettings.SET_DEBUG_MODE));

        Application app = RuntimeEnvironment.getApplication();
        // before counts the reports received so far, so the new report is found at index before,
        // whatever earlier tests sent.
        int before = AppHarness.server().reports().size();
        s.findViewById(R.id.settings_basic_btn_send_debug_report).performClick();
        // The button starts ACRA's CrashReportDialog; Robolectric only records the intent, so the
        // test builds the dialog activity from it.
        Intent dialogIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(CrashReportDialog.class.getName(), dialogIntent.getComponent().getClassName());
        Robolectric.buildActivity(CrashReportDialog.class, dialogIntent).setup();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        assertTrue(AppHarness.idleUntil(() -> !scheduler.getAllPendingJobs().isEmpty(), 5000));
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        // The pending job is run by creating JobSenderService and calling onStartJob with
        // parameters built from the job's JobInfo.
        Robolectric.buildService(JobSenderService.class).create().get().onStartJob(AppHarness.jobParameters(job));
        assertTrue(AppHarness.idleUntil(() -> AppHarness.server().reports().size() > before, 10000));
        assertTrue(AppHarness.server().reports().get(before).contains("Manual debug report"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void displayTextSizeAndPreviewCountFollowedByTheReadingView() {
        MainActivity main = openChapter("j26");
        // The paragraph starts at text size 8, the value the Display tab also shows.
        assertEquals(8f, paragraph(main).getTextSize(), 0.01f);
        SettingsActivity s = openSettings(main, DISPLAY);
        assertEquals("8", ((TextView) s.findViewById(R.id.settings_display_label_textsize)).getText().toString());
        ((SeekBar) s.findViewById(R.id.settings_display_seekbar_textsize)).setProgress(14);
        assertEquals("20", ((TextView) s.findViewById(R.id.settings_display_label_textsize)).getText().toString());
        // The stored remember flag is asserted false below, after the other inputs.
        s.findViewById(R.id.settings_display_check_remember).performClick();
        EditText count = s.findViewById(R.id.settings_display_preview_cnt_input);
        // the soft keyboard's done action comes without a key event
        count.setText("7");
        count.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(7, settings().getInt(AppSettings.SET_PREVIEW_PARAGRAPH_CNT));
        // typeAndEnter sends a hardware Enter key, the other way the count is taken.
        typeAndEnter(count, "12");
        // out of -1..999, or not a number: refused with a message, the stored count stays
        typeAndEnter(count, "1000");
        assertEquals(s.getString(R.string.msg_invalid_input), ShadowToast.getTextOfLatestToast());
        // Clearing the latest toast makes the next assertion see the toast of the "x" input, not
        // the one left by 1000.
        ShadowToast.reset();
        typeAndEnter(count, "x");
        assertEquals(s.getString(R.string.msg_invalid_input), ShadowToast.getTextOfLatestToast());
        assertEquals(20, settings().getInt(AppSettings.SET_TEXT_SIZE_CONTENT));
        assertFalse(settings().getBoolean(AppSettings.SET_TEXT_SIZE_CONTENT_REMEMBER));
        assertEquals(12, settings().getInt(AppSettings.SET_PREVIEW_PARAGRAPH_CNT));

        // back in the reading view the text has the new size; the tab shows the stored values again
        s.finish();
        step();
        assertEquals(20f, paragraph(main).getTextSize(), 0.01f);
        s = openSettings(main, DISPLAY);
        // Reopened, the tab reads its inputs from storage: 12, not the refused 1000 or x.
        assertEquals("12", ((TextView) s.findViewById(R.id.settings_display_preview_cnt_input)).getText().toString());
        assertFalse(((CheckedTextView) s.findViewById(R.id.settings_display_check_remember)).isChecked());
    }

    @Test
    public void stylesEditedSavedAndShownInTheHighlightBar() throws Exception {
        File sd = AppHarness.prepareCompleteDevice("j27");
        ActivityController<MainActivity> main = AppHarness.launch();
        SettingsActivity s = openSettings(main.get(), STYLES);
        // The parent of the default type's description is the section that every later search in
        // this test is limited to.
        View notes = (View) byText(s.getWindow().getDecorView(), s.getString(R.string.settings_hl_desc_type_default)).get(0).getParent();

        // a new style: label, one property (background colour, red raised)
        ((View) byText(notes, s.getString(R.string.settings_hl_label_add_style)).get(0).getParent()).performClick();
        step();
        List<View> labels = new ArrayList<>();
        collect(notes, v -> v.getId() == R.id.settings_tab_hl_editor_userlabel, labels);
        ((EditText) labels.get(labels.size() - 1)).setText("Mine");
        List<View> addProperty = byText(notes, s.getString(R.string.settings_hl_label_add_styleprop));
        ((View) addProperty.get(addProperty.size() - 1).getParent()).performClick();
        step();
        AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner kinds = editor.findViewById(R.id.dialog_userstyle_spinner_stylelist);
        // The kinds spinner lists style classes; the entry equal to Background.class is selected.
        for (int i = 0; i < kinds.getCount(); i++) {
            if (kinds.getItemAtPosition(i) == Background.class) {
                kinds.setSelection(i);
            }
        }
        ((SeekBar) editor.findViewById(R.id.dialog_userstyle_select_seekbar_red)).setProgress(200);
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        step();
        // the third style (underline, text colour) loses its underline, the first style is removed
        RecyclerView styles = notes.findViewById(R.id.settings_tab_hl_editor_listview);
        List<View> removeProperty = new ArrayList<>();
        collect(row(styles, 2), v -> v.getId() == R.id.stylesettings_item_btn_remove, removeProperty);
        // a quick second tap while a row is being removed removes nothing more
        removeProperty.get(0).performClick();
        removeProperty.get(0).performClick();
        step();
        // row scrolls the list and steps, so the view holder of position 0 exists when it is asked
        // for.
        View removeStyle = row(styles, 0).findViewById(R.id.stylesettings_styleproperties_btn_remove);
        // The same double tap for removing a whole style.
        removeStyle.performClick();
        removeStyle.performClick();
        step();
        // a label with a "<" in it, which the saved file must read back
        ((EditText) row(styles, 1).findViewById(R.id.settings_tab_hl_editor_userlabel)).setText("Law < love");
        // a label typed as the last edit before leaving
        ((EditText) row(styles, 0).findViewById(R.id.settings_tab_hl_editor_userlabel)).setText("Sky");

        // leaving the screen saves: the new style with its label and colour, the removed one gone
        s.finish();
        // shown is the controller of the screen opened last by openSettings; taking it down runs
        // the save.
        shown.pause().stop().destroy();
        step();
        String saved;
        // The styles are stored gzip-compressed in the settings folder, as UTF-8 XML.
        try (InputStream in = new GZIPInputStream(Files.newInputStream(new File(sd, "JW_Helper/settings/userstyles.xml.gz").toPath()))) {
            saved = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The ids 101, 102, 1000 and 1002 are checked as the saved file writes them; the colour is
        // written as the int Color.argb returns.
        assertTrue(saved, saved.contains("<style id='101'>" + Color.argb(255, 200, 0, 0) + "</style><lbl>Mine</lbl>"));
        assertTrue(saved, saved.contains("<par id='1002'><style id='102'>") && !saved.contains("<par id='1000'>"));
        assertTrue(saved, saved.contains("<lbl>Sky</lbl>"));

        // the reading view's highlight bar offers the new style
        main.pause().stop().destroy();
        AppHarness.restartProcess();
        Application app = RuntimeEnvironment.getApplication();
        // A shared link opens the chapter directly, so the reading view with its highlight bar
        // comes up without the library.
        Intent share = new Intent(Intent.ACTION_SEND).setClass(app, MainActivity.class).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://wol.jw.org/en/wol/d/r1/lp-e/1102020101");
        main = Robolectric.buildActivity(MainActivity.class, share).setup();
        AppHarness.idle(3000);
        List<String> bar = AppHarness.texts(main.get().getWindow().getDecorView());
        // Finding "Law < love" shows the "<" came back intact through saving and loading.
        assertTrue(bar.toString(), bar.contains("Law < love"));
        assertTrue(AppHarness.texts(main.get().getWindow().getDecorView()).contains("Mine"));
    }

    @Test
    public void aboutDeveloperModeUpdateCheckAndDownload() throws Exception {
        AppHarness.prepareCompleteDevice("j28");
        ActivityController<MainActivity> main = AppHarness.launch();
        // the main screen (with its toolbar) is built once the settings load ends on the main looper
        assertTrue(AppHarness.idleUntil(() -> main.get().toolbar != null, 10000));
        assertFalse(devItemShown(main.get()));
        SettingsActivity s = openSettings(main.get(), ABOUT);
        TextView version = s.findViewById(R.id.SettingsTextViewAppVersion);
        assertTrue(version.getText().toString(), version.getText().toString().contains("4.2"));
        // Four taps leave developer mode off; the fifth turns it on.
        for (int i = 0; i < 4; i++) {
            version.performClick();
        }
        assertFalse(settings().getBoolean(AppSettings.SET_DEV_MODE));
        version.performClick();
        assertTrue(settings().getBoolean(AppSettings.SET_DEV_MODE));
        // the main menu now offers the developer items
        assertTrue(devItemShown(main.get()));

        // The check asks the server; the available version shows once the answer is read, hence
        // the wait.
        s.findViewById(R.id.SettingsButtonCheckUpdate).performClick();
        TextView available = s.findViewById(R.id.SettingsVerViewAvailableVersion);
        assertTrue(AppHarness.idleUntil(() -> available.getText().toString().contains("4.2.1"), 10000));
        // Tapping the available version opens a dialog and hands a request to the download
        // manager.
        available.performClick();
        step();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // the system's download manager fetches the file the app asked for, then reports it done
        DownloadManager dm = s.getSystemService(DownloadManager.class);
        // Ids are tried from 0 upward until the shadow holds a request; the first one found is
        // taken as the app's.
        long id = 0;
        while (shadowOf(dm).getRequest(id) == null) {
            id++;
        }
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
        File target = new File(request.getDestination().getPath());
        // The test does the download itself: the requested URI's content is copied to the
        // request's destination file.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, target.toPath());
        }
        // The success status and the completion broadcast with the same id tell the app the
        // download is done.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        s.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        step();
        // The app answers with an install intent for the downloaded package and closes its dialog.
        Intent install = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith(target.getName()));
        // The file names version 4.2.1, so it is the file the server served for the update.
        assertTrue(Files.readString(target.toPath()).contains("4.2.1"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- rules the settings jobs rest on

    @Test
    public void settingsFileOfANewerVersionIsReadButNotChanged() throws Exception {
        File sd = AppHarness.prepareCompleteDevice("jset-newer");
        ActivityController<MainActivity> main = AppHarness.launch();
        AppHarness.idle(1000);
        // Setting a value writes global_settings.xml.gz, which then holds the running version 420.
        settings().set(AppSettings.SET_DEBUG_MODE, true);
        main.pause().stop().destroy();
        File file = new File(sd, "JW_Helper/global_settings.xml.gz");
        String xml;
        try (InputStream in = new GZIPInputStream(Files.newInputStream(file.toPath()))) {
            xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(xml, xml.contains("<app_version>420</app_version>"));
        // The file is rewritten to claim version 1005, newer than the running 420.
        try (java.io.OutputStream out = new java.util.zip.GZIPOutputStream(Files.newOutputStream(file.toPath()))) {
            out.write(xml.replace("<app_version>420</app_version>", "<app_version>1005</app_version>").getBytes(StandardCharsets.UTF_8));
        }
        // The exact bytes are kept, to show after the second start that the app left the file
        // alone.
        byte[] written = Files.readAllBytes(file.toPath());

        AppHarness.restartProcess();
        main = AppHarness.launch();
        SettingsActivity s = openSettings(main.get(), BASIC);
        CheckBox debug = s.findViewById(R.id.settings_basic_checkbox_debugmode);
        // The newer file is still read: debug mode comes up checked.
        assertTrue(debug.isChecked());
        // Unchecking stores nothing: the setting stays true and the file's bytes stay the same.
        debug.performClick();
        step();
        assertTrue(settings().getBoolean(AppSettings.SET_DEBUG_MODE));
        assertTrue(java.util.Arrays.equals(written, Files.readAllBytes(file.toPath())));
        // the clock passed the second start's catalog refresh (3 s in): it ends here, not in the next test's setup
        assertTrue(AppHarness.idleUntil(AppHarness::backgroundDone, 20000));
    }

    @Test
    public void updateInfoOfTheStandIn() throws Exception {
        // Version 420 is offered 4.2.1; the query for 421 gets an up-to-date answer with no URL.
        File newer = fetch("/app_data/update_check.php?app_vers=420&loc=en");
        UpdateInfo offer = UpdateInfoParser.parseUpdateInfoFile(new ReadXml(newer.getPath()));
        assertFalse(offer.isUpToDate);
        assertEquals("4.2.1", offer.versionString);
        // The download URL is given as a path relative to the server.
        assertEquals("app_data/apk/jwhelper-4.2.1.apk", offer.url);
        assertTrue(offer.message.startsWith("Version 4.2.1 is ready"));
        UpdateInfo current = UpdateInfoParser.parseUpdateInfoFile(new ReadXml(fetch("/app_data/update_check.php?app_vers=421&loc=en").getPath()));
        assertTrue(current.isUpToDate);
        assertEquals(null, current.url);
    }

    /**
     * The answer is saved to a file because ReadXml is given a path; REPLACE_EXISTING is needed
     * since createTempFile already made the file.
     */
    private static File fetch(String path) throws Exception {
        File f = File.createTempFile("update", ".xml");
        try (InputStream in = new URL(AppHarness.server().baseUrl() + path).openStream()) {
            Files.copy(in, f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        return f;
    }

    /**
     * A test on one view, used by collect to choose the views it gathers.
     */
    interface ViewTest {
        boolean test(View v);
    }

    /**
     * Walks depth first, a view before its children and the root included; matches are appended in
     * that order, so index 0 is the first in the tree.
     */
    static void collect(View v, ViewTest test, List<View> out) {
        if (test.test(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), test, out);
            }
        }
    }

    /**
     * Matches the whole text exactly; a view whose text only contains the string is not found.
     */
    static List<View> byText(View root, String text) {
        List<View> out = new ArrayList<>();
        collect(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()), out);
        return out;
    }

    /** The row of a list at an adapter position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // After the scroll a step lays out the list; before that the holder at this position can
        // be absent.
        list.scrollToPosition(position);
        step();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean devItemShown(MainActivity main) {
        // what the system does when the user opens the menu
        main.onPrepareOptionsMenu(main.toolbar.getMenu());
        // The item is visible only with developer mode on.
        return main.toolbar.getMenu().findItem(R.id.menu_item_dev_run1).isVisible();
    }

    /** The settings screen opened last. */
    private static ActivityController<SettingsActivity> shown;

    /** Main menu > Settings, then the tab at position tab of the tab chooser. */
    static SettingsActivity openSettings(MainActivity main, int tab) {
        // One second of looper time first, so the main screen's start work is done before its menu
        // is used.
        AppHarness.idle(1000);
        // The click only records the start intent; the settings activity is built from it below,
        // as the system would.
        shadowOf(main).clickMenuItem(R.id.menu_item_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // shown keeps the controller, so a test can take this screen down later.
        shown = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        SettingsActivity s = shown.get();
        // The chooser is there only once the settings screen has built its layout.
        assertTrue(AppHarness.idleUntil(() -> s.findViewById(R.id.Settings_Main_Chooser) != null, 5000));
        ((Spinner) s.findViewById(R.id.Settings_Main_Chooser)).setSelection(tab);
        step();
        return s;
    }

    /** Library > Books > Paths of Wisdom (downloaded by the first tap, opened by the second): its first chapter. */
    private static MainActivity openChapter(String device) {
        AppHarness.prepareCompleteDevice(device);
        MainActivity a = AppHarness.launch().get();
        AppHarness.idle(500);
        a.findViewById(R.id.library_btn).performClick();
        AppHarness.click(a, "Books");
        AppHarness.click(a, "Paths of Wisdom");
        // The "▼" mark appears once the publication is stored; the second tap on its title then
        // opens it.
        assertTrue(AppHarness.idleUntil(() -> AppHarness.find(a.getWindow().getDecorView(), "▼") != null, 20000));
        AppHarness.click(a, "Paths of Wisdom");
        assertTrue(AppHarness.idleUntil(() -> paragraph(a) != null, 10000));
        return a;
    }

    /** The reading view's first paragraph of "Why Seek Wisdom?". */
    private static TextView paragraph(MainActivity a) {
        List<View> found = new ArrayList<>();
        // The text starts with the paragraph number "1 " before the words.
        collect(a.getWindow().getDecorView(), v -> v instanceof TextView && v.isShown()
                && ((TextView) v).getText().toString().startsWith("1 Wisdom is more than knowledge."), found);
        // null while the paragraph is not shown, which idleUntil takes as not yet.
        return found.isEmpty() ? null : (TextView) found.get(0);
    }

    private static void chooseDay(SettingsActivity s, int spinner, String day) {
        Spinner days = s.findViewById(spinner);
        // AppHarness.position finds the entry by its shown text.
        days.setSelection(AppHarness.position(days, day));
        step();
    }

    /** The app's process ends (settings closed) and the app is started again from the launcher. */
    private static MainActivity restart(SettingsActivity s) {
        s.finish();
        AppHarness.restartProcess();
        return AppHarness.launch().get();
    }

    private static void chooseLanguage(SettingsActivity s, int button, String language) {
        s.findViewById(button).performClick();
        step();
        // The latest alert dialog is the language list the button opened; the item is clicked at
        // the index of its text.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(AppHarness.texts(dialog.getListView()).indexOf(language));
        step();
    }

    private static void typeAndEnter(EditText field, String text) {
        field.setText(text);
        // A key down and a key up, as a hardware keyboard sends them.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        step();
    }

    /** Runs the main looper, and its clock for a second (layout passes, animations, delayed posts). */
    static void step() {
        // Runs what is posted now, then advances the main looper's clock by a second so delayed
        // posts come due.
        AppHarness.idle(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    static AppSettingsImpl settings() {
        // Reads the settings of the application RuntimeEnvironment holds at the time of the call.
        return ((JWHelperApplication) RuntimeEnvironment.getApplication()).tools.getSettings();
    }
}
