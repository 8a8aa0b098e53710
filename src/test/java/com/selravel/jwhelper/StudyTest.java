package com.selravel.jwhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.selravel.jwhelper.highlight.HlMode;
import com.selravel.jwhelper.highlight.styles.BgColorSpan;
import com.selravel.jwhelper.ui.main.MainFragment;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.zip.GZIPInputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Study jobs on a chapter in the main view (secondary view, highlights, text notes), from the app's
 * start on a device whose setup is complete; the publication is downloaded through the library. The screen is
 * tall enough for the whole chapter below the image slider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class StudyTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private MainFragment main;
    private File storage;
    private String publication = "Paths of Wisdom";

    /** Library > Books > the publication (downloaded on the first tap) > chapter. */
    private void openChapter(String device, String chapter) {
        storage = new File(AppHarness.prepareCompleteDevice(device), "JW_Helper");
        ShadowLog.stream = System.out;
        launchAndOpen(chapter);
    }

    private void launchAndOpen(String chapter) {
        controller = AppHarness.launch();
        activity = controller.get();
        AppHarness.idle(500);
        View root = activity.getWindow().getDecorView();
        activity.findViewById(R.id.library_btn).performClick();
        AppHarness.idle(300);
        row(root, "Books").performClick();
        AppHarness.idle(300);
        if (find(root, "\u25bc", false) == null) {
            row(root, publication).performClick();
            assertTrue(AppHarness.idleUntil(() -> find(root, "\u25bc", false) != null, 20000));
        }
        row(root, "\u25bc").performClick();
        AppHarness.idle(300);
        row(root, chapter).performClick();
        assertTrue(AppHarness.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof MainFragment, 10000));
        main = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(AppHarness.idleUntil(() -> find(main.mContMainView, "1 ", true) != null, 10000));
    }

    /** The shown TextView whose text is text (or starts with it). */
    private static TextView find(View v, String text, boolean prefix) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString();
            if (prefix ? t.startsWith(text) : t.equals(text)) {
                return (TextView) v;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text, prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView text(View root, String start) {
        TextView v = find(root, start, true);
        assertNotNull("'" + start + "' not shown in " + AppHarness.texts(root), v);
        return v;
    }

    /** The clickable row around the text. */
    private static View row(View root, String text) {
        View v = text(root, text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        return v;
    }

    private void click(View root, String text) {
        row(root, text).performClick();
        AppHarness.idle(500);
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppHarness.idle(500);
    }

    /** A finger held on the text and moved to the right, released after 700 ms. */
    private static void drag(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 20, 0));
        for (int k = 1; k <= 5; k++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 100, MotionEvent.ACTION_MOVE, k * 40, 20, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 200, 20, 0));
        AppHarness.idle(1000);
    }

    /** A tap on the highlight bar's button at position (the last one is the remove button). */
    private void highlightButton(int position) {
        ViewGroup bar = main.mHighlightBtnView;
        View b = bar.getChildAt(position < 0 ? bar.getChildCount() + position : position);
        tap(bar, b.getLeft() + b.getWidth() / 2f, b.getTop() + b.getHeight() / 2f);
    }

    private List<String> sec() {
        return AppHarness.texts(main.mContSecView);
    }

    private static boolean highlighted(TextView v) {
        Spanned s = (Spanned) v.getText();
        return s.getSpans(0, s.length(), BgColorSpan.class).length > 0;
    }

    /** The notes file of a chapter after the app's delayed save (15 s) ran. */
    private String notesFile(String name) throws IOException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        AppHarness.idle(1000);
        File f = new File(storage, "user_annotations/en/usernotes/" + name);
        assertTrue(f + " not written", f.exists());
        try (GZIPInputStream in = new GZIPInputStream(new FileInputStream(f))) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void secondaryViewShowsLinksAndActsOnThem() {
        openChapter("j15", "Why Seek Wisdom?");
        // the paragraph's Bible link and its chapter link (same publication: opens in the main view)
        tap(text(main.mContMainView, "2 Where does wisdom come from?"), 30, 20);
        assertTrue(sec().toString(), sec().contains("Proverbs 2:6"));
        assertTrue(sec().toString(), find(main.mContSecView, "6 ", true) != null);
        click(main.mContSecView, "Go to publication");
        assertTrue(AppHarness.idleUntil(() -> find(main.mContMainView, "2 The Bible invites", true) != null, 5000));

        // a link into another publication shows its paragraph as a preview; the context button opens the actions
        tap(text(main.mContMainView, "3 The garden teaches"), 30, 20);
        assertFalse(sec().contains("Proverbs 2:6"));
        text(main.mContSecView, "1 A seed looks small");
        click(main.mContSecView, "Context");
        for (String action : new String[] {"Collapse chapter", "Open in main area", "Pin", "Share", "Hide"}) {
            assertTrue(action + " in " + sec(), sec().contains(action));
        }
        // a paragraph of the shown chapter opens its own links nested below it
        tap(text(main.mContSecView, "2 The Creator made"), 30, 20);
        assertTrue(sec().toString(), sec().contains("Genesis 1:1-3"));
        text(main.mContSecView, "1 In the beginning God created");

        click(main.mContSecView, "Pin");
        click(main.mContSecView, "Collapse chapter");
        assertFalse(sec().contains("Open in main area"));
        assertTrue(sec().toString(), sec().contains("Unpin"));
        click(main.mContSecView, "Unpin");
        assertFalse(sec().contains("Unpin"));

        click(main.mContSecView, "Context");
        click(main.mContSecView, "Share");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().contains("1102020201"));
        click(main.mContSecView, "Open in main area");
        assertTrue(AppHarness.idleUntil(() -> find(main.mContMainView, "Seeds and Patience", false) != null, 5000));
        // another chapter in the main view ends the paragraph selection
        assertTrue(sec().toString(), sec().isEmpty());

        tap(text(main.mContMainView, "2 The Creator made"), 30, 20);
        assertTrue(sec().toString(), sec().contains("Genesis 1:1-3"));
        click(main.mContSecView, "Context");
        click(main.mContSecView, "Hide");
        assertFalse(sec().toString(), sec().contains("Genesis 1:1-3"));

        // the menu's toggle sends the next content opened from the library into the secondary view
        shadowOf(activity).clickMenuItem(R.id.menu_item_open_in_toggle);
        AppHarness.idle(300);
        assertEquals("Links open in the secondary area", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.library_btn).performClick();
        AppHarness.idle(300);
        click(activity.getWindow().getDecorView(), "Why Seek Wisdom?");
        AppHarness.idle(2000);
        text(main.mContSecView, "1 Wisdom is more than knowledge");
        text(main.mContMainView, "Seeds and Patience");
    }

    /** The activity recreated (e.g. rotation) with a paragraph selected: the secondary view still shows its links. */
    @Test
    public void selectedParagraphKeepsItsLinksWhenRecreated() {
        openChapter("j15r", "Why Seek Wisdom?");
        tap(text(main.mContMainView, "2 Where does wisdom come from?"), 30, 20);
        assertTrue(sec().toString(), sec().contains("Proverbs 2:6"));
        controller.recreate();
        AppHarness.idle(1500);
        activity = controller.get();
        main = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(sec().toString(), sec().contains("Proverbs 2:6"));
    }

    /** A chapter opened in the main area from a link, its publication not stored: once downloaded, the library opens it with the chooser listing its chapters. */
    @Test
    public void chooserListsChaptersOfLinkedPublicationAfterDownload() {
        publication = "Lessons From the Garden";
        openChapter("j13-link", "The Harvest");
        tap(text(main.mContMainView, "3 Where did"), 30, 20);
        click(main.mContSecView, "Context");
        click(main.mContSecView, "Open in main area");
        assertTrue(AppHarness.idleUntil(() -> find(main.mContMainView, "Why Seek Wisdom?", false) != null, 5000));

        activity.findViewById(R.id.library_btn).performClick();
        AppHarness.idle(300);
        ReadingTest.download(activity, "Paths of Wisdom");
        ReadingTest.tap(activity.mLibraryView, "\u25bc");
        AppHarness.idle(300);
        ReadingTest.tap(activity.mLibraryView, "Why Seek Wisdom?");
        AppHarness.idle(1000);
        ReadingTest.choose(activity, "Where Wisdom Is Found");
        assertTrue(AppHarness.idleUntil(AppHarness::backgroundDone, 20000));
    }

    @Test
    public void linksNestedInAChapterNotStoredActAfterTheirChapterIsHidden() {
        publication = "Lessons From the Garden";
        openChapter("j15n", "The Harvest");
        // a link into Paths of Wisdom (not downloaded); its paragraph's links offer its chapter 2 for download
        tap(text(main.mContMainView, "3 Where did it all begin?"), 30, 20);
        click(main.mContSecView, "Context");
        tap(text(main.mContSecView, "2 Where does wisdom come from?"), 30, 20);
        // hiding the chapter leaves its paragraph's links
        click(main.mContSecView, "Hide");
        click(main.mContSecView, "Tap to download this content");
        assertTrue(sec().toString(), AppHarness.idleUntil(() -> find(main.mContSecView, "1 Many people look", true) != null, 10000));
        click(main.mContSecView, "Context");
        click(main.mContSecView, "Open in main area");
        assertTrue(AppHarness.idleUntil(() -> find(main.mContMainView, "6 For Jehovah giveth wisdom", true) != null, 5000));
        assertTrue(AppHarness.idleUntil(AppHarness::backgroundDone, 20000));
    }

    @Test
    public void highlightIsSavedAndShownAgainAfterRestart() throws IOException {
        openChapter("j17", "Where Wisdom Is Found");
        highlightButton(0);
        drag(text(main.mContMainView, "1 Many people"));
        assertTrue(highlighted(text(main.mContMainView, "1 Many people")));
        assertTrue(notesFile("1102020102_UserParagraphNotes.xml.gz").contains("<par id='2'><nt"));
        // selecting another paragraph ends the highlight mode
        tap(text(main.mContMainView, "2 The Bible invites"), 30, 20);
        assertEquals(HlMode.NONE, main.fragmentViewModel.mHlModeViewModel.mHighlightMode.getValue());

        activity.finish();
        AppHarness.restartProcess();
        launchAndOpen("Where Wisdom Is Found");
        assertTrue(highlighted(text(main.mContMainView, "1 Many people")));
        assertFalse(highlighted(text(main.mContMainView, "2 The Bible invites")));

        // remove mode: dragging over the highlight removes it
        highlightButton(-1);
        drag(text(main.mContMainView, "1 Many people"));
        assertFalse(highlighted(text(main.mContMainView, "1 Many people")));
        assertFalse(notesFile("1102020102_UserParagraphNotes.xml.gz").contains("<nt"));
    }

    @Test
    public void textNotesAreAddedEditedAndDeleted() throws IOException {
        openChapter("j18", "Where Wisdom Is Found");
        highlightButton(0);
        drag(text(main.mContMainView, "1 Many people"));
        // the new highlight offers the add-note button; it opens an editor below the paragraph
        View add = activity.findViewById(R.id.add_note_btn);
        assertEquals(View.VISIBLE, add.getVisibility());
        // a slow drag moves the button without opening the editor: it follows the finger, so the
        // touch stays at the same point inside it
        long t = SystemClock.uptimeMillis();
        add.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int k = 1; k <= 5; k++) {
            MotionEvent move = MotionEvent.obtain(t, t + k * 100, MotionEvent.ACTION_MOVE, 10 + k * 8, 10, 0);
            move.offsetLocation(-k * 8, 0);
            add.dispatchTouchEvent(move);
        }
        MotionEvent up = MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 50, 10, 0);
        up.offsetLocation(-40, 0);
        add.dispatchTouchEvent(up);
        AppHarness.idle(500);
        assertNull("a drag of the add-note button opened the editor", findEditor(main.mContMainView));
        tap(add, 10, 10);
        EditText editor = editor();
        editor.setText("My own note");
        editor.clearFocus();
        AppHarness.idle(500);
        text(main.mContMainView, "My own note");
        assertTrue(notesFile("1102020102_UserParagraphNotes.xml.gz").contains("<t>My own note</t>"));

        // a tap on the note edits it
        tap(text(main.mContMainView, "My own note"), 10, 10);
        editor = editor();
        assertEquals("My own note", editor.getText().toString());
        editor.setText("My changed note");
        editor.clearFocus();
        AppHarness.idle(500);
        assertTrue(notesFile("1102020102_UserParagraphNotes.xml.gz").contains("<t>My changed note</t>"));

        // remove mode: a tap on the note deletes it
        highlightButton(-1);
        tap(text(main.mContMainView, "My changed note"), 10, 10);
        assertFalse(AppHarness.texts(main.mContMainView).contains("My changed note"));
        assertFalse(notesFile("1102020102_UserParagraphNotes.xml.gz").contains("My changed note"));

        // a highlight in a link nested in the secondary view adds a bonus link to the main paragraph
        highlightButton(-1);
        tap(text(main.mContMainView, "3 The garden teaches"), 30, 20);
        click(main.mContSecView, "Context");
        tap(text(main.mContSecView, "2 The Creator made"), 30, 20);
        highlightButton(0);
        drag(text(main.mContSecView, "1 In the beginning God created"));
        View paragraph = (View) text(main.mContMainView, "3 The garden teaches").getParent();
        assertTrue(AppHarness.texts(paragraph).toString(), AppHarness.texts(paragraph).contains("Genesis 1"));
        assertTrue(notesFile("1102020102_UserLinkedBooksNotes.xml.gz").contains("nwtsty/E/2019/1/1"));
        // remove mode: a tap on the bonus link removes it
        highlightButton(-1);
        tap((View) text(paragraph, "Genesis 1").getParent(), 10, 10);
        assertFalse(AppHarness.texts(paragraph).contains("Genesis 1"));
    }

    private EditText editor() {
        EditText e = findEditor(main.mContMainView);
        assertNotNull("no note editor shown", e);
        return e;
    }

    private static EditText findEditor(View v) {
        if (v instanceof EditText && v.getVisibility() == View.VISIBLE) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEditor(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}
