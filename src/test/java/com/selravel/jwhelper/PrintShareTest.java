package com.selravel.jwhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;
import androidx.recyclerview.widget.RecyclerView;
import com.selravel.jwhelper.library.ident.IdentFactory$ChpIdentImpl;
import com.selravel.jwhelper.merged.ConfigUtils;
import com.selravel.jwhelper.merged.Util;
import com.selravel.jwhelper.ui.main.ChapterView;
import com.selravel.jwhelper.ui.main.MainFragment;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/** Print the chapter with its highlights and notes, open it externally or share its link, from the main menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = {DeviceWebView.class, PrintManagerStandIn.class})
public class PrintShareTest {
    private static final String PARAGRAPH = "1 Many people look for wisdom in books, in schools or in their own experience. Each of these can help, yet each has its limits.";

    @Before
    public void noJobsYet() {
        PrintManagerStandIn.jobs.clear();
        DeviceWebView.lastLoaded = null;
    }

    /** The app's background work ends here, not in the next test's setup. */
    @After
    public void backgroundDone() {
        assertTrue(AppHarness.idleUntil(AppHarness::backgroundDone, 20000));
    }

    /** The user highlights a paragraph and prints; the chapter's HTML (export head, style classes, highlight spans) goes to the print manager. */
    @Test
    public void printChapterWithHighlight() {
        AppHarness.prepareCompleteDevice("j21");
        MainActivity a = ProjectsTest.openChapter();
        MainFragment f = (MainFragment) a.getActiveFragment();
        ProjectsTest.highlight(f, (RecyclerView) f.mHighlightBtnView, "T", "1 Many people");
        shadowOf(a).clickMenuItem(R.id.OptionsMenuItemPrint);
        assertTrue(AppHarness.idleUntil(() -> !PrintManagerStandIn.jobs.isEmpty(), 5000));
        assertEquals("JW Helper Export", PrintManagerStandIn.jobs.get(0));
        String html = DeviceWebView.lastLoaded.getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.startsWith("<!DOCTYPE html>") && html.contains(".S1000 {\n"));
        assertTrue(html, html.contains("<header>JW_Helper</header><section><h1>Where Wisdom Is Found</h1>"));
        assertTrue(html, html.contains("<div class=\"paragraphText\"><span class=\"S1000\">" + PARAGRAPH + "</span></div>"));
        assertTrue(html, html.endsWith("</section></body></html>"));
    }

    /** A chapter without notes of the default type prints its plain text; a Bible chapter (no chapter meta) prints too. */
    @Test
    public void printChapterWithoutNotesAndBibleChapter() {
        AppHarness.prepareCompleteDevice("j21-plain");
        MainActivity a = ProjectsTest.openChapter();
        shadowOf(a).clickMenuItem(R.id.OptionsMenuItemPrint);
        assertTrue(AppHarness.idleUntil(() -> !PrintManagerStandIn.jobs.isEmpty(), 5000));
        String html = DeviceWebView.lastLoaded.getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h1>Where Wisdom Is Found</h1>") && html.contains("<div class=\"paragraphText\">" + PARAGRAPH + "</div>"));

        PrintManagerStandIn.jobs.clear();
        a.onNewIntent(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://wol.jw.org/en/wol/b/r1/lp-e/nwtsty/43/3"));
        assertTrue(AppHarness.idleUntil(() -> AppHarness.findStartingWith(a.getWindow().getDecorView(), "1 John 3:1 (sample verse text).") != null, 10000));
        shadowOf(a).clickMenuItem(R.id.OptionsMenuItemPrint);
        assertTrue(AppHarness.idleUntil(() -> !PrintManagerStandIn.jobs.isEmpty(), 5000));
        html = DeviceWebView.lastLoaded.getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("1 John 3:1 (sample verse text).") && html.contains("16 For God so loved the world"));
    }

    /** The HTML printed for the chapter, on a device whose notes of its paragraph 2 are nts. */
    private static String printedWithNotes(String device, String nts) throws IOException {
        File sd = AppHarness.prepareCompleteDevice(device);
        ProjectsTest.gzip(new File(sd, "JW_Helper/user_annotations/en/usernotes/1102020102_UserParagraphNotes.xml.gz"),
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root><file_content>userParagraphNotes</file_content><file_version>1.1</file_version>"
                + "<app_version>420</app_version><cdate>2024-03-01</cdate><content><nts>\n<par id='2'>" + nts + "</par></nts></content></root>");
        MainActivity a = ProjectsTest.openChapter();
        shadowOf(a).clickMenuItem(R.id.OptionsMenuItemPrint);
        assertTrue(AppHarness.idleUntil(() -> !PrintManagerStandIn.jobs.isEmpty(), 5000));
        return DeviceWebView.lastLoaded.getLastLoadDataWithBaseURL().data;
    }

    /** The printed HTML of a paragraph with overlapping highlights and a note: spans nest, the note follows in its box. */
    @Test
    public void printedParagraphWithOverlappingHighlightsAndNote() throws IOException {
        String html = printedWithNotes("j21-html", "<nt id='1' t='1000'><st>2 13</st><t>Ask in faith</t></nt><nt id='2' t='1001'><st>7 18</st></nt>");
        assertTrue(html, html.contains("<article><div class=\"table\"><div class=\"paragraphText\">1 <span class=\"S1000\">Many </span>"
                + "<span class=\"S1001\"><span class=\"S1000\">people</span> look</span>" + PARAGRAPH.substring(18) + "</div>\n"
                + "<div class=\"noteBox\"><div class=\"noteText\">Ask in faith</div></div></div>\n</article>"));
    }

    /** A highlight lying inside another ends first: the outer one goes on after it; a note's markup characters print as text. */
    @Test
    public void printedParagraphWithHighlightInsideAnotherAndNoteWithAmpersand() throws IOException {
        String html = printedWithNotes("j21-inner", "<nt id='1' t='1000'><st>2 18</st><t>Ask in faith &amp; trust</t></nt><nt id='2' t='1001'><st>7 13</st></nt>");
        assertTrue(html, html.contains("<div class=\"paragraphText\">1 <span class=\"S1000\">Many </span>"
                + "<span class=\"S1001\"><span class=\"S1000\">people</span></span><span class=\"S1000\"> look</span>" + PARAGRAPH.substring(18) + "</div>\n"
                + "<div class=\"noteBox\"><div class=\"noteText\">Ask in faith &amp; trust</div></div></div>\n</article>"));
    }

    /** The printed style classes: a background colour style colours the background, a text colour style the text. */
    @Test
    public void printedStyleClassesKeepBackgroundAndTextColours() throws IOException {
        String html = printedWithNotes("j21-css", "<nt id='1' t='1000'><st>2 13</st></nt>");
        assertTrue(html, html.contains(".S1000 {\nbackground-color: rgba(0, 255, 0, 1.0);\n}\n"));
        assertTrue(html, html.contains(".S1002 {\ntext-decoration: underline;\ncolor: rgba(255, 0, 0, 1.0);\n}\n"));
    }

    /** With the chapter scrolled to its second paragraph, the three menu items start intents with its site and share URLs. */
    @Test
    @Config(qualifiers = "w360dp-h480dp")
    public void openExternallyAndShare() {
        AppHarness.prepareCompleteDevice("j22");
        MainActivity a = ProjectsTest.openChapter();
        ChapterView chapter = ((MainFragment) a.getActiveFragment()).mContMainView.getPrimaryChild();
        // the reader moves on until the second paragraph is the first one shown
        chapter.getLayoutManager().scrollToPositionWithOffset(2, 0);
        ProjectsTest.frames();
        assertEquals(2, chapter.getFirstVisiblePosition());
        String site = ConfigUtils.serverUrl("https://wol.jw.org") + "/en/wol/d/r1/lp-e/1102020102#h=3";
        String share = ConfigUtils.serverUrl("https://www.jw.org") + "/finder?srcid=jwlshare&wtlocale=E&prefer=lang&docid=1102020102&par=3";
        ShadowApplication app = shadowOf(a.getApplication());

        shadowOf(a).clickMenuItem(R.id.MenuItemShareWithBrowser);
        Intent browser = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(site, browser.getDataString());

        shadowOf(a).clickMenuItem(R.id.MenuItemShareWithJwLib);
        Intent jwlib = app.getNextStartedActivity();
        assertEquals("org.jw.jwlibrary.mobile", jwlib.getPackage());
        assertEquals(share, jwlib.getDataString());

        shadowOf(a).clickMenuItem(R.id.MenuItemShareWithAppChooser);
        Intent chooser = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(share, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        Parcelable[] offered = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(site, ((Intent) offered[0]).getDataString());
    }

    /** The site and share URLs of a publication chapter and a Bible chapter, with and without a paragraph. */
    @Test
    public void chapterUrls() throws Exception {
        String wol = ConfigUtils.serverUrl("https://wol.jw.org");
        String finder = ConfigUtils.serverUrl("https://www.jw.org") + "/finder?srcid=jwlshare&wtlocale=E&prefer=lang&";
        IdentFactory$ChpIdentImpl chapter = new IdentFactory$ChpIdentImpl("1102020102", Locale.ENGLISH);
        assertEquals("/en/wol/d/r1/lp-e/1102020102", Util.createWolUrl(chapter, -1, false));
        assertEquals(finder + "docid=1102020102", Util.createWolShareUrl(chapter, -1));
        // John 3 (book index 42): verse 16, or the whole chapter
        IdentFactory$ChpIdentImpl john3 = new IdentFactory$ChpIdentImpl("BK_nwtsty-E-2019_42003", Locale.ENGLISH);
        assertEquals(wol + "/en/wol/b/r1/lp-e/nwtsty/43/3#v=43:3:16", Util.createWolUrl(john3, 16, true));
        assertEquals(wol + "/en/wol/b/r1/lp-e/nwtsty/43/3", Util.createWolUrl(john3, 0, true));
        assertEquals(finder + "bible=43003016-43003999&pub=nwtsty", Util.createWolShareUrl(john3, 16));
        assertEquals(finder + "bible=43003000-43003999&pub=nwtsty", Util.createWolShareUrl(john3, -1));
    }
}
