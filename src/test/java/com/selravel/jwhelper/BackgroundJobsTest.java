package com.selravel.jwhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import java.time.Duration;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import com.selravel.jwhelper.core.worker.DetailedLoader$TaskFutureImpl;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.library.ident.PubType;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.other.AutoPubDownloader;
import com.selravel.jwhelper.wol.WolException;
import java.io.File;
import java.time.Year;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import com.selravel.jwhelper.other.periodic.LibRefreshJob;
import com.selravel.jwhelper.other.periodic.PubDownloadJob;
import com.selravel.jwhelper.other.periodic.UpdateCheckJob;
import com.selravel.jwhelper.ui.main.HlPreview;
import java.util.concurrent.TimeUnit;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The periodic jobs of other/periodic, scheduled by the app and run as the system runs them. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    @BeforeClass
    public static void server() {
        AppHarness.server();
    }

    /** A fresh start schedules the three jobs; the update check's answer is what the start screen then shows. */
    @Test
    public void freshStartSchedulesJobsAndUpdateCheckAnswerIsShown() {
        AppHarness.prepareCompleteDevice("j29-update");
        ActivityController<MainActivity> c = AppHarness.launch();
        JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        // the app schedules them 3 s after its start is ready (its settings load in the background)
        assertTrue(AppHarness.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return scheduler.getAllPendingJobs().size() == 3;
        }, 10000));
        runJob(UpdateCheckJob.class, scheduler.getPendingJob(3));
        c.recreate();
        String update = c.get().getString(R.string.label_update_available_p1, "4.2.1");
        assertTrue(AppHarness.idleUntil(() -> AppHarness.texts(c.get().getWindow().getDecorView()).contains(update), 10000));
    }

    /** With automatic download enabled for Awake!, the job fetches the coming issue the site lists. */
    @Test
    public void issueDownloadFetchesComingIssue() {
        File sd = AppHarness.prepareCompleteDevice("j29-issues");
        ActivityController<MainActivity> c = AppHarness.launch();
        MainActivity a = c.get();
        AppHarness.idle(500);
        a.findViewById(R.id.library_btn).performClick();
        String next = String.valueOf(Year.now().getValue() + 1);
        click(a.getWindow().getDecorView(), "Awake!");
        click(a.getWindow().getDecorView(), next);
        assertTrue(AppHarness.idleUntil(() -> AppHarness.find(a.getWindow().getDecorView(), "No. 1") != null, 5000));
        View issue = AppHarness.find(a.getWindow().getDecorView(), "No. 1");
        while (!issue.isLongClickable() && issue.getParent() instanceof View) {
            issue = (View) issue.getParent();
        }
        issue.performLongClick();
        AppHarness.idle(200);
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(menu, a.getString(R.string.lib_autodownload_caption_enable));
        AppHarness.idle(200);

        // a day later the system runs the job in a new process
        c.pause().stop().destroy();
        AppHarness.restartProcess();
        runJob(PubDownloadJob.class, job(1, PubDownloadJob.class));
        File chapter = new File(sd, "JW_Helper/library_content/en/chapterText/102099001_content.xml.gz");
        assertTrue(AppHarness.idleUntil(chapter::exists, 15000));
    }

    /** The library refresh, run while the app is not open, loads the stored languages' catalogs again from the site. */
    @Test
    public void libraryRefreshReloadsCatalog() {
        File sd = AppHarness.prepareCompleteDevice("j29-refresh");
        File awake = new File(sd, "JW_Helper/library_info/en/g");
        deleteTree(awake);
        runJob(LibRefreshJob.class, job(2, LibRefreshJob.class));
        assertTrue(new File(awake, "yl_g_" + (Year.now().getValue() + 1) + "_publications.xml.gz").exists());
    }

    /** Daily update check and issue download, library refresh every five days; only unmetered, idle, charging. */
    @Test
    public void jobsRunDailyOrEveryFiveDaysOnUnmeteredIdleCharging() {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        new HlPreview(app, (byte) 5).initJob();
        long day = TimeUnit.DAYS.toMillis(1);
        Object[][] expected = {{3, UpdateCheckJob.class, day}, {1, PubDownloadJob.class, day}, {2, LibRefreshJob.class, 5 * day}};
        for (Object[] e : expected) {
            JobInfo job = scheduler.getPendingJob((Integer) e[0]);
            assertEquals(((Class<?>) e[1]).getName(), job.getService().getClassName());
            assertEquals(app.getPackageName(), job.getService().getPackageName());
            assertTrue(job.isPeriodic());
            assertEquals(e[2], job.getIntervalMillis());
            assertEquals(JobInfo.NETWORK_TYPE_UNMETERED, job.getNetworkType());
            assertTrue(job.isRequireDeviceIdle());
            assertTrue(job.isRequireCharging());
        }
    }

    /** Before the setup is complete a job does nothing and ends without asking to be run again. */
    @Test
    public void jobEndsAtOnceWhileSetupIsIncomplete() {
        AppHarness.prepareDevice("j29-nosetup", true);
        assertFalse(shadowOf(runJob(UpdateCheckJob.class, job(3, UpdateCheckJob.class))).getIsRescheduleNeeded());
    }

    /** The coming year's Awake! issue counts as new while it is not stored; the 2019 and 2020 issues never do. */
    @Test
    public void onlyComingIssuesNotYetStoredAreNew() throws Exception {
        AppHarness.prepareCompleteDevice("j29-new");
        AppHarness.launch();
        JWHelperApplication app = (JWHelperApplication) RuntimeEnvironment.getApplication();
        assertTrue(AppHarness.idleUntil(() -> app.tools != null, 10000));  // the settings load ends on the main looper
        LibraryInfoCacheImpl lib = (LibraryInfoCacheImpl) app.tools.lib;
        HashMap<Locale, PubType[]> awake = new HashMap<>(Map.of(Locale.ENGLISH, new PubType[] {PubType.PUB_TYPE_G}));
        List<?> found = newIssues(new AutoPubDownloader(awake, lib));
        assertEquals(1, found.size());
        PublicationIdentKey issue = (PublicationIdentKey) found.get(0);
        assertTrue(issue.toString(), issue.toString().contains(String.valueOf(Year.now().getValue() + 1)));
        load(app, issue);
        assertTrue(lib.isInCache(issue));
        assertEquals(List.of(), newIssues(new AutoPubDownloader(awake, lib)));
    }

    /** The issues the download task finds, searched on a worker thread as the job's worker does. */
    static List<?> newIssues(AutoPubDownloader task) throws Exception {
        CompletableFuture<Object> found = CompletableFuture.supplyAsync(() -> task.runTask(null).join());
        assertTrue(AppHarness.idleUntil(found::isDone, 10000));
        return (List<?>) found.get();
    }

    /** The job as the system runs it: its service is created and handed the parameters of the pending job. */
    static <T extends JobService> T runJob(Class<T> service, JobInfo job) {
        assertEquals(service.getName(), job.getService().getClassName());
        T s = Robolectric.buildService(service).create().get();
        assertTrue(s.onStartJob(AppHarness.jobParameters(job)));
        assertTrue(AppHarness.idleUntil(() -> shadowOf(s).getIsJobFinished(), 20000));
        return s;
    }

    /** The job as the app schedules it (HlPreview.createJob), without its constraints. */
    static JobInfo job(int id, Class<? extends JobService> service) {
        return new JobInfo.Builder(id, new ComponentName(RuntimeEnvironment.getApplication(), service)).build();
    }

    static void load(JWHelperApplication app, LibraryItemIdent ident) {
        try {
            DetailedLoader$TaskFutureImpl f = ((PrimeToolsImpl) app.tools.mWolFactory).load(ident);
            assertTrue(AppHarness.idleUntil(() -> f.prevTaskFuture.isDone(), 15000));
        } catch (WolException e) {
            throw new AssertionError(e);
        }
        AppHarness.idle(500);
    }

    /** Clicks the shown view with this text, once it is there. */
    static void click(View root, String text) {
        assertTrue(text, AppHarness.idleUntil(() -> AppHarness.find(root, text) != null, 5000));
        View v = AppHarness.find(root, text);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppHarness.idle(200);
    }

    static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }
}
