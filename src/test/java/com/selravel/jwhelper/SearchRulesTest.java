package com.selravel.jwhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import com.selravel.jwhelper.core.parser.HttpHtmlParser;
import com.selravel.jwhelper.core.data.registry.ConsumerRegistration;
import com.selravel.jwhelper.core.data.registry.ConsumerRegistration$HandleCreator;
import com.selravel.jwhelper.library.booklink.BlBibleCreator;
import com.selravel.jwhelper.library.booklink.BlCitateCreator;
import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.container.ParagraphMutualData;
import com.selravel.jwhelper.library.ident.IdentFactory$ChpIdentImpl;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.merged.ConfigUtils;
import com.selravel.jwhelper.search.BibleStringParser;
import com.selravel.jwhelper.search.BibleStringParser$BibleStringParseException;
import com.selravel.jwhelper.search.ChapterKeyFilter;
import com.selravel.jwhelper.search.ContentSearchResult;
import com.selravel.jwhelper.search.PreviewCreator;
import com.selravel.jwhelper.search.SearchLocaleRes;
import com.selravel.jwhelper.search.WolPubStringSearch;
import com.selravel.jwhelper.search.index.ChpResult;
import com.selravel.jwhelper.search.index.ChpTxtIndexer;
import com.selravel.jwhelper.search.index.IndexSearchHandle;
import com.selravel.jwhelper.ui.UserMessageView;
import com.selravel.jwhelper.core.search.searchIndex.IndexWriteHandle;
import com.selravel.jwhelper.wol.search.OnlineSearchResult;
import com.selravel.jwhelper.wol.search.SearchParsingTarget;
import com.selravel.jwhelper.wol.search.WolParserOnlineSearch;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import com.sun.net.httpserver.HttpServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules search rests on: how a query is read, the online search page, the fields of the local index. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {
    private static final Locale EN = Locale.ENGLISH;

    private static BlBibleCreator bible(ContentSearchResult result) {
        return (BlBibleCreator) result.getBookLink();
    }

    @Test
    public void eachKindOfQueryIsReadByItsParser() throws Exception {
        BibleStringParser bibleParser = new BibleStringParser(new IdentFactoryBible$BibleIdKeyImpl("nwtsty-E-2019", EN),
                new SearchLocaleRes(RuntimeEnvironment.getApplication(), (byte) 2));
        // Bible references: book (index in the canon), chapter, verse range
        ArrayList<ContentSearchResult> john = (ArrayList<ContentSearchResult>) bibleParser.search("John 3:16", EN);
        assertEquals(1, john.size());
        BlBibleCreator verse = bible(john.get(0));
        assertEquals(List.of(42, 3, 3, 16, 16), List.of(verse.mBibleBook, verse.mStartChapter, verse.mEndChapter, verse.mStartParagraph, verse.mEndParagraph));
        BlBibleCreator range = bible((ContentSearchResult) bibleParser.search("1 Cor 13:4-7", EN).get(0));
        assertEquals(List.of(45, 13, 4, 7), List.of(range.mBibleBook, range.mStartChapter, range.mStartParagraph, range.mEndParagraph));
        // a verse the chapter does not have leaves no candidate
        assertTrue(bibleParser.search("John 3:40", EN).isEmpty());
        // a publication symbol is no Bible reference
        assertThrows(BibleStringParser$BibleStringParseException.class, () -> bibleParser.search("pw 5", EN));
        // chapter or verse 0 leaves no candidate, and a chapter word alone names no book
        assertTrue(bibleParser.search("John 0:1", EN).isEmpty());
        assertTrue(bibleParser.search("John 3:0", EN).isEmpty());
        assertThrows(BibleStringParser$BibleStringParseException.class, () -> bibleParser.search("chapter 3", EN));

        // publication symbol with a page range
        Matcher pages = WolPubStringSearch.PUB_PATTERN.matcher("pw 5-7");
        assertTrue(pages.matches());
        assertEquals(List.of("pw", "5", "7"), List.of(pages.group(1), pages.group(2), pages.group(3)));
        Matcher page = WolPubStringSearch.PUB_PATTERN.matcher("pw 12");
        assertTrue(page.matches());
        assertEquals("12", page.group(2));
        assertFalse(WolPubStringSearch.PUB_PATTERN.matcher("John 3:16").matches());

        // chapter keys: six digits or more
        assertFalse(ChapterKeyFilter.CHP_KEY_PATTERN.matcher("11020").matches());
    }

    @Test
    public void onlineSearchPageGivesOneResultPerHit() throws Exception {
        AppHarness.server();
        SearchParsingTarget target = new SearchParsingTarget(EN);
        new WolParserOnlineSearch().search("wisdom", EN, target);
        // every hit of the page (the stand-in lists each paragraph found) gives a result with its chapter
        assertTrue(target.mResults.size() > 5);
        for (Object result : target.mResults) {
            assertTrue(((BlCitateCreator) ((OnlineSearchResult) result).getBookLink()).mChapterKey.matches("\\d{10}"));
        }
        OnlineSearchResult first = (OnlineSearchResult) target.mResults.get(0);
        BlCitateCreator link = (BlCitateCreator) first.getBookLink();
        // the hit's chapter and paragraph, captioned with the chapter title
        assertEquals(List.of("1102020101", 2, 3), List.of(link.mChapterKey, link.mStartParagraph, link.mEndParagraph));
        assertEquals("Why Seek Wisdom?", link.mPrint);
        // the preview: the hit's publication, then the paragraph found
        String preview = first.textPreview.toString();
        assertTrue(preview, preview.startsWith("Paths of Wisdom\n") && preview.contains("Wisdom is more than knowledge."));
        // a query that is no valid regular expression leaves the preview unmarked
        SpannableStringBuilder unmarked = new SpannableStringBuilder(preview);
        new PreviewCreator(0, 1).highlight(unmarked, "wisdom (");
        assertEquals(0, unmarked.getSpans(0, unmarked.length(), BackgroundColorSpan.class).length);

        // a hit whose link names no chapter is left out; the hits after it still count
        String hit = "<li class=\"searchResult\"><div class=\"caption\"><a class=\"lnk\" href=\"%s\">Why Seek Wisdom?</a></div>"
                + "<div class=\"document\"><p data-pid=\"2\">Wisdom is more than knowledge.</p></div>"
                + "<ul class=\"refs\"><li class=\"ref\">Paths of Wisdom</li></ul></li>";
        String body = "<html><body><div id=\"content\"><div class=\"resultsContainer\"><ul class=\"searchResults\">"
                + String.format(hit, "/en/wol/pc/r1/lp-e/none") + String.format(hit, "/en/wol/d/r1/lp-e/1102020101")
                + "</ul></div></div></body></html>";
        HttpServer page = AppHarness.page(body);
        try {
            SearchParsingTarget mixed = new SearchParsingTarget(EN);
            new WolParserOnlineSearch().startParsing(new HttpHtmlParser("http://127.0.0.1:" + page.getAddress().getPort() + "/s"), mixed);
            assertEquals(1, mixed.mResults.size());
            assertEquals("1102020101", ((BlCitateCreator) ((OnlineSearchResult) mixed.mResults.get(0)).getBookLink()).mChapterKey);
        } finally {
            page.stop(0);
        }
    }

    private static ChpTxtIndexer chapter(long lastModified, String... paragraphs) {
        IdentFactory$ChpIdentImpl chp = new IdentFactory$ChpIdentImpl("1102020101", EN);
        chp.parent = ConfigUtils.createPubIdent("pw", EN);
        ChapterTextContainer text = new ChapterTextContainer(chp);
        for (int i = 0; i < paragraphs.length; i++) {
            ParagraphMutualData par = new ParagraphMutualData();
            par.mContentText = new SpannableStringBuilder(paragraphs[i]);
            text.put(i + 2, par);
        }
        return new ChpTxtIndexer(text, lastModified);
    }

    @Test
    public void localIndexKeepsChapterParagraphAndPublication() throws Exception {
        File dir = new File(Files.createTempDirectory("search-index").toFile(), "en.searchIndex");
        // nothing indexed yet: the search fails as an IOException (callers take it as no hit / not indexed)
        assertThrows(IOException.class, () -> new IndexSearchHandle(dir, EN).search("love"));

        IndexWriteHandle writer = new IndexWriteHandle(dir, EN);
        writer.index(chapter(1000L, "An old chapter text."));
        // the chapter indexed again replaces its earlier entries
        writer.index(chapter(1234L, "Wisdom is more than knowledge.", "Love your neighbour as yourself."));
        writer.close();

        IndexSearchHandle searcher = new IndexSearchHandle(dir, EN);
        ArrayList<ChpResult> hits = (ArrayList<ChpResult>) searcher.search("Love neigh*");
        assertEquals(1, hits.size());
        ChpResult hit = hits.get(0);
        assertEquals(List.of("1102020101", "pw", 3, 1), List.of(hit.chpKeyStr, hit.pubIntName, hit.parId, hit.type));
        // chapter text is indexed, not stored
        assertNull(hit.txt);
        // words in the order of the query
        assertTrue(searcher.search("neigh* love").isEmpty());
        assertTrue(searcher.search("old chapter").isEmpty());
        // the chapter's entry keeps the text file's time: the indexer's up-to-date check reads it
        assertEquals(1234L, searcher.getSearchConnector().getMeta(1, "1102020101").getField("lastMod").numericValue().longValue());
        searcher.close();
    }

    @Test
    public void indexHandleIsReleasedOneDelayAfterItsLastUserLeft() {
        // the registry of the index handles (MetadataRepo.register): a handle is released 8 s after its last user
        ConsumerRegistration registry = new ConsumerRegistration((byte) 0);
        registry.mHandleCreator = (ConsumerRegistration$HandleCreator) key -> new Object();
        registry.mHandler = new UserMessageView();
        registry.mRemoveHandleDelay = 8000;
        Object handle = registry.registerConsumer(EN, "task 1");
        registry.unregisterConsumer(EN, "task 1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // a second task uses it meanwhile
        registry.registerConsumer(EN, "task 2");
        registry.unregisterConsumer(EN, "task 2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertSame(handle, registry.getHandle(EN));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(registry.getHandle(EN));
        // a user that comes within the delay and stays keeps it
        Object again = registry.registerConsumer(EN, "task 3");
        registry.unregisterConsumer(EN, "task 3");
        registry.registerConsumer(EN, "task 4");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertSame(again, registry.getHandle(EN));
    }
}
