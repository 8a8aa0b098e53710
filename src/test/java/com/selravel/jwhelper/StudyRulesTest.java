/*
 * Tests below the study screens: SpanList merging, highlight removal through the same commit path
 * the app uses, a chapter's notes written to XML and parsed back, and the lookup of note files
 * kept in older layouts. Paged row ids in PositionCtrlGroup are checked with proxy rows.
 * Robolectric tests open a chapter and watch the highlight bar's adapter notifications, the
 * placeholder style and where a legacy Bible notes file ends up. Most tests build their objects
 * directly; the last three go through AppHarness and a completed device.
 */
package com.selravel.jwhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selravel.jwhelper.core.lists.SpanList;
import com.selravel.jwhelper.library.blkey.StaticBlKey;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.ident.BookIdentKeyImp;
import com.selravel.jwhelper.library.ident.IdentFactory$ChpIdentImpl;
import com.selravel.jwhelper.library.ident.IdentFactory$PubIdentKeyImpl;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.DiskLruCache$Editor;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;
import com.selravel.jwhelper.notes.ChpNtPath$1;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.UserNoteTextHighlight;
import com.selravel.jwhelper.notes.container.ChapterNtsContainer;
import com.selravel.jwhelper.notes.container.ParagraphNtsContainer;
import com.selravel.jwhelper.notes.events.HlRequest;
import com.selravel.jwhelper.notes.pointer.NtInfoImpl;
import com.selravel.jwhelper.notes.registry.NtsFileRegistry;
import com.selravel.jwhelper.projects.registry.ProjectKeyImpl;
import com.selravel.jwhelper.ui.main.MainFragment;
import com.selravel.jwhelper.ui.main.MainFragmentViewModel;
import com.selravel.jwhelper.ui.main.PositionCtrl;
import com.selravel.jwhelper.ui.main.PositionCtrlGroup;
import com.selravel.jwhelper.ui.projects.ProjectsViewModel;
import com.selravel.jwhelper.xml.ReadXml;
import com.selravel.jwhelper.xml.XmlStringTargetImpl;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import androidx.recyclerview.widget.RecyclerView;
import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules under highlights and notes: span lists merged and split, a chapter's notes written and read back. */
@RunWith(RobolectricTestRunner.class)
public class StudyRulesTest {
    /**
     * Arguments are read as start/end pairs in call order; an odd count fails with
     * ArrayIndexOutOfBoundsException on the last missing end.
     */
    private static SpanList spans(int... startEnd) {
        SpanList s = new SpanList();
        for (int i = 0; i < startEnd.length; i += 2) {
            s.addSpan(startEnd[i], startEnd[i + 1]);
        }
        return s;
    }

    @Test
    public void spansMergeWhenTheyOverlapOrTouch() {
        // 0-5 and 8-12 stay apart until 3-10 overlaps both and joins them into 0-12.
        assertEquals("0 12", spans(0, 5, 8, 12, 3, 10).getSpanStartEndListAsString());
        // 5-8 and 2-5 only touch at 5, yet still merge into 2-8.
        assertEquals("2 8", spans(5, 8, 2, 5).getSpanStartEndListAsString());
        assertEquals("0 10", spans(0, 10, 2, 4).getSpanStartEndListAsString());
        // Disjoint spans keep insertion order rather than being sorted: 10-20 stays ahead of 0-5.
        assertEquals("10 20 0 5", spans(10, 20, 0, 5).getSpanStartEndListAsString());
        // 2-22 bridges three separate spans at once, giving 0-30.
        assertEquals("0 30", spans(0, 5, 10, 15, 20, 30, 2, 22).getSpanStartEndListAsString());
        // 3-15 reaches both 10-20 and 0-5, so the merged span takes the lowest start and the
        // highest end.
        assertEquals("0 20", spans(10, 20, 0, 5, 3, 15).getSpanStartEndListAsString());
    }

    /** The app's highlight change (remove mode drags: request 2) on a highlight of paragraph 2. */
    private static ParagraphNtsContainer removeRange(ChapterNtsContainer nts, int start, int end) {
        // Request kind 2 is the remove mode; refBlKey names note 7 of the default list, the one
        // the test stores on paragraph 2.
        HlRequest remove = new HlRequest(null, 2);
        remove.refBlKey = new NtInfoImpl(7, UserNoteListType.NOTE_TYPE_DEFAULT);
        remove.startPos = start;
        remove.endPos = end;
        // commit applies the request to the container; the paragraph is then fetched with false,
        // so it is looked up but not created.
        new CardView$1(new ChpNtPath$1(2, (byte) 0), remove, (byte) 29, false).commit(nts, new DiskLruCache$Editor((byte) 2));
        return nts.getItem(2, false);
    }

    @Test
    public void removingAPartSplitsOrShortensTheHighlight() {
        ChapterNtsContainer nts = new ChapterNtsContainer();
        UserNoteTextHighlight hl = new UserNoteTextHighlight(1000);
        hl.mSpanList = spans(0, 100, 120, 140);
        // getItem with true creates paragraph 2's container on a new chapter, where note 7 is then
        // stored.
        nts.getItem(2, true).setUserNote(7, hl);

        removeRange(nts, 20, 30);
        // Cutting 20-30 out of 0-100 leaves 0-20 in place and appends the remainder 30-100 at the
        // end, after 120-140.
        assertEquals("0 20 120 140 30 100", hl.mSpanList.getSpanStartEndListAsString());
        removeRange(nts, 90, 130);
        // 90-130 trims two spans at once: 30-100 becomes 30-90 and 120-140 becomes 130-140.
        assertEquals("0 20 130 140 30 90", hl.mSpanList.getSpanStartEndListAsString());
        // nothing left and no text: the highlight is gone
        ParagraphNtsContainer par = removeRange(nts, 0, 140);
        // With every span removed and no note text, the note is dropped from the paragraph, not
        // left empty.
        assertNull(par.getValue(7));
    }

    @Test
    public void notesAreWrittenAndReadBack() throws Exception {
        ChapterNtsContainer nts = new ChapterNtsContainer();
        UserNoteTextHighlight hl = new UserNoteTextHighlight(1002);
        hl.mSpanList = spans(0, 20, 30, 45);
        // Angle brackets, ampersand and quotes make the round trip depend on the writer escaping
        // and the reader unescaping them.
        hl.mNoteText = "Ask <God> & \"wait\"";
        nts.getItem(3, true).setUserNote(4, hl);
        UserNoteTextHighlight plain = new UserNoteTextHighlight(1000);
        plain.mSpanList = spans(5, 9);
        nts.getItem(12, true).setUserNote(1, plain);

        XmlStringTargetImpl out = new XmlStringTargetImpl(new DateTime());
        nts.writeToXml(out);
        // The written XML string is parsed again from its UTF-8 bytes, as it would be from a file.
        ReadXml in = new ReadXml(out.mString.toString().getBytes(StandardCharsets.UTF_8));
        ChapterNtsContainer back = new ChapterNtsContainer();
        back.read(in);

        UserNoteTextHighlight hl2 = (UserNoteTextHighlight) back.getItem(3, false).getValue(4);
        assertEquals(1002, hl2.mStyleId);
        assertEquals("0 20 30 45", hl2.mSpanList.getSpanStartEndListAsString());
        assertEquals("Ask <God> & \"wait\"", hl2.mNoteText);
        UserNoteTextHighlight plain2 = (UserNoteTextHighlight) back.getItem(12, false).getValue(1);
        assertEquals("5 9", plain2.mSpanList.getSpanStartEndListAsString());
        // A note written without text reads back as null, not as an empty string.
        assertNull(plain2.mNoteText);
    }

    /** A chapter's notes kept by an old app version lie in the folder of its category in the chapter's language. */
    @Test
    public void legacyNotesOfATractAreFoundInItsFolder() throws Exception {
        File base = new File("target/test-storage/legacy-tracts").getAbsoluteFile();
        // The category folder is spelled "Tracts" while the book key below is "tracts"; the lookup
        // has to find the file anyway.
        File notes = new File(base, "user_annotations/en/Tracts/kt/KeepinTouch_UserParagraphNotes.xml.gz");
        ProjectsTest.gzip(notes, "<root/>");
        IdentFactory$PubIdentKeyImpl pub = new IdentFactory$PubIdentKeyImpl("kt", Locale.ENGLISH);
        // The chapter, publication and book keys are linked by hand, giving the parent chain the
        // lookup climbs to find the category and language.
        pub.parent = new BookIdentKeyImp("tracts", Locale.ENGLISH);
        IdentFactory$ChpIdentImpl chapter = new IdentFactory$ChpIdentImpl("1102020401", Locale.ENGLISH);
        chapter.parent = pub;
        // The base path is passed with a trailing slash.
        assertEquals(List.of(notes), new StaticBlKey(base + "/").findLegacyNoteFilePath(notes.getName(), chapter));
    }

    /** A chapter's rows in the secondary view: count rows whose own ids are 0, 1, ... */
    private static PositionCtrl rows(int count) {
        // Only getCount, getItemId and equals are answered; any other method gets null, which
        // would fail with NullPointerException if its return type is primitive.
        return (PositionCtrl) Proxy.newProxyInstance(PositionCtrl.class.getClassLoader(), new Class<?>[] {PositionCtrl.class}, (proxy, m, args) -> {
            switch (m.getName()) {
                case "getCount": return count;
                // Each row's own id is its position within the chapter, so two chapters both use
                // ids 0 and 1.
                case "getItemId": return (long) (int) args[0];
                case "equals": return proxy == args[0];
                default: return null;
            }
        });
    }

    @Test
    public void rowsOfTheChaptersOfOneLinkKeepDistinctIds() {
        // Two chapters of two rows each: group positions 0 to 3 map onto own ids 0, 1, 0, 1, and
        // the group must still give four different ids.
        PositionCtrlGroup chapters = new PositionCtrlGroup();
        chapters.containerList.add(rows(2));
        chapters.containerList.add(rows(2));
        // the ids as the row views and the list anchors take them (int)
        Set<Integer> ids = new HashSet<>();
        for (int pos = 0; pos < 4; pos++) {
            // The cast to int matches how the ids are used, so ids that differ only in their upper
            // 32 bits would count as equal here.
            ids.add((int) chapters.getItemId(pos));
        }
        assertEquals(4, ids.size());
    }

    /** A project opened beside a chapter: the highlight bar's list is told of its styles as rows put in, none taken out. */
    @Test
    @Config(qualifiers = "w360dp-h1600dp", shadows = RealSpinner.class)
    public void aProjectsStylesReachTheHighlightBarAsInsertedRows() {
        AppHarness.prepareCompleteDevice("hl-rows");
        MainActivity a = ProjectsTest.openChapter();
        RecyclerView.Adapter<?> bar = ((RecyclerView) ((MainFragment) a.getActiveFragment()).mHighlightBtnView).getAdapter();
        // The counter starts at the bar's size before the project loads and follows only insert
        // and remove notifications; a plain notifyDataSetChanged would leave it behind.
        int[] rows = {bar.getItemCount()};
        bar.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { rows[0] += count; }
            @Override public void onItemRangeRemoved(int start, int count) { rows[0] -= count; }
        });
        ((ProjectsViewModel) a.mStudyProjects.iInstantConverters).loadProject(new ProjectKeyImpl("Acts", Locale.ENGLISH), true);
        AppHarness.idle(500);
        assertEquals(7, bar.getItemCount());
        // Both counts being 7 shows the styles arrived as inserted rows, with nothing removed.
        assertEquals(7, rows[0]);
    }

    /** A Bible chapter's notes kept by an old app version (bibleBBCCC_UserParagraphNotes) become its notes, not its permanent ones. */
    @Test
    public void legacyBibleNotesStayOutOfThePermanentList() throws Exception {
        File notesDir = new File(AppHarness.prepareCompleteDevice("legacy-bible"), "JW_Helper/user_annotations/en/usernotes");
        // The name follows the bibleBBCCC pattern: book 01, chapter 003, the same chapter as the
        // ident built below.
        File legacy = new File(notesDir, "bible01003_UserParagraphNotes.xml.gz");
        ProjectsTest.gzip(legacy, "<root/>");
        AppHarness.launch();
        JWHelperApplication app = (JWHelperApplication) RuntimeEnvironment.getApplication();
        // The notes manager is created in the background after launch, so the test waits until it
        // is a MetadataRepo before reaching its storage.
        assertTrue(AppHarness.idleUntil(() -> app.tools != null && app.tools.ntsManager instanceof MetadataRepo, 10000));
        MenuHostHelper storage = ((NtsFileRegistry) ((MetadataRepo) app.tools.ntsManager).mMetadataList).storage;
        BibleChapterIdent chapter = IdentFactoryBible.createChapterIdent(1, 3, "nwtsty-E-2019");
        // The legacy file must land in the chapter's default notes path and not in the permanent
        // one.
        assertFalse(new File(storage.getChapterNtsPath(chapter, UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT)).exists());
        assertTrue(new File(storage.getChapterNtsPath(chapter, UserNoteListType.NOTE_TYPE_DEFAULT)).exists());
    }

    /** A project opened beside a chapter: while its styles are still being read, its highlights get the placeholder style. */
    @Test
    @Config(qualifiers = "w360dp-h1600dp", shadows = RealSpinner.class)
    public void aProjectsHighlightGetsThePlaceholderStyleUntilItsStylesAreRead() {
        AppHarness.prepareCompleteDevice("hl-unread");
        MainActivity a = ProjectsTest.openChapter();
        MainFragmentViewModel vm = (MainFragmentViewModel) ((MainFragment) a.getActiveFragment()).fragmentVmLiveData.getValue();
        ((ProjectsViewModel) a.mStudyProjects.iInstantConverters).loadProject(new ProjectKeyImpl("Acts", Locale.ENGLISH), true);
        // The label is read right after loadProject with no idle, so the project's styles have not
        // been read yet and style 1000 resolves to the "???" placeholder.
        assertEquals("???", vm.mHlModeViewModel.mHighlightStyles.get(1000, vm.registeredProject).mLabel);
    }
}
