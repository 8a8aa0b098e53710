/*
 * Tests start the app from the launcher on a prepared storage folder and poll, through
 * AppHarness.idleUntil, for the fragment in the main content container, because fragment changes
 * only land once the main looper runs. The first test checks which screen a fresh or a completed
 * setup leads to. The second downloads a workbook issue through the library, restarts the process,
 * runs the daily update check job by hand and relaunches. It then checks the start screen's texts
 * and that the week shortcut opens its chapter in MainFragment.
 */
package com.selravel.jwhelper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.content.ComponentName;
import androidx.fragment.app.Fragment;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.other.periodic.UpdateCheckJob;
import com.selravel.jwhelper.ui.main.MainFragment;
import com.selravel.jwhelper.ui.setup.SetupFragment;
import com.selravel.jwhelper.ui.start.StartFragment;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app start and the start screen, from the launcher against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * Returns whatever fragment sits in main_content right now, or null before the first
     * transaction is applied; callers poll it rather than reading it once.
     */
    static Fragment shown(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    @Test
    public void freshDeviceStartsInSetupAndCompleteOneAtStartScreen() {
        AppHarness.prepareDevice("j1-fresh", true);
        MainActivity a = AppHarness.launch().get();
        assertTrue(AppHarness.idleUntil(() -> shown(a) instanceof SetupFragment, 5000));
        List<String> texts = AppHarness.texts(a.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Welcome"));
        assertFalse(a.findViewById(R.id.setup_finish_btn).isEnabled());

        // A second device is prepared and a second activity launched in the same test; the
        // assertion is only about b, not about a.
        AppHarness.prepareCompleteDevice("j1-complete");
        MainActivity b = AppHarness.launch().get();
        assertTrue(AppHarness.idleUntil(() -> shown(b) instanceof StartFragment, 10000));
    }

    /**
     * After the workbook issue was downloaded and the daily update check ran, the start screen lists the
     * update, the coming changes and the usage hints from the stand-in, the version footer and the shortcut of
     * this week's meeting; a tap on it opens that chapter.
     */
    @Test
    public void startScreenShowsNotificationsVersionAndMeetingShortcutThatOpensItsChapter() {
        File sd = AppHarness.prepareCompleteDevice("j3");
        MainActivity a = AppHarness.launch().get();
        // both meetings on Saturday: the midweek meeting is the next one on every day (the stand-in has no study edition)
        AppSettingsImpl settings = a.mActivityViewModel.tools.getSettings();
        settings.set(AppSettings.SET_MEETING_MIDWEEK, 7);
        settings.set(AppSettings.SET_MEETING_WEEKEND, 7);
        LocalDate today = LocalDate.now();
        // Monday of the week the shortcut should name: with(MONDAY) goes back to this ISO week's
        // Monday, and on Saturday (6) or Sunday (7) one week is added, so on a Wednesday it stays
        // at this week's Monday and on a Saturday it moves five days back and then seven forward.
        LocalDate monday = today.with(DayOfWeek.MONDAY).plusWeeks(today.getDayOfWeek().getValue() >= 6 ? 1 : 0);
        a.findViewById(R.id.library_btn).performClick();
        AppHarness.click(a, "Meeting Workbook");
        // The library is walked by this week's Monday, not by the shifted one, so the issue
        // holding the current week is the one downloaded.
        AppHarness.click(a, String.valueOf(today.with(DayOfWeek.MONDAY).getYear()));
        AppHarness.click(a, today.with(DayOfWeek.MONDAY).getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
        // The chapter's content file appearing under library_content is the sign that the download
        // finished.
        assertTrue(AppHarness.idleUntil(() -> new File(sd, "JW_Helper/library_content/en/chapterText/202099002_content.xml.gz").isFile(), 10000));

        // The restart drops the running app, so the job below and the next launch read everything
        // from storage.
        AppHarness.restartProcess();
        Application app = RuntimeEnvironment.getApplication();
        UpdateCheckJob job = Robolectric.buildService(UpdateCheckJob.class).create().get();
        // Per the JobService contract, true from onStartJob means the work goes on in the
        // background, so the test then waits for jobFinished through the shadow.
        assertTrue(job.onStartJob(AppHarness.jobParameters(new JobInfo.Builder(3, new ComponentName(app, UpdateCheckJob.class)).build())));
        assertTrue(AppHarness.idleUntil(() -> shadowOf(job).getIsJobFinished(), 10000));
        MainActivity b = AppHarness.launch().get();
        assertTrue(AppHarness.idleUntil(() -> shown(b) instanceof StartFragment, 10000));
        // The version footer pairs the app's version string with the build time, formatted with a
        // 12-hour clock and an English AM/PM marker.
        List<String> notes = List.of("Update available: version 4.2.1", "Coming next: notes can be exported to a file.",
                "Long-press a paragraph to highlight it or to add a note.", "Version " + JWHelperApplication.getAppVersionString()
                        + " (" + new SimpleDateFormat("yyyy/MM/dd hh:mm a", Locale.ENGLISH).format(BuildConfig.BUILD_TIME) + ")");
        assertTrue(AppHarness.texts(b.getWindow().getDecorView()).toString(),
                AppHarness.idleUntil(() -> AppHarness.texts(b.getWindow().getDecorView()).containsAll(notes), 5000));
        // The label is Monday's month name, Monday's day and the day six days later; a week
        // crossing a month end keeps Monday's month, for example "30-5".
        String week = monday.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + monday.getDayOfMonth() + "-"
                + monday.plusDays(6).getDayOfMonth();
        AppHarness.click(b, week);
        assertTrue(AppHarness.idleUntil(() -> AppHarness.texts(b.getWindow().getDecorView()).stream()
                .anyMatch(t -> t.contains("Treasures from God's Word")), 10000));
        // Once the chapter's text is shown, the tap is expected to have swapped the start screen
        // for MainFragment.
        assertTrue(shown(b) instanceof MainFragment);
    }
}
