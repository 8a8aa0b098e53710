package com.selravel.jwhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.selravel.jwhelper.projects.registry.ProjectKeyImpl;
import com.selravel.jwhelper.ui.main.MainFragment;
import com.selravel.jwhelper.ui.projects.ProjectsChooser;
import com.selravel.jwhelper.ui.projects.ProjectsViewModel;
import com.selravel.jwhelper.ui.tools.ExtendedSpinner;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Study projects, from the main menu's projects item and the project actions spinner in the toolbar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp", shadows = RealSpinner.class)
public class ProjectsTest {
    private static final String CHAPTER_NOTES = "usernotes/1102020102_UserParagraphNotes.xml.gz";

    /** Create (an empty title refused), open with its highlight styles and notes, edit mode, close, reopen, delete. */
    @Test
    public void createOpenEditCloseDelete() throws IOException {
        File sd = AppHarness.prepareCompleteDevice("j20");
        MainActivity a = openChapter();
        MainFragment f = (MainFragment) a.getActiveFragment();
        RecyclerView bar = (RecyclerView) f.mHighlightBtnView;
        assertEquals(5, bar.getAdapter().getItemCount());
        ProjectsViewModel projects = (ProjectsViewModel) a.mStudyProjects.iInstantConverters;

        ProjectsChooser chooser = openProjects(a);
        assertEquals(List.of("New project", "Cancel"), AppHarness.texts(chooser.mDialog.getWindow().getDecorView()));
        chooser.mDialog.findViewById(R.id.dialogSP_btn_create).performClick();
        AppHarness.idle(200);
        AlertDialog create = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.project_create_caption_edit)).setText("");
        create.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle(200);
        assertTrue(create.isShowing());
        assertEquals("The name is too short.", ((TextView) create.findViewById(R.id.project_create_warn_text)).getText().toString());
        assertEquals(null, projects.projectKey.getValue());
        // a title of punctuation only leaves no name for the project's folder
        ((EditText) create.findViewById(R.id.project_create_caption_edit)).setText("?! ...");
        create.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle(200);
        assertTrue(create.isShowing());
        assertEquals(null, projects.projectKey.getValue());
        ((EditText) create.findViewById(R.id.project_create_caption_edit)).setText("Daniel study");
        ((EditText) create.findViewById(R.id.project_create_desc_edit)).setText("Prophecy");
        create.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // the new project is open in edit mode: its actions spinner shows, its styles join the highlight bar
        ExtendedSpinner actions = a.mStudyActions;
        assertTrue(AppHarness.idleUntil(() -> frames() && actions.isShown() && actions.getCount() == 5, 5000));
        assertEquals(true, projects.isEditMode.getValue());
        assertEquals(7, bar.getAdapter().getItemCount());
        File project = new File(sd, "JW_Helper/user_annotations/en/studyprojects/Danielstudy");
        assertTrue(AppHarness.idleUntil(() -> new File(project, "metaData.xml.gz").exists(), 5000));
        String meta = gunzip(new File(project, "metaData.xml.gz"));
        assertTrue(meta, meta.contains("<metaData><intName>Danielstudy</intName><print>Daniel study</print><description>Prophecy</description>"));

        // a highlight in one of the project's styles is saved in the project's folder, not with the user's own notes
        highlight(f, bar, "study", "1 Many people");
        assertTrue(savedWithin(new File(project, CHAPTER_NOTES), 20));
        assertTrue(gunzip(new File(project, CHAPTER_NOTES)).contains("<par id='2'>"));
        assertFalse(new File(sd, "JW_Helper/user_annotations/en/" + CHAPTER_NOTES).exists());

        pick(a, 1);
        assertEquals(false, projects.isEditMode.getValue());
        pick(a, 2);
        assertEquals(null, projects.projectKey.getValue());
        assertEquals(View.GONE, actions.getVisibility());
        assertEquals(5, bar.getAdapter().getItemCount());

        // the projects item stays in the menu; the list names the project, a tap opens it again
        assertTrue(a.mMenuBar.mMenu.findItem(R.id.menu_item_projects).isVisible());
        openProjects(a);
        View dialog = chooser.mDialog.getWindow().getDecorView();
        assertTrue(AppHarness.idleUntil(() -> AppHarness.texts(dialog).containsAll(List.of("Daniel study", "Prophecy")), 5000));
        tap(dialog, "Daniel study");
        assertEquals("Danielstudy", ((ProjectKeyImpl) projects.projectKey.getValue()).intName);
        assertEquals(7, bar.getAdapter().getItemCount());
        pick(a, 2);

        // long-press, delete, confirm: the folder is gone and so is the list entry
        openProjects(a);
        assertTrue(AppHarness.idleUntil(() -> AppHarness.find(dialog, "Daniel study") != null, 5000));
        clickable(AppHarness.find(dialog, "Daniel study")).performLongClick();
        AppHarness.idle(200);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(List.of("Delete Daniel study"), AppHarness.texts(menu.getWindow().getDecorView()));
        menu.getListView().performItemClick(menu.getListView().getChildAt(0), 0, 0);
        AppHarness.idle(200);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHarness.texts(confirm.getWindow().getDecorView()).contains("Really delete the project Daniel study?"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHarness.idleUntil(() -> AppHarness.find(dialog, "Daniel study") == null, 5000));
        assertFalse(project.exists());
    }

    /** The projects list is read from the folders under studyprojects/ that hold a metaData.xml.gz, each shown with its title and description. */
    @Test
    public void projectListFromMetadataFiles() throws IOException {
        File sd = AppHarness.prepareCompleteDevice("j20-list");
        File base = new File(sd, "JW_Helper/user_annotations/en/studyprojects");
        gzip(new File(base, "Acts/metaData.xml.gz"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root><file_content>studyProject</file_content>"
                + "<file_version>1.0</file_version><app_version>420</app_version><cdate>2024-03-01</cdate><content><metaData>"
                + "<intName>Acts</intName><print>Acts of Apostles</print><description>Chapters 1-5</description><changeTs>1709251200000</changeTs>"
                + "</metaData></content></root>");
        new File(base, "notes-only/usernotes").mkdirs();
        ActivityController<MainActivity> c = AppHarness.launch();
        AppHarness.idle(500);
        ProjectsChooser chooser = openProjects(c.get());
        View dialog = chooser.mDialog.getWindow().getDecorView();
        assertTrue(AppHarness.idleUntil(() -> AppHarness.texts(dialog).contains("Acts of Apostles"), 5000));
        assertEquals(List.of("Acts of Apostles", "Chapters 1-5", "More", "New project", "Cancel"), AppHarness.texts(dialog));
    }

    // ---- the user's steps

    /** Library > Books > Paths of Wisdom (downloaded by the first tap) > its chapter list > "Where Wisdom Is Found". */
    static MainActivity openChapter() {
        ActivityController<MainActivity> c = AppHarness.launch();
        MainActivity a = c.get();
        AppHarness.idle(500);
        a.findViewById(R.id.library_btn).performClick();
        AppHarness.idle(300);
        View root = a.getWindow().getDecorView();
        tap(root, "Books");
        tap(root, "Paths of Wisdom");
        assertTrue(AppHarness.idleUntil(() -> AppHarness.find(root, "\u25bc") != null, 20000));
        tap(root, "\u25bc");
        tap(root, "Where Wisdom Is Found");
        assertTrue(AppHarness.idleUntil(() -> a.getActiveFragment() instanceof MainFragment
                && AppHarness.findStartingWith(a.getActiveFragment().getView(), "1 Many people") != null, 10000));
        return a;
    }

    static ProjectsChooser openProjects(MainActivity a) {
        shadowOf(a).clickMenuItem(R.id.menu_item_projects);
        AppHarness.idle(300);
        ProjectsChooser chooser = (ProjectsChooser) a.mStudyProjects.iIntervalConverters;
        assertTrue(chooser.mDialog.isShowing());
        return chooser;
    }

    /** Picks the highlight bar's first button that shows label, then drags over the paragraph that starts with text. */
    static void highlight(MainFragment f, RecyclerView bar, String label, String text) {
        View button = null;
        for (int i = 0; i < bar.getChildCount() && button == null; i++) {
            if (AppHarness.texts(bar.getChildAt(i)).contains(label)) {
                button = bar.getChildAt(i);
            }
        }
        touch(bar, button.getLeft() + button.getWidth() / 2f, button.getLeft() + button.getWidth() / 2f, button.getTop() + button.getHeight() / 2f);
        AppHarness.idle(300);
        touch(AppHarness.findStartingWith(f.mContMainView, text), 40, 160, 20);
        AppHarness.idle(500);
    }

    /**
     * The user picks an entry of the project actions drop-down once the toolbar is still: a loading status
     * shown or hidden rebuilds the toolbar's menu views, and a spinner taken out of its window drops the
     * selection it would report in its next layout pass.
     */
    static void pick(MainActivity a, int position) {
        assertTrue(AppHarness.idleUntil(() -> frames() && !a.mMenuBar.mItemLoadingStatus.isVisible(), 10000));
        a.mStudyActions.setSelection(position);
        frames();
        AppHarness.idle(300);
    }

    /** A few display frames pass (layout passes and the toolbar's menu rebuilds run in them); always true. */
    static boolean frames() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return true;
    }

    /** Whether the file is written while about seconds pass (the app saves changed notes 15 s after the first change). */
    static boolean savedWithin(File file, int seconds) {
        for (int i = 0; i < seconds && !file.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            AppHarness.idle(50);
        }
        return AppHarness.idleUntil(file::exists, 2000);
    }

    static void tap(View root, String text) {
        assertTrue("not shown: " + text, AppHarness.idleUntil(() -> AppHarness.find(root, text) != null, 5000));
        clickable(AppHarness.find(root, text)).performClick();
        AppHarness.idle(300);
    }

    static View clickable(View v) {
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** A finger put down at (x1, y), moved to (x2, y) and lifted (a short tap where x1 == x2). */
    static void touch(View v, float x1, float x2, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
        for (int k = 1; k <= 5 && x1 != x2; k++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 100, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * k / 5, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, x1 == x2 ? t + 50 : t + 700, MotionEvent.ACTION_UP, x2, y, 0));
    }

    static String gunzip(File f) throws IOException {
        try (InputStream in = new GZIPInputStream(Files.newInputStream(f.toPath()))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void gzip(File f, String content) throws IOException {
        f.getParentFile().mkdirs();
        try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(f.toPath()))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }
}
