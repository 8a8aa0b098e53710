/*
 * Drives one uncaught crash through the app's ACRA setup under Robolectric and checks both ends:
 * the crash dialog and the report reaching the test server. A background thread throws, and ACRA
 * starts its dialog activity. The test builds that activity, fills the comment field found by a
 * depth-first search of the dialog's views, and confirms. The report then goes out through ACRA's
 * sender job, which the test runs itself. The server's reports are compared against a count taken
 * before the crash.
 */
package com.selravel.jwhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import org.acra.dialog.CrashReportDialog;
import org.acra.sender.JobSenderService;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** ACRA as JWHelperApplication sets it up: crash dialog, report sent to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    @BeforeClass
    public static void server() {
        // the report URL is read when the application attaches, before the test runs
        AppHarness.server();
    }

    @Test
    public void uncaughtExceptionShowsDialogAndSendsReport() throws Exception {
        AppHarness.prepareDevice("j30", true);
        AppHarness.launch();
        // Reports the server already holds are counted, so the later wait and the lookup by index
        // consider only the entry from this crash.
        int before = AppHarness.server().reports().size();
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash for the report test");
        });
        crashing.start();
        // The uncaught-exception handler runs on the crashing thread before it ends, so after join
        // the dialog's start has already been recorded.
        crashing.join();

        Application app = RuntimeEnvironment.getApplication();
        Intent dialogIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(CrashReportDialog.class.getName(), dialogIntent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, and only then is its
        // AlertDialog the latest one.
        Robolectric.buildActivity(CrashReportDialog.class, dialogIntent).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        View content = dialog.getWindow().getDecorView();
        assertTrue(AppHarness.texts(content).contains(app.getString(R.string.crash_msg_app_crashed)));
        commentField(content).setText("opened a chapter");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the report goes out when the system runs ACRA's sender job
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // ACRA queues the send as a job instead of sending at once; the test waits up to 5 s for
        // it to be pending.
        assertTrue(AppHarness.idleUntil(() -> !scheduler.getAllPendingJobs().isEmpty(), 5000));
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        // The pending job is run by hand: the sender service is created and onStartJob gets
        // parameters built from that job's info.
        Robolectric.buildService(JobSenderService.class).create().get().onStartJob(AppHarness.jobParameters(job));
        assertTrue(AppHarness.idleUntil(() -> AppHarness.server().reports().size() > before, 10000));
        String report = AppHarness.server().reports().get(before);
        assertTrue(report.contains("crash for the report test"));
        assertTrue(report.contains("opened a chapter"));
    }

    /** The dialog's first text field, the comment. */
    private static EditText commentField(View v) {
        // Depth-first, children in index order, so the first EditText in layout order is returned;
        // null when the tree has none.
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = commentField(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}
