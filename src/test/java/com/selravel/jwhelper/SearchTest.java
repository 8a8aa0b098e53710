package com.selravel.jwhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.selravel.jwhelper.ui.controls.search.MainSearchView;
import com.selravel.jwhelper.ui.controls.search.SearchItemViewHolder;
import com.selravel.jwhelper.ui.controls.search.SearchSuggestView;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Search from the action bar and Settings > Basic > rebuild the search index, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealFilter.class)
public class SearchTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private File storage;

    /** The start screen of a set-up device. */
    private void start(String device) {
        storage = new File(AppHarness.prepareCompleteDevice(device), "JW_Helper");
        // the notes folder the content view watches
        new File(storage, "user_annotations/en").mkdirs();
        controller = AppHarness.launch();
        activity = controller.get();
        AppHarness.idle(300);
    }

    /** Library > Books > Paths of Wisdom: the publication is downloaded (and its chapters indexed). */
    private void downloadPathsOfWisdom() {
        activity.findViewById(R.id.library_btn).performClick();
        assertTrue(AppHarness.idleUntil(() -> AppHarness.texts(activity.mLibraryView).contains("Books"), 5000));
        AppHarness.row(activity.mLibraryView, "Books").performClick();
        AppHarness.idle(200);
        AppHarness.row(activity.mLibraryView, "Paths of Wisdom").performClick();
        File last = new File(storage, "library_content/en/chapterText/1102020103_content.xml.gz");
        assertTrue(AppHarness.idleUntil(last::exists, 15000));
        timePasses();
    }

    /** Some seconds pass: the index writer commits once no task has used it for a while. */
    private static void timePasses() {
        AppHarness.idle(1000);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        AppHarness.idle(300);
    }

    private MainSearchView searchView() {
        return (MainSearchView) activity.mMenuBar.mMenu.findItem(R.id.menu_item_search).getActionView();
    }

    private SearchSuggestView suggestions() {
        return activity.findViewById(R.id.search_suggest_overlay_view);
    }

    /** Taps the search item of the action bar and types the query. */
    private void type(String query) {
        if (!activity.mMenuBar.mMenu.findItem(R.id.menu_item_search).isActionViewExpanded()) {
            activity.mMenuBar.mMenu.performIdentifierAction(R.id.menu_item_search, 0);
            AppHarness.idle(200);
        }
        searchView().textSearchInput.setText(query);
    }

    /** The result rows shown (caption of each content result). */
    private List<String> results() {
        SearchSuggestView overlay = suggestions();
        overlay.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        overlay.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        if (overlay.getVisibility() != View.VISIBLE) {
            return out;
        }
        RecyclerView list = overlay.mSuggestsListView;
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof SearchItemViewHolder) {
                out.add(((SearchItemViewHolder) holder).mCaption.getText().toString());
            }
        }
        return out;
    }

    private boolean shows(String caption) {
        return AppHarness.idleUntil(() -> results().contains(caption), 8000);
    }

    /** Taps the result row with this caption; the app sends itself the content as a search intent. */
    private void open(String caption, String expectedText) {
        RecyclerView list = suggestions().mSuggestsListView;
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof SearchItemViewHolder && caption.contentEquals(((SearchItemViewHolder) holder).mCaption.getText())) {
                holder.itemView.performClick();
                break;
            }
        }
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, sent.getAction());
        controller.newIntent(sent);
        assertTrue(content().toString(), AppHarness.idleUntil(() -> content().stream().anyMatch(t -> t.contains(expectedText)), 15000));
    }

    private List<String> content() {
        return AppHarness.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void searchLibraryBibleAndDownloadedTexts() {
        start("j23-local");
        // a page lookup before the publication is stored finds nothing; after its download it does
        type("pw 5");
        AppHarness.idle(1000);
        assertFalse(results().contains("Where Wisdom Is Found"));
        activity.mMenuBar.mMenu.findItem(R.id.menu_item_search).collapseActionView();
        downloadPathsOfWisdom();
        // Bible reference
        type("John 3:16");
        assertTrue(shows("John 3"));
        open("John 3", "For God so loved the world");
        // publication symbol and page: page 5 of Paths of Wisdom is in its second chapter
        type("pw 5");
        assertTrue(shows("Where Wisdom Is Found"));
        open("Where Wisdom Is Found", "Many people look for wisdom");
        // page search inside the open chapter's publication
        activity.mMenuBar.mMenu.performIdentifierAction(R.id.menu_item_search, 0);
        AppHarness.idle(200);
        View pageInput = searchView().findViewById(R.id.page_search_input);
        assertTrue(pageInput.isShown());
        ((TextView) pageInput).setText("7");
        assertTrue(shows("Wisdom in Daily Life"));
        open("Wisdom in Daily Life", "Wisdom shows itself in small things");
        // chapter key of a stored chapter
        type("1102020101");
        assertTrue(shows("Why Seek Wisdom?"));
        // a word of the downloaded chapters' text (local index)
        type("money");
        assertTrue(shows("Wisdom in Daily Life"));
    }

    @Test
    public void searchOnlineOpensChapterNotStored() {
        start("j23-online");
        type("harvest");
        AppHarness.idle(500);
        assertTrue(results().isEmpty());
        AppHarness.row(suggestions(), "Search online").performClick();
        assertTrue(shows("The Harvest"));
        File cached = new File(storage, "library_content_cache/en/chapterText/1102020203_content.xml.gz");
        assertFalse(cached.exists());
        // a chapter of an earlier year (before the automatic download year) is downloaded when the user asks
        open("The Harvest", "Tap to download this content");
        AppHarness.row(activity.getWindow().getDecorView(), "Tap to download this content").performClick();
        assertTrue(AppHarness.idleUntil(() -> content().stream().anyMatch(t -> t.contains("At harvest time the work of months bears fruit")), 15000));
        assertTrue(cached.exists());
        // nothing to find: no result rows, locally nor online; only the online search button is offered
        type("zzzqqq");
        AppHarness.idle(1000);
        assertTrue(results().isEmpty());
        // the online search button is offered anew for this query
        assertEquals(activity.getString(R.string.label_search_online),
                ((TextView) suggestions().findViewById(R.id.search_actionitem_btn)).getText().toString());
        suggestions().findViewById(R.id.search_actionitem_btn).performClick();
        AppHarness.idle(2000);
        assertTrue(results().isEmpty());
        // the site cannot be reached: the user is told so
        String server = System.getProperty("jwhelper.server");
        System.setProperty("jwhelper.server", "http://127.0.0.1:9");
        try {
            type("vineyard");
            AppHarness.idle(1000);
            suggestions().findViewById(R.id.search_actionitem_btn).performClick();
            String msg = "UI message: " + activity.getString(R.string.message_you_need_to_be_online);
            assertTrue(AppHarness.idleUntil(() -> ShadowLog.getLogsForTag("UserMessageView").stream().anyMatch(l -> l.msg.equals(msg)), 5000));
        } finally {
            System.setProperty("jwhelper.server", server);
        }
    }

    @Test
    public void reindexFindsWordOfDownloadedChapter() {
        start("j24-reindex");
        downloadPathsOfWisdom();
        // the index has lost what was downloaded (the index folder is gone)
        File index = new File(RuntimeEnvironment.getApplication().getFilesDir(), "en/.searchIndex");
        for (File f : index.listFiles()) {
            f.delete();
        }
        index.delete();
        type("money");
        AppHarness.idle(1500);
        assertFalse(results().contains("Wisdom in Daily Life"));
        activity.mMenuBar.mMenu.findItem(R.id.menu_item_search).collapseActionView();

        var settings = SettingsJobsTest.openSettings(activity, 0);
        settings.findViewById(R.id.settings_basic_btn_reindex).performClick();
        assertEquals(settings.getString(R.string.message_reindex_started), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        assertTrue(AppHarness.idleUntil(() -> {
            timePasses();
            return new File(index, "segments.gen").exists();
        }, 20000));
        type("money");
        assertTrue(shows("Wisdom in Daily Life"));
    }

    @Test
    public void reindexWithoutDefaultBibleTextFindsNote() throws IOException {
        start("j24-nobible");
        downloadPathsOfWisdom();
        // a note of the user, and the default Bible's text is not on the device
        ProjectsTest.gzip(new File(storage, "user_annotations/en/usernotes/1102020102_UserParagraphNotes.xml.gz"),
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root><file_content>userParagraphNotes</file_content><file_version>1.1</file_version>"
                + "<app_version>420</app_version><cdate>2024-03-01</cdate><content><nts>\n<par id='2'>"
                + "<nt id='1' t='1000'><st>2 13</st><t>Ask grandmother</t></nt></par></nts></content></root>");
        File bible = new File(storage, "library_content/en/bible/nwtsty-E-2019");
        assertTrue(bible.isDirectory());
        Files.walk(bible.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);

        var settings = SettingsJobsTest.openSettings(activity, 0);
        settings.findViewById(R.id.settings_basic_btn_reindex).performClick();
        File index = new File(RuntimeEnvironment.getApplication().getFilesDir(), "en/.searchIndex");
        assertTrue(AppHarness.idleUntil(() -> {
            timePasses();
            return new File(index, "segments.gen").exists();
        }, 20000));
        type("grandmother");
        assertTrue(results().toString(), shows("Where Wisdom Is Found"));
        assertTrue(AppHarness.idleUntil(AppHarness::backgroundDone, 20000));
    }
}
