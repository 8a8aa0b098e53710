package com.selravel.jwhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.selravel.jwhelper.library.booklink.BlBibleCreator;
import com.selravel.jwhelper.library.booklink.BlCitateCreator;
import com.selravel.jwhelper.merged.GlideExperiments;
import com.selravel.jwhelper.ui.main.MainFragment;
import com.selravel.jwhelper.urlcoder.BibleStructInfoRegistry;
import com.selravel.jwhelper.urlcoder.WolUrlNotHandleableException;
import java.io.File;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Intents the app receives (text shared to it, the search widget's link, EXIT_APP). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class IntentJobsTest {
    private static List<String> screen(MainActivity a) {
        return AppHarness.texts(a.getWindow().getDecorView());
    }

    private static Intent share(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    /**
     * The app's own share link of a stored chapter, shared back to it while it is not running, opens that chapter
     * from the storage (offline); a shared text without a link, with words after a link's verse, or with a Bible
     * list link, only gives a message; EXIT_APP ends the activity.
     * (The search widget's SEARCH intent is shown by SearchTest.)
     */
    @Test
    public void sharedLinkOfStoredChapterOpensItAndExitFinishes() {
        File sd = AppHarness.prepareCompleteDevice("j5");
        ActivityController<MainActivity> first = AppHarness.launch();
        MainActivity a = first.get();
        assertTrue(AppHarness.idleUntil(() -> a.findViewById(R.id.library_btn) != null, 5000));
        a.findViewById(R.id.library_btn).performClick();
        AppHarness.click(a, "Books");
        AppHarness.click(a, "Paths of Wisdom");
        assertTrue(AppHarness.idleUntil(() -> new File(sd, "JW_Helper/library_content/en/chapterText/1102020103_content.xml.gz").exists(), 15000));
        first.pause().stop().destroy();

        AppHarness.restartProcess();
        String server = System.getProperty("jwhelper.server");
        System.setProperty("jwhelper.server", "http://127.0.0.1:9");
        try {
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                    share("https://www.jw.org/finder?srcid=jwlshare&wtlocale=E&prefer=lang&docid=1102020102&par=2")).setup();
            MainActivity b = c.get();
            assertTrue(screen(b).toString(), AppHarness.idleUntil(() -> screen(b).stream()
                    .anyMatch(t -> t.startsWith("1 Many people look for wisdom in books")), 10000));
            assertTrue(StartJobsTest.shown(b) instanceof MainFragment);

            c.newIntent(share("Have a look at this!"));
            AppHarness.idle(200);
            assertTrue(ShadowLog.getLogsForTag("UserMessageView").stream()
                    .anyMatch(l -> l.msg.equals("UI message: The shared text could not be handled.")));
            // a Bible link with words after its verse: the same message
            c.newIntent(share("Read " + server + "/en/wol/b/r1/lp-e/nwtsty/20/3#v=20:3:5 today"));
            AppHarness.idle(200);
            assertEquals(2, ShadowLog.getLogsForTag("UserMessageView").stream()
                    .filter(l -> l.msg.equals("UI message: The shared text could not be handled.")).count());
            // a Bible list link: the same message
            c.newIntent(share(server + "/en/wol/binav/r1/lp-e/nwtsty"));
            AppHarness.idle(200);
            assertEquals(3, ShadowLog.getLogsForTag("UserMessageView").stream()
                    .filter(l -> l.msg.equals("UI message: The shared text could not be handled.")).count());
            assertTrue(screen(b).stream().anyMatch(t -> t.startsWith("1 Many people look for wisdom in books")));

            assertFalse(b.isFinishing());
            c.newIntent(new Intent("EXIT_APP"));
            assertTrue(b.isFinishing());
        } finally {
            System.setProperty("jwhelper.server", server);
        }
    }

    private static Object decode(String url) throws WolUrlNotHandleableException {
        // as MainActivity.handleIntent decodes shared text
        return new GlideExperiments((BibleStructInfoRegistry) null).getCoder(url).decode();
    }

    private static BlCitateCreator chapter(String url) throws WolUrlNotHandleableException {
        return (BlCitateCreator) decode(url);
    }

    private static BlBibleCreator bible(String url) throws WolUrlNotHandleableException {
        return (BlBibleCreator) decode(url);
    }

    /** Which shared link forms open what. */
    @Test
    public void sharedLinkForms() throws WolUrlNotHandleableException {
        // library site chapter pages, with a paragraph range
        BlCitateCreator c = chapter("https://wol.jw.org/en/wol/d/r1/lp-e/1102020102");
        assertEquals("1102020102", c.getChapterKey());
        assertEquals(Locale.ENGLISH, c.getLocale());
        c = chapter("https://wol.jw.org/en/wol/d/r1/lp-e/1102020102#h=3:0-4:0");
        assertEquals(3, c.getStartParagraph());
        assertEquals(4, c.getEndParagraph());
        // Bible verses: the share finder and the library site's Bible page
        BlBibleCreator v = bible("https://www.jw.org/finder?srcid=jwlshare&wtlocale=E&prefer=lang&bible=43003016-43003999&pub=nwtsty");
        assertEquals("nwtsty-E-2019", v.mBibleKey);
        assertEquals(42, v.mBibleBook);
        assertEquals(3, v.mStartChapter);
        assertEquals(16, v.mStartParagraph);
        v = bible("https://wol.jw.org/en/wol/b/r1/lp-e/nwtsty/43/3#v=43:3:16");
        assertEquals("nwtsty-E-2019", v.mBibleKey);
        assertEquals(16, v.mStartParagraph);
        assertEquals(16, v.mEndParagraph);
        // a whole chapter: all its verses
        v = bible("https://wol.jw.org/en/wol/b/r1/lp-e/nwtsty/43/3");
        assertEquals(1, v.mStartParagraph);
        assertEquals(36, v.mEndParagraph);
    }
}
