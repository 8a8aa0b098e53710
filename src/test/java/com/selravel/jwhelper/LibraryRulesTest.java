/*
 * Checks the parsing and bookkeeping rules under the library jobs against the test server's pages.
 * Helpers give each test a fresh storage folder through the application's settings, reach the
 * app's loader, and read gzipped catalog files back as "key=value" strings, so tests compare lists
 * in file order. Catalog loads start with the category list, and the per-category tasks that
 * follow are waited on by the files they write. The remaining tests need no storage: periodical
 * detection, status-line limits, gallery key equality and XML round-trips of text with & and <.
 */
package com.selravel.jwhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.SpannableStringBuilder;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.core.settings.OnReadyCb;
import com.selravel.jwhelper.core.worker.DetailedLoader$TaskFutureImpl;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.blkey.BlKeyCompareWrap;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.booklink.BlCitateCreator;
import com.selravel.jwhelper.library.booklink.BookLinkWeblink;
import com.selravel.jwhelper.library.container.ParagraphBlContainer;
import com.selravel.jwhelper.library.container.ParagraphMutualData;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.ident.CatWtSubType;
import com.selravel.jwhelper.library.ident.IdentFactory$BookIdentKeyImp;
import com.selravel.jwhelper.library.ident.IdentFactory$PubIdentKeyImpl;
import com.selravel.jwhelper.library.ident.IdentFactory$YearlistIdentKeyImpl;
import com.selravel.jwhelper.library.ident.PubType;
import com.selravel.jwhelper.core.worker.TaskStatusInfo;
import com.selravel.jwhelper.merged.ConfigUtils;
import com.selravel.jwhelper.states.LoadingStatusFilter;
import com.selravel.jwhelper.wol.WolToLibIdentDecoder;
import com.selravel.jwhelper.xml.ReadXml;
import com.selravel.jwhelper.xml.XmlStringTargetImpl;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The rules the library jobs rest on: catalog pages to catalog files, tables of contents to chapter keys. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {
    /**
     * Derived from the clock so the year-list check holds in any year: when the current year is Y,
     * the list must start with yl_g_(Y+1).
     */
    private static final int NEXT_YEAR = java.time.Year.now().getValue() + 1;

    /** The app on a fresh storage folder (JWHelper below the device storage), as the setup's storage step leaves it. */
    static File storage(String name) {
        File base = new File(AppHarness.prepareDevice(name, true), "JWHelper");
        JWHelperApplication app = (JWHelperApplication) RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous callback hand the settings out; whichever of the
        // three callbacks fires, only the settings object is needed.
        AppSettingsImpl[] settings = new AppSettingsImpl[1];
        app.waitUntilReady(new OnReadyCb() {
            public void onSettingsReady(AppSettingsImpl s, boolean readOnly) { settings[0] = s; }
            public void onSetupNeeded(AppSettingsImpl s) { settings[0] = s; }
            public void onIncompatible(AppSettingsImpl s, int version) { settings[0] = s; }
        });
        // The callback may arrive later on the looper, so the test idles up to 10 s until one of
        // them has stored the settings.
        assertTrue(AppHarness.idleUntil(() -> settings[0] != null, 10000));
        // With the base path set, the files the loads write land under this test's own device
        // folder, apart from other tests.
        settings[0].set(AppSettings.SET_BASEPATH, base.getAbsolutePath());
        return base;
    }

    static PrimeToolsImpl wol() {
        // The cast exposes load(...), which returns a task future the tests wait on; it fails with
        // ClassCastException if the application's factory is of another type.
        return (PrimeToolsImpl) ((JWHelperApplication) RuntimeEnvironment.getApplication()).tools.mWolFactory;
    }

    static String read(File gz) {
        try (InputStream in = new GZIPInputStream(new FileInputStream(gz))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing or unreadable file fails the test with its path in the message, rather
            // than surfacing an IOException.
            throw new AssertionError(gz + ": " + e);
        }
    }

    /** "key=name" of each MtTxt entry, "key=date" of each MtDt entry, "key=year" of each MtYr entry, in file order. */
    static List<String> entries(File gz) {
        List<String> out = new ArrayList<>();
        // Each entry tag starts with "<Mt" and carries its key in single quotes, followed by
        // optional prnt, dt and yr children in that order: group 2 is the name, 3 the date, 4 the
        // year.
        Matcher m = Pattern.compile("<Mt\\w+ key='([^']*)'>(?:<prnt>([^<]*)</prnt>)?(?:<dt>([^<]*)</dt>)?(?:<yr>([^<]*)</yr>)?").matcher(read(gz));
        while (m.find()) {
            // A date wins over a year, a year over a name: an entry with prnt "No. 2" and dt
            // "20190501" under key g20190201 gives "g20190201=20190501"; an entry with none of the
            // three gives "key=null".
            out.add(m.group(1) + "=" + (m.group(3) != null ? m.group(3) : m.group(4) != null ? m.group(4) : m.group(2)));
        }
        return out;
    }

    static void loadCatalog(Locale locale, File... lastFiles) throws Exception {
        // Only starts the load of the category list; the call returns before any file is written.
        wol().load(ConfigUtils.createCatParentIdent(locale));
        // the categories load in tasks of their own after the category list
        assertTrue(AppHarness.idleUntil(() -> java.util.Arrays.stream(lastFiles).allMatch(File::exists), 20000));
    }

    @Test
    public void catalogPagesGiveCategoryKeysAndIssueDates() throws Exception {
        File base = storage("lib-rules-catalog");
        for (Locale locale : new Locale[] {Locale.ENGLISH, Locale.GERMAN}) {
            File info = new File(base, "library_info/" + locale.getLanguage());
            // The identity check works because the loop iterates the Locale.ENGLISH constant
            // itself.
            boolean en = locale == Locale.ENGLISH;
            loadCatalog(locale, new File(info, "books.xml.gz"), new File(info, "g/yearlist.xml.gz"), new File(info, "tracts/publications.xml.gz"), new File(info, "brochures/publications.xml.gz"),
                    new File(info, "books/publications.xml.gz"));
            // The issue file yl_g_2019_publications checked below is not among the awaited files,
            // so the looper gets extra time for such later writes.
            AppHarness.idle(500);
            // The German catalog has no mwb category, so the expected lists differ in length as
            // well as in names.
            assertEquals(en ? List.of("books=Books", "brochures=Brochures and Booklets", "tracts=Tracts", "g=Awake!", "mwb=Meeting Workbook")
                    : List.of("books=Bücher", "brochures=Broschüren", "tracts=Traktate", "g=Erwachet!"), entries(new File(info, "books.xml.gz")));
            assertEquals(en ? List.of("pw=Paths of Wisdom", "lg=Lessons From the Garden", "bh=What Does the Bible Teach?",
                    "bhs=What Can the Bible Teach Us? (simplified)") : List.of("pw=Pfade der Weisheit", "lg=Lehren aus dem Garten"),
                    entries(new File(info, "books/publications.xml.gz")));
            // "No. N" / "Nr. N" of a magazine with three issues a year: January, May, September
            assertEquals(List.of("g20190101=20190101", "g20190201=20190501", "g20190301=20190901"), entries(new File(info, "g/yl_g_2019_publications.xml.gz")));
            // the cover of each publication and issue beside the catalog, where the library list looks for it
            File covers = new File(base, "library_pub/" + locale.getLanguage());
            // Covers arrive in separate downloads, so they are waited for; on failure the message
            // lists the files the folder holds.
            assertTrue(locale + ": " + java.util.Arrays.toString(covers.list()), AppHarness.idleUntil(() -> new File(covers, "pw.jpg").exists() && new File(covers, "g20190201.jpg").exists(), 5000));
            List<String> years = entries(new File(info, "g/yearlist.xml.gz"));
            // Years come newest first, starting with next year.
            assertEquals(List.of("yl_g_" + NEXT_YEAR + "=" + NEXT_YEAR, "yl_g_2020=2020", "yl_g_2019=2019"), years);
        }
        // an issue keeps its day on a device west of GMT, at any time of day (study issues: mid-month)
        TimeZone zone = TimeZone.getDefault();
        // A zone behind GMT shows whether the issue date is built at local midnight or shifted to
        // the evening before.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            GregorianCalendar issue = new WolToLibIdentDecoder(null).createDate("No. 5", 2019, CatWtSubType.STUDY, Locale.ENGLISH);
            // Hour 0 means the date was made in the default zone; "No. 5" of a 2019 study issue
            // must then give the key w20190515, the middle of May.
            assertEquals(0, issue.get(Calendar.HOUR_OF_DAY));
            IdentFactory$YearlistIdentKeyImpl year = new IdentFactory$YearlistIdentKeyImpl("yl_w_2019", Locale.ENGLISH, new IdentFactory$BookIdentKeyImp("w", Locale.ENGLISH));
            assertEquals("w20190515", ConfigUtils.createPubIdent(issue, CatWtSubType.STUDY, year).intName);
        } finally {
            // Restored in finally so later tests in the same JVM run in the zone they started
            // with.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void tableOfContentsGivesChapterKeys() throws Exception {
        File base = storage("lib-rules-toc");
        // the catalogs come first, as on the device (their load also sets the default Bible the chapters' links need)
        loadCatalog(Locale.ENGLISH, new File(base, "library_info/en/books/publications.xml.gz"));
        loadCatalog(Locale.GERMAN, new File(base, "library_info/de/g/yl_g_2019_publications.xml.gz"));
        IdentFactory$BookIdentKeyImp books = new IdentFactory$BookIdentKeyImp("books", Locale.ENGLISH);
        IdentFactory$PubIdentKeyImpl pw = new IdentFactory$PubIdentKeyImpl("pw", Locale.ENGLISH);
        // The parent chains are set by hand to match the catalog's nesting: pw under books, the
        // issue under the 2019 year list under g.
        pw.parent = books;
        IdentFactory$BookIdentKeyImp awake = new IdentFactory$BookIdentKeyImp("g", Locale.GERMAN);
        IdentFactory$PubIdentKeyImpl issue = new IdentFactory$PubIdentKeyImpl("g20190201", Locale.GERMAN);
        issue.parent = new IdentFactory$YearlistIdentKeyImpl("yl_g_2019", Locale.GERMAN, awake);
        DetailedLoader$TaskFutureImpl[] loads = {wol().load(pw), wol().load(issue)};
        // Completion is judged by each result's prevTaskFuture.
        assertTrue(AppHarness.idleUntil(() -> loads[0].prevTaskFuture.isDone() && loads[1].prevTaskFuture.isDone(), 20000));
        // Chapter keys come in the order of the table of contents, each with its title as the
        // name.
        assertEquals(List.of("1102020101=Why Seek Wisdom?", "1102020102=Where Wisdom Is Found", "1102020103=Wisdom in Daily Life"),
                entries(new File(base, "library_pub/en/pw_chapter.xml.gz")));
        assertEquals(List.of("102019002=Wasser zum Leben"), entries(new File(base, "library_pub/de/g20190201_chapter.xml.gz")));
    }

    /** A publication named by a letter and digits that is no magazine issue (a tract "t31") is no periodical. */
    @Test
    public void letterAndDigitsPublicationIsNoPeriodical() {
        // "t31" looks like an issue key of a letter and digits, yet must not be read as a
        // periodical.
        assertFalse(PubType.getPublicationType(new IdentFactory$PubIdentKeyImpl("t31", Locale.ENGLISH)).isPeriodic);
    }

    /** A status line shows at most maxLines running jobs; one that waited and ends frees no line. */
    @Test
    public void statusLinesKeepToMaxLines() {
        LoadingStatusFilter filter = new LoadingStatusFilter(RuntimeEnvironment.getApplication());
        // Jobs 1 to 4 are reported with state 1, but with maxLines 2 only jobs 1 and 2 get lines.
        filter.maxLines = 2;
        List<String> shown = new ArrayList<>();
        // Every text the filter emits is collected; the last one is what the status line currently
        // shows.
        filter.mListeners.add(shown::add);
        for (int job = 1; job <= 4; job++) {
            String text = "job " + job;
            filter.onChanged(new TaskStatusInfo(job, c -> text, 1));
        }
        // Job 3 ends while it had no line, so the text stays "job 1\njob 2".
        filter.onChanged(new TaskStatusInfo(3, null, 2));
        assertEquals("job 1\njob 2", shown.get(shown.size() - 1));
        // Job 1 ending frees a line, which goes to job 4 because job 3 has already ended: "job
        // 2\njob 4".
        filter.onChanged(new TaskStatusInfo(1, null, 2));
        assertEquals("job 2\njob 4", shown.get(shown.size() - 1));
    }

    @Test
    public void unreadableCategoryPageLeavesTheOthersStored() throws Exception {
        File base = storage("lib-rules-broken");
        File info = new File(base, "library_info/tl");
        Locale tl = new Locale("tl");
        // The server fails only the tl/tracts page; it is removed in finally so later tests see a
        // normal server.
        AppHarness.server().brokenCategories.add("tl/tracts");
        try {
            // Only files that still get written are awaited; the failure shows up as the loader's
            // log entry.
            loadCatalog(tl, new File(info, "books.xml.gz"), new File(info, "books/publications.xml.gz"));
            assertTrue(AppHarness.idleUntil(() -> ShadowLog.getLogsForTag("TaskLibSingleCatLoader").size() > 0, 10000));
        } finally {
            AppHarness.server().brokenCategories.remove("tl/tracts");
        }
        // The category list itself is kept whole, tracts included, though that category's page
        // failed.
        assertEquals(List.of("books=Mga Aklat", "brochures=Mga Brosyur at Buklet", "tracts=Mga Tract", "g=Gumising!"),
                entries(new File(info, "books.xml.gz")));
        assertEquals(List.of("pw=Mga Landas ng Karunungan"), entries(new File(info, "books/publications.xml.gz")));
        // No folder is left for the failed category, while the other categories' files stay.
        assertFalse(new File(info, "tracts").exists());
        assertEquals("Problem loading category", ShadowLog.getLogsForTag("TaskLibSingleCatLoader").get(0).msg);
    }

    /** Two links to one gallery item whose key has no language part match, also as the chapter's bonus-link request. */
    @Test
    public void galleryKeysWithoutLanguagePartMatch() {
        // The static instance is saved and put back in finally, so whatever the test's own factory
        // leaves there does not reach later tests.
        BlKeyFactory appFactory = BlKeyFactory.instance;
        try {
            BlKeyFactory keys = new BlKeyFactory(null);
            BlKeyCompareWrap link = keys.createKey("en/wol/gallery/r1/nwtsty/E/1/1001070001", Locale.ENGLISH);
            BlKeyCompareWrap other = keys.createKey("en/wol/gallery/r1/nwtsty/E/1/1001070001#p=2", Locale.ENGLISH);
            // The keys differ only in the "#p=2" fragment, yet they must compare equal.
            assertEquals(link, other);
            BlKey request = BlKeyFactory.createBonusKey(link, true);
            // The bonus-link request built from the first link must match the second link as well.
            assertTrue(request.equals(other));
        } finally {
            BlKeyFactory.instance = appFactory;
        }
    }

    /** A chapter's web link and publication citation and a stored chapter's paragraph text, all with & and <, are written and read back as they were. */
    @Test
    public void linksAndChapterTextAreWrittenAndReadBack() throws Exception {
        BookLinkWeblink link = new BookLinkWeblink();
        link.mLocale = Locale.ENGLISH;
        link.mUrl = "https://wol.jw.org/en/wol/d/r1/lp-e/1?q=a&p=par";
        // Both fields hold & and <, which the XML writer must escape and ReadXml must turn back.
        link.mPrint = "Questions <and> Answers";
        XmlStringTargetImpl out = new XmlStringTargetImpl(new DateTime());
        link.writeToXml(out);
        BookLinkWeblink back = new BookLinkWeblink();
        back.read(new ReadXml(out.mString.toString().getBytes(StandardCharsets.UTF_8)));
        assertEquals(link.mUrl, back.mUrl);
        assertEquals(link.mPrint, back.mPrint);

        BlCitateCreator citate = new BlCitateCreator();
        citate.mLocale = Locale.ENGLISH;
        citate.commitChpKey("1102020102");
        citate.mPrint = "Questions & Answers <Part 1>";
        out = new XmlStringTargetImpl(new DateTime());
        citate.writeToXml(out);
        BlCitateCreator citateBack = new BlCitateCreator();
        citateBack.read(new ReadXml(out.mString.toString().getBytes(StandardCharsets.UTF_8)));
        assertEquals(citate.mPrint, citateBack.mPrint);
        // a stored legacy key that cannot be converted (no legacy Bible in French) is kept as stored
        BlCitateCreator legacy = new BlCitateCreator();
        legacy.read(new ReadXml("<citate c='bible40005' l='fr'></citate>".getBytes(StandardCharsets.UTF_8)));
        assertEquals("bible40005", legacy.mChapterKey);
        // a stored link with a key too short to use is left out, and the rest of the file is read
        ParagraphBlContainer links = new ParagraphBlContainer(null, new IdentFactoryBible$BibleIdKeyImpl("nwtsty", Locale.ENGLISH));
        links.read(new ReadXml("<par><blnk key='ab'><citate c='1102020102' l='en'></citate></blnk></par>".getBytes(StandardCharsets.UTF_8)));
        // Size 0 shows that the citate inside the dropped link is not added on its own.
        assertEquals(0, links.size());

        ParagraphMutualData par = new ParagraphMutualData();
        // The text is held as a SpannableStringBuilder, and it is read back as plain text through
        // getParagraphText.
        par.mContentText = new SpannableStringBuilder("Questions & Answers <Part 1>");
        out = new XmlStringTargetImpl(new DateTime());
        par.writeToXml(out);
        ParagraphMutualData parBack = new ParagraphMutualData();
        parBack.read(new ReadXml(out.mString.toString().getBytes(StandardCharsets.UTF_8)));
        assertEquals("Questions & Answers <Part 1>", parBack.getParagraphText());
    }
}
