package com.selravel.jwhelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.core.settings.OnReadyCb;
import com.selravel.jwhelper.library.bible.structure.BibleBookData;
import com.selravel.jwhelper.library.bible.structure.BibleBooks;
import com.selravel.jwhelper.library.bible.structure.BookParagraph;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.GlideExperiments;
import com.selravel.jwhelper.urlcoder.BibleStructInfoRegistry;
import com.selravel.jwhelper.ui.main.ContMainView$3;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.wol.SingleBibleChpDwnlTask;
import com.selravel.jwhelper.wol.bible.BibleDownloader;
import com.selravel.jwhelper.wol.bible.WolParserBible;
import com.selravel.jwhelper.wol.gallery.GalleryGridParsingTarget;
import com.selravel.jwhelper.wol.gallery.WolParserGallery;
import com.sun.net.httpserver.HttpServer;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import org.robolectric.shadows.ShadowLooper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.selravel.jwhelper.library.booklink.BlBibleCreator;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.merged.Option$1;
import com.selravel.jwhelper.search.BibleStringParser;
import com.selravel.jwhelper.search.ContentSearchResult;
import com.selravel.jwhelper.search.SearchLocaleRes;
import com.selravel.stubs.StandInServer;
import com.selravel.jwhelper.ui.controls.search.MainSearchView;
import com.selravel.jwhelper.ui.controls.search.SearchItemViewHolder;
import com.selravel.jwhelper.ui.settings.SettingsActivity;
import com.selravel.jwhelper.wol.bible.BibleTranslations;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Bible translations in Settings > Content; a Bible chapter's study notes and a Bible book's gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealFilter.class)
public class BibleTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private File bibles;

    /**
     * A spinner reports a selection change in its next layout pass, once, as on a device (Robolectric's
     * shadow calls the listener inside setSelection, where the content page's locale observer and listener
     * call each other without end).
     */
    @org.junit.BeforeClass
    public static void deviceSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @org.junit.AfterClass
    public static void shadowSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** The start screen of a set-up device (en, nwtsty-E-2019 downloaded and default). */
    private void start(String device) {
        bibles = new File(AppHarness.prepareCompleteDevice(device), "JW_Helper/library_content/en/bible");
        controller = AppHarness.launch();
        activity = controller.get();
        AppHarness.idle(300);
    }

    /** The user picks a spinner entry; a frame passes, in whose layout the spinner reports the change. */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        AppHarness.idle(100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static boolean shows(View root, String text) {
        return AppHarness.idleUntil(() -> AppHarness.texts(root).contains(text), 15000);
    }

    /** The shown view with this text, or its nearest ancestor that takes clicks. */
    private static View row(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("'" + text + "' not shown in " + AppHarness.texts(root));
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text) && v.isAttachedToWindow()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Long-press on a library row, then the item of the menu it shows. */
    private void longPress(String text, String menuItem) {
        row(activity.mLibraryView, text).performLongClick();
        AppHarness.idle(200);
        Dialog menu = ShadowDialog.getLatestDialog();
        row(menu.getWindow().getDecorView(), menuItem).performClick();
    }

    private static byte[] standInStructure(String bibleKey) throws IOException {
        try (InputStream in = new URL(AppHarness.server().baseUrl() + "/app_data/bible_info/structure_" + bibleKey + ".dat").openStream()) {
            return in.readAllBytes();
        }
    }

    /** Types the reference into the action bar's search and opens the result with this caption. */
    private void openReference(String reference, String caption) {
        activity.mMenuBar.mMenu.performIdentifierAction(R.id.menu_item_search, 0);
        AppHarness.idle(200);
        ((MainSearchView) activity.mMenuBar.mMenu.findItem(R.id.menu_item_search).getActionView()).textSearchInput.setText(reference);
        RecyclerView list = ((com.selravel.jwhelper.ui.controls.search.SearchSuggestView) activity.findViewById(R.id.search_suggest_overlay_view)).mSuggestsListView;
        View[] hit = new View[1];
        assertTrue(AppHarness.idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                if (holder instanceof SearchItemViewHolder && caption.contentEquals(((SearchItemViewHolder) holder).mCaption.getText())) {
                    hit[0] = holder.itemView;
                }
            }
            return hit[0] != null;
        }, 8000));
        hit[0].performClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller.newIntent(sent);
    }

    /**
     * Settings > Content lists the English translations with the downloaded default; the user downloads
     * the other one, makes it the default, deletes the first; a Bible reference then opens from the device
     * while the online library cannot be reached.
     */
    @Test
    public void translationsDownloadDefaultDelete() throws IOException {
        start("j11");
        shadowOf(activity).clickMenuItem(R.id.menu_item_settings);
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        AppHarness.idleUntil(() -> s.findViewById(R.id.Settings_Main_Chooser) != null, 5000);
        select(s.findViewById(R.id.Settings_Main_Chooser), 2);
        View page = s.getWindow().getDecorView();
        assertTrue(shows(page, "New World Translation of the Holy Scriptures (Study Edition) - nwtsty-E-2019"));
        assertTrue(shows(page, "This is the default Bible of this language."));
        Spinner choice = s.findViewById(R.id.set_cont_bib_select);
        assertEquals(2, choice.getCount());

        select(choice, AppHarness.position(choice, "Rbi8-E-1984"));
        assertTrue(shows(page, "This Bible is not downloaded."));
        // while the download runs, the Bible's status line shows it among the app's running tasks (each text the
        // line takes is kept, as one pass of the main looper may run the whole download); it is empty once all end
        TextView status = s.findViewById(R.id.set_cont_bib_single_action_status);
        List<String> shown = new ArrayList<>();
        status.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence t, int start, int count, int after) { }
            public void onTextChanged(CharSequence t, int start, int before, int count) { }
            public void afterTextChanged(android.text.Editable t) { shown.add(t.toString()); }
        });
        s.findViewById(R.id.set_cont_bib_single_action_btn).performClick();
        String loading = s.getString(R.string.status_message_bible_loading, "Rbi8-E-1984");
        assertTrue(AppHarness.idleUntil(() -> shown.stream().anyMatch(t -> t.contains(loading)), 60000));
        File rbi8 = new File(bibles, "Rbi8-E-1984");
        assertTrue(AppHarness.idleUntil(() -> new File(rbi8, "biblestructdata.dat").exists(), 60000));
        assertTrue(shows(page, "Delete this Bible from the device?"));
        assertTrue(status.getText().toString(), AppHarness.idleUntil(() -> status.getText().length() == 0, 10000));
        // the list's entry says so too
        assertTrue(AppHarness.idleUntil(() -> AppHarness.texts(choice).contains(s.getString(R.string.label_downloaded)), 2000));
        // every chapter of the 66 books, and the verse structure the pages hold
        try (Stream<Path> files = Files.walk(rbi8.toPath())) {
            assertEquals(1189, files.filter(p -> p.toString().endsWith("_content.xml.gz")).count());
        }
        assertArrayEquals(standInStructure("Rbi8-E-1984"), Files.readAllBytes(new File(rbi8, "biblestructdata.dat").toPath()));

        s.findViewById(R.id.set_cont_bib_btn_set_default).performClick();
        assertTrue(shows(page, "This is the default Bible of this language."));
        select(choice, AppHarness.position(choice, "nwtsty-E-2019"));
        assertTrue(shows(page, "Delete this Bible from the device?"));
        s.findViewById(R.id.set_cont_bib_single_action_btn).performClick();
        assertTrue(AppHarness.idleUntil(() -> !new File(bibles, "nwtsty-E-2019").exists(), 5000));
        assertTrue(shows(page, "New World Translation of the Holy Scriptures (With References) - Rbi8-E-1984"));

        // the online library out of reach: the reference opens in the new default Bible from the device
        StandInServer gone = StandInServer.start(0);
        gone.stop();
        System.setProperty("jwhelper.server", gone.baseUrl());
        try {
            openReference("John 3:16", "John 3");
            View main = activity.findViewById(R.id.main_content);
            assertTrue(AppHarness.idleUntil(() -> find(main, "16 John 3:16 (reference edition sample text).") != null, 15000));
        } finally {
            AppHarness.server();
        }
    }

    /**
     * A Bible book's long-press loads its gallery (media items with their images); a Bible chapter's
     * long-press loads its study notes, and selecting a verse shows its note in the secondary view.
     */
    @Test
    public void studyNotesAndGallery() {
        start("j12");
        activity.findViewById(R.id.library_btn).performClick();
        assertTrue(shows(activity.mLibraryView, "New World Translation"));
        row(activity.mLibraryView, "New World Translation").performClick();
        assertTrue(shows(activity.mLibraryView, "Genesis"));

        longPress("Genesis", "Reload Bible gallery");
        File chapters = new File(bibles, "nwtsty-E-2019/chapterText");
        assertTrue(AppHarness.idleUntil(() -> new File(chapters, "BM_nwtsty-E-2019_1101_Media/creation.png.png").exists()
                && new File(chapters, "BM_nwtsty-E-2019_1102_Media/landsea.png.png").exists(), 10000));
        assertTrue(new File(chapters, "BM_nwtsty-E-2019_1101_content.xml.gz").exists());
        // a reload whose write of a gallery chapter fails keeps the chapter stored before
        assertTrue(new File(chapters, "BM_nwtsty-E-2019_1101_content.xml.gz.temp").mkdir());
        longPress("Genesis", "Reload Bible gallery");
        assertTrue(AppHarness.idleUntil(AppHarness::backgroundDone, 10000));
        assertTrue(new File(chapters, "BM_nwtsty-E-2019_1101_content.xml.gz").exists());

        row(activity.mLibraryView, "Genesis").findViewById(R.id.foldOutBtn).performClick();
        assertTrue(shows(activity.mLibraryView, "Genesis 1"));
        longPress("Genesis 1", "Reload study notes");
        View main = activity.findViewById(R.id.main_content);
        assertTrue(AppHarness.idleUntil(() -> new File(chapters, "BS_nwtsty-E-2019_00001_content.xml.gz").exists()
                && find(main, "1 In the beginning") != null, 10000));
        // a frame passes (the chapter is laid out), then the user taps verse 1
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppHarness.idle(200);
        View verse = find(main, "1 In the beginning");
        long t = SystemClock.uptimeMillis();
        verse.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 10, 0));
        verse.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 10, 0));
        View secondary = activity.findViewById(R.id.cont_sec_par_list_view);
        assertTrue(shows(secondary, "Study note - Genesis 1"));
        assertTrue(shows(secondary, "In the beginning: The start of the physical universe.\n"));
    }

    /** A gallery page whose tiles give their title before their link: each item keeps its own link. */
    @Test
    public void galleryTilesWithTitleBeforeLink() throws Exception {
        String tile = "<li class=\"tile\"><span class=\"title\">%s</span><a href=\"/en/wol/mp/r1/lp-e/nwtsty/1/%s\"></a></li>";
        String body = "<html><body><div id=\"content\"><div class=\"gallery\"><ul class=\"grid\">"
                + String.format(tile, "Creation", "101") + String.format(tile, "Land and Sea", "102")
                + "</ul></div></div></body></html>";
        HttpServer page = AppHarness.page(body);
        try {
            GalleryGridParsingTarget target = new GalleryGridParsingTarget();
            WolParserGallery.loadItemList("http://127.0.0.1:" + page.getAddress().getPort() + "/g", target);
            assertEquals(2, target.results.size());
            assertEquals("Land and Sea", target.results.get(1).mPrint);
            assertEquals("/en/wol/mp/r1/lp-e/nwtsty/1/102", target.results.get(1).mUrl);
        } finally {
            page.stop(0);
        }
    }

    /** The translations of a language from the stand-in's Bible list, the default named by the site's redirect. */
    @Test
    public void translationListAndDefault() throws Exception {
        AppHarness.server();
        BibleTranslations en = new BibleTranslations(Locale.ENGLISH);
        Option$1.loadTranslationData(en);
        assertEquals(Set.of("Rbi8-E-1984", "nwtsty-E-2019"), en.combined.keySet());
        assertEquals("nwtsty-E-2019", en.wolDefault.mBibleKey);
        BibleTranslations de = new BibleTranslations(Locale.GERMAN);
        Option$1.loadTranslationData(de);
        assertEquals("nwtsty-X-2018", de.wolDefault.mBibleKey);
    }

    /**
     * The app on a set-up device whose downloaded Bible lacks its verse structure file, the settings loaded
     * (as JWHelperApplication.waitUntilReady hands them to an activity).
     */
    private static JWHelperApplication readyApp(String device) {
        File sd = AppHarness.prepareCompleteDevice(device);
        new File(sd, "JW_Helper/library_content/en/bible/nwtsty-E-2019/biblestructdata.dat").delete();
        JWHelperApplication app = (JWHelperApplication) RuntimeEnvironment.getApplication();
        boolean[] ready = new boolean[1];
        app.waitUntilReady(new OnReadyCb() {
            public void onSettingsReady(AppSettingsImpl settings, boolean readOnly) { ready[0] = true; }
            public void onSetupNeeded(AppSettingsImpl settings) { ready[0] = true; }
            public void onIncompatible(AppSettingsImpl settings, int version) { ready[0] = true; }
        });
        assertTrue(AppHarness.idleUntil(() -> ready[0], 10000));
        return app;
    }

    /** The verse spans of a Bible chapter page, as the Bible download parses them into the verse structure. */
    @Test
    public void verseSpansOfAChapterPage() throws Exception {
        JWHelperApplication app = readyApp("bible-spans");
        // the Bible download's chapter step (PrimeToolsImpl.load of a Bible), for John 3 alone
        PrimeToolsImpl wol = (PrimeToolsImpl) app.tools.mWolFactory;
        BibleDownloader loader = new BibleDownloader();
        loader.parser = new WolParserBible();
        ContMainView$3 structure = new ContMainView$3(new BibleBooks(), (byte) 2);
        loader.mBibleStructureData = structure;
        loader.mStorage = ((HlPreview) wol.mWolFactory).get(new IdentFactoryBible$BibleIdKeyImpl("nwtsty-E-2019", Locale.ENGLISH));
        loader.urlToBlDecoderTools = wol.ntsManager;
        loader.blKeyFactory = wol.blKeyFactory;
        loader.localeRes = wol.indexManager;
        new SingleBibleChpDwnlTask("/en/wol/b/r1/lp-e/nwtsty/43/3", IdentFactoryBible.createChapterIdent(42, 3, "nwtsty-E-2019"),
                loader, (CardView$1) wol.appEnvInfo).runTask(null).get(10, TimeUnit.SECONDS);

        BibleBookData john = ((BibleBooks) structure.target).get(42);
        // John 1 (51 verses) and 2 (25) fill paragraphs 1-39; the 36 verses of John 3 are paragraphs 40-57, two each
        assertEquals(18, john.size());
        assertEquals(40, john.keyAt(0));
        BookParagraph par = john.get(47);
        assertEquals(2, par.size());
        assertEquals(3, par.get(15).mChapterIndex);
        assertEquals(0, par.get(15).mStartIndex);
        // verse 16 starts after "15 John 3:15 (sample verse text). "
        assertEquals("15 John 3:15 (sample verse text). ".length(), par.get(16).mStartIndex);
    }

    private static List<String> references(String text) throws Exception {
        BibleStringParser parser = new BibleStringParser(new IdentFactoryBible$BibleIdKeyImpl("nwtsty-E-2019", Locale.ENGLISH),
                new SearchLocaleRes(RuntimeEnvironment.getApplication(), (byte) 2));
        List<String> out = new ArrayList<>();
        for (Object r : parser.search(text, Locale.ENGLISH)) {
            BlBibleCreator b = (BlBibleCreator) ((ContentSearchResult) r).getBookLink();
            out.add(b.mBibleBook + " " + b.mStartChapter + ":" + b.mStartParagraph + "-" + b.mEndChapter + ":" + b.mEndParagraph);
        }
        return out;
    }

    /**
     * A Bible link by paragraph and character position (#h=PAR:POS-PAR:POS) to its verses: the app fetches the
     * missing verse structure file from its data server.
     */
    @Test
    public void bibleLinkByParagraphToVerses() throws Exception {
        JWHelperApplication app = readyApp("bible-struct");
        String john3 = "https://wol.jw.org/en/wol/b/r1/lp-e/nwtsty/43/3#h=";
        // paragraph 47 of John holds verses 15 and 16; position 36 is past "15 John 3:15 (sample verse text). ",
        // positions 10 and 20 lie inside verse 15
        assertEquals(List.of("42 3:15-3:16", "42 3:16-3:16", "42 3:15-3:15"),
                decodedLinks(app, john3 + "47:0-47:40", john3 + "47:36-48:0", john3 + "47:10-47:20"));
    }

    /** The links decoded by the app's Bible link coders, as "book chapter:verse-chapter:verse" or the error. */
    private static List<String> decodedLinks(JWHelperApplication app, String... links) throws Exception {
        GlideExperiments coders = new GlideExperiments((BibleStructInfoRegistry) app.tools.lib);
        // links are decoded on the parser's worker threads
        CompletableFuture<List<String>> decoded = CompletableFuture.supplyAsync(() -> {
            List<String> out = new ArrayList<>();
            for (String link : links) {
                try {
                    BlBibleCreator b = (BlBibleCreator) coders.getCoder(link).decode();
                    out.add(b.mBibleBook + " " + b.mStartChapter + ":" + b.mStartParagraph + "-" + b.mEndChapter + ":" + b.mEndParagraph);
                } catch (Exception e) {
                    out.add(e.toString());
                }
            }
            return out;
        });
        assertTrue(AppHarness.idleUntil(decoded::isDone, 30000));
        return decoded.get();
    }

    /**
     * A link ending before a paragraph (#h=...-PAR:0) whose earlier paragraphs are missing from the device's verse
     * structure (John 2, paragraphs 27-39, failed in the download that wrote it): the link ends on the last verse
     * the structure holds before them.
     */
    @Test
    public void bibleLinkEndingAfterParagraphsMissingFromTheStructure() throws Exception {
        JWHelperApplication app = readyApp("bible-gap");
        String dir = ((HlPreview) ((PrimeToolsImpl) app.tools.mWolFactory).mWolFactory)
                .get(new IdentFactoryBible$BibleIdKeyImpl("nwtsty-E-2019", Locale.ENGLISH)).getTranslationDir();
        Path file = Path.of(dir, "biblestructdata.dat");
        Files.write(file, standInStructure("nwtsty-E-2019"));
        BibleBooks books = new CardView$1(file.toString(), (byte) 20).getBibleData();
        for (int pid = 27; pid <= 39; pid++) {
            books.get(42).remove(pid);
        }
        Files.delete(file);
        try (java.io.RandomAccessFile out = new java.io.RandomAccessFile(file.toFile(), "rw")) {
            books.exportData(out.getChannel());
        }
        // paragraph 25 holds John 1:49-50, paragraph 26 John 1:51
        assertEquals(List.of("42 1:49-1:51"), decodedLinks(app, "https://wol.jw.org/en/wol/b/r1/lp-e/nwtsty/43/1#h=25:0-40:0"));
    }

    /** A typed Bible reference to book (0-based), chapter and verse range; references past a book's chapters give none. */
    @Test
    public void bibleReferences() throws Exception {
        assertEquals(List.of("0 1:1-2:3"), references("Genesis 1:1-2:3"));
        assertEquals(List.of(), references("John 22:1"));
    }
}
