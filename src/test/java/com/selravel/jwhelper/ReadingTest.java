package com.selravel.jwhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.highlight.styles.BgColorSpan;
import com.selravel.jwhelper.ui.main.ChapterView;
import com.selravel.jwhelper.ui.main.MainFragment;
import com.selravel.jwhelper.ui.main.image.ContImageSlider;
import com.selravel.jwhelper.ui.main.image.ContImageView;
import com.selravel.jwhelper.ui.main.image.FullScreenImageDialog;
import com.selravel.jwhelper.ui.menu.ChapterChooser;
import com.selravel.stubs.StandInServer;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Reading in the main view: publications downloaded from the stand-in through the library. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ReadingTest {
    private ActivityController<MainActivity> controller;

    /** The app's background work (e.g. a restart's catalog refresh) ends here, not in the next test's setup. */
    @After
    public void backgroundDone() {
        assertTrue(AppHarness.idleUntil(AppHarness::backgroundDone, 20000));
    }

    /** A chapter opens, paging moves to the next and previous one, the chooser jumps, recreation keeps the place. */
    @Test
    public void readPageChooseAndKeepPosition() {
        MainActivity a = openPublication("j13", "Books", "Paths of Wisdom");
        MainFragment f = (MainFragment) a.getActiveFragment();
        assertEquals("Why Seek Wisdom?", chooserLabel(a));
        assertTrue(shown(f).toString(), shown(f).contains(
                "1 Wisdom is more than knowledge. It is the skill of using what we know to make good choices, and an old saying calls it more precious than gold."));

        choose(a, "Wisdom in Daily Life");
        assertTrue(shown(f).toString(), shown(f).contains(
                "1 Wisdom shows itself in small things: in the words we choose, in how we spend our money and in how we treat our family."));
        swipe(f.mContMainView, 0.1f, 0.9f, true);
        assertEquals("Where Wisdom Is Found", chooserLabel(a));
        assertTrue(shown(f).toString(), shown(f).contains(
                "1 Many people look for wisdom in books, in schools or in their own experience. Each of these can help, yet each has its limits."));
        swipe(f.mContMainView, 0.9f, 0.1f, true);
        assertEquals("Wisdom in Daily Life", chooserLabel(a));

        // back in chapter 1 the reader moves down; the activity is recreated (e.g. rotation) and shows the same place
        choose(a, "Why Seek Wisdom?");
        swipe(f.mContMainView.getPrimaryChild(), 0.9f, 0.1f, false);
        String place = readingPlace(f.mContMainView.getPrimaryChild());
        assertTrue(place, place.startsWith("Why Seek Wisdom? at -"));
        controller.recreate();
        AppHarness.idle(1500);
        MainActivity b = controller.get();
        assertEquals("Why Seek Wisdom?", chooserLabel(b));
        assertEquals(place, readingPlace(((MainFragment) b.getActiveFragment()).mContMainView.getPrimaryChild()));
    }

    /** The second-language toggle shows the German issue beside the English one, the simplified toggle the simplified edition. */
    @Test
    public void parallelTexts() {
        MainActivity a = openPublication("j14", "Awake!", null);
        tap(a.mLibraryView, String.valueOf(java.time.Year.now().getValue() + 1));
        AppHarness.idle(300);
        downloadAndOpen(a, "No. 1");
        MainFragment f = (MainFragment) a.getActiveFragment();
        String english = "1 Plans help us use our time well, yet a good plan leaves room for the unexpected.";
        String german = "1 Pläne helfen uns, unsere Zeit gut zu nutzen, doch ein guter Plan lässt Raum für das Unerwartete.";
        assertTrue(shown(f).toString(), shown(f).contains(english));
        // the second language was chosen in Settings before
        ((JWHelperApplication) a.getApplication()).tools.getSettings().set(AppSettings.SET_SECOND_LOCALE, Locale.GERMAN);
        shadowOf(a).clickMenuItem(R.id.OptionsMenuItemSwitchSecondLanguage);
        assertTrue(shown(f).toString(), AppHarness.idleUntil(() -> shown(f).contains(german), 10000));
        assertTrue(shown(f).contains(english));
        shadowOf(a).clickMenuItem(R.id.OptionsMenuItemSwitchSecondLanguage);
        AppHarness.idle(500);
        assertFalse(shown(f).contains(german));

        a.findViewById(R.id.library_btn).performClick();
        AppHarness.idle(300);
        tap(a.mLibraryView, "Books");
        AppHarness.idle(300);
        downloadAndOpen(a, "What Does the Bible Teach?");
        String standard = "1 Many people wonder whether God cares about them. The Bible shows that he takes a personal interest in each one of us.";
        String simplified = "1 Some people ask: Does God care about me? The Bible says yes. God cares about each one of us.";
        assertTrue(shown(f).toString(), shown(f).contains(standard));
        assertFalse(shown(f).contains(simplified));
        // the simplified edition is not stored (nor downloaded at once, an older year): its column offers the download
        shadowOf(a).clickMenuItem(R.id.menu_item_switch_alternative_content);
        String offer = a.getString(R.string.message_content_click_to_download);
        assertTrue(shown(f).toString(), AppHarness.idleUntil(() -> shown(f).contains(offer), 5000));
        tap(f.mContMainView, offer);
        assertTrue(shown(f).toString(), AppHarness.idleUntil(() -> shown(f).contains(simplified), 10000));
        assertTrue(shown(f).contains(standard));
    }

    /** The chapter's images are stored with it and, offline, shown in the slider; paging brings the next chapter's image; a tap shows it full screen. */
    @Test
    public void chapterImages() throws IOException {
        // the device's animations are off (developer options): the full-screen view's zoom animation never ends
        // under Robolectric's frame clock
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
        MainActivity a = openPublication("j16", "Books", null);
        download(a, "Paths of Wisdom");
        // the library site out of reach: the images come from the device
        StandInServer gone = StandInServer.start(0);
        gone.stop();
        System.setProperty("jwhelper.server", gone.baseUrl());
        try {
            tap(a.mLibraryView, "Paths of Wisdom");
            assertTrue(AppHarness.idleUntil(() -> a.getActiveFragment() instanceof MainFragment && !a.mLibraryView.isShown(), 10000));
            MainFragment f = (MainFragment) a.getActiveFragment();
            ContImageSlider slider = a.findViewById(R.id.ContentImagePortraitView);
            assertTrue(AppHarness.idleUntil(() -> shownImage(slider) != null, 5000));
            assertEquals(List.of("An old scroll with wise sayings"), AppHarness.texts(slider));
            swipe(f.mContMainView, 0.9f, 0.1f, true);
            assertTrue(AppHarness.idleUntil(() -> AppHarness.texts(slider).equals(List.of("An oil lamp lights up a path at night"))
                    && shownImage(slider) != null, 5000));

            ((View) shownImage(slider).getParent()).performClick();
            AppHarness.idle(500);
            FullScreenImageDialog full = f.mFullScreenDialog;
            assertTrue(full.isShowing());
            assertTrue(AppHarness.idleUntil(() -> shownImage(full.mSlider) != null, 5000));
            assertEquals(List.of("An oil lamp lights up a path at night"), AppHarness.texts(full.mSlider));
            // a swipe across the full-screen image is no tap: the image stays open
            swipe(full.mSlider, 0.8f, 0.2f, true);
            assertTrue(full.isShowing());
        } finally {
            AppHarness.server();
        }
    }

    /** Beside a caption that leaves hardly any room, the image gets a tenth of the width and keeps its aspect. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageBesideALongCaptionKeepsItsAspect() {
        ContImageView page = (ContImageView) LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.cont_image_view, null);
        page.mImageView.setImageDrawable(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        page.setText("An old scroll with wise sayings, ".repeat(40));
        page.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        assertEquals(40, page.mMeasuredImageWidth);
        assertEquals(20, page.mMeasuredImageHeight);
    }

    /** The notes toggle hides the reader's highlight and shows it again; a pinch enlarges the text, kept after a restart. */
    @Test
    public void notesToggleAndPinchTextSize() {
        MainActivity a = openPublication("j19", "Books", "Paths of Wisdom");
        MainFragment f = (MainFragment) a.getActiveFragment();
        String p1 = "1 Wisdom is more than knowledge.";
        // the reader highlights paragraph 1 with the first style of the highlight bar
        View style = f.mHighlightBtnView.getChildAt(0);
        touch(f.mHighlightBtnView, style.getLeft() + style.getWidth() / 2f, style.getTop() + style.getHeight() / 2f);
        // a drag the system cancels highlights nothing, its preview included
        drag(paragraph(f, p1), MotionEvent.ACTION_CANCEL);
        assertFalse(highlighted(paragraph(f, p1)));
        drag(paragraph(f, p1));
        assertTrue(AppHarness.idleUntil(() -> paragraph(f, p1) != null && highlighted(paragraph(f, p1)), 3000));
        // a second tap on the style ends highlighting
        touch(f.mHighlightBtnView, style.getLeft() + style.getWidth() / 2f, style.getTop() + style.getHeight() / 2f);
        shadowOf(a).clickMenuItem(R.id.menu_item_switch_notes_visibility);
        assertTrue(AppHarness.idleUntil(() -> paragraph(f, p1) != null && !highlighted(paragraph(f, p1)), 3000));
        shadowOf(a).clickMenuItem(R.id.menu_item_switch_notes_visibility);
        assertTrue(AppHarness.idleUntil(() -> paragraph(f, p1) != null && highlighted(paragraph(f, p1)), 3000));

        AppSettingsImpl settings = ((JWHelperApplication) a.getApplication()).tools.getSettings();
        int size = settings.getInt(AppSettings.SET_TEXT_SIZE_CONTENT);
        float shownSize = paragraph(f, p1).getTextSize();
        pinch(f.mContMainView, 100, 300);
        assertTrue(settings.getInt(AppSettings.SET_TEXT_SIZE_CONTENT) > size);
        int pinched = settings.getInt(AppSettings.SET_TEXT_SIZE_CONTENT);
        assertTrue(AppHarness.idleUntil(() -> paragraph(f, p1).getTextSize() > shownSize, 3000));

        // the app's process ends; started again, the chapter is opened in the larger size
        controller.pause().stop().destroy();
        AppHarness.restartProcess();
        controller = AppHarness.launch();
        MainActivity b = controller.get();
        AppHarness.idle(500);
        b.findViewById(R.id.library_btn).performClick();
        AppHarness.idle(300);
        tap(b.mLibraryView, "Books");
        AppHarness.idle(300);
        tap(b.mLibraryView, "Paths of Wisdom");
        assertTrue(AppHarness.idleUntil(() -> b.getActiveFragment() instanceof MainFragment
                && paragraph((MainFragment) b.getActiveFragment(), p1) != null, 10000));
        assertEquals(pinched, ((JWHelperApplication) b.getApplication()).tools.getSettings().getInt(AppSettings.SET_TEXT_SIZE_CONTENT));
        assertEquals(paragraph(f, p1).getTextSize(), paragraph((MainFragment) b.getActiveFragment(), p1).getTextSize(), 0.01f);
    }

    /** With "Remember the text size" off, a pinch still enlarges the shown text; the stored size stays. */
    @Test
    public void pinchWithoutRememberEnlargesTheShownText() {
        MainActivity a = openPublication("j41", "Books", "Paths of Wisdom");
        MainFragment f = (MainFragment) a.getActiveFragment();
        String p1 = "1 Wisdom is more than knowledge.";
        // the reader turned the setting off in Settings before
        AppSettingsImpl settings = ((JWHelperApplication) a.getApplication()).tools.getSettings();
        settings.set(AppSettings.SET_TEXT_SIZE_CONTENT_REMEMBER, false);
        int size = settings.getInt(AppSettings.SET_TEXT_SIZE_CONTENT);
        float shownSize = paragraph(f, p1).getTextSize();
        pinch(f.mContMainView, 100, 300);
        assertTrue(AppHarness.idleUntil(() -> paragraph(f, p1).getTextSize() > shownSize, 3000));
        assertEquals(size, settings.getInt(AppSettings.SET_TEXT_SIZE_CONTENT));
    }

    // ---- the user's steps

    /** A device whose setup is complete; the user opens the library, a category and taps a publication twice (download, open). */
    MainActivity openPublication(String name, String category, String publication) {
        AppHarness.prepareCompleteDevice(name);
        controller = AppHarness.launch();
        MainActivity a = controller.get();
        AppHarness.idle(500);
        a.findViewById(R.id.library_btn).performClick();
        AppHarness.idle(300);
        tap(a.mLibraryView, category);
        AppHarness.idle(500);
        if (publication != null) {
            downloadAndOpen(a, publication);
        }
        return a;
    }

    /** The user taps a publication of the library: it is downloaded; a second tap opens it in the main view. */
    static void downloadAndOpen(MainActivity a, String publication) {
        download(a, publication);
        tap(a.mLibraryView, publication);
        assertTrue("chapter not shown", AppHarness.idleUntil(() -> a.getActiveFragment() instanceof MainFragment
                && ((MainFragment) a.getActiveFragment()).mContMainView.getPrimaryChild() != null
                && !a.mLibraryView.isShown(), 10000));
        AppHarness.idle(500);
    }

    /** The chapter chooser in the tool bar: the list of the publication's chapters, one tapped. */
    static void choose(MainActivity a, String chapter) {
        ChapterChooser chooser = a.findViewById(R.id.chp_chooser);
        chooser.performClick();
        AppHarness.idle(300);
        assertEquals(List.of("Why Seek Wisdom?", "Where Wisdom Is Found", "Wisdom in Daily Life"), AppHarness.texts(chooser.mDropdownList));
        tap(chooser.mDropdownList, chapter);
        AppHarness.idle(1000);
        assertEquals(chapter, chooserLabel(a));
    }

    /** A tap on a publication not stored yet downloads it; its row then shows the chapters' fold mark. */
    static void download(MainActivity a, String publication) {
        // the user taps once the list stands still (no list reload or catalog task running)
        assertTrue(AppHarness.idleUntil(AppHarness::backgroundDone, 20000));
        tap(a.mLibraryView, publication);
        assertTrue(publication + " not downloaded", AppHarness.idleUntil(() -> {
            View label = AppHarness.find(a.mLibraryView, publication);
            return label != null && AppHarness.find((View) label.getParent(), "▼") != null;
        }, 20000));
    }

    /** The image view of the slider page in view, when it shows a picture. */
    static ImageView shownImage(RecyclerView slider) {
        for (int i = 0; i < slider.getChildCount(); i++) {
            View page = slider.getChildAt(i);
            ImageView image = page.findViewById(R.id.contImageView);
            if (page.getLeft() >= 0 && page.getLeft() < slider.getWidth() && image != null && image.getDrawable() != null) {
                return image;
            }
        }
        return null;
    }

    static List<String> shown(MainFragment f) {
        return AppHarness.texts(f.mContMainView);
    }

    static String chooserLabel(MainActivity a) {
        return ((TextView) a.findViewById(R.id.chp_chooser).findViewById(R.id.label_chp_main_title)).getText().toString();
    }

    /** The first row of the page in view and how far it is scrolled up. */
    static String readingPlace(ChapterView page) {
        View first = page.getChildAt(0);
        return AppHarness.texts(first).get(0) + " at " + first.getTop();
    }

    /** A tap on the clickable view that shows text. */
    static void tap(View root, String text) {
        View v = AppHarness.find(root, text);
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError(text + " not shown: " + AppHarness.texts(root));
        }
        v.performClick();
    }

    /** The shown paragraph whose text starts with start. */
    static TextView paragraph(MainFragment f, String start) {
        View v = AppHarness.findStartingWith(f.mContMainView, start);
        return (TextView) v;
    }

    static boolean highlighted(TextView v) {
        Spanned s = (Spanned) v.getText();
        return s.getSpans(0, s.length(), BgColorSpan.class).length > 0;
    }

    /** A finger put down on v at (x, y) and lifted. */
    static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppHarness.idle(300);
    }

    /** A finger held on the text and drawn across it, lifted after 700 ms. */
    static void drag(View v) {
        drag(v, MotionEvent.ACTION_UP);
    }

    /** The same drag, ended by the given action (lifted, or cancelled by the system). */
    static void drag(View v, int endAction) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 20, 0));
        for (int k = 1; k <= 5; k++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 100, MotionEvent.ACTION_MOVE, k * 40, 20, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, endAction, 200, 20, 0));
        AppHarness.idle(500);
    }

    /** Two fingers put on v, spread apart from fromGap to toGap pixels, lifted. */
    static void pinch(View v, float fromGap, float toGap) {
        long t = SystemClock.uptimeMillis();
        float cx = v.getWidth() / 2f;
        float cy = v.getHeight() / 2f;
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        props[0].toolType = props[1].toolType = MotionEvent.TOOL_TYPE_FINGER;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - fromGap / 2, cy, 0));
        for (int k = 0; k <= 6; k++) {
            float gap = fromGap + (toGap - fromGap) * k / 6;
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            coords[0].x = cx - gap / 2;
            coords[1].x = cx + gap / 2;
            coords[0].y = coords[1].y = cy;
            int action = k == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + 20 + k * 20, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        MotionEvent.PointerCoords[] end = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        end[0].x = cx - toGap / 2;
        end[1].x = cx + toGap / 2;
        end[0].y = end[1].y = cy;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, end, 0, 0, 1, 1, 0, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, cx - toGap / 2, cy, 0));
        AppHarness.idle(500);
    }

    /** A finger drawn across v (horizontally or vertically, from/to as fractions of its size), then the fling settles. */
    static void swipe(View v, float from, float to, boolean horizontal) {
        long t = SystemClock.uptimeMillis();
        float size = horizontal ? v.getWidth() : v.getHeight();
        float other = (horizontal ? v.getHeight() : v.getWidth()) / 2f;
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float pos = size * (from + (to - from) * i / 6);
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, horizontal ? pos : other, horizontal ? other : pos, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        AppHarness.idle(300);
    }
}
